/*
 * Runs the guest path end to end. It checks the application class, waits out the splash delay
 * until the close button shows, taps it, follows the started MainActivity, and polls until the
 * home list holds its loaded items.
 */
package com.evvotor.serials

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.data.core.App
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {

    @Test
    fun guestGoesFromSplashToHomeWithServedItems() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val splash = start(SplashActivity::class.java).get()
        val close = splash.findViewById<View>(R.id.btnClose)
        // Before the delay the close button must be hidden, either GONE or INVISIBLE.
        assertEquals(View.GONE == close.visibility || View.INVISIBLE == close.visibility, true)

        // Three seconds of main-looper time let the splash timer fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()

        val main = next(splash, MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rvMovies)
        // Items arrive from a network answer on other threads, so the test polls instead of idling
        // for a fixed time.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(5, list.adapter!!.itemCount)
    }
}
