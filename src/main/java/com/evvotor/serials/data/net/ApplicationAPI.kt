/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method is a GET request whose
 * page, genre or id arguments become query parameters or path segments. Every method returns an
 * RxJava 2 Observable, which needs a Retrofit built with the RxJava2 call adapter and a Gson
 * converter, as RestClient sets up.
 */
package com.evvotor.serials.data.net

import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.data.model.latest.SerialResponse
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.data.model.slider.SliderModel
import com.evvotor.serials.data.model.top.TopResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApplicationAPI {
    /**
     * The leading slash makes each path resolve from the host root, so any path part of the base
     * URL is dropped.
     */
    @GET("/top/getTop")
    fun getTopMovies(@Query("page") page: Int): Observable<TopResponse>

    @GET("/top/getSort")
    fun getSort(@Query("page") page: Int, @Query("genre") genre: String): Observable<TopResponse>

    @GET("/latest")
    fun getUpdateList(@Query("page") page: Int): Observable<SerialResponse>

    @GET("/season/v2/{id}")
    fun getSeason(@Path("id") id: String): Observable<SeasonModel>

    @GET("/movies/v2/getAll/{id}")
    fun getMovieSeasons(@Path("id") id: String): Observable<List<MainSerialModel>>

    /**
     * The name is inserted as a path segment, which Retrofit URL-encodes, so spaces and slashes in
     * a title do not break the URL.
     */
    @GET("/searching/byName/{name}")
    fun search(@Path("name") serialName: String): Observable<List<SearchModel>>

    @GET("/main/top")
    fun getTopForSlider(): Observable<List<SliderModel>>
}
