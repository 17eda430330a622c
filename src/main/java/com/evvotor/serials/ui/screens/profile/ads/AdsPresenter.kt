/*
 * Presenter contract for the ads screen, typed to AdsView and adding no methods.
 */
package com.evvotor.serials.ui.screens.profile.ads

import com.evvotor.serials.ui.BasePresenter

interface AdsPresenter : BasePresenter<AdsView>
