/*
 * Lets the sort dialog return the genre list with its check states.
 */
package com.evvotor.serials.ui.screens.catalog

import com.evvotor.serials.data.model.sort.SortModel

interface SortCatalogBridge {
    fun onSortPicked(genreList: ArrayList<SortModel>)
}
