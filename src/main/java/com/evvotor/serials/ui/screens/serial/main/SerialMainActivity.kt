/*
 * Shows one TV series: it reads a Serial from the launching Intent, asks the presenter for its
 * seasons, and when the presenter calls back through showSeasonList it sorts them and fills the
 * blurred poster, description, year range, ratings and a two-column season grid. invoke opens
 * SeasonActivity for a chosen season, and the activity hands itself to the grid adapter as that
 * function. One button toggles playlist membership. The shared flag isMovieEmptyInPlaylist is set
 * by the presenter callbacks and by the delete dialog, and updateMenu turns it into the button
 * label. An optional tooltip tour points at that button.
 */
package com.evvotor.serials.ui.screens.serial.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.playlist.PlaylistModel
import com.evvotor.serials.data.db.model.playlist.VideoModel
import com.evvotor.serials.data.model.latest.Serial
import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.ui.adapters.SerialAllSeasonsAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.serial.AddToPlaylistDialog
import com.evvotor.serials.ui.screens.serial.PlaylistSerialBridge
import com.evvotor.serials.ui.screens.serial.season.SeasonActivity
import com.evvotor.serials.utils.isInteger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.github.popalay.tutors.TutorialListener
import com.github.popalay.tutors.Tutors
import com.google.android.material.snackbar.Snackbar
import jp.wasabeef.fresco.processors.BlurPostprocessor
import java.util.Calendar

/**
 * Acts as the presenter's view, as a function taking a season, and as the PlaylistSerialBridge
 * through which playlist choices arrive.
 */
class SerialMainActivity : BaseActivity<SerialMainPresenter, SerialMainView>(), SerialMainView, (MainSerialModel) -> Unit,PlaylistSerialBridge {
    override fun providePresenter(): SerialMainPresenter = SerialMainPresenterImpl()

    private var seasonsAdapter: SerialAllSeasonsAdapter? = null

    private val TAG: String = this.javaClass.simpleName

