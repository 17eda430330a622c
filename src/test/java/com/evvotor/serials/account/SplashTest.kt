/*
 * Tests the splash screen: the looping intro video, the delayed close button, successful and
 * failed sign-in, and the startup checks of error, update and ads documents. Those documents come
 * from a JSON file named by the firestore.data property, which firestore() points at a temp file.
 * The tests also cover fetching reset data through firebaseManager. Before each test the cached
 * account is cleared, and after each test the property is put back. Most checks run on other
 * threads, so tests poll with waitUntil for a visible outcome and then idle briefly before
 * asserting that nothing else happened.
 */
package com.evvotor.serials.account

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.firebase.ListResultListener
import com.evvotor.serials.data.model.firebase.ResetModel
import com.evvotor.serials.ui.screens.error.ErrorActivity
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.splash.SplashActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

class SplashTest : AppTest() {
    /**
     * JUnit builds a new instance per test, so this captures the property as it was before each
     * test, for restoreData to put back.
     */
    private val oldData: String? = System.getProperty("firestore.data")

    @Before fun forgetAccount() { GoogleSignIn.lastAccount = null }

    @After fun restoreData() {
        if (oldData == null) System.clearProperty("firestore.data") else System.setProperty("firestore.data", oldData)
    }

    /** Points the Firestore stand-in at a data file with these documents. */
    private fun firestore(error: Boolean? = false, version: String = "32", ads: Boolean? = false, reset: String = "") {
        val f = File.createTempFile("firestore", ".json").apply { deleteOnExit() }
        // A null error or ads value writes JSON null, so the document exists without a usable
        // flag. reset is raw text spliced in after the ads document and must begin with a comma.
        f.writeText("""{"error": {"messageError": {"message": "Сервис закрыт", "time": "10:00", "isError": $error}},
            "update": {"currentVersion": {"version": "$version", "message": "Вышла версия $version", "link": "http://example.com/v$version"}},
            "ads": {"showAds": {"isShow": $ads}} $reset}""")
        System.setProperty("firestore.data", f.path)
    }

    /**
     * Null while no snackbar is on screen.
     */
    private fun snackbarText(a: Activity): String? = snackbar(a)?.text?.toString()

    @Test
    fun guestSeesVideoThenLoginAndClose() {
        val splash = start(SplashActivity::class.java).get()
        val video = splash.findViewById<VideoView>(R.id.videoView)
        // The intro video starts on create from the raw resource orbital_bootup, whose URI ends in
        // that resource id.
        assertTrue(video.isPlaying)
        assertTrue(shadowOf(video).videoURIString.endsWith("/" + R.raw.orbital_bootup))
        val player = MediaPlayer()
        // Calling the prepared listener by hand with a fresh MediaPlayer checks that the splash
        // turns looping on.
        shadowOf(video).onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)

        val login = splash.findViewById<View>(R.id.loginBtn)
        // At 2.9 s the close button is still GONE. One more second passes the delay and it shows,
        // while nothing is started for a guest.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.btnClose).visibility)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.btnClose).visibility)
        // The login button ends at its laid-out position, with no vertical offset left.
        assertEquals(0f, login.translationY, 0f)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun signedInUserGoesOnToMain() {
        // A logged-in user gets no buttons. Nothing starts before 2.9 s, MainActivity opens within
        // the next 100 ms, the splash finishes, and the first-launch flag is cleared.
        TvSerials.prefs.setUserLogged(true)
        val splash = start(SplashActivity::class.java).get()
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
        assertFalse(TvSerials.prefs.isFirstLaunch())
        assertEquals(View.GONE, splash.findViewById<View>(R.id.btnClose).visibility)
    }

