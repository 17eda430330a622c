/*
 * Lists playlists in a RecyclerView, showing each one's name, a formatted movie count, and an icon
 * and title colour chosen by its isSelected flag. setItems replaces the held list and clearAll
 * empties it. setSelected changes the flags in place, and the following redraw re-runs bind so
 * each row's look follows its flag. Row taps only report the model and its bound position to the
 * listener; the adapter does not change selection itself.
 */
package com.evvotor.serials.ui.adapters.playlists

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import kotlinx.android.synthetic.main.item_playlist.view.*
import org.jetbrains.anko.textColor

class PlaylistAdapter(
    private val listener: (item: PlaylistModel, pos: Int) -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.HomeViewHolder>() {

    /**
     * setItems copies the elements into this list, so the caller's list object is not kept.
     */
    private var moviesList = mutableListOf<PlaylistModel>()

    fun setItems(mutableList: List<PlaylistModel>) {
        moviesList.clear()
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    fun clearAll() {
        moviesList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_playlist,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, pos: Int) {
        holder.bind(moviesList[pos], listener, pos)
    }

    /**
     * Toggles every item with a matching name and clears all others; with A selected,
     * setSelected("A") leaves nothing selected, while setSelected("B") selects B and clears A.
     */
    fun setSelected(name: String) {
        moviesList.forEach {
            if (it.name == name)
                it.isSelected = !it.isSelected
            else it.isSelected = false
        }
        notifyDataSetChanged()
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(
            playlist: PlaylistModel,
            listener: (item: PlaylistModel, pos: Int) -> Unit,
            position: Int
        ) {

            itemView.tvTitle.text = playlist.name

            // The movies_count resource is used as a format pattern and filled with countMovies.
            itemView.tvCountVideos.text =
                itemView.resources.getString(R.string.movies_count)
                    .format(playlist.countMovies)

            if (playlist.isSelected) {
                itemView.image.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_playlist_active
                    )
                )
                itemView.tvTitle.textColor = ContextCompat.getColor(
                    itemView.context,
                    R.color.colorAccent
                )
            } else {
                itemView.image.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_playlist
                    )
                )
                itemView.tvTitle.textColor = ContextCompat.getColor(
                    itemView.context,
                    R.color.colorWhite
                )
            }


            // position is the index passed by onBindViewHolder and is captured when bind runs, so
            // it is only updated when this row is bound again.
            itemView.setOnClickListener {
                listener.invoke(playlist, position)
            }
        }
    }


}
