package com.ixbeno.network

/**
 * The app's server: the one address every request and upload goes to, and the key of the transport
 * cipher that both ends share. The system property "server.url" points the app at another server
 * (the tests and the start command point it at the stand-in on this machine).
 */
object Server {
    private const val DEFAULT_URL = "https://api.example/public/api"

    val url: String
        get() = System.getProperty("server.url") ?: DEFAULT_URL

    const val KEY = "q8Vd2LmX7pR4tZ1c"
    const val IV = "H3nW9yB6kJ0sF5aE"
}