    private var postprocessor: Postprocessor? = null
    private var controller: PipelineDraweeController? = null
    private var simpleDraweeView: SimpleDraweeView? = null
    private var menu: Menu? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fresco must be initialized before setContentView, because the layout inflates a
        // SimpleDraweeView.
        Fresco.initialize(this)
        setContentView(R.layout.activity_serial_main)
        // The view is bound before getSeasonList so the presenter has somewhere to deliver
        // showSeasonList.
        presenter.bindView(this)
        simpleDraweeView = findViewById(R.id.imgPoster)
        postprocessor = BlurPostprocessor(this, BLUR_PRECENTAGE)
        // A missing extra fails fast; newInstance is the intended way to build a valid Intent.
        val serial: Serial = intent.getParcelableExtra(INTENT_SERIAL)
                ?: throw IllegalStateException("field $INTENT_SERIAL missing in Intent")
        presenter.getSeasonList(serial.id.toString())
        findViewById<Toolbar>(R.id.toolbar).title = serial.name
        // The title is set on the Toolbar before it becomes the support action bar.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<RecyclerView>(R.id.rvSeasons).apply {
            adapter = SerialAllSeasonsAdapter(this@SerialMainActivity)
            // The reference is kept so showSeasonList can push data into the grid later.
            seasonsAdapter = adapter as SerialAllSeasonsAdapter
            layoutManager = GridLayoutManager(this@SerialMainActivity, 2)
            adapter = adapter
        }
        val rvBtnAddToPlaylist = findViewById<RelativeLayout>(R.id.rvBtnAddToPlaylist)
        rvBtnAddToPlaylist?.setOnClickListener {
            // The same button adds or removes, depending on what the presenter last reported about
            // playlist membership.
            if (isMovieEmptyInPlaylist) {
                addToPlaylist()
            } else {
                removeFromPlaylist()
            }
        }
        // The presenter receives the tips preference and decides whether to call startTips.
        presenter.showTip(TvSerials.prefs.isTipsOn())
    }

    private lateinit var tutors: Tutors
    /**
     * Maps tip text to the view it highlights. mutableMapOf keeps insertion order, so tips appear
     * in the order they were put, and an identical text would replace an earlier entry.
     */
    private val tutorials = mutableMapOf<String, View>()
    override fun startTips() {
        initTutorials()
        showTips()
    }

    override fun showSeasonList(seasonsList: MutableList<MainSerialModel>) {
        // Sorts numerically, so "10", "2", "1" becomes 1, 2, 10 instead of the string order 1, 10,
        // 2. A season_number that is not numeric makes toInt throw, and a null number sorts first.
        if (seasonsList.size > 1) {
            seasonsList.sortBy { season -> season.season_number?.toInt() }
        }
        // first() throws on an empty list. The lowest-numbered season stands in for the whole
        // series when playlist entries are built or looked up.
        movie = seasonsList.first()
        initDescription(seasonsList)
        // seasonsAdapter is set in onCreate, so this relies on the season list arriving after
        // onCreate.
        seasonsAdapter!!.setList(seasonsList)
    }

    /**
     * The inflated menu is stored in a field.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.movie_main_menu, menu)
        this.menu = menu

        return true
    }

    /**
     * Every menu item is treated as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }


    private var isMovieEmptyInPlaylist: Boolean = true
    private var movie: MainSerialModel? = null

    /**
     * Opens the season screen, passing the season id as a string and a title formatted with its
     * season number.
     */
    override fun invoke(season: MainSerialModel) {
        startActivity(
            SeasonActivity.newInstance(
                this,
                season.id.toString(),
                String.format(
                    resources.getString(R.string.season_title),
                    season.season_number
                )
            )
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Builds the stored video from the chosen playlist's id (asserted non-null and converted to
     * Int) and the first season's name, id and poster. If movie is null, the id becomes the text
     * "null".
     */
    override fun onPlaylistAdd(playlist: PlaylistModel) {
        presenter.addToPlaylist(
            playlist,
            VideoModel(
                null,
                playlist.id!!.toInt(),
                movie?.name,
                movie?.id.toString(),
                movie?.poster
            )
        )
    }

    /**
     * Called after a successful add: it flips the flag so the button now offers removal, and
     * confirms with a short Snackbar.
     */
    override fun showAddedPlaylist() {
        isMovieEmptyInPlaylist = false;
        val snackbar =
            Snackbar.make(
                findViewById<NestedScrollView>(R.id.rootView),
                getString(R.string.added_to_playlist), Snackbar.LENGTH_SHORT
            )

        snackbar.show()
        updateMenu()
    }

    private fun initDescription(seasonsList: MutableList<MainSerialModel>) {
        // The poster of the first sorted season is loaded through the blur postprocessor.
        val imageRequest =
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(seasonsList.first().poster))
                .setPostprocessor(postprocessor)
                .build()
        val controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
        // Passing the old controller lets Fresco reuse it instead of creating a fresh one.
        controller = controllerBuilder.setOldController(simpleDraweeView?.controller).build() as PipelineDraweeController
        simpleDraweeView?.controller = controller
        val description = seasonsList.first().description
        findViewById<TextView>(R.id.tvDescription).text = description
        // Only the first genre and the first country are shown; a null list leaves the text null.
        val genre = seasonsList.first().genre?.first()
        findViewById<TextView>(R.id.tvGanre).text = genre
        val country = seasonsList.first().country?.first()
        findViewById<TextView>(R.id.tvCountry).text = country
        val tvYear = findViewById<TextView>(R.id.tvYear)
        // Four cases depend on the last season's year. If it equals the current calendar year, the
        // "now" format is used, either as a range from the first season's year or as the
        // single-year format when both years match. Otherwise a plain range is used, or the same
        // single-year format.
        if (isInteger(seasonsList.last().year)) {
            val yearNow = Calendar.getInstance().get(Calendar.YEAR)
            if (yearNow == seasonsList.last().year?.toInt()) {
                if (seasonsList.first().year != seasonsList.last().year) {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count_now),
                        seasonsList.first().year,
                        seasonsList.last().year
                    )
                } else {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count_now_one_year),
                        seasonsList.first().year
                    )
                }
            } else {
                if (seasonsList.first().year != seasonsList.last().year) {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count),
                        seasonsList.first().year,
                        seasonsList.last().year
                    )
                } else {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count_now_one_year),
                        seasonsList.first().year
                    )
                }
            }
        } else {
            // A year that is not an integer shows a fixed fallback text.
            tvYear.text = "Неизвестен"
        }
        // The season count is simply the number of returned seasons.
        findViewById<TextView>(R.id.tvSeasonsCount).text = seasonsList.size.toString()
        // Ratings come from the last season. A null or empty value shows a fallback text and hides
        // the vote-count view, which is made visible again when a rating exists.
        val imdbRating = seasonsList.last().rating?.imdb?.ratio
        if (imdbRating.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvImdbRaiting).text = "Нет голосов"
            findViewById<TextView>(R.id.tvImdbRaitingCount).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvImdbRaiting).text = imdbRating
            findViewById<TextView>(R.id.tvImdbRaitingCount).visibility = View.VISIBLE
        }
        val kinopoiskRating = seasonsList.last().rating?.kinopoisk?.ratio
        if (kinopoiskRating.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvKinopoiskRaiting).text = "Нет голосов"
            findViewById<TextView>(R.id.tvKinopoiskRaitingCount).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvKinopoiskRaiting).text = kinopoiskRating
            findViewById<TextView>(R.id.tvKinopoiskRaitingCount).visibility = View.VISIBLE
        }
        // Asks the presenter whether this series is already in a playlist, looked up by name; a
        // null name is sent as the text "null".
        presenter.getMovieFromPlaylist(movie?.name.toString())
    }

    /**
     * The presenter reports that the series is already in a playlist, so the flag and label switch
     * to removal.
     */
    override fun showDeleteFromPlaylist() {
        isMovieEmptyInPlaylist = false
        updateMenu()
    }

    /**
     * Called after deletion: it restores the add state and label and shows a Snackbar.
     */
    override fun showDeletedPlaylist() {
        isMovieEmptyInPlaylist = true
        updateMenu()
        val snackbar = Snackbar.make(
            findViewById<NestedScrollView>(R.id.rootView),
            getString(R.string.deleted_to_playlist), Snackbar.LENGTH_SHORT
        )
        snackbar.show()
    }


    /**
     * The dialog cannot be dismissed by tapping outside, and it is shown under the tag "Playlist".
     */
    private fun addToPlaylist() {
        AddToPlaylistDialog.newInstance().apply {
            isCancelable = false
            show(supportFragmentManager, "Playlist")
        }
    }


    /**
     * Asks for confirmation first. Deletion is requested only when the series name is known, and
     * the flag is reset inside the positive-button handler.
     */
    private fun removeFromPlaylist() {
        val alert = AlertDialog.Builder(this@SerialMainActivity).create()
        alert.setTitle("Удалить из плейлиста?")
        alert.setMessage("Вы уверены что хотите удалить видео из плейлиста?")
        alert.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            "Отмена",
            { dialogInterface, i ->
                dialogInterface.dismiss()
            })
        alert.setButton(
            DialogInterface.BUTTON_POSITIVE,
            "Удалить",
            { dialogInterface, i ->
                movie?.name?.let { presenter.deleteFromPlaylist(it) }
                isMovieEmptyInPlaylist = true
            })
        alert.show()


    }

    /**
     * Only the button text changes; the stored menu is not touched.
     */
    private fun updateMenu() {
        if (isMovieEmptyInPlaylist) {
            findViewById<TextView>(R.id.tvAddToPlaylist)?.text =
                getString(R.string.add_to_playlist)
        } else {
            findViewById<TextView>(R.id.tvAddToPlaylist)?.text =
                getString(R.string.remove_to_playlist)
        }
    }

    /**
     * Registers the single tip, which targets the playlist button.
     */
    private fun initTutorials() {
        tutorials.put(
            "С помощью этой кнопки, вы можете добавить или удалить сериал в свой плейлист. Если не хотите больше видеть это сообщение, вы можете отключить его в настройках.",
            findViewById<RelativeLayout>(R.id.rvBtnAddToPlaylist)
        )
    }

    private fun showTips() {
        var iterator: MutableIterator<MutableMap.MutableEntry<String, View>>? = null
        // The tour is configured as not cancelable, so it ends only through its own complete
        // callbacks.
        tutors = Tutors.create {
            setTextColorRes(android.R.color.white)
            setShadowColorRes(R.color.shadow)
            setTextSizeRes(R.dimen.textNormal)
            setCompleteIconRes(R.drawable.ic_close_tips)
            setSpacingRes(R.dimen.spacingNormal)
            setLineWidthRes(R.dimen.lineWidth)
            setCancelable(false)
        }
        // Tips are shown one after another, each "next" advances the shared iterator
        iterator = tutorials.entries.iterator()
        // The first tip is shown right away; the listener then advances the same iterator on each
        // onNext.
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

    /**
     * Shows the next entry only if one remains. The last argument tells Tutors whether this is the
     * final tip, so with one entry it is true at once.
     */
    private fun showTutorial(iterator: MutableIterator<MutableMap.MutableEntry<String, View>>?) {
        if (iterator?.hasNext() == true) {
            val element = iterator.next()
            tutors.show(supportFragmentManager, element.value, element.key, !iterator.hasNext())
        }
    }


    companion object {
        /**
         * The blur value passed to BlurPostprocessor when the poster is loaded.
         */
        private var BLUR_PRECENTAGE: Int = 8
        private const val INTENT_SERIAL = "INTENT_SERIAL"
        /**
         * Builds the Intent this activity expects, putting the Serial under the key that onCreate
         * reads with getParcelableExtra.
         */
        fun newInstance(context: Context, serial: Serial): Intent {
            val intent = Intent(context, SerialMainActivity::class.java)
            intent.putExtra(INTENT_SERIAL, serial)
            return intent
        }
    }
}
