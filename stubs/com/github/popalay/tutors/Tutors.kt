// Stand-in for the tips overlay: a dialog by the view with the tip text, "Далее" (next) and "Закрыть" (close).
package com.github.popalay.tutors

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

interface TutorialListener {
    fun onNext()
    fun onComplete()
    fun onCompleteAll()
}

class Tutors(private val builder: TutorsBuilder) {
    private var listener: TutorialListener? = null
    var dialog: Dialog? = null
        private set

    fun setListener(listener: TutorialListener) {
        this.listener = listener
    }

    /** Next calls onNext, or onComplete on the last tip; close calls onCompleteAll. */
    fun show(fragmentManager: FragmentManager, view: View, text: String, isLast: Boolean) {
        close()
        val c = view.context
        val b = builder
        val pad = if (b.spacingRes != 0) c.resources.getDimensionPixelSize(b.spacingRes) else 16
        fun label(s: String) = TextView(c).apply {
            this.text = s
            setPadding(pad, pad, pad, pad)
            if (b.textColorRes != 0) setTextColor(ContextCompat.getColor(c, b.textColorRes))
            if (b.textSizeRes != 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, c.resources.getDimension(b.textSizeRes))
        }
        val row = LinearLayout(c).apply {
            gravity = Gravity.END
            addView(label("Далее").apply { setOnClickListener { if (isLast) listener?.onComplete() else listener?.onNext() } })
            addView(label("Закрыть").apply {
                setCompoundDrawablesWithIntrinsicBounds(b.completeIconRes, 0, 0, 0)
                setOnClickListener { listener?.onCompleteAll() }
            })
        }
        val content = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            addView(label(text))
            addView(row)
        }
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        dialog = Dialog(c).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            setCancelable(b.cancelable)
            window?.run {
                if (b.shadowColorRes != 0) setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(c, b.shadowColorRes)))
                // The tip just sits below the view, while the library's overlay also marks out the
                // view itself.
                attributes = attributes.apply { gravity = Gravity.TOP; y = at[1] + view.height }
            }
            show()
        }
    }

    fun close() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        fun create(block: TutorsBuilder.() -> Unit) = Tutors(TutorsBuilder().apply(block))
    }
}
