/*
 * Builds configured Retrofit instances. The shared singleton owns one Gson that parses response
 * bodies. Each createRetrofit call builds a fresh OkHttp client with body logging, one-minute
 * timeouts and an added Content-Type header. The RxJava2 adapter wraps each call in an Observable.
 */
package com.evvotor.serials.data.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RestClient {

    val gson: Gson = createGson()

    companion object {

        // A mutable var, so the shared instance can be reassigned. Its Gson is created when the
        // instance is constructed.
        var getInstance: RestClient = RestClient()
    }

    private fun createGson(): Gson {
        val builder = GsonBuilder()
        // Date fields in the JSON must match this pattern to parse. setLenient relaxes Gson's
        // strict parsing rules for the reader the converter uses.
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss")
        builder.setLenient()
        val gson = builder.create()
        return gson
    }

    private fun createHttpClient(): OkHttpClient {

        val builder = OkHttpClient.Builder()

        // As a network interceptor, the logger runs after the application interceptor below, so
        // the logged request already carries the added header. Level.BODY prints full request and
        // response bodies.
        builder.addNetworkInterceptor(createLogger())

        builder.readTimeout(1, TimeUnit.MINUTES)
        builder.connectTimeout(1, TimeUnit.MINUTES)
        builder.writeTimeout(1, TimeUnit.MINUTES)
        builder.retryOnConnectionFailure(true)
        // An application interceptor that adds a form-urlencoded Content-Type header to every
        // outgoing request, including body-less GETs, before passing it down the chain.
        builder.addInterceptor { chain ->

            val requestBuilder = chain.request().newBuilder()

            requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded")

            chain.proceed(requestBuilder.build())
        }


        val client = builder.build()
        return client
    }

    private fun createLogger(): Interceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    fun createRetrofit(baseUrl: String): Retrofit {

        val retrofit = Retrofit.Builder()
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
        return retrofit
    }
}
