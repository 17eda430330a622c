package com.evvotor.serials

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.ui.screens.main.MainActivity
import com.evvotor.serials.ui.screens.splash.SplashActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start here (README): the catalogue stand-in server, App and SplashActivity as the
 * launcher makes them, the splash delay, on to MainActivity as a guest; prints the home screen's
 * texts and saves its screenshot to target/home.png. Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart : AppTest() {

    @Test
    fun start() {
        val splash = start(SplashActivity::class.java).get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        splash.findViewById<View>(R.id.btnClose).performClick()
        val main = next(splash, MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rvMovies)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val screen = main.window.decorView
        println("TV Serials home screen:")
        texts(screen).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
