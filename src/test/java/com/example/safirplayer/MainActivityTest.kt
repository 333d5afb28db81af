/*
 * Runs MainActivity end to end against the default catalog through launch and screen, and asserts
 * on the rendered text and on view-model state.
 */
package com.example.safirplayer

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun movieById() {
        // No series_id is given, so the series part renders as "" and the text is the movie part
        // alone.
        val text = "Title: Dune\nReleased: 2021-09-15\nVote: 7.8\nOverview: A desert planet.\nLogo: /dune.png\n" +
            "Cast: A, B, C, D, E, F\nSimilar: Arrival\n"
        assertEquals(text, screen(launch("tmdb_id" to 101)))
    }

    @Test
    fun movieByName() {
        val found = launch("movie_name" to "Dune (2021) [1080p] x265 | TR")
        assertTrue(screen(found).contains("Title: Dune\n"))

        val missing = launch("movie_name" to "No Such Film")
        assertTrue(screen(missing).contains("Overview: Detay bilgisi henüz eklenmemiş."))
        // When nothing matches, the test expects a placeholder movie with id -1 rather than null.
        assertEquals(-1, missing.movieViewModel.movie.value?.id)

        // Port 1 on localhost makes the TMDB address unreachable, so the error overview is
        // expected.
        val unreachable = launch("movie_name" to "Dune", "tmdb_url" to "http://localhost:1/")
        assertTrue(screen(unreachable).contains("Overview: Hata oluştu."))
    }

    @Test
    fun series() {
        val text = screen(launch("series_id" to 7, "series_name" to "Kurulus Osman [TR] (2019) | 4K"))
        assertTrue(text.contains("Backdrop: /osman-bg.jpg\nSeries logo: /osman-tr.png\nSeason: 2\nEpisodes: Return, Finale"))

        // The stub answers a wrong password with 401, and the test expects seriesInfo to stay
        // null.
        val refused = launch("series_id" to 7, "password" to "wrong")
        screen(refused)
        assertNull(refused.seriesViewModel.seriesInfo.value)
    }

    @Test
    fun seasonChoice() {
        val activity = launch("series_id" to 7)
        screen(activity)
        activity.seriesViewModel.selectSeason(1)
        assertTrue(screen(activity).endsWith("Season: 1\nEpisodes: Pilot"))
        // An unlisted season is expected to show as selected, with an empty episode list.
        activity.seriesViewModel.selectSeason(9)
        assertTrue(screen(activity).endsWith("Season: 9\nEpisodes: "))
    }
}
