// Stand-in for Foursquare's public venue API (https://api.foursquare.com/v2/venues/explore and /search), which can't
// be had here: served by the app server's stand-in under /v2/venues/, over the small venue list "venues" of
// server-data.json. explore answers the venues nearest the point `ll`, search the ones near it whose name holds
// `query`, nearest first, a page of `limit` after `offset`, in the JSON shapes the app's models read. The app
// is pointed at it through the system property "venue.url".
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** How far from `ll` a venue may lie and still be near it, in metres. */
private const val NEAR = 50_000

internal fun AppServer.venues(ex: HttpExchange) {
    val q = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    val kind = ex.requestURI.path.removePrefix("/v2/venues/")
    val ll = q["ll"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
    val reply = JsonObject()
    val meta = JsonObject().apply { addProperty("requestId", java.util.UUID.randomUUID().toString()) }
    reply.add("meta", meta)
    val status = if (kind != "explore" && kind != "search") 404 else if (ll?.size != 2) 400 else 200
    meta.addProperty("code", status)
    if (status != 200) {
        meta.addProperty("errorType", if (status == 404) "endpoint_error" else "param_error")
    } else {
        val query = q["query"].orEmpty().trim().lowercase()
        val found = db.data.getAsJsonArray("venues").map { it.asJsonObject }
            .map { it to metres(ll!![0], ll[1], it["lat"].asDouble, it["lng"].asDouble) }
            .filter { (v, d) -> d <= NEAR && (query.isEmpty() || v["name"].asString.lowercase().contains(query)) }
            .sortedBy { it.second }
            .drop(q["offset"]?.toIntOrNull() ?: 0).take(q["limit"]?.toIntOrNull() ?: 30)
            .map { (v, d) ->
                JsonObject().apply {
                    addProperty("name", v["name"].asString)
                    add("location", JsonObject().apply {
                        add("address", v["address"]); add("lat", v["lat"]); add("lng", v["lng"]); addProperty("distance", d)
                    })
                }
            }
        val list = JsonArray().apply { found.forEach { add(it) } }
        reply.add("response", JsonObject().apply {
            if (kind == "search") add("venues", list)
            else add("groups", JsonArray().apply {
                add(JsonObject().apply { add("items", JsonArray().apply { list.forEach { v -> add(JsonObject().apply { add("venue", v) }) } }) })
            })
        })
    }
    val out = reply.toString().toByteArray(Charsets.UTF_8)
    ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    ex.sendResponseHeaders(status, out.size.toLong())
    ex.responseBody.write(out)
}

private fun metres(la1: Double, lo1: Double, la2: Double, lo2: Double): Int {
    val r = Math.toRadians(1.0)
    val h = sin((la2 - la1) * r / 2).pow(2) + cos(la1 * r) * cos(la2 * r) * sin((lo2 - lo1) * r / 2).pow(2)
    return (2 * 6371000 * asin(sqrt(h))).toInt()
}
