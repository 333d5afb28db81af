// A stand-in for TMDB v3 and an Xtream Codes panel: it computes its answers from a catalog file.
package com.example.safirplayer

import com.google.gson.*
import java.io.File
import okhttp3.mockwebserver.*

class StubServer(catalogPath: String) : Dispatcher() {
    val catalog: JsonObject = JsonParser.parseString(File(catalogPath).readText()).asJsonObject
    private val movies = catalog.getAsJsonArray("movies").map { it.asJsonObject }
    val url = MockWebServer().apply { setDispatcher(this@StubServer); start() }.url("/").toString()

    // The api_key query parameter is ignored here, unlike TMDB v3, which rejects requests that
    // lack a valid key.
    override fun dispatch(request: RecordedRequest): MockResponse {
        val query = request.requestUrl::queryParameter
        val path = request.requestUrl.pathSegments()
        val body = when (path[0]) {
            "player_api.php" -> {
                val account = catalog.getAsJsonObject("account")
                if (listOf("username", "password").any { query(it) != account[it].asString }) return MockResponse().setResponseCode(401)
                catalog.getAsJsonObject("series")[query("series_id")]?.takeIf { query("action") == "get_series_info" }
            }
            "search" -> results(movies.filter { it["title"].asString.contains(query("query")!!, ignoreCase = true) })
            else -> movies.find { it["id"].asString == path[1] }?.let { movie ->
                when (path.getOrNull(2)) {
                    "credits" -> JsonObject().apply { add("cast", movie["cast"]) }
                    "images" -> JsonObject().apply { add("logos", movie["logos"]) }
                    "similar" -> results(movies.filter { it !== movie && it.genres.any(movie.genres::contains) })
                    else -> movie
                }
            }
        }
        return if (body == null) MockResponse().setResponseCode(404) else MockResponse().setBody(body.toString())
    }

    private val JsonObject.genres get() = getAsJsonArray("genre_ids").toList()

    private fun results(found: List<JsonObject>) = JsonObject().apply { add("results", JsonArray().apply { found.forEach(::add) }) }
}
