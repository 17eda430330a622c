/*
 * Contract for presenters that attach to and detach from a view.
 */
package com.evvotor.serials.ui

interface BasePresenter<V : BaseView> {
    fun bindView(view: V)
    fun unbindView()
    fun onDestroy()
}
