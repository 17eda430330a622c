/*
 * Calls lastItemVisible on each scroll event while the list has items and its last position is
 * visible, unless setPaused(true) is in effect. attach registers the listener on a RecyclerView.
 */
package com.evvotor.serials.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls lastItemVisible when the list shows its last item, unless paused while a page loads.
 */
abstract class UploadListener : RecyclerView.OnScrollListener() {

    private var paused = false

    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(this)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A layout manager that is not a LinearLayoutManager makes this a silent no-op.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // With 20 items it fires once position 19 shows, and again on each later scroll event
        // until paused.
        if (!paused && manager.itemCount > 0 && manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
            lastItemVisible()
        }
    }

    abstract fun lastItemVisible()
}
