package com.example.safirplayer.data

/** The Xtream Codes session: the panel's address and the account. */
object SessionManager {
    var serverUrl = ""
    var username = ""
    var password = ""
}
