package com.evvotor.serials.ui.adapters.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_search.view.*

/**
 * Adaptador para mostrar los datos de búsqueda en un RecyclerView.
 *
 * @param listener La función de escucha para manejar los clics en los elementos de la lista de búsqueda.
 */
class SearchAdapter(private val listener: (SearchModel) -> Unit) :
    RecyclerView.Adapter<SearchAdapter.HomeViewHolder>() {

    // The adapter keeps its own list and copies the caller's items into it, so later changes to
    // the caller's list do not reach the RecyclerView until setList is called again.
    private var moviesList: MutableList<SearchModel> = mutableListOf()

    /**
     * Establece la lista de resultados de búsqueda en el adaptador.
     * @param mutableList: Lista mutable de elementos SearchModel para mostrar en la lista.
     */
    fun setList(mutableList: List<SearchModel>) {
        // Clearing first makes setList a full replacement rather than an append, and an empty
        // input leaves the list empty.
        moviesList.clear()
        moviesList.addAll(mutableList)
        // The old and new lists are never compared, so every visible row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Elimina todos los datos del adaptador y notifica los cambios.
     */
    fun removeAll() {
        moviesList.clear()
        notifyDataSetChanged()
    }

    /**
     * Crea un nuevo ViewHolder para representar un elemento individual en la lista de búsqueda.
     * @param parent: ViewGroup que contiene el nuevo ViewHolder.
     * @param viewType: Tipo de vista del ViewHolder.
     * @return Una instancia de HomeViewHolder que representa el nuevo ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search, parent, false)
        return HomeViewHolder(view)
    }

    /**
     * Devuelve el número total de elementos en la lista de búsqueda.
     * @return El tamaño de la lista de búsqueda.
     */
    override fun getItemCount() = moviesList.size

    /**
     * Vincula un ViewHolder con los datos correspondientes en la lista de búsqueda.
     * @param holder: ViewHolder que representa un elemento individual en la lista de búsqueda.
     * @param position: Posición del elemento en la lista de búsqueda.
     */
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) =
        holder.bind(moviesList[position], listener)

    /**
     * Clase interna que representa un ViewHolder para los datos de la lista de búsqueda.
     */
    inner class HomeViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        /**
         * Vincula los datos de búsqueda con el ViewHolder y establece un OnClickListener para el elemento de la lista de búsqueda.
         * @param searchModel: Modelo de datos que contiene la información de búsqueda.
         * @param listener: Función de escucha para el clic en el elemento de la lista de búsqueda.
         */
        fun bind(searchModel: SearchModel, listener: (SearchModel) -> Unit) {
            itemView.imgPoster.loadFromUrl(searchModel.poster)
            itemView.tvTitle.text = searchModel.name
            // season_year_list is used as a format string filled with the year, so its placeholder
            // has to match the type of year or format throws.
            itemView.tvYear.text = itemView.resources.getString(R.string.season_year_list).format(searchModel.year)

            // The listener is set again on every bind because views are recycled, so a click
            // always reports the item the row shows now.
            itemView.setOnClickListener {
                listener(searchModel)
            }
        }
    }
}
