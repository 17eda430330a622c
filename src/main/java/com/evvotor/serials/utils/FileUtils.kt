/*
 * Builds timestamped paths for screenshots, images and videos, and writes bitmaps as PNG. Most
 * paths sit under the app's external files directory. getRootFolder makes <root>/<folderName>, and
 * getVideoFolderPath adds a video subfolder; both create missing directories before returning.
 * generateFilename instead points into the public Pictures directory and creates nothing.
 */
package com.evvotor.serials.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun generateFilename(): String {
    // The yyyyMMddHHmmss stamp has one-second resolution, so two calls within the same second give
    // the same name.
    val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
    val AlbumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    return AlbumDir.toString() + File.separator + "TvSerials/" + date + "_screenshot.png"
}

fun saveToInternalSorage(bitmapImage: Bitmap?, context: Context): String {
    val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
    // The same timestamp names both the folder and the file, so each call writes into its own
    // folder.
    val videoFolderPath = getVideoFolderPath(context, date)
    val myPath = File(videoFolderPath, "$date.png")
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(myPath)
        // A null bitmap leaves an empty file. An I/O failure is only printed, and the path is
        // returned either way, so the result doesn't show whether the write succeeded.
        bitmapImage?.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return myPath.absolutePath
}


fun getVideoFolderPath(context: Context, folderName: String): String {
    val path = "${getRootFolder(context, folderName)}/video"
    val dir = File(path)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return path
}

private fun getRootFolder(context: Context, folderName: String): String {
    // getExternalFilesDir returns null when external storage is unavailable, and the !! then
    // throws.
    val path = "${context.getExternalFilesDir(null)!!.absolutePath}/$folderName"
    val dir = File(path)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return path
}

fun getVideoFilePath(context: Context, folderName: String, name: String): String {
    return "${getVideoFolderPath(context, folderName)}/${name}.mp4"
}

fun getVideoFilePath(context: Context, folderName: String): String {
    // The name comes from the millisecond clock, so calls within the same millisecond share one
    // path.
    return "${getVideoFolderPath(context, folderName)}/${System.currentTimeMillis()}.mp4"
}

fun getImageFilePath(context: Context, folderName: String): String {
    return "${getRootFolder(context, folderName)}/${System.currentTimeMillis()}.jpg"
}
