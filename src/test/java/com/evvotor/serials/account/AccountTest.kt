/*
 * Tests the profile tab for a signed-in user and for a guest, and tests the help-ads dialog.
 * main() starts at the splash, waits out its delay, and then either closes as a guest or fakes a
 * sign-in result built from intent extras. It returns the MainActivity that the splash started.
 * tab() switches the bottom navigation and returns the view of whichever fragment then fills the
 * container. helpAds tells the help-ads dialog apart from other dialogs by its checkbox.
 */
package com.evvotor.serials.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.profile.ads.AdsActivity
import com.evvotor.serials.ui.screens.profile.guest.GuestFragment
import com.evvotor.serials.ui.screens.profile.settings.SettingsActivity
import com.evvotor.serials.ui.screens.profile.terms.TermsActivity
import com.evvotor.serials.ui.screens.profile.user.UserFragment
import com.evvotor.serials.ui.screens.splash.SplashActivity
import com.evvotor.serials.utils.ui.CircleImageView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

class AccountTest : AppTest() {

    /**
     * lastAccount is static, so without this reset one test's sign-in would carry into the next.
     */
    @Before fun forgetAccount() { GoogleSignIn.lastAccount = null }

    /** From the splash screen after its delay: sign in with the given result extras, or close as a guest. */
    private fun main(account: Intent? = null): MainActivity {
        val splash = start(SplashActivity::class.java).get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The sign-in branch clicks the login button and then hands the result straight back to
        // the splash, as though the sign-in screen had returned OK with these extras.
        if (account == null) splash.findViewById<View>(R.id.btnClose).performClick() else {
            splash.findViewById<View>(R.id.loginBtn).performClick()
            // The started sign-in intent is passed back so the result is paired with that request.
            shadowOf(splash).receiveResult(shadowOf(splash).nextStartedActivity, Activity.RESULT_OK, account)
        }
        return next(splash, MainActivity::class.java)
    }

    private fun MainActivity.tab(id: Int): View {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        // Idling the main looper lets any pending fragment transaction run before the container's
        // fragment is read.
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.findFragmentById(R.id.frmHomeContainer)!!.requireView()
    }

