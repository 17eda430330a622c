/*
 * Callback to the host activity that carries the sort options confirmed in SortDialogFragment.
 */
package com.evvotor.serials.ui.screens.serial.season

import com.evvotor.serials.data.model.sort.SortModel

interface SortBridge {
    fun onSortPicked(list: ArrayList<SortModel>)
}
