/*
 * Fetches venues near a point from the Foursquare API, using the explore endpoint when the search
 * text is empty and the search endpoint otherwise. requestList builds the URL and issues a GET
 * through Fuel. It parses the body with the shape that matches the endpoint, and VenueResultMapper
 * turns any failed result into an ApiThrowable.
 */
package com.ixbeno.network.request.moments

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.rx.rxObject
import com.github.kittinunf.result.Result
import com.torririx.base.location.LocationModel
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.content.response.Foursquare
import com.ixbeno.content.response.FoursquareExplore
import com.ixbeno.content.response.Venue
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.LastMarkSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.net.URLEncoder
import com.ixbeno.gson

class VenueSearchRequest(latitude: Double, longitude: Double, search: String) : LastMarkSource<Venue> {

    /**
     * Offset and limit are constants, so every request returns the same first 30 results whatever
     * refresh asks for.
     */
    inner class SearchParams(lat: Double, lon: Double) {
        val offset = 0
        val limit = 30
        val location: LocationModel = LocationModel(lat, lon)
    }

    var search: String
    private val params: SearchParams

    init {
        this.search = search
        this.params = SearchParams(latitude, longitude)
    }

    // An empty search uses the explore endpoint, otherwise the search endpoint
    private fun buildUrl(explore: Boolean, search: String): String {
        // The base host comes from the venue.url system property when it is set, and the query is
        // URL-encoded as UTF-8.
        return "${System.getProperty("venue.url") ?: "https://api.foursquare.com"}/v2/venues/${if (explore) {
            "explore"
        } else {
            "search"
        }}?v=20140714&ll=${params.location.latitude}," +
                "${params.location.longitude}&query=${URLEncoder.encode(search, "UTF-8")}&limit=${params.limit}&offset=${params.offset}" +
                "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET"
    }

    override fun requestList(refresh: Boolean?): Observable<List<Venue>> {
        val request = buildUrl(search.isEmpty(), search).httpGet()
        return request.rxObject(object : ResponseDeserializable<List<Venue>> {
            override fun deserialize(content: String): List<Venue>? {
                // Parsing must match the endpoint chosen in buildUrl, so both test
                // search.isEmpty(). Explore results come nested in groups, and only the first
                // group's items are kept.
                return if (search.isEmpty()) {
                    gson.fromJson(content, FoursquareExplore::class.java).response.groups.first().items.map { it.venue }
                } else {
                    gson.fromJson(content, Foursquare::class.java).response.venues
                }
            }
        })
                .toObservable()
                .flatMap(VenueResultMapper)
                .catchError(true)
    }

    object VenueResultMapper : Function<Result<List<Venue>, FuelError>, ObservableSource<out List<Venue>>> {
        @Throws(Exception::class)
        override fun apply(it: Result<List<Venue>, FuelError>): ObservableSource<out List<Venue>> {
            // Any Fuel error becomes ApiThrowable("0") and its details are dropped. A success
            // emits the venue list as one item.
            if (it.component2() != null) {
                throw ApiThrowable("0")
            }
            return it.get().toObservable()
        }

    }
}
