/*
 * Shows DownloadModel entries in a RecyclerView using rows from item_downloaded, each with a
 * poster, title, episode and season name. setList, removeItem and removeAll edit one shared list
 * and then redraw all rows. A row tap or a delete-button tap calls the constructor's listener with
 * the model, a flag that is true only for delete, and a position.
 */
package com.evvotor.serials.ui.adapters.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_downloaded.view.*

class DownloadAdapter(
    private val listener: (DownloadModel, isDeleteClick: Boolean, position: Int) -> Unit
) : RecyclerView.Adapter<DownloadAdapter.HomeViewHolder>() {

    // Public list behind getItemCount and onBindViewHolder; direct edits are not followed by a
    // notify call.
    var moviesList: MutableList<DownloadModel> = mutableListOf()

    // Adds to whatever is already shown, so an earlier list is kept unless removeAll ran first.
    fun setList(mutableList: List<DownloadModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    // Matches by equality and drops the first hit; with no match nothing changes, yet a full
    // redraw still runs.
    fun removeItem(downloadModel: DownloadModel) {
        moviesList.remove(downloadModel)
        notifyDataSetChanged()
    }

    fun removeAll() {
        moviesList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_downloaded, parent, false)
        )
    }

    override fun getItemCount(): Int = moviesList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(moviesList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            downloadModel: DownloadModel,
            listener: (DownloadModel, isDeleteClick: Boolean, position: Int) -> Unit
        ) {
            itemView.imgPoster.loadFromUrl(downloadModel.imageURL)
            itemView.txtTitle.text = downloadModel.name
            itemView.tvSeria.text = downloadModel.nameSeria
            itemView.tvSeasonName.text = downloadModel.nameSeason

            // Reassigned on every bind since a recycled holder would otherwise keep the previous
            // model; adapterPosition is taken at click time.
            itemView.setOnClickListener {
                listener(downloadModel, false, adapterPosition)
            }
            // position resolves to the holder's own position property when the delete button is
            // clicked.
            itemView.btnDelete.setOnClickListener {
                listener(downloadModel, true, position)
            }
        }
    }
}
