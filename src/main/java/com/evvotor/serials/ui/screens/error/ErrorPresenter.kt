/*
 * Presenter contract for the error screen, adding no members to BasePresenter<ErrorView>.
 */
package com.evvotor.serials.ui.screens.error

import com.evvotor.serials.ui.BasePresenter

interface ErrorPresenter : BasePresenter<ErrorView>
