/*
 * Feeds a list of Serial items into rows that show poster, name and message, and hands the tapped
 * Serial to the constructor callback. setList only appends, and moviesList is public and mutable,
 * so changes made to it from outside need their own notify call.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_home_feed.view.*

class LastUpdateAdapter(
    private val listener: (Serial) -> Unit

) : RecyclerView.Adapter<LastUpdateAdapter.HomeViewHolder>() {

    var moviesList = mutableListOf<Serial>()

    fun setList(mutableList: List<Serial>) {
        // This appends rather than replaces, and each call redraws the whole list.
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_home_feed, parent, false
            )
        )
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(serial: Serial, listener: (Serial) -> Unit) {
            itemView.imgPoster.loadFromUrl(serial.poster)
            itemView.txtTitle.text = serial.name
            itemView.txtDescription.text = serial.message
            // The click listener captures this row's Serial, so rebinding the row to another item
            // replaces it with that new item.
            itemView.setOnClickListener { listener.invoke(serial) }
        }
    }
}
