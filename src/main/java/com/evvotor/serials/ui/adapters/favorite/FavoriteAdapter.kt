/*
 * Shows favorite entries as a list of rows, each with a poster, a series title and a season name,
 * and hands the tapped entry to the callback given at construction. Data arrives only through
 * setItems, which replaces the whole list; RecyclerView then asks for the count, creates rows from
 * the item_favorite layout and binds each position from the held list.
 */
package com.evvotor.serials.ui.adapters.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.utils.loadFromUrl

class FavoriteAdapter(private val listener: (FavoriteModel) -> Unit) : RecyclerView.Adapter<FavoriteAdapter.HomeViewHolder>() {

    private var moviesList: MutableList<FavoriteModel> = mutableListOf()

    /**
     * Clears first, then copies the elements, so the adapter keeps its own list and later changes
     * to the caller's list do not show until setItems is called again; every row is redrawn.
     */
    fun setItems(mutableList: MutableList<FavoriteModel>) {
        this.moviesList.clear()
        this.moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moviesList.size
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(favoriteModel: FavoriteModel, listener: (FavoriteModel) -> Unit) {
            itemView.findViewById<ImageView>(R.id.imgPoster).loadFromUrl(favoriteModel.imageURL)
            itemView.findViewById<TextView>(R.id.tvTitle).text = favoriteModel.serialName
            itemView.findViewById<TextView>(R.id.tvSeason).text = favoriteModel.seasonName

            itemView.setOnClickListener {
                listener(favoriteModel)
            }
        }
    }

}
