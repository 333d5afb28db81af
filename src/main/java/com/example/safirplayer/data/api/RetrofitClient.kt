/*
 * Builds Retrofit services from mutable settings. Each property read makes a new instance, so a
 * changed URL or key applies from the next read. TMDB calls go through a client that appends
 * api_key when each request is sent.
 */
package com.example.safirplayer.data.api

import com.example.safirplayer.data.SessionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    var tmdbBaseUrl = "https://api.themoviedb.org/3/"
    var tmdbApiKey = ""

    private val tmdbClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val url = request.url().newBuilder().addQueryParameter("api_key", tmdbApiKey).build()
        chain.proceed(request.newBuilder().url(url).build())
    }.build()
    private val xtreamClient = OkHttpClient()

    // Built on each use, for the address in force.
    val tmdbInstance: TmdbApiService get() = create(tmdbBaseUrl, tmdbClient)
    val xtreamInstance: XtreamApiService get() = create(SessionManager.serverUrl, xtreamClient)

    /**
     * Retrofit's baseUrl throws unless the URL is an absolute http(s) address ending in "/", so
     * reading xtreamInstance while serverUrl is still empty throws.
     */
    private inline fun <reified T> create(baseUrl: String, client: OkHttpClient): T = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .addConverterFactory(GsonConverterFactory.create()).build().create(T::class.java)
}
