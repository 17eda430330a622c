// Stand-in for Crashlytics: a kit that does nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
