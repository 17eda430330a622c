/*
 * Progress and error display calls a presenter can make on its bound view.
 */
package com.evvotor.serials.ui

interface BaseView {
    fun showProgress()
    fun hideProgress()
    fun showError()
}
