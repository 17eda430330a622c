/*
 * Shows viewed entries on the library screen, one row per entry with a poster, a title and a line
 * built from the season and episode names, and passes the tapped entry to the constructor
 * callback. setItems replaces the held list and redraws every row; binding reads each position
 * from that list.
 */
package com.evvotor.serials.ui.adapters.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.utils.loadFromUrl

class HistoryAdapter(private val listener: (ViewedModel) -> Unit) :
    RecyclerView.Adapter<HistoryAdapter.HomeViewHolder>() {

    private var moviesList: MutableList<ViewedModel> = mutableListOf()

    /**
     * Takes a read-only List and copies its elements into the adapter's own mutable list, so an
     * empty input leaves no rows.
     */
    fun setItems(mutableList: List<ViewedModel>) {
        this.moviesList.clear()
        this.moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_library_history, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moviesList.size
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(viewedModel: ViewedModel, listener: (ViewedModel) -> Unit) {
            itemView.findViewById<ImageView>(R.id.imgPoster).loadFromUrl(viewedModel.imageURL)
            itemView.findViewById<TextView>(R.id.tvTitle).text = viewedModel.name
            // history_description is used as a format pattern with the season name first and the
            // episode name second, so its placeholders must match that order and count.
            itemView.findViewById<TextView>(R.id.tvDescription).text =
                String.format(
                    itemView.resources.getString(R.string.history_description),
                    viewedModel.nameSeason,
                    viewedModel.nameSeria
                )

            itemView.setOnClickListener{ listener(viewedModel)}
        }
    }

}
