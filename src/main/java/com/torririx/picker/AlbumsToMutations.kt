/*
 * Turns a list of albums into two mutations in order: SetAlbums to store them, then SetIndex(0) to
 * show the first album.
 */
package com.torririx.picker

import com.adgvcxz.IMutation
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object AlbumsToMutations : Function<java.util.ArrayList<Album>, ObservableSource<out IMutation>> {
    override fun apply(albums: java.util.ArrayList<Album>): ObservableSource<out IMutation> {
        return Observable.just<IMutation>(SetAlbums(albums), SetIndex(0))
    }
}
