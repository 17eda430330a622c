/*
 * Callbacks the presenter uses to move the splash screen on, offer an update, or show the error
 * screen.
 */
package com.evvotor.serials.ui.screens.splash

import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.evvotor.serials.ui.BaseView

interface SplashView :BaseView{
  fun showNextScreen()
  fun showUpdateSnack(result: UpdateModel)
  fun startErrorActivity(result: ErrorModel)
}
