/*
 * View contract for the ads screen, adding nothing to BaseView.
 */
package com.evvotor.serials.ui.screens.profile.ads

import com.evvotor.serials.ui.BaseView

interface AdsView : BaseView
