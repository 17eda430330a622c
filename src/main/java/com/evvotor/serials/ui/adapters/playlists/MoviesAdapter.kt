/*
 * Shows playlist videos in a RecyclerView, each row with a poster loaded from a URL, a title and a
 * delete button. Callers fill and prune the held list through setList, removeItem and removeAll,
 * and each of these redraws the whole list. Row taps and delete taps both go to the one listener,
 * told apart by its isDeleted flag.
 */
package com.evvotor.serials.ui.adapters.playlists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_movies_playlist.view.*

class MoviesAdapter(
    private val listener: (item: VideoModel, isDeleted: Boolean, pos: Int) -> Unit
) : RecyclerView.Adapter<MoviesAdapter.HomeViewHolder>() {

    var moviesList = mutableListOf<VideoModel>()

    // Appends to what is already held instead of replacing it, so passing the same items twice
    // shows them twice; call removeAll first for a fresh list.
    fun setList(mutableList: List<VideoModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    // Drops only the first element equal to the given model; if none matches, the list stays the
    // same but is still redrawn.
    fun removeItem(videoModel: VideoModel) {
        moviesList.remove(videoModel)
        notifyDataSetChanged()
    }

    fun removeAll(){
        moviesList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_movies_playlist,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, pos: Int) {
        holder.bind(moviesList[pos], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(videoModel: VideoModel, listener: (item: VideoModel, isDeleted: Boolean, pos: Int) -> Unit) {
            itemView.imgPoster.loadFromUrl(videoModel.imageURL)
            itemView.txtTitle.text = videoModel.name

            itemView.setOnClickListener {
                listener.invoke(videoModel, false, adapterPosition)
            }

            itemView.btnDelete.setOnClickListener {
                listener.invoke(videoModel, true, position)
            }
        }
    }
}
