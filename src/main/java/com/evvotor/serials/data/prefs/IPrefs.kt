/*
 * Lists the app's boolean settings, each with a setter and an is-getter. clearPrefs resets a fixed
 * set of these flags. PreferencesManager implements it on SharedPreferences.
 */
package com.evvotor.serials.data.prefs

interface IPrefs {
    fun setAdsShow(value: Boolean)

    fun setHelpAddOn(value: Boolean)

    fun setAutoNextMovie(value: Boolean)

    fun setHistory(value: Boolean)

    fun setTranslate(value: Boolean)

    fun setDownload(value: Boolean)

    fun setFirstLaunch(value: Boolean)

    fun setUserLogged(value: Boolean)

    fun setUpdate(value: Boolean)

    fun setTipsOn(value: Boolean)

    fun isAdsShow(): Boolean

    fun isHelpAdd(): Boolean

    fun isAutoNextMovie(): Boolean

    fun isHistory(): Boolean

    fun isTranslate(): Boolean

    fun isDownloading(): Boolean

    fun isFirstLaunch(): Boolean

    fun isUserLogged(): Boolean

    fun isUpdate(): Boolean

    fun isTipsOn(): Boolean

    fun clearPrefs()
}
