/*
 * Shows MenuModel entries as icon-and-name rows and reports taps through the settable onItemClick
 * property rather than a constructor callback. setList appends to the held list, and a tap does
 * nothing while no handler is assigned.
 */
package com.evvotor.serials.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.model.menu.MenuModel
import kotlinx.android.synthetic.main.item_profile.view.*

class ProfileMenuAdapter : RecyclerView.Adapter<ProfileMenuAdapter.MenuViewHolder>() {


    private var moviesList = mutableListOf<MenuModel>()

    // This can be assigned after the adapter is created. It is read at click time, so a later
    // assignment also applies to rows that are already bound.
    var onItemClick: ((MenuModel) -> Unit)? = null

    fun setList(mutableList: List<MenuModel>) {
        moviesList.addAll(mutableList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile, parent, false
            )
        )
    }

    override fun getItemCount() = moviesList.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(moviesList[position])
    }

    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(menuModel: MenuModel) {
            itemView.imgIcon.setImageDrawable(menuModel.imgSrc)
            itemView.tvName.text = menuModel.name
            itemView.setOnClickListener {
                // The item is looked up by adapterPosition at click time instead of using the
                // menuModel captured at bind.
                onItemClick?.invoke(moviesList[adapterPosition])
            }
        }
    }

}
