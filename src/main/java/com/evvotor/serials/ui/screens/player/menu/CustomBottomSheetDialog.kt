/*
 * Shows the player's options sheet, whose two rows each open a chooser for an email intent to
 * support with a preset subject. One row is for help and feedback, the other for reporting a
 * player problem. setupDialog builds the content and hooks the sheet's behavior callback, which
 * only logs state changes and slides.
 */
package com.evvotor.serials.ui.screens.player.menu

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.evvotor.serials.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CustomBottomSheetDialog : BottomSheetDialogFragment() {

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.player_bottom_sheet, null)
        dialog.setContentView(contentView)

        // The inflated view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // so its layout params carry the BottomSheetBehavior; this works only after setContentView
        // has attached the view.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }

        val helpNFeedback: LinearLayout = contentView.findViewById(R.id.helpNFeedback)
        val report: LinearLayout = contentView.findViewById(R.id.problem)

        helpNFeedback.setOnClickListener {
            helpFeedback()
        }

        report.setOnClickListener {
            report()
        }
    }

    /**
     * Initialized at construction, so it is already set when setupDialog reads it even though it
     * is declared below.
     */
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            Log.d("CustomBottomFragment", "onStateChanged")
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            Log.d("CustomBottomFragment", "onSlide")
        }
    }

    private fun helpFeedback(){
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            // Only the recipient and subject are filled in; the message body is left to the user.
            type = "text/email"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app-support.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Помощь & Обратная связь")
        }
        startActivity(Intent.createChooser(emailIntent, "Помощь и Обратная связь"))
    }

    private fun report() {
        val reportIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/email"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app-support.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Проблема с плеером")
        }
        startActivity(Intent.createChooser(reportIntent, "Проблема с плеером:"))
    }
}
