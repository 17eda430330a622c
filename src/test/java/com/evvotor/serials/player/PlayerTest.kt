package com.evvotor.serials.player

import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.AppTest
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

class PlayerTest : AppTest() {

    private val players = ArrayList<ShadowMediaPlayer>()

    private fun media(url: String, durationMs: Int = 60000): ShadowMediaPlayer.MediaInfo {
        val info = ShadowMediaPlayer.MediaInfo(durationMs, 100)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), info)
        return info
    }

    private fun playing() = players.last().sourceUri.toString()

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    @Test
    fun episodeTapPlaysItAndBackSavesItToWatching() {
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        (1..3).forEach { media("http://localhost/video/101/$it.mp4") }
        val season = start(SeasonActivity::class.java, SeasonActivity.newInstance(RuntimeEnvironment.getApplication(), "101", "Сезон 1")).get()
        val list = season.findViewById<RecyclerView>(R.id.rvSeasons)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.layOut()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = next(season, PlayerActivity::class.java)
        idle(200)
        println(player.findViewById<TextView>(R.id.tvTitle).text)
        println(playing() + " " + players.last().state)
        idle(5000)
        println(players.last().currentPosition)
        player.onBackPressed()
        println(TvSerials.localProvider.getHistory())
        println(TvSerials.localProvider.getViewed())
    }
}
