package com.evvotor.serials.ui.adapters.watchlater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvotor.serials.R
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.utils.loadFromUrl
import kotlinx.android.synthetic.main.item_watch_later.view.*

/**
 * Adaptador para mostrar los episodios guardados para ver más tarde en un RecyclerView.
 *
 * @param listener La función de escucha para manejar los clics en los elementos de la lista de episodios guardados.
 */
class WatchLaterAdapter(private val listener: (WatchLaterModel) -> Unit) :
    RecyclerView.Adapter<WatchLaterAdapter.HomeViewHolder>() {

    // This list instance is never replaced. setItems only swaps its contents, which are copied
    // from the caller's list.
    private var moviesList: MutableList<WatchLaterModel> = mutableListOf()

    /**
     * Establece la lista de episodios guardados para ver más tarde en el adaptador.
     * @param mutableList: Lista mutable de elementos WatchLaterModel para mostrar en la lista.
     */
    fun setItems(mutableList: List<WatchLaterModel>) {
        // Clearing first makes setItems a full replacement rather than an append, and an empty
        // input empties the screen.
        moviesList.clear()
        moviesList.addAll(mutableList)
        // No diff is computed, so every visible row is rebound after any change.
        notifyDataSetChanged()
    }

    /**
     * Crea un nuevo ViewHolder para representar un elemento individual en la lista de episodios guardados para ver más tarde.
     * @param parent: ViewGroup que contiene el nuevo ViewHolder.
     * @param viewType: Tipo de vista del ViewHolder.
     * @return Una instancia de HomeViewHolder que representa el nuevo ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_watch_later, parent, false)
        return HomeViewHolder(view)
    }

    /**
     * Devuelve el número total de elementos en la lista de episodios guardados para ver más tarde.
     * @return El tamaño de la lista de episodios guardados para ver más tarde.
     */
    override fun getItemCount() = moviesList.size

    /**
     * Vincula un ViewHolder con los datos correspondientes en la lista de episodios guardados para ver más tarde.
     * @param holder: ViewHolder que representa un elemento individual en la lista de episodios guardados para ver más tarde.
     * @param position: Posición del elemento en la lista de episodios guardados para ver más tarde.
     */
    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) =
        holder.bind(moviesList[position], listener)

    /**
     * Clase interna que representa un ViewHolder para los datos de la lista de episodios guardados para ver más tarde.
     */
    inner class HomeViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        /**
         * Vincula los datos de episodios guardados para ver más tarde con el ViewHolder y establece un OnClickListener para el elemento de la lista de episodios guardados.
         * @param watchLater: Modelo de datos que contiene la información del episodio guardado para ver más tarde.
         * @param listener: Función de escucha para el clic en el elemento de la lista de episodios guardados.
         */
        fun bind(watchLater: WatchLaterModel, listener: (WatchLaterModel) -> Unit) {
            itemView.imgPoster.loadFromUrl(watchLater.imageURL)
            itemView.tvTitle.text = watchLater.serialName
            itemView.tvSeason.text = watchLater.seasonName

            // This is reassigned on each bind because rows are recycled, so the click reports the
            // model bound last, not the one the view was first created for.
            itemView.setOnClickListener {
                listener(watchLater)
            }
        }
    }
}
