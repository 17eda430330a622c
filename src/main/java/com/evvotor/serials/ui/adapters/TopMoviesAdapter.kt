/*
 * Shows top movies as cards with a poster, a name and the first listed country, and calls the
 * listener with the tapped model. setList appends to the current rows, while setSortList replaces
 * them. Both then refresh the whole list.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.model.top.TopMoviesModel
import com.evvotor.serials.utils.loadFromUrl

import kotlinx.android.synthetic.main.item_catalog_movies.view.*

class TopMoviesAdapter(private val listener: ((TopMoviesModel) -> Unit?)) :
    RecyclerView.Adapter<TopMoviesAdapter.HomeViewHolder>() {

    private var moviesList = mutableListOf<TopMoviesModel>()

    // Adds after the rows already shown and does not remove any of them.
    fun setList(mutableList: List<TopMoviesModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    // Clearing first lets a re-sorted list take the place of the current rows instead of being
    // added after them.
    fun setSortList(mutableList: List<TopMoviesModel>) {
        moviesList.clear()
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_catalog_movies, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(topMoviesModel: TopMoviesModel, listener: ((TopMoviesModel) -> Unit?)) {
            with(itemView) {
                imgPoster.loadFromUrl(topMoviesModel.poster)
                tvTitle.text = topMoviesModel.name
                // firstOrNull gives null when country is null or empty, so the TextView is left
                // showing no text.
                tvCountry.text = topMoviesModel.country?.firstOrNull()
                this.setOnClickListener {
                    listener(topMoviesModel)
                }
            }
        }

    }
}
