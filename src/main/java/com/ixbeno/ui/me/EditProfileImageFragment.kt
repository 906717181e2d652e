/*
 * Edit screen for the user's profile media: six regular photos (the first is the avatar), up to
 * six secret photos and one profile video. Click listeners set imageOperation and open dialogs.
 * Photos picked or taken through TakePhotoHelper come back on its action stream into uploadImage,
 * which reads imageOperation to choose the request. A RecordVideo event starts compressMedia,
 * whose completion callback calls uploadMedia. Every server reply replaces normalImageUrls,
 * secretImageUrls or videoModel, and the observable delegates redraw the image views from those
 * lists.
 */
package com.ixbeno.ui.me

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.torririx.base.BaseFragment
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.cameraPermission
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.videoPermission
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.ChangeAvatar
import com.ixbeno.content.request.DeleteAvatar
import com.ixbeno.content.request.DeleteImage
import com.ixbeno.content.request.UpdateAvatar
import com.ixbeno.content.request.UploadAlbum
import com.ixbeno.content.request.UploadVideo
import com.ixbeno.content.response.ImageUrl
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.VideoModel
import com.ixbeno.dialog.UploadVideoDialog
import com.ixbeno.dialog.UploadVideoPremiumDialog
import com.ixbeno.network.upload
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.common.VideoCaptureActivity
import com.ixbeno.ui.common.VideoPlayActivity
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.VideoCompressor
import com.ixbeno.utils.ProfileVideoDeleted
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.RecordVideo
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import kotlinx.android.synthetic.main.fm_edit_profile_image.*
import java.io.File
import java.util.UUID
import kotlin.properties.Delegates

/**
 * Hosted only by EditProfileActivity: the video upload and video delete handlers cast
 * requireActivity() to it and throw if another activity hosts the fragment.
 */
