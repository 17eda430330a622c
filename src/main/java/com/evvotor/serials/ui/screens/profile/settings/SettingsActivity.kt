/*
 * Builds the settings screen. On creation it reads each stored flag from TvSerials.prefs, sets the
 * matching switch and its label, and only then attaches change listeners, so this first sync
 * writes nothing back. Each listener swaps the label text and saves the new value to prefs. The
 * reset row clears the download flag and shows progress for two seconds. Update and tips controls
 * live in the includeMain layout; translate, history, auto-next and reset live in includeOther.
 * The presenter is bound here, but all the settings logic runs in the activity itself.
 */
package com.evvotor.serials.ui.screens.profile.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evvotor.serials.R
import com.evvotor.serials.data.core.TvSerials
import com.evvotor.serials.ui.screens.BaseActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

//*****************************************************************************************
//**                                  Настройки
//*****************************************************************************************
/**
 * Это активность которая заключена в себе обработчик нажатий на видах для их дальнейшей обработки.
 * Здесь присутствуют основные настройки приложения.
 **/
class SettingsActivity : BaseActivity<SettingsPresenter, SettingsView>(), SettingsView {




    /**
     * Returns a fresh SettingsPresenterImpl, which holds nothing but the bound view.
     */
    override fun providePresenter(): SettingsPresenter = SettingsPresenterImpl()//новый обьект презентера

    //создание активности при ее запуске
    //ставим разметку, назначаем тулбар актионбаром и задаем заголовок
    //назначаем бэкбаттон, ставим обработчики на переключатели и кнопку сброса загрузок
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // From here the presenter keeps a reference to this activity until its unbindView or
        // onDestroy sets it back to null.
        presenter.bindView(this)

        // The toolbar must become the support action bar before the up-button calls below;
        // otherwise supportActionBar is null and those safe calls do nothing.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val view  = findViewById<View>(R.id.include)
        // The title TextView is inside the included toolbar layout, so it is found through the
        // include view, not the activity root.
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Switch states are set before any listener is attached; setting isChecked after that
        // would fire setX callbacks and write the values back to prefs.
        actionUpdate()
        actionTranslate()
        actionHistory()
        actionAutoNext()
        actionTips()

        val ivUpdate = findViewById<View>(R.id.includeMain)
        ivUpdate.findViewById<Switch>(R.id.switchUpdate).setOnCheckedChangeListener { _, isChecked ->
            setUpdate(isChecked)
        }
        // Translate, history, auto-next and the reset row all sit in includeOther; each val below
        // looks that same include up again.
        val ivTranslate = findViewById<View>(R.id.includeOther)
        ivTranslate.findViewById<Switch>(R.id.switchTranslate).setOnCheckedChangeListener { _, isChecked ->
            setTranslate(isChecked)
        }

        val ivHistory = findViewById<View>(R.id.includeOther)
        ivHistory.findViewById<Switch>(R.id.switchHistory).setOnCheckedChangeListener { _, isChecked ->
            setHistory(isChecked)
        }

        val ivAutoNext = findViewById<View>(R.id.includeOther)
        ivAutoNext.findViewById<Switch>(R.id.switchAutoNext).setOnCheckedChangeListener { _, isChecked ->
            setAutoNext(isChecked)
        }


        val ivRestart = findViewById<View>(R.id.includeOther)
        // The reset control is a LinearLayout row, so it takes a click listener rather than a
        // checked-change listener.
        ivRestart.findViewById<LinearLayout>(R.id.btnResetDownloads).setOnClickListener {
            actionResetDownloads()
        }

