/*
 * Loads one series' details from the Xtream service and shows them to the screen as state flows,
 * along with TMDB artwork and the episodes of the chosen season. fetchSeriesDetail does all the
 * network work in order: it fills seriesInfo, looks up a backdrop and logo using the cleaned
 * series name, then selects the first listed season. The episodes flow is built from seriesInfo
 * and selectedSeason, so it updates when either changes, including through selectSeason. isLoading
 * stays true for the whole of each fetch.
 */
package com.example.safirplayer.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.safirplayer.data.SessionManager
import com.example.safirplayer.data.api.RetrofitClient
import com.example.safirplayer.data.model.SeriesEpisode
import com.example.safirplayer.data.model.SeriesInfoResponse

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SeriesDetailViewModel : ViewModel() {

    private val _seriesInfo = MutableStateFlow<SeriesInfoResponse?>(null)
    val seriesInfo: StateFlow<SeriesInfoResponse?> = _seriesInfo
    
    private val _tmdbBackdrop = MutableStateFlow<String?>(null)
    val tmdbBackdrop: StateFlow<String?> = _tmdbBackdrop

    private val _tmdbLogo = MutableStateFlow<String?>(null)
    val tmdbLogo: StateFlow<String?> = _tmdbLogo

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _selectedSeason = MutableStateFlow(1)
    val selectedSeason: StateFlow<Int> = _selectedSeason

    /**
     * Episodes are looked up by the season number as a string key, so season 2 reads key "2"; null
     * info or a missing key gives an empty list.
     */
    val episodes: StateFlow<List<SeriesEpisode>> = combine(_seriesInfo, _selectedSeason) { info, season ->
        info?.episodes?.get(season.toString()) ?: emptyList()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun fetchSeriesDetail(seriesId: Int, seriesName: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = RetrofitClient.xtreamInstance.getSeriesInfo(
                    username = SessionManager.username,
                    password = SessionManager.password,
                    seriesId = seriesId
                )
                // Set before the TMDB lookups, so episodes appear even if those calls later throw.
                _seriesInfo.value = response

                // TMDB Veri Çekme
                if (!seriesName.isNullOrEmpty()) {
                    // Bracketed and parenthesised parts are stripped first; a name that is empty
                    // after cleaning skips TMDB entirely.
                    val cleanName = cleanSeriesName(seriesName)
                    if (cleanName.isNotEmpty()) {
                        val search = RetrofitClient.tmdbInstance.searchMovie(cleanName)
                        // Only the top search hit is used; with no results, backdrop and logo keep
                        // their previous values.
                        val movie = search.results.firstOrNull()
                        if (movie != null) {
                            _tmdbBackdrop.value = movie.backdropPath
                            val images = RetrofitClient.tmdbInstance.getMovieImages(movie.id)
                            // Logo: önce Türkçe, sonra İngilizce, yoksa ilk logo
                            _tmdbLogo.value = images.logos.firstOrNull { it.language == "tr" }?.filePath 
                                ?: (images.logos.firstOrNull { it.language == "en" }
                                    ?: images.logos.firstOrNull())?.filePath
                        }
                    }
                }
                
                // İlk sezonu seçili yap
                response.seasons?.firstOrNull()?.seasonNumber?.let {
                    // The first entry in the seasons list is used, not the lowest number; with no
                    // seasons the previous selection, initially 1, stays.
                    _selectedSeason.value = it
                }
                
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success and on failure, so the loading flag never stays stuck on.
                _isLoading.value = false
            }
        }
    }

    /**
     * Not checked against seriesInfo; an unknown season simply gives an empty episode list.
     */
    fun selectSeason(seasonNumber: Int) {
        _selectedSeason.value = seasonNumber
    }

    /**
     * Non-greedy patterns remove each bracket group separately, e.g. "Dark [4K] (2017) | TR"
     * becomes "Dark   | TR", is cut at the first "|", then trimmed to "Dark".
     */
    private fun cleanSeriesName(name: String): String {
        return name.replace(Regex("\\[.*?\\]"), "")
            .replace(Regex("\\(.*?\\)"), "")
            .split("|").first()
            .trim()
    }
}
