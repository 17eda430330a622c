/*
 * Shows the details of one season and lets the user play, download, sort, favorite and save its
 * episodes for later. onCreate reads the season id and name from the Intent, asks the presenter
 * for the season, favorite and watch-later state, and wires up the list and buttons. The presenter
 * answers through the SeasonView callbacks. showSeasonData fills the header, collects the distinct
 * voice translations and fills the episode adapter. The adapter calls back through invoke, which
 * either starts PlayerActivity or hands a DownloadModel to DownloadService. The sort dialog
 * reports back through onSortPicked, which refilters the same playlist using listVoice and
 * seasonModel.
 */
package com.evvotor.serials.ui.screens.serial.season

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.data.db.model.download.DownloadModel
import com.evvotor.serials.data.db.model.favorite.FavoriteModel
import com.evvotor.serials.data.db.model.viewed.ViewedModel
import com.evvotor.serials.data.db.model.watching.WatchingModel
import com.evvotor.serials.data.db.model.watchlater.WatchLaterModel
import com.evvotor.serials.data.download.DownloadService
import com.evvotor.serials.data.model.season.Playlist
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.data.model.sort.SortModel
import com.evvotor.serials.ui.adapters.SeasonDetailAdapter
import com.evvotor.serials.ui.screens.BaseActivity
import com.evvotor.serials.ui.screens.player.PlayerActivity
import com.evvotor.serials.utils.isInteger
import com.evvotor.serials.utils.PermissionHelper
import com.evvotor.serials.utils.ui.SimpleDividerItemDecoration
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.github.popalay.tutors.TutorialListener
import com.github.popalay.tutors.Tutors

import java.util.Calendar

import jp.wasabeef.fresco.processors.BlurPostprocessor

import kotlinx.android.synthetic.main.activity_serial_detail.*

