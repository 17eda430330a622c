/*
 * Shows WatchingModel entries in a RecyclerView, each row inflated from item_history_movies with a
 * poster loaded from its URL plus title, episode, season and time texts. The adapter owns one
 * mutable list: setList appends to it, removeItem and removeAll shrink it, and each change redraws
 * every row. Taps on a row or its delete button go to the one listener passed in, with a flag
 * saying which was pressed.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_history_movies.view.*

class WatchingAdapter(
    private val listener: (WatchingModel, isDeleteClick: Boolean, position: Int) -> Unit
) : RecyclerView.Adapter<WatchingAdapter.HomeViewHolder>() {

    // Backing list read by getItemCount and onBindViewHolder; it is public, so edits made to it
    // directly skip the refresh the methods below trigger.
    var moviesList: MutableList<WatchingModel> = mutableListOf()

    // Appends rather than replaces: calling it twice with the same 3 items shows 6 rows, so call
    // removeAll first to replace the contents.
    fun setList(mutableList: List<WatchingModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    // Removes only the first entry equal to the argument; if none matches, the list stays the same
    // but every row is still redrawn.
    fun removeItem(watchingModel: WatchingModel) {
        moviesList.remove(watchingModel)
        notifyDataSetChanged()
    }

    fun removeAll() {
        moviesList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history_movies, parent, false)
        )
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            watchingModel: WatchingModel,
            listener: (WatchingModel, isDeleteClick: Boolean, position: Int) -> Unit
        ) {
            itemView.imgPoster.loadFromUrl(watchingModel.imageURL)
            itemView.txtTitle.text = watchingModel.name
            itemView.tvSeria.text = watchingModel.nameSeria
            itemView.tvSeasonName.text = watchingModel.nameSeason
            itemView.tvTime.text = watchingModel.time

            // Listeners are set again on each bind because holders are reused, so each click
            // reports the model bound most recently.
            itemView.setOnClickListener {
                listener(watchingModel, false, adapterPosition)
            }
            // Here position is the ViewHolder's own position property, read when the click
            // happens.
            itemView.btnDelete.setOnClickListener {
                listener(watchingModel, true, position)
            }
        }
    }
}
