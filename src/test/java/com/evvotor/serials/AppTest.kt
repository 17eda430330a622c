package com.evvotor.serials

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import catalogue.CatalogueServer
import com.evvotor.serials.data.db.AbsDatabase
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Base of the app's tests: the catalogue stand-in server, waiting on the main looper, screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** The app reads its API URL when TvSerials is first touched, before any @Before. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            if (System.getProperty("serials.api.url") == null) {
                System.setProperty("serials.api.url", CatalogueServer.start(0))
            }
        }
    }

    /** Closes and forgets this test's database: Room keeps one instance, the next App makes its own. */
    @After
    fun forgetDatabase() {
        val instance = AbsDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        (instance.get(null) as AbsDatabase?)?.close()
        instance.set(null, null)
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** The next activity the given one started, created and resumed. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T = start(type, started(from, type)).get()

    /** The intent of the next activity the given one started, which must be of the given type. */
    fun started(from: Activity, type: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${type.simpleName}, got $intent", intent?.component?.className == type.name)
        return intent
    }

    /** The snackbar's text view shown on the activity, if any. */
    fun snackbar(activity: Activity): TextView? =
        activity.window.decorView.findViewById(com.google.android.material.R.id.snackbar_text)

    /** The texts of the visible TextViews under a view, in layout order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun RecyclerView.layOut(height: Int = 4000) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }
}
