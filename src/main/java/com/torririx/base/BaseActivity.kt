/*
 * Gives activities a shared setup: onCreate inflates layoutId, sets up a toolbar and a refresh
 * layout when the layout has them, then calls initView, initViews and initBinding in that order.
 * Subscriptions made during setup go into disposables, which onDestroy disposes, so subclasses
 * should add theirs to the same container.
 */
package com.torririx.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adgvcxz.AFViewModel
import com.adgvcxz.IModel
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.disposed
import com.torririx.base.util.ex.progressDialog
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity<V : AFViewModel<M>, M : IModel> : AppCompatActivity() {

    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    abstract val viewModel: V

    val loadingDialog: MaterialDialog by lazy { progressDialog() }

    open val title: String? = null

    /**
     * True only from RESUMED on; isStarted below is also true while resumed, since isAtLeast
     * compares states by order.
     */
    @get:JvmName("isResumedState")
    val isResumed: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    val isStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first: the findViewById lookups below search this layout, and a toolbar or
        // refresh layout it lacks is skipped by the ?. call.
        setContentView(layoutId)
        findViewById<Toolbar>(ViewIds.toolbar)?.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // navigation icon clicks go back
            navigationClicks().subscribe { onBackPressed() }.disposed(disposables)
        }
        // Applies the title given before onCreate, when no action bar existed yet; null shows
        // empty.
        supportActionBar?.setTitle(title.orEmpty())
        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout)?.apply {
            setColorSchemeColors(R.color.colorAccent.color)
        }
        // The hooks run after the toolbar and title are set, so they can change them.
        initView(savedInstanceState)
        initViews()
        initBinding()
    }

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initBinding() {}

    override fun onDestroy() {
        super.onDestroy()
        // Disposing rather than clearing means any later add to disposables is disposed at once.
        disposables.dispose()
    }

}
