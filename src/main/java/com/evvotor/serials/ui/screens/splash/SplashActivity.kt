/*
 * Plays a looping bundled video while a fixed delay runs, then opens the main screen for a user
 * the preferences mark as logged in, or slides in a Google sign-in button. The presenter is bound
 * before its three remote checks start and unbound in onDestroy, so late callbacks reach no view.
 * Sign-in results return through onActivityResult to the presenter, which calls showNextScreen on
 * success. A remote error flag can instead replace this screen with the error screen.
 */
package com.evvotor.serials.ui.screens.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.model.firebase.ErrorModel
import com.evvotor.serials.data.model.firebase.UpdateModel
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.error.ErrorActivity
import com.evvotor.serials.ui.screens.main.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity: BaseActivity<SplashPresenter, SplashView>(), SplashView {

  private val TAG = SplashActivity::class.java.simpleName

  private val RC_SIGN_IN = 1001
  private var mGoogleSignInClient: GoogleSignInClient? = null

  private var delayHandler: Handler? = null
  // Pixel offset that parks the login button below its place at start and pushes the progress
  // indicator away when the button slides in.
  private var translation: Float = 1000f

  private val SPLASH_DELAY: Long = 3000
  private val ANIM_DURATION: Long = 600

  private val actionLoggedIn = Runnable { showNextScreen() }

  // Runs only when no user is logged in: swaps the progress indicator for the login button, dims
  // the frame and reveals the close button that skips sign-in.
  private val actionShowLogIn = Runnable {
    progress.animate()
      .translationY(translation)
      .setDuration(ANIM_DURATION)
      .start()
    loginBtn.animate()
      .translationY(0f)
      .setDuration(ANIM_DURATION)
      .start()
    frame.animate()
      .alpha(0.8f)
      .setDuration(ANIM_DURATION)
      .start()
    btnClose.visibility = View.VISIBLE
  }

  override fun providePresenter(): SplashPresenter {
    return SplashPresenterImpl()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_splash)

    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    actionBar?.hide()

    loginBtn.translationY = translation
    loginBtn.setOnClickListener { signIn() }

    prepareVideoView()
    initGoogleSignIn()

    presenter.bindView(this)
    // Both delayed runnables are removed in onDestroy, so neither opens a screen after this
    // activity is gone.
    delayHandler = Handler()

    if (TvSerials.prefs.isUserLogged()) {
      delayHandler?.postDelayed(actionLoggedIn, SPLASH_DELAY)
    } else {
      delayHandler?.postDelayed(actionShowLogIn, SPLASH_DELAY)
    }

    // Skips sign-in and opens the main screen without setting the logged-in or first-launch flags.
    btnClose.setOnClickListener {
      startActivity(MainActivity.newInstance(this))
      finish()
    }

    presenter.getUpdate()
    presenter.blockApplication()
    presenter.isShowAds()
  }

  override fun showUpdateSnack(result: UpdateModel) {
    showUpdateSnackBar(result)
  }

  private fun prepareVideoView() {
    val video = "android.resource://" + packageName + "/" + R.raw.orbital_bootup

    videoView.setVideoURI(Uri.parse(video))
    videoView.setMediaController(null)
    videoView.requestFocus(0)
    videoView.start()

    videoView.setOnPreparedListener { mediaPlayer -> mediaPlayer.isLooping = true }
  }

  override fun onDestroy() {
    super.onDestroy()
    delayHandler?.removeCallbacks(actionLoggedIn)
    delayHandler?.removeCallbacks(actionShowLogIn)
    presenter.unbindView()
  }

  private fun initGoogleSignIn() {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .build()
    mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
  }

  private fun signIn() {
    // Relies on initGoogleSignIn having run in onCreate, before any click can arrive.
    val signInIntent = mGoogleSignInClient!!.getSignInIntent()
    startActivityForResult(signInIntent, RC_SIGN_IN)
  }

  override fun showNextScreen() {
    // Reached both after the logged-in delay and from the presenter after a successful sign-in.
    TvSerials.prefs.setFirstLaunch(false)
    val intent = Intent(this, MainActivity::class.java)
    startActivity(intent)
    finish()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent();
    if (requestCode == RC_SIGN_IN) {
// The Task returned from this call is always completed, no need to attach
// a listener.
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)

      presenter.handleSignInResult(task)
    }
  }

  override fun startErrorActivity(result: ErrorModel) {
    // Finishes first so the splash is not left in the back stack under the error screen.
    finish()
    startActivity(ErrorActivity.newInstance(baseContext, result))
  }
}
