/*
 * Shows a list of moments for either one user or one hashtag topic, and lets the viewer post new
 * moments and comment on listed ones. The launcher passes the user id, hashtag and hashtag id as
 * intent extras, and every override below branches on them to pick the data source, empty-state
 * text, title and post button. Event-bus observables drive the rest: PostMoments refreshes the
 * viewer's own list, MomentsDeleted and BlockUser remove matching rows and rewrite the user's
 * moments cache, and the two click events open the comment bar. momentsModel and commentModel hold
 * the comment target from a click event until the send button uses it, and are cleared after the
 * keyboard hides.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.adgvcxz.addTo
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.google.gson.Gson
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.cameraPermission
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Moments
import com.ixbeno.content.response.Topic
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.items.moments.toRecyclerModel
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.moments.TopicMomentsRequest
import com.ixbeno.network.request.moments.UserMomentsRequest
import com.ixbeno.network.request.TopicListRequest
import com.ixbeno.network.request.Function1Consumer
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.ClickItemMomentsCommentModel
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.MomentsDeleted
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.extensions.addPrefix
import com.ixbeno.utils.extensions.showKeyboard
import com.ixbeno.utils.pay.PayRoute

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_my_moments.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import org.jetbrains.anko.startActivity

import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The overrides below supply the base list screen with its data source, item models, item views,
 * empty state and toolbar action, with Moments as the page item type.
 */
class UserMomentsActivity : BaseRequestListActivity<Moments>() {

