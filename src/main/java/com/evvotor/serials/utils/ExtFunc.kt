/*
 * Extension helpers for fragment transactions, Glide image loading, display size and orientation
 * queries, toasts, layout inflation, constraint edits, and small string and number conversions.
 * None of the functions keep state. The only internal chain is that both removeFragmentBy… lookups
 * pass their result to removeFragment, which makes the commit.
 */
package com.evvotor.serials.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.evvotor.serials.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Locale
import java.util.concurrent.TimeUnit

/////////////////////////////////////////////////////////
////////////////////Fragment/////////////////////////////
////////////////////////////////////////////////////////

typealias FragmentAction = FragmentTransaction.() -> Unit

/**
 * Builds one transaction in a fixed order: the caller's lambda runs first (usually add or
 * replace), then each map entry gets its transition name and is registered as a shared element,
 * then the optional back-stack entry, then commit. An empty map adds no shared elements.
 */
fun AppCompatActivity.loadFragment(
    isAddToBackStack: Boolean = false,
    transitionPairs: Map<String, View> = mapOf(),
    transaction: FragmentAction
) {

    val fragmentTransaction = supportFragmentManager.beginTransaction()

    fragmentTransaction.transaction()
    for ((transitionName, view) in transitionPairs) {
        ViewCompat.setTransitionName(view, transitionName)
        fragmentTransaction.addSharedElement(view, transitionName)
    }

    if (isAddToBackStack) {
        // A null name means this entry can be popped only by position, not by name.
        fragmentTransaction.addToBackStack(null)
    }

    // commit() schedules the transaction on the main thread rather than running it at once.
    fragmentTransaction.commit()
}


/////////////////////////////////////////////////////////
////////////////////Glide////////////////////////////////
////////////////////////////////////////////////////////
fun ImageView.loadFromUrl(imageUrl: String?, placeHolder: Int = R.drawable.img_placeholder) {
    val options = RequestOptions()
    // The placeholder shows while the image loads.
    options.placeholder(placeHolder)
    Glide.with(context).load(imageUrl).apply(options).into(this)
}

/////////////////////////////////////////////////////////
////////////////////Display Metrics//////////////////////
////////////////////////////////////////////////////////
fun Activity.isPortrait(): Boolean {
    // Reads the orientation that was requested, not the current one, so
    // SCREEN_ORIENTATION_UNSPECIFIED returns false even on an upright screen.
    return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Activity.getDeviceWidth(): Int {
    // A fresh DisplayMetrics is filled on each call, so the result follows the display's current
    // size.
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}


fun Activity.getDeviceHeight(): Int {
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}


/////////////////////////////////////////////////////////
////////////////////Fragement//////////////////////
////////////////////////////////////////////////////////
fun Fragment.toast(message: String, isLong: Boolean = false) {
    Toast.makeText(activity, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        .show()
}


/////////////////////////////////////////////////////////
////////////////////Activity//////////////////////////////
////////////////////////////////////////////////////////

fun AppCompatActivity.removeFragmentByTag(tag: String): Boolean {
    // Returns false when no fragment has this tag.
    return removeFragment(supportFragmentManager.findFragmentByTag(tag))
}

fun AppCompatActivity.removeFragmentByID(@IdRes containerID: Int): Boolean {
    return removeFragment(supportFragmentManager.findFragmentById(containerID))
}

fun AppCompatActivity.removeFragment(fragment: Fragment?): Boolean {
    // A found fragment is removed with its own commit and gives true; a null fragment makes no
    // transaction and gives false.
    return fragment?.run {
        supportFragmentManager.beginTransaction().remove(fragment).commit()
        true
    } ?: false
}


/////////////////////////////////////////////////////////
////////////////////ViewGroup////////////////////////////
////////////////////////////////////////////////////////

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    // With attachToRoot false (the default), the parent only supplies layout params, and the view
    // is returned without being added.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}


/////////////////////////////////////////////////////////
////////////////////ContextExtensions////////////////////
////////////////////////////////////////////////////////

fun Context.toast(message: String, isLong: Boolean = false) {
    Toast.makeText(this, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}


/////////////////////////////////////////////////////////
////////////////////ConstrainLayout//////////////////////
////////////////////////////////////////////////////////

fun ConstraintLayout.updateParams(constraintSet: ConstraintSet = ConstraintSet(), updates: ConstraintSet.() -> Unit) {
    // Cloning must come before the caller's edits. Cloning afterwards would overwrite them with
    // the layout's current constraints.
    constraintSet.clone(this)
    constraintSet.updates()
    constraintSet.applyTo(this)
}

private inline fun <reified T : ViewGroup.LayoutParams> View.getParams(): T {
    return layoutParams as T
}

fun Context.showToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Splits milliseconds into hours, minutes and seconds. For example, 3,725,000 ms gives 1 h, 62 −
 * 60 = 2 min and 3725 − 3720 = 5 s, which formats as "01:02:05".
 */
fun Context.convertToMinuts(time: Long) = String.format(
    "%02d:%02d:%02d",
    TimeUnit.MILLISECONDS.toHours(time),
    TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
    TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
)

fun isLanguageRu(): Boolean {
    val locale = Locale.getDefault()
    // Compares only the language code, so every Russian-language locale matches whatever its
    // region.
    return locale.language.equals("ru")
}

fun convertDpToPixel(dp: Float, context: Context): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics
    // Scales by density relative to 160 dpi; at 480 dpi, 10 dp gives 10 × 3 = 30 px.
    return dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
}

/**
 * Accepts only an optional leading '-' followed by at least one ASCII digit. So "", "-" and "+5"
 * give false. Length isn't limited, so digits beyond the Int range still give true.
 */
fun isInteger(str: String?): Boolean {
    if (str == null)
        return false

    val length = str.length
    if (length == 0)
        return false

    var i = 0
    if (str[0] == '-') {
        if (length == 1)
            return false

        i = 1
    }

    while (i < length) {
        val c = str[i]
        if (c < '0' || c > '9')
            return false
        i++
    }

    return true
}

/**
 * A playlist name starts with a letter or digit and holds up to 30 letters, digits, spaces, '-',
 * '_' or '.'.
 */
fun String.isValidPlaylistName(): Boolean = matches(Regex("[\\p{L}\\p{N}][\\p{L}\\p{N} ._-]{0,29}"))
