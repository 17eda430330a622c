/*
 * Defines the network calls the rest of the app uses. The methods map one to one onto
 * ApplicationAPI, though some are named differently: getSeasonList forwards to getMovieSeasons and
 * searchMovies forwards to search. NetManager implements it.
 */
package com.evvotor.serials.data.net

import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.data.model.latest.SerialResponse
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.data.model.slider.SliderModel
import com.evvotor.serials.data.model.top.TopResponse
import io.reactivex.Observable

interface NetBridge {
    fun getUpdateList(page: Int): Observable<SerialResponse>
    fun getTopMovies(page: Int): Observable<TopResponse>
    fun getSort(page: Int, genre: String): Observable<TopResponse>
    fun getSeason(id: String): Observable<SeasonModel>
    fun getSeasonList(id: String): Observable<List<MainSerialModel>>
    fun searchMovies(value: String): Observable<List<SearchModel>>
    fun getMoviesForSlider(): Observable<List<SliderModel>>

}
