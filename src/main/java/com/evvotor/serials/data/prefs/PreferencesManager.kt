/*
 * Stores the app's boolean flags in one private SharedPreferences file named TV_Serials, held in
 * the companion object and shared by every instance. initializeShared must be called with a
 * Context before any getter or setter is used. Until then, methods using !! throw, while
 * setHelpAddOn does nothing. Setters write with apply, and getters return a per-key default for
 * keys that were never written.
 */
package com.evvotor.serials.data.prefs

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager : IPrefs {


    companion object {
        /**
         * Stays null until initializeShared runs. Because it is static, it outlives any single
         * PreferencesManager.
         */
        private var sharedPreferences: SharedPreferences? = null
        private var PREFERENCES_NAME: String = "TV_Serials"

        /**
         * These strings are the keys stored on disk, so changing one makes values saved under the
         * old key unreachable.
         */
        const val PROP_ADS_SHOW = "PROP_ADS_SHOW"
        /**
         * Backs the setHelpAddOn and isHelpAdd pair.
         */
        const val PROP_ADS_DIALOG_SHOW = "PROP_ADS_DIALOG_SHOW"
        const val PROP_SETTING_AUTO_NEXT_MOVIE = "PROP_SETTING_AUTO_NEXT_MOVIE"
        const val PROP_SETTING_HISTORY = "PROP_SETTING_HISTORY"
        const val PROP_SETTING_TRANSLATE = "PROP_SETTING_TRANSLATE"
        const val PROP_DOWNLOAD = "PROP_DOWNLOAD"
        const val PROP_FIRST_INIT = "PROP_FIRST_INIT"
        const val PROP_SETTING_UPDATE = "PROP_SETTING_UPDATE"
        const val PROP_SETTING_TIPS = "PROP_SETTING_TIPS"

        const val PROP_USER_LOGGED = "PROP_USER_LOGGED"


        /**
         * Android returns the same SharedPreferences object for the same name, so calling this
         * again still sees the same data.
         */
        fun initializeShared(context: Context) {
            sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
    }

    override fun setAdsShow(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_ADS_SHOW, value)
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply()
    }

    override fun setHelpAddOn(value: Boolean) {
        // Uses safe calls instead of !!, so before initialization the write is silently dropped
        // rather than throwing.
        val editor = sharedPreferences?.edit()
        editor?.putBoolean(PROP_ADS_DIALOG_SHOW, value)
        editor?.apply()
    }

    override fun setAutoNextMovie(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_SETTING_AUTO_NEXT_MOVIE, value)
        editor.apply()
    }

    override fun setHistory(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_SETTING_HISTORY, value)
        editor.apply()
    }

    override fun setTranslate(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_SETTING_TRANSLATE, value)
        editor.apply()
    }

    override fun setDownload(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_DOWNLOAD, value)
        editor.apply()
    }

    override fun setFirstLaunch(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_FIRST_INIT, value)
        editor.apply()
    }

    override fun setUserLogged(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_USER_LOGGED, value)
        editor.apply()
    }

    override fun setUpdate(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_SETTING_UPDATE, value)
        editor.apply()
    }

    override fun setTipsOn(value: Boolean) {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(PROP_SETTING_TIPS, value)
        editor.apply()
    }

    override fun isAdsShow(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_ADS_SHOW, false)
    }

    override fun isHelpAdd(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_ADS_DIALOG_SHOW, false)
    }

    override fun isAutoNextMovie(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_SETTING_AUTO_NEXT_MOVIE, false)
    }

    override fun isHistory(): Boolean {
        // History, first launch, update and tips default to true when never written. Every other
        // flag defaults to false.
        return sharedPreferences!!.getBoolean(PROP_SETTING_HISTORY, true)
    }

    override fun isTranslate(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_SETTING_TRANSLATE, false)
    }

    override fun isDownloading(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_DOWNLOAD, false)
    }

    override fun isFirstLaunch(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_FIRST_INIT, true)
    }

    override fun isUserLogged(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_USER_LOGGED, false)
    }

    override fun isUpdate(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_SETTING_UPDATE, true)
    }

    override fun isTipsOn(): Boolean {
        return sharedPreferences!!.getBoolean(PROP_SETTING_TIPS, true)
    }


    /**
     * Resets by writing each flag instead of clearing the file, so the keys stay present with
     * these values, and the ads-show and help flags are left as they were. For example, after this
     * call isUpdate returns false, although a fresh install reads true.
     */
    override fun clearPrefs() {
        setFirstLaunch(true)
        setUserLogged(false)
        setDownload(false)
        setUpdate(false)
        setTranslate(false)
        setHistory(true)
        setAutoNextMovie(false)
        setTipsOn(true)
        setAutoNextMovie(false)
    }


}