class SeasonActivity : BaseActivity<SeasonPresenter, SeasonView>(), SeasonView, (Playlist, Boolean, List<Playlist>) -> Unit,
    SortBridge {

   private var simpleDraweeView: SimpleDraweeView? = null
    private var controller: PipelineDraweeController? = null
    private var postprocessor: Postprocessor? = null
    // Holds the last season sent by the presenter, and stays null until showSeasonData runs. The
    // player, download and sort paths all read from it.
    private var seasonModel: SeasonModel? = null
    // Built in initDescription once the season arrives, so it is null before then and a tap on the
    // clock button saves nothing.
    private var watchLaterModel: WatchLaterModel? = null
    private var favoriteModel: FavoriteModel? = null
    // Tracks what the icon currently shows, not a confirmed database state. A click flips it
    // before the presenter call, and showWatchLater sets it when the presenter reports an existing
    // entry.
    private var isWatchLaterAdded = false
    private var isFavoriteAdded = false
    private var seasonAdapter: SeasonDetailAdapter? = null
    // Distinct translation names found in the playlist, each starting unchecked. onSortPicked
    // replaces it with the list returned by the sort dialog.
    private var listVoice = mutableListOf<SortModel>()
    private lateinit var tutors: Tutors
    // Maps each tip message to the view it points at. mutableMapOf keeps insertion order, so tips
    // appear as sort, favorite, then clock.
    private val tutorials = mutableMapOf<String, View>()

    override fun providePresenter(): SeasonPresenter = SeasonPresenterImpl()

    // Taken from the Intent and used as the third argument of the favorite and watch-later models.
    var seasonName: String? = null

    companion object {
        private const val INTENT_SERIAL_SEASON_ID = "INTENT_SERIAL_SEASON_ID"
        private const val INTENT_SERIAL_SEASON_NAME = "INTENT_SERIAL_SEASON_NAME"
        private val BLUR_PRECENTAGE = 8  // Blur radius applied to the poster
        /**
         * Both extras are required. onCreate throws IllegalStateException if either is absent.
         */
        fun newInstance(context: Context, seasonId: String, name: String) =
            Intent(context, SeasonActivity::class.java)
                .putExtra(INTENT_SERIAL_SEASON_ID, seasonId)
                .putExtra(INTENT_SERIAL_SEASON_NAME, name)
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fresco has to be initialized before setContentView, because the layout inflates a
        // SimpleDraweeView.
        Fresco.initialize(this)
        setContentView(R.layout.activity_serial_detail)
        presenter.bindView(this)
        simpleDraweeView = findViewById(R.id.imgPoster)
        postprocessor = BlurPostprocessor(this, BLUR_PRECENTAGE)
        val id = intent.getStringExtra(INTENT_SERIAL_SEASON_ID)
            ?: throw IllegalStateException("field $INTENT_SERIAL_SEASON_ID missing in Intent")
        seasonName = intent.getStringExtra(INTENT_SERIAL_SEASON_NAME)
            ?: throw IllegalStateException("field $INTENT_SERIAL_SEASON_NAME missing in Intent")
        presenter.getSeason(id)
        // The id must parse as an Int, otherwise toInt throws NumberFormatException. The same
        // conversion repeats in both button listeners.
        presenter.getFavorites(id.toInt())
        presenter.getWatchLater(id.toInt())
        // The activity itself is passed as the click callback, since it implements the (Playlist,
        // Boolean, List<Playlist>) -> Unit function type handled in invoke.
        rvSeasons.adapter = SeasonDetailAdapter(this)
        seasonAdapter = rvSeasons.adapter as SeasonDetailAdapter
        rvSeasons.layoutManager = LinearLayoutManager(this)
        rvSeasons.addItemDecoration(SimpleDividerItemDecoration(rvSeasons.context))
        rvSeasons.adapter = rvSeasons.adapter

        setSupportActionBar(includeToolbar.findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        rvButtonFavorite.setOnClickListener {
            // This toggles against the local flag. The icon and toast change even if favoriteModel
            // is still null because the season has not loaded, in which case nothing is saved.
            // Removal only needs the numeric id.
            if (!isFavoriteAdded) {
                isFavoriteAdded = true
                favoriteModel?.let { presenter.saveToFavorite(it) }
                imgHeart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_active))
                Toast.makeText(this, "Сериал добавлен в \"Избранное\" ", Toast.LENGTH_SHORT).show()
            } else {
                isFavoriteAdded = false
                presenter.deleteFromFavorite(id.toInt())
                imgHeart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart))
                Toast.makeText(this, "Сериал удален с \"Избранных\" ", Toast.LENGTH_SHORT).show()
            }
        }

        rvButtonClock.setOnClickListener {
            if (!isWatchLaterAdded) {
                isWatchLaterAdded = true
                watchLaterModel?.let { presenter.saveToWatchLater(it) }
                imgWatchLater.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clock_active))
                Toast.makeText(this, "Сериал добавлен в \"Посмотреть позже\" ", Toast.LENGTH_SHORT).show()
            } else {
                isWatchLaterAdded = false
                presenter.deleteFromWatchLater(id.toInt())
                imgWatchLater.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clock))
                Toast.makeText(this, "Сериал удален с \"Посмотреть позже\" ", Toast.LENGTH_SHORT).show()
            }
        }

        includeToolbar.findViewById<ImageView>(R.id.btnSort).setOnClickListener {
            showSort()
        }


        // Passes the tips preference to the presenter. startTips below is the view callback that
        // builds and runs the tutorial sequence.
        presenter.showTip(TvSerials.prefs.isTipsOn())


    }

    // Only fills the map, so it must run before showTips iterates it.
    private fun initTutorials() {
        tutorials["С помощью этой кнопки, вы можете сортировать варианты озвучки. Если не хотите больше видеть это сообщение, вы можете отключить его в настройках."] = includeToolbar.findViewById<ImageView>(R.id.btnSort)
        tutorials["С помощью этой кнопки, вы можете добавить сезон в избранное. Если не хотите больше видеть это сообщение, вы можете отключить его в настройках."] = rvButtonFavorite
        tutorials["С помощью этой кнопки, вы можете запомнить сезон и посмотреть его позже. Если не хотите больше видеть это сообщение, вы можете отключить его в настройках."] = rvButtonClock

    }

    // The overlay is not cancelable, so the user moves on only through the listener callbacks. The
    // iterator is shared between the first call and every onNext, so each tip is shown once, in
    // map order.
    private fun showTips() {
        tutors = Tutors.create {
            textColorRes = android.R.color.white
            shadowColorRes = R.color.shadow
            textSizeRes = R.dimen.textNormal
            completeIconRes = R.drawable.ic_close_tips
            spacingRes = R.dimen.spacingNormal
            lineWidthRes = R.dimen.lineWidth
            cancelable = false
        }



        var iterator = tutorials.iterator()
        showTutorial(iterator)
        tutors.setListener(object : TutorialListener {
            override fun onNext() {
                showTutorial(iterator)
            }

            override fun onComplete() = tutors.close()
            override fun onCompleteAll() = tutors.close()
        })
    }

    // The last argument tells Tutors whether this is the final tip. For example, with three
    // entries, the third call passes true because hasNext is then false. An exhausted or null
    // iterator shows nothing.
    private fun showTutorial(iterator: Iterator<Map.Entry<String, View>>?) {
        if (iterator?.hasNext() == true) {
            val item = iterator.next()
            tutors.show(supportFragmentManager, item.value, item.key, !iterator.hasNext())
    }}

     // Viewed and in-progress lists are reloaded on every resume, so the marks refresh after
     // returning from the player.
     override fun onResume() {
        super.onResume()
        presenter.getViewedMovies()
        presenter.getWatchingMovies()
    }

    // Presenter callback for a season already in watch later. It only sets the flag and icon, so
    // the next click removes it.
    override fun showWatchLater() {
        isWatchLaterAdded = true
        imgWatchLater.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clock_active))
    }

    override fun showFavorite() {
        isFavoriteAdded = true
        imgHeart.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_active))
    }

    // Every menu item, including the home-up arrow, is handled as back navigation.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    @SuppressLint("StringFormatInvalid")
    private fun showSort() {
        // Sorting needs at least one named translation. An empty list shows a toast instead of the
        // dialog.
        if (listVoice.size != 0) {
            // The dialog is not cancelable, so it closes through its own controls, and its result
            // reaches onSortPicked through SortBridge.
            val fragment = SortDialogFragment.newInstance(listVoice as ArrayList<SortModel>)
            fragment.isCancelable = false
            fragment.show(supportFragmentManager, "Sort")
        } else {
            val message = resources.getString(R.string.cant_sort_voice)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    // Adapter callback for an episode. isDownload picks download over playback, and list is the
    // whole playlist handed to the player.
    override fun invoke(model: Playlist, isDownload: Boolean, list: List<Playlist>) {
        if (!isDownload) {
            val playerIntent: Intent
            // A stored time of 1 or more resumes the episode. It passes the episode id, its time
            // and true. Otherwise playback starts at 0 with the season id and false.
            if (model.time >= 1) {
                // This branch requires the season poster and name to be non-null. If either is
                // null the let chain yields null and the !! throws.
                playerIntent = seasonModel?.poster?.let {
                    seasonModel?.name?.let { it1 ->
                        PlayerActivity.newInstance(
                            this@SeasonActivity,
                            model.id,
                            model.link,
                            model.time,
                            String.format(resources.getString(R.string.season_title), seasonModel?.season_number),
                            if (model.perevod != null) {
                                // A null translation is labelled "стандартный" in the episode
                                // title. The same fallback is used for downloads below.
                                String.format(resources.getString(R.string.seasonName), model.name, model.perevod)
                            } else String.format(resources.getString(R.string.seasonName), model.name, "стандартный"),
                            seasonModel?.poster,
                            it1,
                            true,
                            list as ArrayList<Playlist>
                        )
                    }
                }!!
            } else {
                playerIntent = PlayerActivity.newInstance(
                    this@SeasonActivity,
                    seasonModel?.id,
                    model.link,
                    0,
                    String.format(resources.getString(R.string.season_title), seasonModel?.season_number),
                    model.name,
                    seasonModel?.poster,
                    seasonModel?.name,
                    false,
                    list as ArrayList<Playlist>
                )
            }
            startActivity(playerIntent)
        } else {
            // Null poster or name become the text "null" through toString rather than failing.
            val download = DownloadModel(
                model.id, seasonModel?.poster.toString(),
                model.link, seasonModel?.name.toString(),
                String.format(resources.getString(R.string.season_title), seasonModel?.season_number),
                if (model.perevod != null) {
                    String.format(resources.getString(R.string.seasonName), model.name, model.perevod)
                } else String.format(resources.getString(R.string.seasonName), model.name, "стандартный")
            )
            downloadVideo(download)
        }
    }

    // Without storage permission, the method only requests it and returns. The download is not
    // resumed after a grant, so the user has to tap again.
    private fun downloadVideo(download: DownloadModel) {
        if (!PermissionHelper.hasPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only one download runs at a time. While the preference reports an active download,
            // showDownloading is called instead of starting the service. Both SDK branches apply
            // this same check.
            if (!TvSerials.prefs.isDownloading()) {
                startService(
                    DownloadService.getDownloadService(
                        this,
                        download.id,
                        download.imageURL,
                        download.videoUrl,
                        download.name,
                        download.nameSeason,
                        download.nameSeria,
                        TvSerials.destinationPath
                    )
                )
            } else {
                showDownloading()
            }
        } else {
            if (!TvSerials.prefs.isDownloading()) {
                startService(
                    DownloadService.getDownloadService(
                        this,
                        download.id,
                        download.imageURL,
                        download.videoUrl,
                        download.name,
                        download.nameSeason,
                        download.nameSeria,
                        TvSerials.destinationPath
                    )
                )
            } else {
                showDownloading()
            }
        }
    }

    // The request code is compared against the constant used by PermissionHelper. Other request
    // codes are ignored.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, results: IntArray) {
        // Only results for WRITE_EXTERNAL_STORAGE_PERMISSION_CODE are handled.
        if (requestCode == PermissionHelper.WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
            // The permission is read again from the system instead of from results, so a grant
            // made elsewhere in the meantime also counts.
            if (!PermissionHelper.hasPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                Toast.makeText(
                    this@SeasonActivity,
                    "Нам нужно разрешение, чтобы сохранять сериалы на вашем устройстве:)",
                    Toast.LENGTH_SHORT
                ).show()
                // When no rationale should be shown, the permission settings screen is opened. On
                // denial the activity finishes either way.
                if (!PermissionHelper.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    PermissionHelper.launchPermissionSettings(this)
                }
                finish()
            } else {
                Toast.makeText(
                    this@SeasonActivity,
                    "Теперь вы можете загружать видео:)",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Rebuilds the header and list from a fresh season. listVoice is only appended to and not
    // cleared, so a repeated call keeps earlier voices.
    override fun showSeasonData(season: SeasonModel) {
        val isTranslate = TvSerials.prefs.isTranslate()
        this.seasonModel = season
        season.playlist?.forEach {
            if (!it.perevod.isNullOrEmpty()) {
                // Trailers are excluded from the voices. Duplicate detection compares a new
                // SortModel(name, false) through SortModel's equals, so it depends on how that
                // class defines equality.
                if (!listVoice.contains(SortModel(it.perevod!!, false)) && it.perevod != "Трейлеры") {
                    listVoice.add(SortModel(it.perevod, false))
                }
            }


        }
        initDescription(season)
        // In translate mode only the first playlist entry's translation is shown, and that voice
        // is pre-checked. For example, translations [A, A, B] show the two A episodes and check A.
        // An empty playlist has no first translation and shows no episodes.
        if (!isTranslate) {
            season.playlist?.let { seasonAdapter?.setItems(it) }
        } else {
            val playlist = mutableListOf<Playlist>()
            val firstTranslate = season.playlist?.firstOrNull()?.perevod
            season.playlist?.forEach {
                if (it.perevod == firstTranslate) {
                    // Copies are built field by field from the matching entries rather than
                    // reusing the original objects.
                    with(it) { playlist.add(Playlist(id, name, perevod, link, subtitles, time)) }
                }
            }
            seasonAdapter?.setItems(playlist)
            listVoice.forEach {
                if (it.name == firstTranslate) it.isCheked = true
            }
        }
    }

    override fun startTips() {
        initTutorials()
        showTips()
    }

    @SuppressLint("SetTextI18n", "StringFormatMatches")
    private fun initDescription(seasonModel: SeasonModel) {
        // A season number of "0" is displayed as season 1. Any other value is formatted as given.
        if (seasonModel.season_number == "0") {
            includeToolbar.findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.season_title), 1)
        } else {
            includeToolbar.findViewById<TextView>(R.id.tvTitle).text = String.format(resources.getString(R.string.season_title), seasonModel.season_number)
        }
        // Both models are created only when seasonName is set, which onCreate guarantees.
        // Otherwise the button listeners would save nothing.
        watchLaterModel = seasonName?.let { WatchLaterModel(seasonModel.id, seasonModel.name, it, seasonModel.poster) }
        favoriteModel = seasonName?.let { FavoriteModel(seasonModel.id, seasonModel.name, it, seasonModel.poster) }
        // The poster goes through the blur postprocessor. Passing the old controller lets Fresco
        // reuse it when the view gets a new image.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(seasonModel.poster))
            .setPostprocessor(postprocessor)
            .build()
        val newDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
        controller = newDraweeControllerBuilder
            .setOldController(simpleDraweeView?.controller)
            .build() as PipelineDraweeController
        simpleDraweeView?.controller = controller

        // Voices are appended to the view's current text. For example, voices [A, B, C] give "A,
        // B, C": the first two get a trailing comma and space through addVoiceTranslate, and the
        // last is added bare. With no voices the default string is shown.
        if (listVoice.size >= 1) {
            listVoice.forEach {
                if (it != listVoice.last()) {
                    tvSeasonVoice.text = addVoiceTranslate(tvSeasonVoice.text.toString(), it.name)
                } else {
                    tvSeasonVoice.text = addLastVoiceTranslate(tvSeasonVoice.text.toString(), it.name)
                }
            }
        } else {
            tvSeasonVoice.text = getString(R.string.default_voice_translate)
        }
        tvDescription.text = seasonModel.description
        // Only the first genre and country are shown. A null list leaves the field empty, but an
        // empty non-null list makes first() throw NoSuchElementException.
        tvGanre.text = seasonModel.genre?.first()
        tvCountry.text = seasonModel.country?.first()


        if (isInteger(seasonModel.year)) {


            // toInt is reached only after isInteger(year) returned true. A year equal to the
            // current calendar year is formatted with the "now" string. Any other numeric year
            // uses the plain count string, and a non-numeric year shows "Неизвестен".
            if (Calendar.getInstance().get(Calendar.YEAR) == seasonModel.year.toInt()) {
                if (seasonModel.year != seasonModel.year) {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count_now),
                        seasonModel.year,
                        seasonModel.year
                    )
                } else {
                    tvYear.text = String.format(
                        resources.getString(R.string.season_year_count_now_one_year),
                        seasonModel.year
                    )
                }
            } else {
                if (seasonModel.year != seasonModel.year) {
                    tvYear.text =
                        String.format(resources.getString(R.string.season_year_count), seasonModel.year, seasonModel.year)
                } else {
                    tvYear.text =
                        String.format(resources.getString(R.string.season_year_count_now_one_year), seasonModel.year)
                }
            }
        } else {
            tvYear.text = "Неизвестен"
        }

        // A null or empty ratio shows "Нет голосов" and hides the count. INVISIBLE keeps its
        // layout space, so the row does not shift. Kinopoisk below follows the same rule.
        if (seasonModel.rating?.imdb?.ratio.isNullOrEmpty()) {
            tvImdbRaiting.text = "Нет голосов"
            tvImdbRaitingCount.visibility = View.INVISIBLE
        } else {
            tvImdbRaiting.text = seasonModel.rating?.imdb?.ratio
            tvImdbRaitingCount.visibility = View.VISIBLE
        }
        if (seasonModel.rating?.kinopoisk?.ratio.isNullOrEmpty()) {
            tvKinopoiskRaiting.text = "Нет голосов"
            tvKinopoiskRaitingCount.visibility = View.INVISIBLE
        } else {
            tvKinopoiskRaiting.text = seasonModel.rating?.kinopoisk?.ratio
            tvKinopoiskRaitingCount.visibility = View.VISIBLE
        }

    }

    private fun addVoiceTranslate(old: String, new: String?): String {
        return "$old$new, "
    }

    private fun addLastVoiceTranslate(old: String, new: String?): String {
        return "$old$new"
    }

    // The list comes from presenter.getWatchingMovies in onResume and is passed straight to the
    // adapter to mark in-progress episodes.
    override fun showHistory(watching: List<WatchingModel>) {
        seasonAdapter?.setWatchingNow(watching)
    }

    override fun showViewed(viewed: List<ViewedModel>) {
        seasonAdapter?.setViewed(viewed)
    }


    @SuppressLint("StringFormatMatches")
    override fun onSortPicked(list: ArrayList<SortModel>) {
        // The dialog's list replaces listVoice, so its checked states are kept the next time the
        // dialog opens.
        listVoice = list
        val sortList = mutableListOf<Playlist>()
        var flag = false
        // The adapter is refilled after each voice. Once any checked voice has been seen, it shows
        // the matches collected so far. For example, with [A checked, B unchecked, C checked], the
        // final list is all A episodes followed by all C episodes. If nothing is checked, the full
        // playlist is shown.
        list.forEach {
            if (it.isCheked) {
                flag = true
                seasonModel?.playlist?.forEach { serial ->
                    if (serial.perevod == it.name) {
                        sortList.add(serial)
                    }
                }

            }
            if (flag) {
                seasonAdapter?.setItems(sortList)
            } else {
                seasonModel?.playlist?.let {
                    seasonAdapter?.setItems(it)
                }
            }
        }

    }
}
