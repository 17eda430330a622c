/*
 * A presenter that only stores the bound SettingsView: bindView sets it, and both unbindView and
 * onDestroy clear it to null.
 */
package com.evvotor.serials.ui.screens.profile.settings

class SettingsPresenterImpl : SettingsPresenter {

    private var settingsView: SettingsView? = null

    override fun bindView(view: SettingsView) {
        settingsView = view
    }

    override fun unbindView() {
        settingsView = null
    }

    override fun onDestroy() {
        settingsView = null
    }
}