    companion object Launcher {

        /**
         * Needs a user id, or both a hashtag and its id. For example, userId "42" alone is
         * accepted, but hashTag "travel" with an empty hashTagId is rejected. The hashtag is
         * passed through addPrefix with "#" before it goes into the intent.
         */
        fun start(context: Context, userId: String = "", hashTag: String = "", hashTagId: String = "") {
            // && binds tighter than ||, so this reads as userId set OR (hashTag set AND hashTagId
            // set).
            if (userId != "" || hashTag != "" && hashTagId != "") {
                context.startActivity<UserMomentsActivity>("data" to userId,
                        "data1" to addPrefix(hashTag, "#"),
                        "data2" to hashTagId)
            } else {
                // Reached when neither a user nor a complete hashtag pair is given, so no activity
                // is started.
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    /**
     * Missing extras become empty strings, so the branches below compare against "" instead of
     * checking for null.
     */
    private val userId by lazy { intent.getStringExtra("data") ?: "" }
    private val hashTag by lazy { intent.getStringExtra("data1") ?: "" }
    private val hashTagId by lazy { intent.getStringExtra("data2") ?: "" }

    override val layoutId = R.layout.activity_my_moments

    /**
     * The owner check runs first. When nobody is logged in, user?.user_id is null and never equals
     * the non-null userId, so the hashtag or default text is chosen instead.
     */
    override fun getNoDataTextRes(): Int {
        return when {
            UserService.user?.user_id == userId -> R.string.share_your_spotlight_here
            hashTag != "" -> R.string.no_moment
            else -> super.getNoDataTextRes()
        }
    }


    override fun getNoDataImageRes(): Int {
        return if (hashTag != "") R.mipmap.pic_moments_hashtag else super.getNoDataImageRes()
    }

    /**
     * A user id wins over the hashtag. Only when userId is empty is the topic source built from
     * hashTagId.
     */
    override fun createDataSource(): LastMarkSource<Moments> {
        return if (userId != "") {
            UserMomentsRequest(userId)
        } else TopicMomentsRequest(hashTagId)
    }

    override fun buildItem(position: Int, model: Moments):
            Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // Each Moments becomes a recycler item model and is wrapped as a one-element observable
        // for the base list.
        return model.toRecyclerModel().toObservable()
    }

    override fun initBinding() {
        super.initBinding()
        initKeyboard()
        // Refresh-on-post only applies when the viewer is looking at their own moments.
        if (UserService.user?.user_id == userId) {
            // Delayed 200 ms, then moved to the main thread before the list action and toast touch
            // the UI.
            PostMoments::class.java.toObservable()
                    .delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        viewModel.recyclerViewModel.action.onNext(Refresh)
                        ShowSuccessToast(R.string.post_moment_success.string).post()
                    }
                    .addTo(disposables)
        }
    }

    /**
     * Turns global delete and block events into list mutations that remove only the rows on screen
     * that match.
     */
    override fun transformMutation(): Observable<IMutation> {
        // Collects the list positions of matching moments. For items [A(m1), B(m2), header, C(m1)]
        // and a deleted momentId m1, the positions are [0, 3]; rows that are not ItemMomentsModel
        // never match.
        val delete: Observable<IMutation> = MomentsDeleted::class.java.toObservable()
                .flatMap { event ->
                    val collect = viewModel.recyclerViewModel.currentModel().items
                            .map { it.currentModel() }
                            .mapIndexed { index: Int, any: Any ->
                                index to (any is ItemMomentsModel && event.model.momentId == any.momentId)
                            }
                            .filter { it.second }
                            .map { it.first }
                    // When nothing on screen matches, no mutation is emitted and the cache is left
                    // untouched.
                    if (collect.isNotEmpty()) {
                        val oldItems = loadCachedMoments()
                        // Drops the deleted moment from the cached copy so a later cache read does
                        // not bring it back.
                        oldItems.removeAll { it.moment_id == event.model.momentId }
                        // A null cache key skips saving; RemoveData(collect) then drops the matched list
                        // positions.
                        UserMomentsRequest(userId).cache?.save(oldItems)
                        RemoveData(collect).toObservable()
                    } else {
                        Observable.empty<IMutation>()
                    }
                }
        val block: Observable<IMutation> = BlockUser::class.java.toObservable()
                .flatMap { event ->
                    val data = viewModel.recyclerViewModel.currentModel().items.map { it.currentModel() }
                    // Every row posted by the blocked user is selected, not just the first one.
                    val collect = data.mapIndexed { index: Int, any: Any ->
                        index to (any is ItemMomentsModel && event.userId == any.userId)
                    }.filter { it.second }
                            .map { it.first }
                    // As with deletes, the cache is rewritten only when at least one visible row
                    // matched.
                    if (collect.isNotEmpty()) {
                        val oldItems = loadCachedMoments()
                        oldItems.removeAll { it.user_id == event.userId }
                        // The cache written is always the user-moments cache built from userId,
                        // also on the hashtag screen.
                        UserMomentsRequest(userId).cache?.save(oldItems)
                        RemoveData(collect).toObservable()
                    } else {
                        Observable.empty<IMutation>()
                    }
                }
        // Both streams feed the same mutation pipeline, and either one can emit at any time.
        return Observable.merge(delete, block)
    }

    // Reads this user's cached moments; a broken cache file is deleted
    private fun loadCachedMoments(): MutableList<Moments> {
        // With no cache key, nothing is read and an empty list is returned.
        val cacheKey = UserMomentsRequest(userId).cache
        var oldItems: MutableList<Moments>? = null
        if (cacheKey != null) {
            val dir = CacheManager.getCacheDirectory(cacheKey.key)
            // The file name comes from the md5 of the cache's api value, or a random UUID when md5
            // returns null.
            val fileName = CacheManager.md5(cacheKey.api) ?: UUID.randomUUID().toString()
            val file = File(dir, fileName)
            var cached: List<Moments>? = null
            try {
                if (file.exists()) {
                    // Sizes the buffer from available() and fills it with a single read call.
                    val bytes = FileInputStream(file).use { stream ->
                        ByteArray(stream.available()).also { stream.read(it) }
                    }
                    val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(Moments::class.java))
                    val gson = Gson()
                    // Cached bytes are encrypted with CacheManager's key and IV. They are
                    // decrypted, decoded as UTF-8, and parsed by Gson as List<Moments> through the
                    // parameterized type above.
                    val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                    cached = gson.fromJson<List<Moments>>(String(decrypted, Charsets.UTF_8), type)
                }
            } catch (e: Exception) {
                if (file.exists()) {
                    file.delete()
                }
                e.printStackTrace()
            }
            if (cached != null) {
                oldItems = cached.toMutableList()
            }
        }
        // Never returns null, so callers can call removeAll directly.
        return oldItems ?: ArrayList()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): IView<*, *> {
        // User links are disabled when there is no hashtag, which covers the single-user list.
        return ItemMomentsItemView(this, false, disableUserLink = hashTag == "")
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Three modes: the viewer's own moments, a hashtag topic, or someone else's moments, which
        // hides the post bar.
        when {
            UserService.user?.user_id == userId -> {
                myPostLayout.setOnClickListener {
                    postMoments()
                }
                supportActionBar?.setTitle(R.string.my_moment)
            }
            hashTag != "" -> {
                supportActionBar?.setTitle("")
                hashtagTextView.text = hashTag
                // The topic list decides what the post bar does. If hashTagId is among the known
                // topics, posting goes through postMoments with the hashtag; otherwise it opens a
                // plain post with no photos and no tag.
                val request: BaseListRequest<Topic> = TopicListRequest()
                val success: (List<Topic>) -> Unit = {
                    if (it.map { it.topic_id }.contains(hashTagId)) {
                        myPostLayout.setOnClickListener {
                            postMoments()
                        }
                    } else {
                        myPostLayout.setOnClickListener {
                            if (MomentsHelper.postMoments(this, PayRoute.MeCenterMoments)) {
                                PostMomentsActivity.start(this, emptyList())
                            }
                        }
                    }
                }
                // A non-empty cached topic list is used directly, and only an empty cache triggers
                // a network request.
                if (request.readCache().isNotEmpty()) {
                    success(request.readCache())
                } else {
                    // This subscription is added to UserService.disposables rather than this
                    // activity's disposables.
                    request.requestList()
                            .subscribe(Function1Consumer(success))
                            .addTo(UserService.disposables)
                }
            }
            else -> {
                supportActionBar?.setTitle(R.string.moments)
                myPostLayout.visibility = View.GONE
            }
        }
        // Reads the current comment target when the button is tapped, not when it was set.
        sent?.setOnClickListener {
            val model = momentsModel
            val modelC = commentModel
            val commentText = edit?.text.toString()
            // Nothing is sent until a moment has been chosen and some text entered; an empty
            // reply target makes it a top-level comment rather than a reply.
            if (model != null && commentText.length > 0) {
                MomentsHelper.comment(
                        this@UserMomentsActivity,
                        model.momentId,
                        model.userId,
                        modelC?.userId ?: "",
                        commentText,
                        PayRoute.MeCenterMoments
                )
            }
        }
        // Hidden at start and shown by the watcher below whenever the text is non-empty.
        sent?.visibility = View.GONE
        edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sent?.visibility = if (s!!.length > 0) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Without a hashtag, posting needs camera permission and a MomentsHelper.postMoments check. It
     * then lets the user pick photos, up to 4, and opens the post screen only if at least one was
     * picked. With a hashtag, it opens the post screen without photos but with the tag and its id.
     */
    private fun postMoments() {
        if (hashTag == "") {
            // The filter drops the permission result when MomentsHelper.postMoments returns false,
            // so the picker never opens in that case.
            cameraPermission()
                    .filter { MomentsHelper.postMoments(this, PayRoute.MeCenterMoments) }
                    .subscribe {
                        if (it) {
                            TakePhotoHelper(this).chooseMultiplePhoto(
                                    if (UserService.isVip) 4 else 4,
                                    true
                            ) {
                                if (it.isNotEmpty()) {
                                    PostMomentsActivity.start(this, it)
                                }
                            }
                        }
                    }
                    .addTo(disposables)
        } else {
            if (MomentsHelper.postMoments(this, PayRoute.MeCenterMoments)) {
                PostMomentsActivity.start(this, emptyList(), hashTag, hashTagId)
            }
        }
    }

    /**
     * On hashtag screens, the toolbar action view becomes a rounded 110x40 dp "post" button that
     * runs postMoments. All other screens keep the base behavior.
     */
    override fun filterMenuTitleAndListener(view: TextView?) {
        if (hashTag != "") {
            view?.apply {
                text = R.string.post.string
                setTextColor(R.color.c6.color)
                val params = layoutParams as ViewGroup.LayoutParams
                params.width = 110.dpToPx().toInt()
                params.height = 40.dpToPx().toInt()
                layoutParams = params
                background = DrawableBuilder()
                        .solidColor(R.color.c101.color)
                        .rounded()
                        .build()
                visibility = View.VISIBLE
                setOnClickListener {
                    postMoments()
                }
            }
        } else {
            super.filterMenuTitleAndListener(view)
        }
    }

    ////评论键盘
    private var momentsModel: ItemMomentsModel? = null
    /**
     * Reply target inside a moment. It stays null for a top-level comment on the moment itself.
     */
    private var commentModel: ItemMomentsCommentModel? = null
    /**
     * Must run during initBinding, before any click events arrive, so that the comment bar and its
     * state are wired up.
     */
    private fun initKeyboard() {
        KeyboardVisibilityEvent.setEventListener(this) { visible ->
            if (!visible) {
                // After the keyboard hides, the input, hint and both targets are reset 200 ms
                // later. The next comment then starts empty and aimed at nothing.
                Handler().postDelayed({
                    edit.setText("")
                    edit.hint = R.string.tap_a_comment.string
                    momentsModel = null
                    commentModel = null
                }, 200)
            }
            // The comment bar is shown exactly while the soft keyboard is visible.
            editLayout.isVisible = visible
        }
        // The events come from a global bus, so isResume limits handling to the activity in the
        // foreground.
        ClickMomentComment::class.java.toObservable()
                .filter { isResume }
                .subscribe {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    momentsModel = it.moment
                    // Clearing the reply target makes the next send a top-level comment on the
                    // tapped moment.
                    commentModel = null
                    editLayout.visibility = View.VISIBLE
                    showKeyboard(edit)
                    edit?.hint = R.string.tap_a_comment.string
                    // The scroll waits 400 ms after the keyboard is requested, so it uses the list
                    // height measured then.
                    Handler().postDelayed({
                        // Offset places the tapped item's anchor just above the input bar: if
                        // recyclerView.height is 1600, anchor.bottom is 300 and 56.dpToPx() is 168, the
                        // offset is 1600 - 300 - 168 = 1132.
                        layoutManager.scrollToPositionWithOffset(it.position, -56.dpToPx().toInt()
                                - it.anchor.bottom
                                + recyclerView.height)
                    }, 400)
                }
                .addTo(disposables)


        // Same flow as a moment tap, but delayed 200 ms and moved to the main thread, and it
        // targets a specific comment.
        ClickItemMomentsCommentModel::class.java.toObservable()
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isResume }
                .subscribe {
                    momentsModel = it.moment
                    commentModel = it.comment
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    editLayout.visibility = View.VISIBLE
                    showKeyboard(edit)
                    // The hint shows which user the reply goes to.
                    edit?.hint = "@" + it.comment.username
                    Handler().postDelayed({
                        // Uses the comment's top instead of an anchor's bottom. With a height of
                        // 1600, top 500 and 168 px for 56 dp, the offset is 1600 - 168 - 500 =
                        // 932.
                        layoutManager.scrollToPositionWithOffset(it.position, -56.dpToPx().toInt()
                                - it.top
                                + recyclerView.height)
                    }, 400)

                }
                .addTo(disposables)
    }

    /**
     * On touch-down outside the comment bar's visible area, the focused EditText loses focus and
     * the keyboard is hidden. That in turn triggers the reset in initKeyboard.
     */
    override fun hideKeyboardOnTouchOutside(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && v is EditText) {
                val outRect = Rect()
                editLayout.getGlobalVisibleRect(outRect)
                // Touches inside the bar, such as on the send button, keep the keyboard open.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
    }

}