        val ivTips = findViewById<View>(R.id.includeMain)
        ivTips.findViewById<Switch>(R.id.switchTips).setOnCheckedChangeListener { _, isChecked ->
            setTips(isChecked)
        }
    }

    //ставим переключатель обновления по сохраненной настройке и меняем текст в зависимости от True или False
    private fun actionUpdate() {
        // Example: when isUpdate() is true, the switch is checked and the label shows
        // settings_update_off; when false, it is unchecked and shows settings_update_on. setUpdate
        // uses the same pairing, so the label matches after a toggle.
        val update = TvSerials.prefs.isUpdate()
        if (update){
            val ivUpdate = findViewById<View>(R.id.includeMain)
            ivUpdate.findViewById<Switch>(R.id.switchUpdate).isChecked = update
            ivUpdate.findViewById<TextView>(R.id.tvUpdate).text = this.resources!!.getString(R.string.settings_update_off)

        } else {
            val ivUpdate = findViewById<View>(R.id.includeMain)
            ivUpdate.findViewById<Switch>(R.id.switchUpdate).isChecked = update

            ivUpdate.findViewById<TextView>(R.id.tvUpdate).text = this.resources!!.getString(R.string.settings_update_on)
        }

    }

    //перевод
    private fun actionTranslate() {
        // Same pattern for translation: true gives a checked switch with settings_translate_off,
        // false gives settings_translate_on, matching setTranslate.
        val translate = TvSerials.prefs.isTranslate()
        if (translate){
            val ivTranslate = findViewById<View>(R.id.includeOther)
            ivTranslate.findViewById<Switch>(R.id.switchTranslate).isChecked = translate
            ivTranslate.findViewById<TextView>(R.id.tvTranslate).text = this.resources!!.getString(R.string.settings_translate_off)

        } else {
            val ivTranslate = findViewById<View>(R.id.includeOther)

            ivTranslate.findViewById<Switch>(R.id.switchTranslate).isChecked = translate
            ivTranslate.findViewById<TextView>(R.id.tvTranslate).text = this.resources!!.getString(R.string.settings_translate_on)
        }

    }

    //вкл, выкл истории
    private fun actionHistory() {
        // History uses the same switch and label pairing as setHistory: true shows
        // settings_history_off, false shows settings_history_on.
        val history = TvSerials.prefs.isHistory()
        if (history){
            val ivHistory = findViewById<View>(R.id.includeOther)
            ivHistory.findViewById<Switch>(R.id.switchHistory).isChecked = history
            ivHistory.findViewById<TextView>(R.id.tvHistory).text = this.resources!!.getString(R.string.settings_history_off)

        } else {
            val ivHistory = findViewById<View>(R.id.includeOther)

            ivHistory.findViewById<Switch>(R.id.switchHistory).isChecked = history
            ivHistory.findViewById<TextView>(R.id.tvHistory).text = this.resources!!.getString(R.string.settings_history_on)

            // Unlike the other initializers, this branch has a side effect: every time the screen
            // opens with history off, localProvider's viewed records are cleared.
            TvSerials.localProvider.clearViewed()
        }

    }

    //автовоспроизведение следующего сезона или фильма
    private fun actionAutoNext() {
        // Auto-next follows the same pairing as setAutoNext: true shows settings_auto_next_off,
        // false shows settings_auto_next_on.
        val autoNext = TvSerials.prefs.isAutoNextMovie()
        if (autoNext){
            val ivAutoNext = findViewById<View>(R.id.includeOther)
            ivAutoNext.findViewById<Switch>(R.id.switchAutoNext).isChecked = autoNext
            ivAutoNext.findViewById<TextView>(R.id.tvAutoNext).text = this.resources!!.getString(R.string.settings_auto_next_off)

        } else {
            val ivAutoNext = findViewById<View>(R.id.includeOther)
            ivAutoNext.findViewById<Switch>(R.id.switchAutoNext).isChecked = autoNext
            ivAutoNext.findViewById<TextView>(R.id.tvAutoNext).text = this.resources!!.getString(R.string.settings_auto_next_on)
        }

    }

    //устанавливаем обновление
    private fun setUpdate(value: Boolean) {
        // Both branches save value unchanged and differ only in the label text, which is rewritten
        // before the flag is stored.
        if (value){
            val ivUpdate = findViewById<View>(R.id.includeMain)
            ivUpdate.findViewById<TextView>(R.id.tvUpdate).text = this.resources!!.getString(R.string.settings_update_off)
            TvSerials.prefs.setUpdate(value)
        } else {
            val ivUpdate = findViewById<View>(R.id.includeMain)
            ivUpdate.findViewById<TextView>(R.id.tvUpdate).text = this.resources!!.getString(R.string.settings_update_on)
            TvSerials.prefs.setUpdate(value)
        }
    }

    //устанавливаем перевод
    private fun setTranslate(value: Boolean) {
        if (value){
            val ivTranslate = findViewById<View>(R.id.includeOther)
            ivTranslate.findViewById<TextView>(R.id.tvTranslate).text = this.resources!!.getString(R.string.settings_translate_off)
            TvSerials.prefs.setTranslate(value)
        } else {
            val ivTranslate = findViewById<View>(R.id.includeOther)
            ivTranslate.findViewById<TextView>(R.id.tvTranslate).text = this.resources!!.getString(R.string.settings_translate_on)
            TvSerials.prefs.setTranslate(value)

        }
    }

    //устанавливаем истрию просмотров
    private fun setHistory(value: Boolean) {
        if (value){
            val ivHistory = findViewById<View>(R.id.includeOther)
            ivHistory.findViewById<TextView>(R.id.tvHistory).text = this.resources!!.getString(R.string.settings_history_off)
            TvSerials.prefs.setHistory(value)
        } else {

            val ivHistory = findViewById<View>(R.id.includeOther)
            ivHistory.findViewById<TextView>(R.id.tvHistory).text = this.resources!!.getString(R.string.settings_history_on)
            TvSerials.prefs.setHistory(value)
        }
    }

    //устанавливаем автовоспроизведеие
    private fun setAutoNext(value: Boolean) {
        if (value){
            val ivAutoNext = findViewById<View>(R.id.includeOther)
            ivAutoNext.findViewById<TextView>(R.id.tvAutoNext).text = this.resources!!.getString(R.string.settings_auto_next_off)
            TvSerials.prefs.setAutoNextMovie(value)
        } else {
            val ivAutoNext = findViewById<View>(R.id.includeOther)
            ivAutoNext.findViewById<TextView>(R.id.tvAutoNext).text = this.resources!!.getString(R.string.settings_auto_next_on)
            TvSerials.prefs.setAutoNextMovie(value)
        }
    }

    //сбрасываем флаг загрузки и показываем прогресс на две секунды
    private fun actionResetDownloads() {
        // The download flag is cleared at once; the timer that follows only drives the progress
        // indicator and does not wait on any work.
        TvSerials.prefs.setDownload(false)
        showProgress()
        // Observable.timer emits on RxJava's computation scheduler, so observeOn moves
        // hideProgress back to the main thread, where views may be touched.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                hideProgress()
            }
    }

    private fun actionTips() {
        // Tips pair each state with its own label: true shows settings_tips_on and false shows
        // settings_tips_off, the same pairing setTips uses.
        val tips = TvSerials.prefs.isTipsOn()
        if (tips){
            val ivTips = findViewById<View>(R.id.includeMain)
            ivTips.findViewById<Switch>(R.id.switchTips).isChecked = tips
            ivTips.findViewById<TextView>(R.id.tvTips).text = this.resources!!.getString(R.string.settings_tips_on)

        } else {
            val ivTips = findViewById<View>(R.id.includeMain)
            ivTips.findViewById<Switch>(R.id.switchTips).isChecked = tips
            ivTips.findViewById<TextView>(R.id.tvTips).text = this.resources!!.getString(R.string.settings_tips_off)
        }
    }

    private fun setTips(value: Boolean) {
        // As in the other setters, both branches store value as is and only the label resource
        // differs.
        if (value){
            val ivTips = findViewById<View>(R.id.includeMain)
            ivTips.findViewById<TextView>(R.id.tvTips).text = this.resources!!.getString(R.string.settings_tips_on)
            TvSerials.prefs.setTipsOn(value)
        } else {
            val ivTips = findViewById<View>(R.id.includeMain)
            ivTips.findViewById<TextView>(R.id.tvTips).text = this.resources!!.getString(R.string.settings_tips_off)
            TvSerials.prefs.setTipsOn(value)
        }
    }

    //обработчик нажатия клавиши возврата назад
    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow is routed to the back handler, so it acts like the system back
        // key; returning true marks the event as handled.
        onBackPressed()
        return true
    }

    companion object{

        /**
         * Builds an explicit intent for this activity with no extras, for use with startActivity.
         */
        fun newInstance(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }
}
