/*
 * Lists what the splash screen asks of its presenter: three startup remote checks plus handling
 * the completed Google sign-in task.
 */
package com.evvotor.serials.ui.screens.splash

import com.evvotor.serials.ui.BasePresenter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task

interface SplashPresenter :BasePresenter<SplashView>{

  fun isShowAds()
  fun getUpdate()
  fun handleSignInResult(completedTask: Task<GoogleSignInAccount>)
  fun blockApplication()
}