class EditProfileImageFragment :
    BaseFragment<ScreenViewModel, EmptyModel>() {


    // Kind of upload the next picked file belongs to
    private val operationNormal = 1
    private val operationVideo = 2
    private val operationAvatar = 3
    private val operationSecret = 4

    /**
     * Set by a click listener before a picker opens and read later when the file arrives. It stays
     * 0 until the first click, and uploadImage treats 0 like operationNormal.
     */
    private var imageOperation = 0
    private var videoLength = 0
    /**
     * Becomes true only after a successful avatar upload. Outside code can read it, but only this
     * module can set it.
     */
    var isModified = false
        internal set
    /**
     * These two fields are copied from the RecordVideo event and read later by uploadMedia, so
     * they must be set before compressMedia runs.
     */
    private var postToMoment = false
    private var videoPath = ""

    override val layoutId: Int
        get() = R.layout.fm_edit_profile_image

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * Lazy, so the synthetic view lookups run only on first use, after the layout exists. Position
     * in this list matches position in normalImageUrls.
     */
    internal val normalImageViews by lazy {
        listOf<ImageView>(
            imgPhoto1,
            imgPhoto2,
            imgPhoto3,
            imgPhoto4,
            imgPhoto5,
            imgPhoto6
        )
    }

    internal val secretImageViews by lazy {
        listOf<ImageView>(
            imgSugar1,
            imgSugar2,
            imgSugar3,
            imgSugar4,
            imgSugar5,
            imgSugar6
        )
    }

    /**
     * Every assignment redraws all six views. Entry i loads into view i, views with no matching
     * entry are cleared, and entries past the sixth are not shown. For example, assigning [A, B]
     * fills views 1 and 2 and blanks views 3 to 6.
     */
    internal var normalImageUrls: List<ImageUrl> by Delegates.observable<List<ImageUrl>>(emptyList()) { _, _, urls ->
        normalImageViews.forEachIndexed { index, imageView ->
            val url = urls.getOrNull(index)
            if (url != null) {
                GlideBuilder(imageView, url.image_url).into()
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }
    /**
     * Same redraw rule as normalImageUrls, applied to the secret photo views.
     */
    internal var secretImageUrls: List<ImageUrl> by Delegates.observable<List<ImageUrl>>(emptyList()) { _, _, urls ->
        secretImageViews.forEachIndexed { index, imageView ->
            val url = urls.getOrNull(index)
            if (url != null) {
                GlideBuilder(imageView, url.image_url).into()
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }

    /**
     * Lazy, so the helper is built from the fragment on first use. onActivityResult must forward
     * to it, or picked and taken photos never reach its action stream.
     */
    internal val photoHelper by lazy {
        TakePhotoHelper(
            this
        )
    }

    /**
     * Read once when the fragment is constructed. The !! throws at construction if the cache has
     * no detail for the current user.
     */
    internal val userDetail: UserDetail =
        UserDetailCache.getUserDetail(UserService.user?.user_id ?: "")!!

    /**
     * Starts from the cached detail. It is replaced after a video upload and blanked when the
     * player posts ProfileVideoDeleted (the video was deleted).
     */
    private var videoModel = VideoModel(
        userDetail.video_id,
        userDetail.video_url,
        userDetail.video_frame_image,
        userDetail.video_length
    )

    /**
     * Called only when there are at least two photos, because showAvatarDialog checks this first.
     * It sends the second photo's id together with the current avatar's id. On success the first
     * entry is dropped and the user's avatar becomes the new first URL. Example: [A, B, C] sends
     * (B, A) and becomes [B, C], with avatar B.
     */
    private fun deleteAvatar() {
        val request = DeleteAvatar(normalImageUrls[1].image_id, normalImageUrls[0].image_id)
        request
            .request()
            .showLoading(100)
            .catchError()
            .subscribe {
                normalImageUrls = normalImageUrls.drop(1)
                val user = UserService.user?.copy(avatar = normalImageUrls[0].image_url)
                if (user != null) {
                    UserService.setUser(user)
                }
            }
            .addTo(disposables)
    }

    private fun deleteImage(position: Int, isSecret: Boolean) {
        // Ignores positions past the end of the chosen list, for example a tap on an empty slot.
        if (position >= (if (isSecret) secretImageUrls else normalImageUrls).size) return
        var request: DeleteImage = if (isSecret) {
            DeleteImage(secretImageUrls[position].image_id, "1")
        } else {
            DeleteImage(normalImageUrls[position].image_id, "0")
        }
        request
            .request()
            .showLoading()
            .catchError()
            .doOnNext { updateUser() }
            .subscribe {
                // Removes the entry by image id rather than by position, so it takes out the photo
                // the request named.
                if (isSecret) {
                    secretImageUrls = secretImageUrls.filter { it.image_id != request.image_id }
                } else {
                    normalImageUrls = normalImageUrls.filter { it.image_id != request.image_id }
                }
            }.addTo(disposables)
    }

    private fun setAvatar(index: Int) {
        // Guards taps on empty slots. Index 0 never reaches here, because the first view opens the
        // avatar dialog instead.
        if (index >= normalImageUrls.size) return
        UpdateAvatar(normalImageUrls[index].image_id)
            .request()
            .showLoading()
            .catchError()
            .doOnNext { updateUser() }
            .subscribe {
                // Reorders a mutable copy with swap(0, index) and assigns the result. The delegate
                // then redraws all six views.
                normalImageUrls =
                    normalImageUrls.toMutableList().swap(0, index).toList()
            }.addTo(disposables)

    }

    private fun showAvatarDialog() {
        val dialog = MaterialDialog(requireContext())
        // Item 0 opens the photo source picker. imageOperation was already set to operationAvatar,
        // so the chosen file replaces the avatar. Item 1 deletes the avatar.
        dialog.listItems(
            R.array.edit_profile_click_avatar_arr,
            selection = { _, index, _ ->
                if (index == 0) {
                    showCameraDialog()
                } else if (index == 1) {
                    // Deleting the avatar needs a second photo to take its place, so with one or
                    // no photos only the toast is shown.
                    if (normalImageUrls.size <= 1) {
                        ShowFailedToast(R.string.please_upload_a_photo_to_delete.string).post()
                        return@listItems
                    }
                    deleteAvatar()
                }
            })
        dialog.show()
    }

    private fun showCameraDialog() {
        val dialog = UploadVideoDialog(requireContext())
        dialog.setOnCameraClickListener {
            // The photo action runs only after the permission observable emits.
            requireActivity().cameraPermission()
                .subscribe {
                    photoHelper.takePhoto()
                }.addTo(disposables)
        }
        dialog.setOnPhotoClickListener {
            requireActivity().imagePermission()
                .subscribe {
                    photoHelper.choosePhoto()
                }.addTo(disposables)
        }
        dialog.show()
    }

    private fun showCameraVideoDialog(hasVideo: Boolean, size: Int) {
        val dialog = UploadVideoPremiumDialog(requireContext())
        dialog.setOnCameraClickListener {
            requireActivity().cameraPermission()
                .subscribe {
                    // size is the secret photo count at the moment the dialog opened, so six or
                    // more blocks another secret photo. The check runs after the permission is
                    // granted.
                    if (size >= 6) {
                        ShowFailedToast(R.string.upload_maximum_6_sugar_photos.string).post()
                    } else {
                        photoHelper.takePhoto()
                    }
                }.addTo(disposables)
        }
        dialog.setOnVideoClickListener {
            requireActivity().videoPermission()
                .subscribe {
                    // When a video already exists, capture starts only after the user confirms
                    // that it will be replaced.
                    if (hasVideo) {
                        MaterialDialog(requireContext())
                            .title(R.string.replace_the_previous_one)
                            .message(R.string.upload_a_new_video_would_replace_the_previous_one)
                            .positiveButton(R.string.continue_) {
                                requireContext().startActivity(
                                    Intent(
                                        requireContext(),
                                        VideoCaptureActivity::class.java
                                    )
                                )
                            }
                            .negativeButton(R.string.cancel)
                            .show()
                        // Ends this emission so the capture screen is not opened a second time
                        // without confirmation.
                        return@subscribe
                    }
                    requireContext().startActivity(
                        Intent(
                            requireContext(),
                            VideoCaptureActivity::class.java
                        )
                    )
                }.addTo(disposables)
        }
        // Same six-photo cap as the camera branch.
        dialog.setOnPhotoClickListener {
            requireActivity().imagePermission()
                .subscribe {
                    if (size >= 6) {
                        ShowFailedToast(R.string.upload_maximum_6_sugar_photos.string).post()
                    } else {
                        photoHelper.choosePhoto()
                    }
                }.addTo(disposables)
        }
        dialog.show()
    }

    private fun showDeleteImageDialog(position: Int, isSecret: Boolean) {
        val dialog = MaterialDialog(requireContext())
        dialog.message(R.string.delete_this_photo)
        dialog.positiveButton(R.string.delete) {
            // position was captured when the dialog opened. deleteImage checks it again against
            // the list at the time of the tap.
            deleteImage(position, isSecret)
        }
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    private fun showNormalImageDialog(position: Int) {
        val dialog = MaterialDialog(requireContext())
        dialog.title(R.string.real_picture)
        dialog.listItems(
            R.array.set_photo_arr,
            selection = { _, index, _ ->
                if (index == 0) {
                    // Item 0 makes this photo the avatar and item 1 deletes it as a regular photo.
                    setAvatar(position)
                } else if (index == 1) {
                    deleteImage(position, false)
                }
            }
        )
        dialog.show()
    }

    private fun showNotSupportedDialog() {
        val dialog = MaterialDialog(requireContext())
        dialog.title(text = "Not Supported")
        dialog.message(text = "Device Not Supported")
        dialog.positiveButton(R.string.ok)
        dialog.show()
    }

    /**
     * Posts UserUpdated with the current user and stores the same object back. It does nothing
     * when no user is signed in.
     */
    private fun updateUser() {
        UserService.user?.let {
            UserUpdated(it).post()
            UserService.setUser(it)
        }
    }

    /**
     * The file is sent as a single part named "img[]".
     */
    private fun uploadImage(path: String) {
        if (imageOperation == operationVideo) return
        // For the avatar, the returned list replaces the first entry. Example: [A, B, C] with
        // reply [N] becomes [N, B, C].
        if (imageOperation == operationAvatar) {
            var uploadAvatar = ChangeAvatar()
            var upload = uploadAvatar.upload("img[]", listOf(File(path)))
                .showLoading(100)
                .catchError()
                .doOnNext { updateUser() }

            upload.subscribe {
                isModified = true
                normalImageUrls =
                    it + normalImageUrls.drop(1)
            }.addTo(disposables)
        } else {
            // Any other operation, including 0 and operationNormal, uploads to the album. The flag
            // is "1" only for operationSecret.
            var uploadAvatar =
                UploadAlbum(
                    if (imageOperation == operationSecret) {
                        "1"
                    } else {
                        "0"
                    }
                )
            var upload = uploadAvatar.upload("img[]", listOf(File(path)))
                .showLoading(100)
                .catchError()
                .doOnNext { updateUser() }

            upload.subscribe {
                // The reply's own image_type decides which list gets the new photo. Only the first
                // returned item is added.
                if (it[0].image_type == "0")
                    normalImageUrls =
                        normalImageUrls + it[0]
                else secretImageUrls =
                    secretImageUrls + it[0]
            }.addTo(disposables)
        }
    }

    private fun compressMedia(outputFile: String, width: Int, height: Int) {
        // Each call writes to a new random file in the temp directory. uploadMedia later reads
        // this same field, so it must not change before the upload starts.
        videoPath = "${CacheFiles.tempDir}/${UUID.randomUUID()}.mp4"

        // 1 shows progress, 2 means the device can't convert, 4 starts the upload
        val videoCompressor = VideoCompressor { progress ->
            when (progress) {
                1 -> loadingDialog?.show()
                2 -> {
                    loadingDialog?.dismiss()
                    showNotSupportedDialog()
                }
                4 -> {
                    uploadMedia()
                }
            }
        }
        // The recorded file is converted to a square output at the given size. Completion is
        // reported through the callback codes above.
        videoCompressor.convertToSquare(outputFile, width, height, videoPath)
    }

    private fun uploadMedia() {
        // Uses the length and moment flag stored from the last RecordVideo event.
        val uploadVideo = UploadVideo(videoLength.toString(), if (postToMoment) "1" else "0")
        val multipart = listOf(
            "video" to File(videoPath),
            "frame_image" to File(
                VideoCompressor.extractThumbnail(
                    videoPath
                )
            )
        )

        // The multipart holds the converted video and a thumbnail extracted from the same file.
        val obs = uploadVideo.upload(multipart)
        // The loading dialog shown at progress code 1 is dismissed only on completion.
        obs.catchError().doOnComplete {
            loadingDialog?.dismiss()
        }.subscribe {
            // Updating videoModel keeps the player tap and the "replace previous video" check in
            // line with the new upload. The host activity's detail copy is updated as well.
            videoModel = it
            GlideBuilder(videoImage, it.video_frame_image).into()
            videoLayout.isVisible = true
            (requireActivity() as EditProfileActivity).userDetail =
                (requireActivity() as EditProfileActivity).userDetail.copy(
                    video_frame_image = it.video_frame_image,
                    video_id = it.video_id,
                    video_length = it.video_length,
                    video_url = it.video_url
                )
            // Only one event is posted: PostMoments when the video was also posted as a moment,
            // UserUpdated otherwise.
            if (postToMoment) {
                PostMoments.post()
            } else UserUpdated(UserService.user!!).post()
        }.addTo(disposables)
    }

    override fun initBinding(layout: View) {
        super.initBinding(layout)
        // Every photo the helper delivers goes to uploadImage, which uses whatever imageOperation
        // was set last.
        photoHelper.action.subscribe { uri ->
            uploadImage(uri)
        }.addTo(disposables)
        // Clears the local video state, hides the preview and blanks the video fields in the host
        // activity's detail copy.
        ProfileVideoDeleted::class.java.toObservable().subscribe {
            videoLength = 0
            postToMoment = false
            videoModel = VideoModel("", "", "", "")
            videoLayout.isVisible = false
            (requireActivity() as EditProfileActivity).userDetail = (requireActivity() as EditProfileActivity).userDetail.copy(
                video_frame_image = "",
                video_id = "",
                video_url = "",
                video_length = "",
            )
            updateUser()
        }.addTo(disposables)
        // Stores length and moment flag before compressing, because uploadMedia reads them after
        // compression finishes. The output size passed is fixed at 200 by 200.
        RecordVideo::class.java.toObservable()
            .subscribe {
                videoLength = it.length.toInt()
                postToMoment = it.postToMoment
                compressMedia(it.path, 200, 200)
                updateUser()
            }.addTo(disposables)
    }

    override fun initView(layout: View) {
        // Prepares the compressor before any video events can arrive.
        VideoCompressor.prepare()
        val images = userDetail.image_urls
        var normalList = ArrayList<ImageUrl>()
        var secretList = ArrayList<ImageUrl>()
        // Entries with image_type "0" are regular photos. Any other value goes to the secret list.
        for (image in images) {
            if (image.image_type == "0") {
                normalList.add(image)
            } else secretList.add(image)
        }
        normalImageUrls = normalList
        secretImageUrls = secretList
        // The video preview shows only when the cached detail has a video URL.
        if (videoModel.video_url.isEmpty()) videoLayout.isVisible = false
        else {
            videoLayout.isVisible = true
            GlideBuilder(
                videoImage,
                userDetail.video_frame_image
            ).into()
        }
        liImgAvatar.setOnClickListener {
            imageOperation = operationNormal
            // With six regular photos already, only the toast is shown. Six is also the number of
            // regular views.
            if (normalImageUrls.size >= 6) {
                ShowFailedToast(R.string.upload_maximum_6_photos.string).post()
            } else showCameraDialog()
        }
        liSugar.setOnClickListener {
            imageOperation = operationSecret
            // Passes whether a video exists and the current secret count. The dialog holds these
            // values until it closes.
            showCameraVideoDialog(videoModel.video_id.isNotEmpty(), secretImageUrls.size)
        }

        videoImage.setOnClickListener {
            VideoPlayActivity.start(
                requireContext(),
                videoModel.video_url,
                videoModel.video_frame_image,
                showDelete = true,
                videoId = videoModel.video_id
            )
        }
        // The first view manages the avatar. The others pass their own index to the set-avatar or
        // delete dialog.
        normalImageViews.forEachIndexed { index, element ->
            if (index == 0) {
                element.setOnClickListener {
                    imageOperation = operationAvatar
                    showAvatarDialog()
                }
            } else element.setOnClickListener {
                showNormalImageDialog(index)
            }
        }
        // Tapping a secret photo only offers deletion, at that view's index.
        secretImageViews.forEachIndexed { index, element ->
            element.setOnClickListener {
                showDeleteImageDialog(index, true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding here is how camera and gallery results reach TakePhotoHelper and, through it,
        // uploadImage.
        photoHelper.onActivityResult(requestCode, resultCode, data)
    }
}
