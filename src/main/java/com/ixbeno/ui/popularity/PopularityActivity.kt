/*
 * Shows popularity items from the request shared through PopularityHolder, in a list whose layout
 * manager refuses vertical scrolling. Above the list sit a level label, a progress view and a
 * score text, all derived from PopularityHolder.score by setLevel. setLevel runs once during view
 * setup and again on each UserUpdatedEvent. Each UserUpdatedEvent also pushes Refresh into the
 * list view-model, so the score and the items reload together. Opening the screen logs an
 * analytics event.
 */
package com.ixbeno.ui.popularity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.response.PopularityItem
import com.ixbeno.items.popularity.ItemPopularityView
import com.ixbeno.items.popularity.ItemPopularityViewModel
import com.ixbeno.network.request.popularity.PopularityRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.PopularityHolder
import com.ixbeno.utils.UserUpdatedEvent
import com.ixbeno.utils.extensions.app
import com.ixbeno.widgets.PopularCountView
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class PopularityActivity: BaseRequestListActivity<PopularityItem>() {

    override val layoutId = R.layout.activity_popularity

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): ItemPopularityView {
        return ItemPopularityView(this)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // Vertical scrolling is disabled, so the list relies on the enclosing layout for
        // scrolling.
        return object: LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    override fun createDataSource(): PopularityRequest {
        // Returns the shared holder's request instead of a new one, so every instance of this
        // screen uses the same request object.
        return PopularityHolder.request
    }

    override fun buildItem(position: Int, model: PopularityItem): Observable<RecyclerItemViewModel<out IModel>> {
        return ItemPopularityViewModel(model).toObservable()
    }

    override fun initBinding() {
        super.initBinding()

        UserUpdatedEvent::class.java.toObservable().subscribe(object: Consumer<UserUpdatedEvent> {
            override fun accept(event: UserUpdatedEvent) {
                // The score is read again from PopularityHolder when the event arrives, not cached
                // from setup.
                setLevel(PopularityHolder.score)

                (viewModel.recyclerViewModel as RequestListViewModel).action.onNext(Refresh)
            }
        }).addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { view -> onBackPressed() }

        setLevel(PopularityHolder.score)

        val event = EventNames.popularity
        // Logged with no parameters, once per view setup.
        FirebaseAnalytics.getInstance(app).logEvent(event, null)
    }

    private fun setLevel(score: Int) {
        // The ranges are inclusive and share their endpoints, so the first match wins: 20 gives
        // very_low, 40 gives low and 100 gives very_high. Negative scores and scores above 100
        // both fall through to super_high, e.g. -5.
        if (score in 0..20) {
            findViewById<TextView>(ViewIds.levelText).text = R.string.very_low.string
        } else if (score in 20..40) {
            findViewById<TextView>(ViewIds.levelText).text = R.string.low.string
        } else if (score in 40..60) {
            findViewById<TextView>(ViewIds.levelText).text = R.string.medium.string
        } else if (score in 60..80) {
            findViewById<TextView>(ViewIds.levelText).text = R.string.high.string
        } else if (score in 80..100) {
            findViewById<TextView>(ViewIds.levelText).text = R.string.very_high.string
        } else {
            findViewById<TextView>(ViewIds.levelText).text = R.string.super_high.string
        }

        // The raw score is passed on without clamping, so 130 sets progress 130 and the text shows
        // "130/100".
        findViewById<PopularCountView>(ViewIds.popularCountView).setProgress(score)
        findViewById<TextView>(ViewIds.scoreText).setText("$score/100")
    }
}
