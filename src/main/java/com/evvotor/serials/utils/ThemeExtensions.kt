/*
 * Resolves a theme attribute to a color int, or returns defaultColor when the current theme
 * doesn't resolve the attribute.
 */
package com.evvotor.serials.utils

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue

import androidx.annotation.AttrRes

/**
 * Shared by every call, so each resolution overwrites the previous one.
 */
private val typedValue = TypedValue()

@TargetApi(Build.VERSION_CODES.M)
fun Context.resolveThemeColor(@AttrRes resId: Int, defaultColor: Int = Color.MAGENTA) : Int {
    return if (theme.resolveAttribute(resId, typedValue, true)) {
        when {
            // A string-typed result carries a resource id, which is looked up as a color (getColor
            // needs API 23, hence the target). Other types hold the color directly in data.
            typedValue.type == TypedValue.TYPE_STRING -> getColor(typedValue.resourceId)
            else -> typedValue.data
        }
    } else {
        defaultColor
    }
}
