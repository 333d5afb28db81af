/*
 * Retrofit declarations for TMDB movie calls and one Xtream Codes call. Paths resolve against the
 * base URL that RetrofitClient supplies, and TMDB's api_key is added by its interceptor, not here.
 */
package com.example.safirplayer.data.api

import com.example.safirplayer.data.model.*
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmdbApiService {
    @GET("movie/{id}")
    suspend fun getMovieDetails(@Path("id") id: Int): TmdbMovie
    @GET("movie/{id}/credits")
    suspend fun getMovieCredits(@Path("id") id: Int): TmdbCredits
    @GET("movie/{id}/images")
    suspend fun getMovieImages(@Path("id") id: Int): TmdbImages
    @GET("movie/{id}/similar")
    suspend fun getSimilarMovies(@Path("id") id: Int): TmdbMovieList
    @GET("search/movie")
    suspend fun searchMovie(@Query("query") query: String): TmdbMovieList
}

interface XtreamApiService {
    /**
     * The fixed action stays in the path, and the three parameters are appended after it, e.g.
     * player_api.php?action=get_series_info&username=u&password=p&series_id=7.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String, @Query("password") password: String, @Query("series_id") seriesId: Int
    ): SeriesInfoResponse
}
