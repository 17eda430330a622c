/*
 * Shows a dialog that holds only a progress spinner on a transparent window. start builds the
 * dialog, shows it under a fixed tag when a FragmentManager is given, and returns it either way so
 * the caller can dismiss it later.
 */
package com.evvotor.serials.utils.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A progress spinner over the screen while something loads; start shows it, and
 * dismissAllowingStateLoss hides it.
 */
class LoadingDialog : DialogFragment() {

    companion object {
        private val TAG = LoadingDialog::class.java.simpleName

        fun start(fragmentManager: FragmentManager?): LoadingDialog {
            val dialog = LoadingDialog()
            // Back presses and outside touches do not close the dialog; only code can dismiss it.
            dialog.isCancelable = false
            // With a null manager the dialog is returned without ever being shown.
            fragmentManager?.let { dialog.show(it, TAG) }
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ProgressBar(inflater.context)
    }
}
