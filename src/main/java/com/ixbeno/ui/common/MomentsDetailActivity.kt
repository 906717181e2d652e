/*
 * Shows one moment followed by its paged comments, and lets the user post a comment or a reply.
 * Rows come from MomentsCommentsRequest. buildItem turns the Moments row into the moment view and
 * records its writer in momentUserId, which the comment rows and the send button both depend on.
 * Tapping a comment row sets replyTo and the input hint. A CommentAdded event for this moment
 * clears the reply and the input, then emits Refresh, which reloads the list.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.content.response.Moments
import com.ixbeno.content.response.MomentsComment
import com.ixbeno.items.common.ItemEmptyViewModel
import com.ixbeno.items.moments.FirstCommentViewBinder
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsCommentView
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.MomentsCommentViewModel
import com.ixbeno.items.moments.toCommentModel
import com.ixbeno.items.moments.toRecyclerModel
import com.ixbeno.network.request.moments.MomentsCommentsRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.CommentAdded
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

/**
 * One moment with its comments (paged). The bar below comments on the moment, or replies to a
 * tapped comment's writer.
 */
class MomentsDetailActivity : BaseRequestListActivity<Any>() {

    /**
     * Passes the moment id under the "data" extra, the key that momentId reads back.
     */
    companion object launcher {
        fun start(context: Context, momentId: String) {
            context.startActivity<MomentsDetailActivity>("data" to momentId)
        }
    }

    override val layoutId: Int = R.layout.activity_moments_detail

    /**
     * A missing extra gives an empty id, which is still sent to the request and used to match
     * CommentAdded events.
     */
    private val momentId: String by lazy { intent.getStringExtra("data") ?: "" }

    /** The moment's writer, known once the moment is loaded; comments are marked against it. */
    private var momentUserId = ""

    /**
     * Set only through setReply, which keeps the input hint in step with it.
     */
    private var replyTo: ItemMomentsCommentModel? = null

    override fun createDataSource() = MomentsCommentsRequest(momentId)

    /**
     * Order matters: momentUserId is set as a side effect of building the Moments row, so comment
     * rows built after it are marked against the writer, while any built before it would be marked
     * against an empty id. Any other model is cast to ItemEmptyViewModel, and the cast throws if
     * it is not one.
     */
    override fun buildItem(position: Int, model: Any): Observable<RecyclerItemViewModel<out IModel>> = Observable.just(
            when (model) {
                is Moments -> {
                    momentUserId = model.user_id
                    model.toRecyclerModel()
                }
                is MomentsComment -> MomentsCommentViewModel(model.toCommentModel(momentUserId))
                else -> model as ItemEmptyViewModel
            })

    /**
     * Every row that is neither a comment nor the empty placeholder is drawn as a full moment
     * item.
     */
    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> = when (viewModel) {
        is MomentsCommentViewModel -> ItemMomentsCommentView()
        is ItemEmptyViewModel -> FirstCommentViewBinder()
        else -> ItemMomentsItemView(this, true)
    }

    // A comment posted on this moment reloads the moment and its comments.
    override fun transformEvent(): Observable<IEvent> =
            RxBusUtils.toObservable(CommentAdded::class.java).filter { it.momentsId == momentId }.map {
                // Clearing the reply and the input before Refresh makes the next comment go to the
                // moment itself again.
                setReply(null)
                findViewById<EditText>(R.id.commentEdit).setText("")
                Refresh
            }

    override fun onAdapterCreated(adapter: RecyclerAdapter) {
        // Clicks are looked up in items by position. getOrNull and the safe cast make taps on the
        // moment row, on the placeholder or at a stale position do nothing.
        adapter.itemClicks().subscribe { position ->
            (items.getOrNull(position) as? MomentsCommentViewModel)?.let { setReply(it.currentModel()) }
        }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.start_moment)
        findViewById<TextView>(R.id.commentSend).setOnClickListener {
            val text = findViewById<EditText>(R.id.commentEdit).text.toString().trim()
            // Sending needs non-blank text and a loaded moment, because momentUserId stays empty
            // until the Moments row is built. With no reply target, an empty reply user id is
            // passed.
            if (text.isNotEmpty() && momentUserId.isNotEmpty()) {
                MomentsHelper.comment(this, momentId, momentUserId, replyTo?.userId ?: "", text, PayRoute.MomentsDetailComment)
            }
        }
    }

    private fun setReply(comment: ItemMomentsCommentModel?) {
        replyTo = comment
        // With a target, the hint reads "@" followed by its username. Without one, it falls back
        // to the write-a-comment string.
        findViewById<EditText>(R.id.commentEdit).hint = comment?.let { "@" + it.username } ?: getString(R.string.start_write_comment)
    }
}
