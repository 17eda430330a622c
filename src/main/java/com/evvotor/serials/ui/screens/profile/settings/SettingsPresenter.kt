/*
 * Presenter contract for the settings screen; it adds nothing to BasePresenter for SettingsView.
 */
package com.evvotor.serials.ui.screens.profile.settings

import com.evvotor.serials.ui.BasePresenter

interface SettingsPresenter : BasePresenter<SettingsView>
