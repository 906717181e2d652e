package com.torririx.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adgvcxz.AFViewModel
import com.adgvcxz.IModel
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.DialogUtils
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.addTo
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity<V : AFViewModel<M>, M : IModel> : AppCompatActivity() {

    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    abstract val viewModel: V

    val loadingDialog: MaterialDialog by lazy { DialogUtils.createProgressDialog(this) }

    open var subtitle: String? = null
        set(value) {
            field = value
            supportActionBar?.v(value.orEmpty())
        }

    val isResumed: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    val isStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    abstract fun getLayoutId(): Int

    /**
     * Layout first, so toolbar and refresh lookups can find views; subclass hooks run last and see
     * them configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Layouts without a toolbar skip action bar setup and back handling.
        findViewById<Toolbar>(ViewIds.toolbar)?.apply {
            setSupportActionBar(this)
            supportActionBar?.r(true)
            // navigation icon clicks go back
            d.e.a.b.a.a(this).subscribe { onBackPressed() }.addTo(disposables)
        }
        // Applies a subtitle assigned before onCreate, when no action bar existed yet; null shows
        // empty.
        supportActionBar?.v(subtitle.orEmpty())
        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout)?.apply {
            setColorSchemeColors(ResourceUtils.getColor(R.color.colorAccent))
        }
        onCreateBody(savedInstanceState)
        initViews()
        initBinding()
    }

    open fun onCreateBody(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initBinding() {}

    override fun onDestroy() {
        // Disposed for good: subscriptions added after this are disposed immediately.
        super.onDestroy()
        disposables.dispose()
    }

}
