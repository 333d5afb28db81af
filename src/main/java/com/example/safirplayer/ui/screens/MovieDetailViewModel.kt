/*
 * Fetches movie data from TMDB through RetrofitClient and exposes it as three StateFlows: the
 * current movie, up to ten similar movies, and a loading flag. loadMovieDetails works from a known
 * id, while loadMovieDetailsByName cleans a raw title, searches for it, and passes the first hit's
 * id to loadMovieDetails. When the search finds nothing or fails, it publishes a placeholder movie
 * with id -1 instead. Each call runs in its own viewModelScope coroutine.
 */
package com.example.safirplayer.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.safirplayer.data.api.RetrofitClient
import com.example.safirplayer.data.model.TmdbMovie
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MovieDetailViewModel : ViewModel() {
    private val _movie = MutableStateFlow<TmdbMovie?>(null)
    val movie: StateFlow<TmdbMovie?> = _movie

    private val _similarMovies = MutableStateFlow<List<TmdbMovie>>(emptyList())
    val similarMovies: StateFlow<List<TmdbMovie>> = _similarMovies

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadMovieDetails(tmdbId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val details = RetrofitClient.tmdbInstance.getMovieDetails(tmdbId)
                val credits = RetrofitClient.tmdbInstance.getMovieCredits(tmdbId)
                
                // The details object is filled in before it is published, so observers never see
                // it without cast or logo.
                details.cast = credits.cast.take(6)
                
                // Fetch Logo
                val images = RetrofitClient.tmdbInstance.getMovieImages(tmdbId)
                // Takes the first English or untagged logo. If there is none, logoPath stays null.
                val logo = images.logos.find { it.language == "en" || it.language == null }
                details.logoPath = logo?.filePath

                // The movie is published before the similar-movies request. If that request fails,
                // the details still show and the previous similar list is kept.
                _movie.value = details
                
                // Fetch Similar Movies
                val similar = RetrofitClient.tmdbInstance.getSimilarMovies(tmdbId)
                _similarMovies.value = similar.results.take(10)

            } catch (e: Exception) {
                // A failure before the movie is published leaves the previous movie value in
                // place. The error is only printed.
                e.printStackTrace()
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadMovieDetailsByName(name: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val cleanName = cleanMovieName(name)
                val search = RetrofitClient.tmdbInstance.searchMovie(cleanName)
                val firstResult = search.results.firstOrNull()

                if (firstResult != null) {
                    // Use the ID from search to get full details
                    loadMovieDetails(firstResult.id)
                } else {
                    // The placeholder uses the original, uncleaned name as its title.
                    _movie.value = TmdbMovie(
                        id = -1,
                        title = name,
                        posterPath = null,
                        backdropPath = null,
                        overview = "Detay bilgisi henüz eklenmemiş.",
                        voteAverage = 0.0,
                        releaseDate = ""
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _movie.value = TmdbMovie(
                    id = -1,
                    title = name,
                    posterPath = null,
                    backdropPath = null,
                    overview = "Hata oluştu.",
                    voteAverage = 0.0,
                    releaseDate = ""
                )
            } finally {
                _isLoading.value = false
            }
        }
    }

    // Strips bracketed tags and codec/source labels, and keeps only the part before the first '|'
    private fun cleanMovieName(name: String): String {
        // Example: "[TR] Inception (2010) x264 | HD" loses the tag, year and codec label. Only "
        // Inception   " is left before the '|', which trims to "Inception".
        var clean = name
        // The lazy match removes each bracketed group on its own, so text between two tags
        // survives.
        clean = clean.replace(Regex("\\[.*?\\]"), "")
        clean = clean.replace(Regex("\\(.*?\\)"), "")
        clean = clean.replace(Regex("(?i)H\\.264|H\\.265|x264|x265|WEB-DL|BluRay|HDTV"), "")
        return clean.split("|").first().trim()
    }
}
