/*
 * Lets the user compose and post a moment with text, up to four local photos, an optional place
 * and an optional topic hashtag. The launch intent can preselect photos and a hashtag. Taps on the
 * photo slots open a picker or a viewer, and bus events for delete, place choice and VIP upgrade
 * feed back into the shared selectedImages, location and maxImages fields. initImages redraws the
 * slots from selectedImages after every change. The submit menu item checks the input, sends one
 * PostMomentsRequest, broadcasts PostMoments on success and closes the screen.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.cameraPermission
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Topic
import com.ixbeno.network.request.TopicListRequest
import com.ixbeno.network.request.moments.PostMomentsRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.DeleteImage
import com.ixbeno.utils.LBSSelected
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.addPrefix
import com.ixbeno.utils.extensions.hasLocationPermissions
import com.ixbeno.utils.extensions.isGpsEnabled
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.location.LocationHelper

import java.io.File

import org.jetbrains.anko.startActivity

/**
 * The subscriptions made in initBinding, goToImagePicker and the dialogs are added to the
 * inherited disposables.
 */
class PostMomentsActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.ac_post_moment

    /**
     * The four slot views in screen order, set in initView; slot i shows selectedImages[i].
     */
    private lateinit var images: List<ImageView>
    /**
     * Local file paths of the chosen photos, kept in slot order so that a slot index is also a
     * list index.
     */
    private val selectedImages: MutableList<String> = mutableListOf()

    // Both branches allow four images
    private var maxImages = if (UserService.isVip) 4 else 4

    /**
     * Set only by an LBSSelected event and sent unchanged with the post, so it stays empty when
     * the user never picks a place.
     */
    private var location: String = ""


    /**
     * An empty id means no topic is chosen, which both onOptionsItemSelected and the dialog's
     * clear action rely on.
     */
    private var hashTagId: String = ""
    /**
     * Observed in initView, so each setValue also updates the label's text and colour.
     */
    private val hashTag = MutableLiveData<String>()

    /**
     * The camera permission stream goes on only when MomentsHelper.postMoments(this) returns true.
     * A tap on the first empty slot (index equal to the list size) adds photos, and a tap on a
     * filled slot opens the viewer there.
     */
    private fun goToImagePicker(index: Int) {
        cameraPermission()
            .filter {
                MomentsHelper.postMoments(this)
            }
            .subscribe {
                if (index == selectedImages.size) {
                    // Asks only for the free room: with one photo chosen and maxImages at 4, up to
                    // 3 more can be picked. New paths are appended, then the slots are redrawn.
                    TakePhotoHelper(this).chooseMultiplePhoto(maxImages - selectedImages.size, true) {
                        selectedImages.addAll(it)
                        initImages()
                    }
                } else {
                    ImageViewActivity.start(this, selectedImages, index, true)
                }


            }
            .addTo(disposables)
    }


    override fun initBinding() {
        super.initBinding()

        // Any BecomeVip event sets maxImages to 4, which later picker calls use.
        BecomeVip::class.java.toObservable().subscribe {
            maxImages = 4
        }.addTo(disposables)

        // The chosen address is shown in the location label and kept for the post request.
        LBSSelected::class.java.toObservable().subscribe {
            findViewById<TextView>(R.id.ac_post_moment_location).text = it.address
            location = it.address
        }.addTo(disposables)

        // Indexes that are not below the current list size are ignored, so an event for a slot
        // that is no longer filled changes nothing.
        DeleteImage::class.java.toObservable()
            .map { it.index }
            .subscribe {
                if (it < selectedImages.size) {
                    selectedImages.removeAt(it)
                    initImages()
                }
            }.addTo(disposables)
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.title = R.string.post_moment_.string
        // Photos passed through start are shown first. A missing extra gives an empty list.
        selectedImages.addAll(intent.getStringArrayListExtra("data").orEmpty())

        hashTag.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                findViewById<TextView>(R.id.hashTagTv).setText(t)
                // The empty string and the hashtag placeholder both count as "no topic" and get
                // the c5 colour; a real topic gets c101.
                if (t == ""  || t == R.string.hashtag.string) {
                    findViewById<TextView>(R.id.hashTagTv)
                        .setTextColor(R.color.c5.color)
                } else {
                    findViewById<TextView>(R.id.hashTagTv)
                        .setTextColor(R.color.c101.color)
                }
            }
        })
        // An empty "data1" extra is replaced by the placeholder text, so the label is never blank
        // on launch.
        hashTag.setValue(intent.getStringExtra("data1").let {
            if (it == "") {
                R.string.hashtag.string
            } else {
                it
            }
        })
        hashTagId = intent.getStringExtra("data2").orEmpty()
        findViewById<TextView>(R.id.hashTagTv).setOnClickListener {
            showHashTagDialog()
        }

        images = listOf(
            findViewById(R.id.img1),
            findViewById(R.id.img2),
            findViewById(R.id.img3),
            findViewById(R.id.img4)
        )
        // Each listener captures its own fixed slot index.
        images.indices.forEach { index ->
            images[index].setOnClickListener {
                if (index == maxImages) {
                    showVipDialog()
                } else {
                    goToImagePicker(index)
                }
            }
        }
        // Starts a location fix early, but only when GPS is on and the permission is already held.
        if (isGpsEnabled && hasLocationPermissions()) {
            LocationHelper.request()
        }
        findViewById<TextView>(R.id.ac_post_moment_location).setOnClickListener {
            // Nothing happens without Play services. When no location is known yet, the tap only
            // starts a request, and the user must tap again to open the chooser.
            if (LocationHelper.isPlayServicesAvailable(this)) {
                if (LocationHelper.getLocation() != null) {
                    startActivity<LBSChooseActivity>()
                } else {
                    LocationHelper.request()
                }
            }

        }
        findViewById<SwitchMaterial>(R.id.switchTv)
            .setOnCheckedChangeListener { buttonView, isChecked -> }

        // Draws the slots for the photos passed in through the intent.
        initImages()
    }

    /**
     * Shows the topics in a dialog. Picking one sets the label to the topic title with a "#"
     * prefix and stores its id. The clear row restores the placeholder and empties the id. Both
     * close the dialog.
     */
    private fun showHashTagDialog() {
        val request = TopicListRequest()
        val disposable: (List<Topic>) -> Unit = {
            MaterialDialog(this).show {
                customView(
                    R.layout.dialog_hashtag,
                    scrollable = true,
                    noVerticalPadding = true
                )
                cornerRadius(12f)

                getCustomView().apply {
                    // Vertical scrolling is turned off in the list, so the dialog's scrollable
                    // custom view does the scrolling instead.
                    findViewById<RecyclerView>(R.id.rvList).layoutManager =
                        object : LinearLayoutManager(this@PostMomentsActivity, LinearLayoutManager.VERTICAL, false) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }
                    findViewById<RecyclerView>(R.id.rvList).adapter = TopicAdapter(it) {
                        hashTag.setValue(it.topic_title.addPrefix("#"))
                        hashTagId = it.topic_id
                        this@show.dismiss()
                    }
                    findViewById<TextView>(R.id.rootView).setOnClickListener {
                        hashTag.setValue(R.string.hashtag.string)
                        hashTagId = ""
                        this@show.dismiss()
                    }
                }
            }

        }

        // Uses the cached topic list when it is non-empty and fetches it otherwise. The fetch is
        // tied to this activity's disposables.
        if (request.readCache().isNotEmpty()) {
            disposable(request.readCache())
        } else {
            request.requestList()
                .subscribe(disposable)
                .addTo(disposables)
        }
    }

    /**
     * The positive button opens the VIP screen; the negative button only closes the dialog.
     */
    private fun showVipDialog() {
        MaterialDialog(this).show {
            title(R.string.upgrade)
            message(R.string.upgrade_to_sudy_premium)
            positiveButton(R.string.upgrade) {
                startVipActivity()
            }
            negativeButton {

            }
        }
    }

    /**
     * Filled slots load their photos, and the next slot shows the add icon. Every slot after that
     * is hidden. With 2 photos, slots 0 and 1 show photos, slot 2 shows the add icon and slot 3 is
     * gone. With 4 photos no slot shows the add icon.
     */
    private fun initImages() {
        for ((path, image) in selectedImages.zip(images)) {
            image.visibility = View.VISIBLE
            GlideBuilder(image, File(path)).apply {
                setPlaceholderResDp(56.dpToPx())
                setRoundedCornerRadiusDp(2.dpToPx())
                into()
            }
        }
        if (selectedImages.size < images.size) {
            images[selectedImages.size].visibility = View.VISIBLE
            images[selectedImages.size].setImageResource(R.mipmap.ic_post_moment_add)
        }
        for (i in (selectedImages.size + 1) until images.size) {
            images[i].visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Leaves at once only when no photo is chosen and the text is empty. A chosen hashtag
        // alone does not trigger the discard prompt.
        if (selectedImages.isEmpty() && findViewById<EditText>(R.id.ac_post_moment_edit).getText().toString().length == 0) {
            super.onBackPressed()
        } else {
            MaterialDialog(this).show {
                message(R.string.sure_to_discard_moment)
                positiveButton(R.string.discard) {
                    // super here is the activity's own onBackPressed, so confirming does the
                    // normal back action.
                    super.onBackPressed()
                }
                negativeButton {

                }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Adds the submit item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.ac_edit_info_photo, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_ac_edit_info_photo_submit) {
            val content = findViewById<EditText>(R.id.ac_post_moment_edit).getText().toString()
            // Text is required. After that, the post also needs at least one photo or a topic id.
            if (content.length == 0) {
                ShowFailedToast(R.string.please_fill_in_blank.string).post()
                return false
            }
            if (selectedImages.isEmpty() && hashTagId.length == 0) {
                ShowFailedToast(R.string.please_choose_a_photo.string).post()
                return false
            }
            // Runs with the loading indicator. On success it broadcasts PostMoments and closes the
            // screen. The method then returns at once without waiting for the request.
            PostMomentsRequest(content, location, selectedImages, hashTagId).request()
                .showLoading()
                .subscribe {
                    PostMoments.post()
                    finish()
                }
                .addTo(disposables)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Puts the photos, the hashtag with a "#" prefix and the topic id in the "data", "data1"
         * and "data2" extras, which initView reads back.
         */
        fun start(
            context: Context,
            images: List<String>,
            hashTag: String = "",
            hashTagId: String = ""
        ) {
            context.startActivity<PostMomentsActivity>(
                "data" to images,
                "data1" to hashTag.addPrefix("#"),
                "data2" to hashTagId
            )
        }
    }

    /**
     * An inner class, so it can read the activity's current hashTag when binding rows.
     */
    inner class TopicAdapter(private val items: List<Topic>, private val itemClick: (Topic) -> Unit) :
        RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {
        inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: CheckedTextView = view.findViewById(R.id.text);
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
            return TopicViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_dialog_hashtag, parent, false)
            )
        }

        override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
            holder.textView.text=items[position].topic_title.addPrefix("#")
            // Marks the row whose prefixed title equals the current label, so the topic already
            // chosen shows as checked.
            holder.textView.isChecked=items[position].topic_title.addPrefix("#") == hashTag.value
            holder.itemView.setOnClickListener {
                itemClick(items[position])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }
}
