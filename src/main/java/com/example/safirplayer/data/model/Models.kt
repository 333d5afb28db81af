/*
 * Gson shapes of TMDB and Xtream JSON replies; @SerializedName maps the snake_case keys to
 * camelCase properties.
 */
package com.example.safirplayer.data.model

import com.google.gson.annotations.SerializedName

data class TmdbMovie(
    val id: Int,
    val title: String,
    @SerializedName("poster_path") val posterPath: String?,
    @SerializedName("backdrop_path") val backdropPath: String?,
    val overview: String,
    @SerializedName("vote_average") val voteAverage: Double,
    @SerializedName("release_date") val releaseDate: String
) {
    /**
     * Declared in the body, so cast and logoPath are left out of equals, hashCode, copy and
     * toString.
     */
    var cast: List<TmdbCast>? = null
    var logoPath: String? = null
}

data class TmdbCast(val name: String)
data class TmdbCredits(val cast: List<TmdbCast>)
data class TmdbLogo(@SerializedName("file_path") val filePath: String, @SerializedName("iso_639_1") val language: String?)
data class TmdbImages(val logos: List<TmdbLogo>)
data class TmdbMovieList(val results: List<TmdbMovie>)

/**
 * Both fields are nullable, so a reply without them still parses. The episodes map takes the JSON
 * object's own keys, which are always strings.
 */
data class SeriesInfoResponse(val seasons: List<SeriesSeason>?, val episodes: Map<String, List<SeriesEpisode>>?)
data class SeriesSeason(@SerializedName("season_number") val seasonNumber: Int?)
data class SeriesEpisode(val title: String)
