package com.torririx.picker

import com.adgvcxz.i_2
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object AlbumsToMutations : Function<java.util.ArrayList<Album>, ObservableSource<out i_2>> {
    override fun apply(albums: java.util.ArrayList<Album>): ObservableSource<out i_2> {
        // SetAlbums must precede SetIndex(0), which reads albums by index.
        return Observable.just<i_2>(SetAlbums(albums), SetIndex(0))
    }
}
