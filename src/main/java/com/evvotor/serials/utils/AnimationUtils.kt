/*
 * Linear interpolation; for example, lerp(10f, 20f, 0.25f) returns 12.5f, and fractions outside
 * 0..1 extrapolate.
 */
package com.evvotor.serials.utils

fun lerp(startValue: Float, endValue: Float, fraction: Float): Float {
    return startValue + fraction * (endValue - startValue)
}
