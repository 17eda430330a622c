/*
 * Shows the profile screen of the signed-in user and routes its menu taps to other screens. It
 * looks up the stored user by the id of the last Google account and fills in the avatar and name.
 * It then asks the presenter whether to show the ads entry; the presenter answers by calling
 * showAds or hideAds. Logout signs out of Google, then clears the local database and prefs and
 * restarts at the splash screen.
 */
package com.evvotor.serials.ui.screens.profile.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.user.UserModel
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.profile.ads.AdsActivity
import com.evvotor.serials.ui.screens.profile.settings.SettingsActivity
import com.evvotor.serials.ui.screens.profile.terms.TermsActivity
import com.evvotor.serials.ui.screens.splash.SplashActivity
import com.evvotor.serials.utils.ui.CircleImageView
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class UserFragment: BaseFragment<UserFragmentPresenter, UserFragmentView>(), UserFragmentView {

    /**
     * This is null when no Google account is signed in or no stored user matches its id.
     */
    private var currentUser: UserModel? = null
    /**
     * The client is assigned in initGoogleSignIn during onViewCreated, and logOut reads it.
     * Reading it before then throws, because it is lateinit.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    companion object {
        val TAG: String = UserFragment::class.java.simpleName

        fun newInstance() : UserFragment {
            return UserFragment()
        }


    }

    override fun providePresenter(): UserFragmentPresenter {
        return UserFragmentPresenterImpl()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is bound here so that the presenter already holds it when isShowAds runs in
        // onViewCreated.
        presenter.bindView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(getString(R.string.profile))
        initGoogleSignIn()
        // The presenter answers at once through showAds or hideAds, and both use requireView, so
        // this call must come after the view exists.
        presenter.isShowAds()


        // With no signed-in account, an empty id is passed to the lookup.
        currentUser = TvSerials.localProvider.getUserById(GoogleSignIn.getLastSignedInAccount(activity)?.id ?: "")
        if (currentUser != null) {
            // The check compares against the text "null", so a stored "null" string means no
            // avatar is loaded.
            if ( currentUser?.imageUrl != "null" ) {
                Glide.with(this).load(currentUser?.imageUrl).into(requireView().findViewById<CircleImageView>(R.id.imgUser))
            }
        }
        // With name "A" and surname "B" the label is "A B". With surname "null" the else branch
        // shows just "A". When currentUser is null, surname is null, not "null", so the first
        // branch runs and the label is a single space.
        if ( currentUser?.surname != "null" ) {
            requireView().findViewById<TextView>(R.id.tvUserName).text = "${currentUser?.name ?: ""} ${currentUser?.surname ?: ""}"
        } else {
            requireView().findViewById<TextView>(R.id.tvUserName).text = "${currentUser?.name ?: ""}"
        }

        requireView().findViewById<LinearLayout>(R.id.politics).setOnClickListener {
            startWebView(getString(R.string.privacy_policy_url))
        }
        requireView().findViewById<LinearLayout>(R.id.help).setOnClickListener {
            helpFeedback()
        }
        requireView().findViewById<LinearLayout>(R.id.settings).setOnClickListener {
            actionSettings()
        }
        requireView().findViewById<Button>(R.id.btnExit).setOnClickListener {
            actionLogOut()
        }
        requireView().findViewById<LinearLayout>(R.id.btnAds).setOnClickListener {
            actionAds()
        }

    }

    override fun showAds() {
        requireView().findViewById<LinearLayout>(R.id.btnAds).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.AdLine).visibility = View.VISIBLE
    }

    override fun hideAds() {
        requireView().findViewById<LinearLayout>(R.id.btnAds).visibility = View.GONE
        requireView().findViewById<View>(R.id.AdLine).visibility = View.GONE
    }

    private fun startWebView(url: String) {
        startActivity(TermsActivity.newIntent(requireActivity().baseContext, url))
    }

    private fun helpFeedback() {
        // This sends with one fixed recipient and a subject, and the chooser lets the user pick
        // the mail app.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/email"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help & Feedback")
        startActivity(Intent.createChooser(intent, "Send Feedback:"))
    }

    private fun actionSettings() {
        startActivity(SettingsActivity.newInstance(requireContext()))
    }

    private fun actionLogOut() {
        // The dialog is null if the fragment has no context. Every later dialog?. call is then
        // skipped and nothing is shown.
        val dialog = context?.let { AlertDialog.Builder(it).create() };
        dialog?.setTitle("Выйти из аккаунта?")
        dialog?.setMessage("Вы уверены что хотите выйти из аккаунта? Все ваши данные будут утеряны.")
        dialog?.setButton(AlertDialog.BUTTON_NEGATIVE, "Отмена") { di, i ->
            di.dismiss()
        }
        dialog?.setButton(AlertDialog.BUTTON_POSITIVE, "Выйти") { _, _ ->

        logOut().addOnCompleteListener(requireActivity(), object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                // Local data is wiped before the splash activity starts. Finishing the host
                // activity keeps Back from returning to this profile.
                TvSerials.localProvider.clearDb()
                TvSerials.prefs.clearPrefs()
                startActivity(Intent(requireActivity(), SplashActivity::class.java))
                activity?.finish()
            }
        })
        }

        dialog?.show()
    }

    private fun actionAds() {
        startActivity(AdsActivity.newInstance(requireContext()))
    }

    /**
     * This returns the Play services sign-out task. It relies on initGoogleSignIn having set the
     * client.
     */
    fun logOut(): Task<Void> {
        return mGoogleSignInClient.signOut()
    }

    private fun initGoogleSignIn() {
        // The client uses the default sign-in options plus the email scope.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

    }


}
