/*
 * View contract for the error screen, declaring no members beyond BaseView.
 */
package com.evvotor.serials.ui.screens.error

import com.evvotor.serials.ui.BaseView

interface ErrorView : BaseView
