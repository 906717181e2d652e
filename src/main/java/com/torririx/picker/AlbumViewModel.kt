package com.torririx.picker

import android.provider.MediaStore
import com.adgvcxz.AFViewModel
import com.adgvcxz.f_2
import com.adgvcxz.i_2
import com.adgvcxz.recyclerviewmodel.l
import com.adgvcxz.recyclerviewmodel.s
import com.torririx.picker.item.CameraViewModel
import com.torririx.picker.item.ItemImageViewModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Mutations update state in place, so the model reaches its new values without a new instance
 * being built.
 */
class AlbumViewModel : AFViewModel<ImagePickerModel>() {
    private val state = ImagePickerModel()
    val recyclerModel = AlbumRecyclerModel()

    override fun c(event: f_2): Observable<i_2> {
        if (event is PickerRequestEvent) {
            // multiSelect queries the video table instead of images; the video projection adds
            // DURATION, which CursorQuery filters on.
            val projection = if (!event.multiSelect)
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
            else
                arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION)

            val uri = if (!event.multiSelect) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            // Queries the cursor, groups rows into albums, then emits SetAlbums followed by
            // SetIndex(0); the content resolver query runs on a new thread.
            return Observable.create(CursorQuery(event
                , uri, projection))
                .map(CursorToAlbums(event, uri))
                .flatMap(AlbumsToMutations)
                .subscribeOn(Schedulers.newThread())

        } else if (event is i_2) {
            return Observable.just(event)
        }
        return super.c(event)
    }


    override fun transformMutation(mutation: Observable<i_2>): Observable<i_2> {
        // SetChecked posted on RxBus is merged in so selection changes made elsewhere update the
        // count here.
        val mutation = Observable.merge<i_2>(mutation, RxBus.observeType(
            SetChecked::class.java))
        super.transformMutation(mutation)
        return mutation.doOnNext(Consumer<i_2> { mutation ->
            if (mutation is SetAlbums) {
                // The first album is always the "ALL" album from CursorToAlbums, so the camera
                // tile leads the full list.
                val list = if (ImagePicker.enableCamera) listOf(CameraViewModel()) else emptyList<CameraViewModel>()
                val set =
                    mutation.albums.firstOrNull()
                        ?.photos?.map { ItemImageViewModel(it) } ?: emptyList<ItemImageViewModel>()
                recyclerModel.a().onNext(s(list + set))
            } else if (mutation is SetIndex) {

                // mutation.index must lie within albums, or this throws IndexOutOfBoundsException.
                val collections = h().albums[mutation.index].photos.map { ItemImageViewModel(it) }

                // The camera tile appears only at index 0, the "ALL" album.
                val list = if (ImagePicker.enableCamera && mutation.index == 0) listOf(CameraViewModel()) else emptyList<CameraViewModel>()
                recyclerModel.a().onNext(s(list + collections))
            }

        })
    }


    override fun i(): ImagePickerModel {
        return state
    }

    override fun d(model: ImagePickerModel, mutation: i_2): ImagePickerModel {
        if (mutation is SetAlbums) {
            model.albums = mutation.albums
        } else if (mutation is SetIndex) {
            model.currentIndex = mutation.index
        }
        else if (mutation is SetChecked)
        {
            // SetChecked does not carry the count; it is re-read from the shared selection.
            model.count = ImagePicker.selectedUris.size
        }
        super.d(model, mutation)
        return model
    }


    inner class AlbumRecyclerModel : l() {
        private val model = com.adgvcxz.recyclerviewmodel.i_2()

        override fun i(): com.adgvcxz.recyclerviewmodel.i_2 {
            return model
        }

    }
}
