/*
 * One watched-history entry: id is required and every text field defaults to empty.
 */
package com.evvotor.serials.data.model.history

data class HistoryMoviesModel(val id:Int,val videoUrl:String="",val  description:String="",val  title:String="",val  poster:String="",val timestamp:String="")
