// Stand-in for Fabric: does nothing but hold the kits.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor(val kits: List<Kit>) {
    companion object {
        @JvmStatic var instance: Fabric? = null

        @JvmStatic fun with(context: Context, vararg kits: Kit) = Fabric(kits.toList()).also { instance = it }
    }
}
