/*
 * Holds only the bound ErrorView reference. unbindView and onDestroy both clear it, so the
 * presenter no longer retains the activity.
 */
package com.evvotor.serials.ui.screens.error

class ErrorPresenterImpl : ErrorPresenter {

    private var errorView: ErrorView? = null

    override fun bindView(view: ErrorView) {
        errorView = view
    }

    override fun unbindView() {
        errorView = null
    }

    override fun onDestroy() {
        errorView = null
    }
}
