/*
 * Test harness: launch starts MainActivity with both server URLs pointed at a new StubServer and
 * with the catalog's account, and screen pumps the main looper until the text settles. start is a
 * manual run driven by system properties. It prints the screen once, and again after an optional
 * season choice.
 */
package com.example.safirplayer

import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The start (see the README). */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // Keys ending in "_id" are parsed to Int, so they become int extras for getIntExtra; a
        // non-numeric value throws NumberFormatException.
        val extras = listOf("tmdb_id", "movie_name", "series_id", "series_name", "username", "password").mapNotNull { key ->
            System.getProperty(key)?.let { key to if (key.endsWith("_id")) it.toInt() else it }
        }
        val activity = launch(*extras.toTypedArray())
        println(screen(activity))
        System.getProperty("season")?.let {
            activity.seriesViewModel.selectSeason(it.toInt())
            println(screen(activity))
        }
    }
}

/** MainActivity over a new stub, with its URLs and, unless given, its account. */
fun launch(vararg extras: Pair<String, Any>): MainActivity {
    val stub = StubServer(System.getProperty("catalog", "stubs/catalog.json"))
    val account = stub.catalog.getAsJsonObject("account")
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("server_url", stub.url).putExtra("tmdb_url", stub.url)
        .putExtra("username", account["username"].asString).putExtra("password", account["password"].asString)
    // Given extras are put after the defaults, so a repeated key such as password or tmdb_url
    // replaces the default.
    for ((key, value) in extras) if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, "$value")
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Pumps the main looper until nothing loads and the text stays for half a second. */
fun screen(activity: MainActivity): String {
    var text = ""
    var unchanged = 0
    // Ten steady passes 50 ms apart make about half a second; any change or a loading flag resets
    // the count.
    while (unchanged < 10) {
        shadowOf(Looper.getMainLooper()).idle()
        val loading = activity.movieViewModel.isLoading.value || activity.seriesViewModel.isLoading.value
        val now = activity.screen.text.toString()
        if (now == text && !loading) unchanged++ else unchanged = 0
        text = now
        Thread.sleep(50)
    }
    return text
}
