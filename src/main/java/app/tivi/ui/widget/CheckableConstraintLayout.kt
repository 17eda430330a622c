/*
 * A ConstraintLayout that can be checked. A private flag holds the state, and
 * onCreateDrawableState adds state_checked whenever the flag is set, so state-list drawables on
 * the layout follow it. setChecked and toggle change the flag and then call refreshDrawableState
 * to rebuild the state.
 */
package app.tivi.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout

class CheckableConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), Checkable {

    private var checkedState = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one spare slot, which mergeDrawableStates fills with the single CHECKED entry.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checkedState) {
            View.mergeDrawableStates(drawableState, CHECKED)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        if (checkedState != checked) {
            checkedState = checked
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun toggle() {
        checkedState = !checkedState
        refreshDrawableState()
    }

    companion object {
        private val CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
