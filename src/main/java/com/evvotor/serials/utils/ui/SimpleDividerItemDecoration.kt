/*
 * Paints a light gray bar under each attached child except the last, spanning the list between its
 * left and right padding.
 */
package com.evvotor.serials.utils.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel line under each list item but the last.
 */
class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.LTGRAY }
    /**
     * The thickness is one density unit but at least 1px: 1px at density 1, 3px at density 3.
     */
    private val height = Math.max(1f, context.resources.displayMetrics.density)

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // childCount counts only attached children, so with 0 or 1 of them the range is empty and
        // nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
