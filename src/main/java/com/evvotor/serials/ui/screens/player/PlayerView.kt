/*
 * Player view contract with no members beyond those of BaseView.
 */
package com.evvotor.serials.ui.screens.player

import com.evvotor.serials.ui.BaseView

interface PlayerView : BaseView {
}
