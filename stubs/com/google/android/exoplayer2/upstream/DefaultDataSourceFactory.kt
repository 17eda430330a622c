// Stand-in for the video renderer library: only what this app calls, played by MediaPlayer.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(
    val context: Context,
    val userAgent: String,
    val listener: TransferListener<in DataSource>?
) : DataSource.Factory
