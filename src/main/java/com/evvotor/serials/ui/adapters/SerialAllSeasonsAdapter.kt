/*
 * Lists a serial's seasons as poster cards with a year line and a season title, and calls the
 * listener with the tapped season's model. setList adds to the existing list rather than replacing
 * it, so passing the same data twice shows each season twice. moviesList is public and mutable.
 * Changes made directly through it reach the RecyclerView only after a notify call.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.utils.loadFromUrl

import kotlinx.android.synthetic.main.item_serial_all_seasons.view.*

class SerialAllSeasonsAdapter(private val listener: ((MainSerialModel) -> Unit?)) :
    RecyclerView.Adapter<SerialAllSeasonsAdapter.HomeViewHolder>() {

    var moviesList = mutableListOf<MainSerialModel>()

    // Appends to what is already shown, then refreshes every row.
    fun setList(mutableList: MutableList<MainSerialModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serial_all_seasons, parent, false)
        return HomeViewHolder(view)
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(serial: MainSerialModel, listener: ((MainSerialModel) -> Unit?)) {
            with(itemView) {
                imgPoster.loadFromUrl(serial.poster)
                // The year goes into the format string unchecked, including when it is null.
                tvCountSeries.text = String.format(
                    resources.getString(R.string.season_year_list),
                    serial.year
                )
                // A missing or zero season number is shown as season 1
                if (serial.season_number != null && serial.season_number?.toInt() != 0) {
                    tvTitle.text = String.format(
                        resources.getString(R.string.season_title),
                        serial.season_number
                    )
                } else {
                    tvTitle.text = String.format(
                        resources.getString(R.string.season_title),
                        1
                    )
                }
                this.setOnClickListener {
                    listener(serial)
                }
            }
        }

    }
}
