/*
 * View type for the settings screen; it adds no members to BaseView.
 */
package com.evvotor.serials.ui.screens.profile.settings

import com.evvotor.serials.ui.BaseView

interface SettingsView : BaseView
