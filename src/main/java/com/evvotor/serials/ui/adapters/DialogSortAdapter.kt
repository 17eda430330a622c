/*
 * Shows a list of SortModel rows as checkable titles and reports each user toggle to the
 * constructor callback as the row's name and new state. setList appends rather than replaces, and
 * setDisableAll copies one model's check state onto every row and then redraws.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.sort.SortModel
import kotlinx.android.synthetic.main.item_dialog_sort_voice_translate.view.*

class DialogSortAdapter(
    private val listener: (String, Boolean) -> Unit
) : RecyclerView.Adapter<DialogSortAdapter.HomeViewHolder>() {

    // The list holds the same SortModel objects the caller passed in, so setDisableAll also
    // changes the caller's objects.
    private var genreList = mutableListOf<SortModel>()

    fun setList(mutableList: List<SortModel>) {
        // This appends, so calling setList twice with the same list shows each item twice.
        genreList.addAll(mutableList)
        notifyDataSetChanged()
    }

    fun setDisableAll(sort: SortModel){
        genreList.forEach {
            // Only the isCheked value of sort is used; for example, a sort with isCheked false
            // unchecks every row.
            it.isCheked = sort.isCheked
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        return HomeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_dialog_sort_voice_translate, parent, false
            )
        )
    }

    override fun getItemCount(): Int = genreList.size

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(genreList[position], listener)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The box takes the model's state before the new listener is attached, so a recycled row
         * neither keeps the last item's check nor reports it to that item's listener.
         */
        fun bind(sortModel: SortModel, listener: (String, Boolean) -> Unit) {
            itemView.tvTitle.text = sortModel.name
            itemView.tvTitle.setOnCheckedChangeListener(null)
            itemView.tvTitle.isChecked = sortModel.isCheked
            itemView.tvTitle.setOnCheckedChangeListener { _, checked ->
                listener(sortModel.name, checked)

            }

        }

    }

}
