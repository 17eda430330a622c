/*
 * Backs the viewing-history list: each row shows a poster, title, episode and season name, and
 * reports gestures through one three-argument callback. The Boolean tells the two gestures apart,
 * false for a tap on the row and true for the delete button, so the receiver decides what to do,
 * for example calling removeItem. The list is public and mutable, and every change here goes
 * through notifyDataSetChanged, which rebinds all rows.
 */
package com.evvotor.serials.ui.adapters.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.utils.loadFromUrl

class HistoryAdapter(private val listener: (ViewedModel, Boolean, Int) -> Unit) :
    RecyclerView.Adapter<HistoryAdapter.HomeViewHolder>() {

    var moviesList: MutableList<ViewedModel> = mutableListOf()


    /**
     * Appends to whatever is already held rather than replacing it; calling it twice with the same
     * three entries leaves six rows.
     */
    fun setList(mutableList: MutableList<ViewedModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    /**
     * Drops only the first element equal to viewedModel. If none matches, the list is unchanged
     * but every row is still redrawn.
     */
    fun removeItem(viewedModel: ViewedModel) {
        moviesList.remove(viewedModel)
        notifyDataSetChanged()
    }

    /**
     * Empties the list, so getItemCount returns 0 and no rows remain after the redraw.
     */
    fun removeAll() {
        moviesList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moviesList.size
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(viewedModel: ViewedModel, listener: (ViewedModel, Boolean, Int) -> Unit) {
            itemView.findViewById<ImageView>(R.id.imgPoster)
                .loadFromUrl(viewedModel.imageURL)

            itemView.findViewById<TextView>(R.id.txtTitle).text = viewedModel.name
            itemView.findViewById<TextView>(R.id.tvSeria).text = viewedModel.nameSeria
            itemView.findViewById<TextView>(R.id.tvSeasonName).text = viewedModel.nameSeason


            // adapterPosition is read when the tap happens, not when the row is bound.
            itemView.setOnClickListener { listener(viewedModel, false, adapterPosition) }
            itemView.findViewById<Button>(R.id.btnDelete)
                .setOnClickListener { listener(viewedModel, true, position) }
        }
    }

}
