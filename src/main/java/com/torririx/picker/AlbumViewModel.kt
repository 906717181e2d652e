/*
 * Loads device media into albums and feeds the grid of a picker screen. A PickerRequestEvent
 * starts a query on a new thread; the resulting cursor is grouped into albums and turned into
 * SetAlbums and SetIndex mutations. Mutations sent directly as events pass through unchanged.
 * transformMutation also merges SetChecked posts from RxBus and, as a side effect, pushes the
 * matching item list into recyclerModel. scan then writes albums, the current index and the
 * selected count into one shared ImagePickerModel instance.
 */
package com.torririx.picker

import android.provider.MediaStore
import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.adgvcxz.recyclerviewmodel.SetData
import com.torririx.picker.item.CameraViewModel
import com.torririx.picker.item.ItemImageViewModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AlbumViewModel : AFViewModel<ImagePickerModel>() {
    private val state = ImagePickerModel()
    val recyclerModel = AlbumRecyclerModel()

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event is PickerRequestEvent) {
            // When multiSelect is true the video columns, including DURATION, are queried;
            // otherwise the image columns are queried.
            val projection = if (!event.multiSelect)
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
            else
                arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION)

            val uri = if (!event.multiSelect) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            // CursorQuery, CursorToAlbums and AlbumsToMutations must get the same uri and
            // projection. subscribeOn moves the content query off the caller's thread.
            return Observable.create(CursorQuery(event
                , uri, projection))
                .map(CursorToAlbums(event, uri))
                .flatMap(AlbumsToMutations)
                .subscribeOn(Schedulers.newThread())

        } else if (event is IMutation) {
            return Observable.just(event)
        }
        return super.mutate(event)
    }


    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        val mutation = Observable.merge<IMutation>(mutation, RxBus.observeType(
            SetChecked::class.java))
        super.transformMutation(mutation)
        return mutation.doOnNext(Consumer<IMutation> { mutation ->
            if (mutation is SetAlbums) {
                // The camera tile comes first only when enabled. The first album is the one
                // CursorToAlbums puts at index 0, and it holds every item.
                val list = if (ImagePicker.enableCamera) listOf(CameraViewModel()) else emptyList<CameraViewModel>()
                val set =
                    mutation.albums.firstOrNull()
                        ?.photos?.map { ItemImageViewModel(it) } ?: emptyList<ItemImageViewModel>()
                recyclerModel.action.onNext(SetData(list + set))
            } else if (mutation is SetIndex) {

                // Reads the albums already stored in the model, so index must be within that list
                // or this throws.
                val collections = currentModel().albums[mutation.index].photos.map { ItemImageViewModel(it) }

                // Index 0 is the all-media album, so the camera tile only shows there.
                val list = if (ImagePicker.enableCamera && mutation.index == 0) listOf(CameraViewModel()) else emptyList<CameraViewModel>()
                recyclerModel.action.onNext(SetData(list + collections))
            }

        })
    }


    override val initModel: ImagePickerModel get() {
        return state
    }

    /**
     * Updates and returns the same model instance rather than a copy. count is re-read from
     * ImagePicker.selectedUris on each SetChecked.
     */
    override fun scan(model: ImagePickerModel, mutation: IMutation): ImagePickerModel {
        if (mutation is SetAlbums) {
            model.albums = mutation.albums
        } else if (mutation is SetIndex) {
            model.currentIndex = mutation.index
        }
        else if (mutation is SetChecked)
        {
            model.count = ImagePicker.selectedUris.size
        }
        super.scan(model, mutation)
        return model
    }


    inner class AlbumRecyclerModel : RecyclerViewModel() {
        override val initModel: com.adgvcxz.recyclerviewmodel.RecyclerModel = com.adgvcxz.recyclerviewmodel.RecyclerModel()


    }
}
