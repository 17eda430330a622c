/*
 * Answers the splash screen's startup requests through TvSerials.firebaseManager callbacks, saving
 * results in TvSerials.prefs or passing them to the bound view. The view is held in a nullable
 * field that bindView sets and unbindView or onDestroy clears, so callbacks and sign-in results
 * are dropped once the screen is gone. Every onFailed handler is empty, so a failed request
 * changes nothing.
 */
package com.evvotor.serials.ui.screens.splash

import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.data.firebase.ListResultListener
import com.evvotor.serials.data.model.firebase.AdsModel
import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class SplashPresenterImpl: SplashPresenter {

  private var splashView: SplashView? = null

  override fun bindView(view: SplashView) {
    splashView = view
  }

  override fun unbindView() {
    splashView = null
  }

  override fun onDestroy() {
    splashView = null
  }

  override fun isShowAds() {
    TvSerials.firebaseManager.isShowAds(
      object : ListResultListener<AdsModel> {
      override fun onSuccess(result: AdsModel) {
        // Only stores the flag; nothing on this screen reads it.
        TvSerials.prefs.setAdsShow(result.isShow)
      }

      override fun onFailed(error: String?) {  }

    })
  }

  override fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
    try {
      // getResult throws ApiException when sign-in failed, sending control to the catch block; a
      // null account does nothing.
      val account = completedTask.getResult(ApiException::class.java)
      // Signed in successfully: store the user and move on.
      if (account != null) {
          val user = UserModel(account.id.toString(),
            account.givenName.toString(),
            account.familyName.toString(),
            account.photoUrl.toString())
        // User and logged-in flag are saved before navigating, so the next launch takes the
        // logged-in path.
        TvSerials.localProvider.insertUser(user)
        TvSerials.prefs.setUserLogged(true)
        splashView?.showNextScreen()
      }
    } catch (e: ApiException) {
      // The ApiException status code indicates the detailed failure reason.
      // Please refer to the GoogleSignInStatusCodes class reference for more information.
      splashView?.showError()
    }
  }

  override fun getUpdate() {
    // Asks for the remote version only when the update preference is on.
    if (TvSerials.prefs.isUpdate()) {
      TvSerials.firebaseManager.getCurrentVersion(object : ListResultListener<UpdateModel> {
        override fun onSuccess(result: UpdateModel) {
          val currentVersion = 32
          // E.g. a remote version of 33 shows the update snack; 32 or lower does not.
          if (currentVersion < result.version) splashView?.showUpdateSnack(result)
        }

        override fun onFailed(error: String?) { }

      })
    }
  }

  override fun blockApplication() {
    TvSerials.firebaseManager.getError(object :ListResultListener<ErrorModel> {
      override fun onSuccess(result: ErrorModel) {
        // A true isError makes the view finish the splash and open the error screen; the pending
        // delay is then cancelled in onDestroy.
        if (result.isError) splashView?.startErrorActivity(result)
      }

      override fun onFailed(error: String?) { }

    })
  }

}
