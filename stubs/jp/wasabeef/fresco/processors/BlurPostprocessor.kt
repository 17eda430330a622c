// Stand-in for the Fresco blur postprocessor: a box blur of the given radius on the bitmap's pixels.
package jp.wasabeef.fresco.processors

import android.content.Context
import android.graphics.Bitmap
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.request.BasePostprocessor

class BlurPostprocessor @JvmOverloads constructor(context: Context, private val radius: Int = 25, private val sampling: Int = 1) :
    BasePostprocessor() {

    override fun getName() = "BlurPostprocessor"

    override fun getPostprocessorCacheKey(): CacheKey = SimpleCacheKey("radius=$radius,sampling=$sampling")

    /**
     * sampling only feeds the cache key here and the blur runs at full size; the library's
     * postprocessor scales the bitmap down by sampling before blurring.
     */
    override fun process(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        if (radius < 1 || w == 0 || h == 0) return
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        blur(px, w, h, 1, w)  // rows
        blur(px, h, w, w, 1)  // columns
        bitmap.setPixels(px, 0, w, 0, 0, w, h)
    }

    /** Averages each pixel with its neighbours within radius along one axis (step apart), line after line. */
    private fun blur(px: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        val out = IntArray(len)
        for (l in 0 until lines) {
            val base = l * lineStep
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = maxOf(0, i - radius)
                val to = minOf(len - 1, i + radius)
                for (j in from..to) {
                    val c = px[base + j * step]
                    a += c ushr 24; r += c shr 16 and 0xff; g += c shr 8 and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                out[i] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
            for (i in 0 until len) px[base + i * step] = out[i]
        }
    }
}
