/*
 * Copies launch extras into the shared SessionManager and RetrofitClient settings, then shows a
 * movie and a series view model as text in one TextView. Each model's flows are combined into a
 * string, and the two strings are joined and written to the view on every change. Loads start
 * last, after the settings are set and the collector is launched.
 */
package com.example.safirplayer

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.example.safirplayer.data.SessionManager
import com.example.safirplayer.data.api.RetrofitClient
import com.example.safirplayer.ui.screens.MovieDetailViewModel
import com.example.safirplayer.ui.screens.SeriesDetailViewModel
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.combine

class MainActivity : Activity() {
    val movieViewModel = MovieDetailViewModel()
    val seriesViewModel = SeriesDetailViewModel()
    /**
     * Lazy, so the view is made in onCreate, when the Activity has its context, and not while the
     * Activity is being constructed.
     */
    val screen by lazy { TextView(this) }
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        val extra = intent::getStringExtra
        // A missing extra keeps the earlier value, since these objects outlive each Activity.
        extra("server_url")?.let { SessionManager.serverUrl = it }
        extra("username")?.let { SessionManager.username = it }
        extra("password")?.let { SessionManager.password = it }
        extra("tmdb_url")?.let { RetrofitClient.tmdbBaseUrl = it }
        extra("tmdb_api_key")?.let { RetrofitClient.tmdbApiKey = it }

        // Nothing is emitted until both flows have a value. A null movie renders as "", and a null
        // cast renders as "Cast: ".
        val movieText = combine(movieViewModel.movie, movieViewModel.similarMovies) { m, similar ->
            if (m == null) "" else "Title: ${m.title}\nReleased: ${m.releaseDate}\nVote: ${m.voteAverage}\n" +
                "Overview: ${m.overview}\nLogo: ${m.logoPath}\nCast: ${m.cast.orEmpty().joinToString { it.name }}\n" +
                "Similar: ${similar.joinToString { it.title }}\n"
        }
        val seriesText = seriesViewModel.run {
            combine(seriesInfo, tmdbBackdrop, tmdbLogo, selectedSeason, episodes) { info, backdrop, logo, season, list ->
                if (info == null) "" else "Backdrop: $backdrop\nSeries logo: $logo\nSeason: $season\n" +
                    "Episodes: ${list.joinToString { it.title }}"
            }
        }
        scope.launch { combine(movieText, seriesText, String::plus).collect { screen.text = it } }

        // hasExtra keeps getIntExtra's default of 0 from starting a load for id 0.
        if (intent.hasExtra("tmdb_id")) movieViewModel.loadMovieDetails(intent.getIntExtra("tmdb_id", 0))
        extra("movie_name")?.let { movieViewModel.loadMovieDetailsByName(it) }
        if (intent.hasExtra("series_id")) seriesViewModel.fetchSeriesDetail(intent.getIntExtra("series_id", 0), extra("series_name"))
    }

    override fun onDestroy() {
        // Cancelled before super, so the collector stops writing to the view.
        scope.cancel()
        super.onDestroy()
    }
}