    /** The help-ads dialogs shown so far (other screens show loading dialogs too). */
    private fun helpAds() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.checkBox) != null }


    @Test
    fun signedInProfileLinksAndSignOut() {
        // A real 8x8 PNG on disk gives the avatar loader a local file URI to decode, so no network
        // is needed.
        val png = File.createTempFile("avatar", ".png").apply { deleteOnExit() }
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val main = main(Intent().putExtra("id", "u1").putExtra("givenName", "Анна").putExtra("familyName", "Ли")
            .putExtra("photoUrl", png.toURI().toString()))
        // A signed-in start with the ads flag off shows no help-ads dialog.
        assertTrue(helpAds().isEmpty())
        val view = main.tab(R.id.navigation_account)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frmHomeContainer) is UserFragment)
        assertEquals("Анна Ли", view.findViewById<TextView>(R.id.tvUserName).text.toString())
        // The avatar loads asynchronously; a drawable on the CircleImageView shows the photo URL
        // was used.
        waitUntil { view.findViewById<CircleImageView>(R.id.imgUser).drawable != null }
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnAds).visibility)

        view.findViewById<View>(R.id.politics).performClick()
        // started checks the intent's target. Starting TermsActivity with that intent then checks
        // which URL its WebView loaded.
        val terms = start(TermsActivity::class.java, started(main, TermsActivity::class.java)).get()
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        view.findViewById<View>(R.id.help).performClick()
        // Help opens a chooser that wraps a send intent with exactly one recipient.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        view.findViewById<View>(R.id.settings).performClick()
        started(main, SettingsActivity::class.java)

        view.findViewById<View>(R.id.btnExit).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        // The user is still logged in while the dialog is open, so the confirmation has not yet
        // changed anything.
        assertTrue(TvSerials.prefs.isUserLogged())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sign-out finishes asynchronously, so the test waits until main is finishing before
        // checking that the splash was started.
        waitUntil { main.isFinishing }
        started(main, SplashActivity::class.java)
        // After sign-out the stored user row is gone, the logged flag is off, the first-launch
        // flag is back on, and no signed-in account remains.
        assertNull(TvSerials.localProvider.getUserById("u1"))
        assertFalse(TvSerials.prefs.isUserLogged())
        assertTrue(TvSerials.prefs.isFirstLaunch())
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
    }

    @Test
    fun adsEntryOnProfileFollowsTheAdsFlag() {
        val main = main(Intent().putExtra("id", "u2").putExtra("givenName", "Олег"))
        // The flag is set after main starts but before the account tab is built, and the tab shows
        // the new value.
        TvSerials.prefs.setAdsShow(true)
        val view = main.tab(R.id.navigation_account)
        // trim allows for surrounding whitespace when only a given name is supplied.
        assertEquals("Олег", view.findViewById<TextView>(R.id.tvUserName).text.toString().trim())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnAds).visibility)
        view.findViewById<View>(R.id.btnAds).performClick()
        started(main, AdsActivity::class.java)
    }

    @Test
    fun guestTabsShowGuestScreen() {
        val main = main()
        // For a guest, both the library tab and the account tab show the guest fragment, with the
        // ads entry hidden while the flag is off.
        for (id in listOf(R.id.navigation_library, R.id.navigation_account)) {
            val view = main.tab(id)
            assertTrue(main.supportFragmentManager.findFragmentById(R.id.frmHomeContainer) is GuestFragment)
            assertEquals(View.GONE, view.findViewById<View>(R.id.btnAds).visibility)
        }
        TvSerials.prefs.setAdsShow(true)
        // Leaving the account tab and coming back builds its view again after the flag change.
        main.tab(R.id.navigation_home)
        val view = main.tab(R.id.navigation_account)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnAds).visibility)

        view.findViewById<View>(R.id.politics).performClick()
        // For a guest, the terms link is checked through the URL carried in the INTENT_TEXT extra.
        assertEquals(main.getString(R.string.privacy_policy_url), started(main, TermsActivity::class.java).getStringExtra("INTENT_TEXT"))
        view.findViewById<View>(R.id.tvSignUpOrLogin).performClick()
        started(main, SplashActivity::class.java)
        // Sign up or login sends a guest back to the splash and finishes main.
        assertTrue(main.isFinishing)
    }

    @Test
    fun helpAdsDialogOpensAdsAndCanBeStopped() {
        // The current property is kept so the finally block can restore it for later tests.
        val data = System.getProperty("firestore.data")
        val f = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        // Copies the stubs data file with the ads flag turned on, so the help-ads dialog appears
        // when a guest reaches main.
        f.writeText(File("stubs/firestore.json").readText().replace("\"isShow\": false", "\"isShow\": true"))
        System.setProperty("firestore.data", f.path)
        try {
            val main = main()
            // single requires exactly one help-ads dialog, whatever loading dialogs were also
            // shown.
            val dialog = helpAds().single()
            assertTrue(dialog.isShowing)
            // The box is checked before the positive button, which opens AdsActivity and closes
            // the dialog.
            dialog.findViewById<CheckBox>(R.id.checkBox).performClick()
            dialog.findViewById<View>(R.id.positiveButton).performClick()
            started(main, AdsActivity::class.java)
            assertFalse(dialog.isShowing)

            start(MainActivity::class.java, MainActivity.newInstance(main))
            // getShownDialogs keeps every dialog shown during the test, so a count still at 1
            // after a second MainActivity means no new help-ads dialog appeared.
            assertEquals(1, helpAds().size)
        } finally {
            // Restores or clears the property so other tests read their own data.
            if (data == null) System.clearProperty("firestore.data") else System.setProperty("firestore.data", data)
        }
    }
}
