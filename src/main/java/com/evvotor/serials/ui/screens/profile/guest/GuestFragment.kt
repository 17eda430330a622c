/*
 * Shows the guest profile screen. onViewCreated binds the presenter, asks it whether the ads entry
 * should appear, sets the toolbar title and attaches click actions to the privacy policy, help,
 * sign-up and ads rows. The presenter answers by calling showAds or hideAds, which switch the
 * visibility of the ads button and its divider line. Those callbacks read view!!, so they must run
 * only while the fragment's view exists.
 */
package com.evvotor.serials.ui.screens.profile.guest

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evvotor.serials.R
import com.evvotor.serials.ui.screens.BaseFragment
import com.evvotor.serials.ui.screens.profile.ads.AdsActivity
import com.evvotor.serials.ui.screens.profile.terms.TermsActivity
import com.evvotor.serials.ui.screens.splash.SplashActivity

class GuestFragment : BaseFragment<GuestFragmentPresenter, GuestFragmentView>(), GuestFragmentView {

    companion object {
        val TAG = GuestFragment::class.java.simpleName
        fun newInstance() = GuestFragment()
    }

    override fun getLayoutId() = R.layout.fragment_guest

    override fun providePresenter(): GuestFragmentPresenter = GuestFragmentPresenterImpl()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding has to come before isShowAds, because the presenter calls back only through a
        // bound view and does nothing otherwise.
        presenter.bindView(this)
        presenter.isShowAds()

        getString(R.string.guest).let { setToolbarTitle(it) }

        view.findViewById<LinearLayout>(R.id.politics).setOnClickListener {
            getString(R.string.privacy_policy_url).let { startWebView(it) }
        }
        view.findViewById<LinearLayout>(R.id.help).setOnClickListener {
            helpFeedback()
        }
        view.findViewById<TextView>(R.id.tvSignUpOrLogin).setOnClickListener {
            // Opens the splash screen and finishes the hosting activity, which removes the guest
            // screen.
            startActivity(Intent(activity, SplashActivity::class.java))
            activity?.finish()
        }
        view.findViewById<LinearLayout>(R.id.btnAds).setOnClickListener {
            actionAds()
        }
    }

    override fun showAds() {
        view!!.findViewById<LinearLayout>(R.id.btnAds).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.AdLine).visibility = View.VISIBLE
    }

    override fun hideAds() {
        view!!.findViewById<LinearLayout>(R.id.btnAds).visibility = View.GONE
        view!!.findViewById<View>(R.id.AdLine).visibility = View.GONE
    }

    /**
     * Opens the URL in TermsActivity; activity!! throws if the fragment is detached.
     */
    private fun startWebView(url: String) =
        startActivity(TermsActivity.newIntent(activity!!.baseContext, url))

    private fun helpFeedback(): Unit {
        // Builds a send intent with a fixed recipient and subject, then shows it in a chooser so
        // the user picks the mail app.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/email"
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("support@mail.example")
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help & Feedback")
        startActivity(Intent.createChooser(intent, "Send Feedback:"))
    }

    /**
     * context!! throws if the fragment is not attached.
     */
    private fun actionAds() =
        startActivity(AdsActivity.newInstance(context!!))
}
