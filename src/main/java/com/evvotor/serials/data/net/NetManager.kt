/*
 * Implements NetBridge by passing every call unchanged to a Retrofit proxy of ApplicationAPI. Each
 * returned Observable sends its request only when subscribed. Nothing is cached, retried at the Rx
 * level or put on a scheduler here, so callers pick the threads.
 */
package com.evvotor.serials.data.net

import com.evvotor.serials.data.model.downloads.SearchModel
import com.evvotor.serials.data.model.latest.SerialResponse
import com.evvotor.serials.data.model.season.SeasonModel
import com.evvotor.serials.data.model.serialmain.MainSerialModel
import com.evvotor.serials.data.model.slider.SliderModel
import com.evvotor.serials.data.model.top.TopResponse
import io.reactivex.Observable
import retrofit2.Retrofit

class NetManager : NetBridge {

    /**
     * The base URL comes from the serials.api.url system property, with a fallback host when that
     * property is unset. Because createRetrofit builds a new OkHttp client each time it is called,
     * each NetManager instance gets its own client and connection pool.
     */
    private val appRetrofit: Retrofit = RestClient.getInstance.createRetrofit(System.getProperty("serials.api.url", "http://api.tvshows.example:9999"))
    /**
     * create returns a dynamic proxy that turns each annotated method into an HTTP call.
     */
    private val appApi: ApplicationAPI = appRetrofit.create(ApplicationAPI::class.java)

    override fun getSeason(id: String): Observable<SeasonModel> = appApi.getSeason(id)

    override fun getUpdateList(page: Int): Observable<SerialResponse> = appApi.getUpdateList(page)

    override fun getSeasonList(id: String): Observable<List<MainSerialModel>> = appApi.getMovieSeasons(id)

    override fun getTopMovies(page: Int): Observable<TopResponse> = appApi.getTopMovies(page)

    override fun searchMovies(value: String): Observable<List<SearchModel>> = appApi.search(value)

    override fun getMoviesForSlider(): Observable<List<SliderModel>> = appApi.getTopForSlider()

    override fun getSort(page: Int, genre: String): Observable<TopResponse> = appApi.getSort(page, genre)
}