    @Test
    fun signInStoresUserAndOpensMain() {
        val splash = start(SplashActivity::class.java).get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        splash.findViewById<View>(R.id.loginBtn).performClick()
        // The login click starts an activity for result with the sign-in action. Answering it with
        // RESULT_OK plus extras plays the part of a successful sign-in.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("id", "u1").putExtra("givenName", "Анна").putExtra("photoUrl", "http://example.com/a.png"))

        val user = TvSerials.localProvider.getUserById("u1")
        assertEquals(listOf("Анна", "null", "http://example.com/a.png"), listOf(user.name, user.surname, user.imageUrl))
        assertTrue(TvSerials.prefs.isUserLogged())
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedSignInShowsErrorSnackbar() {
        val splash = start(SplashActivity::class.java).get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        splash.findViewById<View>(R.id.loginBtn).performClick()
        val request = shadowOf(splash).nextStartedActivityForResult
        // A canceled result with no data counts as a failure: an error snackbar, no login, and the
        // splash stays open.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        waitUntil { snackbarText(splash) != null }
        assertEquals(splash.getString(R.string.error_massage), snackbarText(splash))
        assertFalse(TvSerials.prefs.isUserLogged())
        assertFalse(splash.isFinishing)
    }

    @Test
    fun errorDocumentBlocksTheApp() {
        firestore(error = true)
        val splash = start(SplashActivity::class.java).get()
        // The error check answers from another thread, so the test polls until some activity is
        // started instead of using a fixed wait.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(splash.isFinishing)
        val error = next(splash, ErrorActivity::class.java)
        assertEquals("Сервис закрыт", error.findViewById<TextView>(R.id.tvErrorDesc).text.toString())
    }

    @Test
    fun quietDocumentsOnlyStoreTheAdsFlag() {
        // Version 32 draws no update snackbar, while 33 does in another test, so here only the ads
        // flag has an effect.
        firestore(version = "32", ads = true)
        val splash = start(SplashActivity::class.java).get()
        // The ads answer is the last of the three checks to arrive.
        waitUntil { TvSerials.prefs.isAdsShow() }
        // The extra 100 ms lets any later-posted work run before asserting that nothing was
        // started or shown.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertNull(snackbarText(splash))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun errorDocumentWithoutItsFlagLetsTheAppGoOn() {
        // The error document exists but its isError is JSON null, and the app carries on as if the
        // flag were false.
        firestore(error = null, ads = true)
        val splash = start(SplashActivity::class.java).get()
        waitUntil { TvSerials.prefs.isAdsShow() }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun nonNumericVersionShowsNoUpdate() {
        // A version text that is not a plain number produces no update snackbar.
        firestore(version = "33 beta", ads = true)
        val splash = start(SplashActivity::class.java).get()
        waitUntil { TvSerials.prefs.isAdsShow() }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertNull(snackbarText(splash))
    }

    @Test
    fun adsDocumentWithoutItsFlagKeepsTheStoredOne() {
        TvSerials.prefs.setAdsShow(true)
        // An ads value of null leaves the stored true untouched. The version 33 snackbar serves as
        // the sign that the checks have run.
        firestore(version = "33", ads = null)
        val splash = start(SplashActivity::class.java).get()
        waitUntil { snackbarText(splash) != null }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(TvSerials.prefs.isAdsShow())
    }

    @Test
    fun newerVersionShowsUpdateSnackbarOpeningTheLink() {
        firestore(version = "33")
        val splash = start(SplashActivity::class.java).get()
        waitUntil { snackbarText(splash) != null }
        assertEquals("Вышла версия 33", snackbarText(splash))
        // snackbar_action is the snackbar's action button; it opens the document's link with
        // ACTION_VIEW.
        splash.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val open = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("http://example.com/v33", open.dataString)
    }

    @Test
    fun updateSettingOffShowsNoUpdate() {
        firestore(version = "33", ads = true)
        // With the update preference off, even a newer version shows no snackbar.
        TvSerials.prefs.setUpdate(false)
        val splash = start(SplashActivity::class.java).get()
        waitUntil { TvSerials.prefs.isAdsShow() }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertNull(snackbarText(splash))
    }

    @Test
    fun resetDataIsDeliveredOrFails() {
        // The version is written as the text 40 but must arrive as ResetModel(40, true), so the
        // text is read as a number.
        firestore(reset = """, "reset": {"resetData": {"version": "40", "isReset": true}}""")
        var result: ResetModel? = null
        var failed: String? = null
        val listener = object : ListResultListener<ResetModel> {
            override fun onSuccess(r: ResetModel) { result = r }
            // A null error becomes empty text, so failed turns non-null and the wait can end.
            override fun onFailed(error: String?) { failed = error ?: "" }
        }
        TvSerials.firebaseManager.getResetData(listener)
        waitUntil { result != null }
        assertEquals(ResetModel(40, true), result)

        // Pointing the property at a missing file makes the next fetch fail with a message that
        // contains the path.
        System.setProperty("firestore.data", "/nonexistent/firestore.json")
        TvSerials.firebaseManager.getResetData(listener)
        waitUntil { failed != null }
        assertTrue(failed!!.contains("nonexistent"))
    }

    @Test
    fun missingResetDocumentFails() {
        // The default data has no reset document, which must lead to onFailed; if that callback
        // never runs, waitUntil times out and fails the test.
        firestore()
        var failed = false
        TvSerials.firebaseManager.getResetData(object : ListResultListener<ResetModel> {
            override fun onSuccess(r: ResetModel) { }
            override fun onFailed(error: String?) { failed = true }
        })
        waitUntil { failed }
    }
}
