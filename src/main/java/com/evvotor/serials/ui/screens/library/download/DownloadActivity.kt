/*
 * Shows the downloads stored on the device and lets the user play or delete each one. In onCreate
 * the activity binds itself to a DownloadPresenterImpl and then asks it for the list. The
 * presenter answers with showDownloadList, or with showEmpty when nothing is stored. Row actions
 * come back through invoke, because the activity itself is the (DownloadModel, Boolean, Int)
 * callback given to the adapter. Tips run only if the presenter calls startTips: that call fills
 * the tutorial map and then steps through it with one iterator shared across the tutorial
 * callbacks.
 */
package com.evvotor.serials.ui.screens.library.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.ui.adapters.download.DownloadAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.utils.ui.SimpleDividerItemDecoration
import com.github.popalay.tutors.TutorialListener
import com.github.popalay.tutors.Tutors

import kotlinx.android.synthetic.main.activity_download.*

class DownloadActivity : BaseActivity<DownloadPresenter, DownloadView>(), DownloadView,
        (DownloadModel, Boolean, Int) -> Unit {

    // Typed handle to the same adapter that is set on rvDownload, so list updates and removals go
    // through it.
    private var downloadAdapter: DownloadAdapter? = null
    // Assigned only in showTips, and showTutorial and the listener read it only after that.
    private lateinit var tutors: Tutors
    // Maps each tip's text to the view it points at; mutableMapOf keeps insertion order, so tips
    // show in the order they were added.
    private val tutorials = mutableMapOf<String, View>()

    override fun providePresenter(): DownloadPresenter = DownloadPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        // Must run before getDownload and showTip below: the presenter reaches the screen only
        // through the bound view, and its null-safe calls would silently drop the results if
        // nothing were bound.
        presenter.bindView(this@DownloadActivity)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.title = getString(R.string.download)
        // The activity is handed in as the row callback, which it implements through invoke.
        rvDownload.adapter = DownloadAdapter(this)
        downloadAdapter = rvDownload.adapter as DownloadAdapter
        rvDownload.layoutManager = LinearLayoutManager(this)
        rvDownload.addItemDecoration(SimpleDividerItemDecoration(rvDownload.context))
        presenter.getDownload()
        presenter.showTip(TvSerials.prefs.isTipsOn())
    }

    override fun startTips() {
        initTutorials()
        showTips()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.download_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item other than help, the home arrow included, leaves the screen.
        when (item.itemId) {
            R.id.action_help -> {
                actionHelp()
            }
            else -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun showDownloadList(serialList: List<DownloadModel>) {
        downloadAdapter?.setList(serialList)
    }

    private fun actionHelp() {
        val alert = AlertDialog.Builder(this).create()
        // The title and button label are inline escaped strings; only the message comes from
        // resources.
        alert?.setTitle("\u041f\u0440\u043e\u0431\u043b\u0435\u043c\u044b \u0441 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u043e\u0439?")
        alert?.setMessage(getString(R.string.download_help))
        alert?.setButton(AlertDialog.BUTTON_NEGATIVE, "\u041e\u043a") { p0, _ ->
            p0?.dismiss()
        }
        alert?.show()
    }

    override fun showEmpty() {
        // Only ever makes the empty layout visible; nothing in this screen hides it again.
        llEmpty.visibility = View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // A delete flag of true removes the item from storage and from the list; false opens it in the
    // player.
    override fun invoke(model: DownloadModel, isDelete: Boolean, position: Int) {
        if (isDelete) {
            presenter.deleteDownload(model.id)
            // Storage is deleted first, then the row. If the list held one item, itemCount drops
            // to 0 here and the empty layout is shown.
            downloadAdapter!!.removeItem(model)
            if (downloadAdapter!!.itemCount == 0) {
                showEmpty()
            }
        } else {
            // Opens PlayerActivity with the stored item's id, videoUrl and names.
            startActivity(PlayerActivity.newInstance(this, model.id,
                    model.videoUrl, 0L, model.nameSeason, model.nameSeria, model.imageURL, model.name, false, arrayListOf()))
        }
    }

    private fun initTutorials() {
        // There is a single tip, keyed by its message text and anchored to the toolbar.
        tutorials["\u0415\u0441\u043b\u0438 \u0443 \u0432\u0430\u0441 \u0432\u043e\u0437\u043d\u0438\u043a\u043b\u0438 \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u044b \u0441 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u043c\u0438. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u0432 \u043f\u0440\u0430\u0432\u043e\u043c \u0432\u0435\u0440\u0445\u043d\u0435\u043c \u0443\u0433\u043b\u0443. \u0415\u0441\u043b\u0438 \u043d\u0435 \u0445\u043e\u0442\u0438\u0442\u0435 \u0431\u043e\u043b\u044c\u0448\u0435 \u0432\u0438\u0434\u0435\u0442\u044c \u044d\u0442\u043e \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435, \u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0435\u0433\u043e \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445."] = toolbar
    }

    private fun showTips() {
        tutors = Tutors.create {
            setTextColorRes(android.R.color.white)
            setShadowColorRes(R.color.shadow)
            setTextSizeRes(R.dimen.textNormal)
            setCompleteIconRes(R.drawable.ic_close_tips)
            setSpacingRes(R.dimen.spacingNormal)
            setLineWidthRes(R.dimen.lineWidth)
            setCancelable(false)
        }
        // One iterator serves both the first show and every onNext, so each tip appears once and
        // the sequence ends when the iterator runs out.
        val iterator = tutorials.iterator()
        showTutorial(iterator)
        tutors.setListener(object : TutorialListener {
            override fun onNext() {
                showTutorial(iterator)
            }

            override fun onComplete() {
                tutors.close()
            }

            override fun onCompleteAll() {
                tutors.close()
            }
        })
    }

    private fun showTutorial(iterator: MutableIterator<MutableMap.MutableEntry<String, View>>?) {
        if (iterator != null && iterator.hasNext()) {
            val current = iterator.next()
            // The last argument is true when no entries remain; with the single toolbar tip, the
            // first show is already the last.
            tutors.show(supportFragmentManager, current.value, current.key, !iterator.hasNext())
        }
    }

    companion object {
        /**
         * Only builds the Intent; the caller has to start it.
         */
        fun newInstance(context: Context): Intent =
                Intent(context, DownloadActivity::class.java)

    }
}
