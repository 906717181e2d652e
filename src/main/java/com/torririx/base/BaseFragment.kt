/*
 * Gives fragments a lifecycle-driven setup: onCreateView makes a fresh disposables container and
 * inflates layoutId, then onActivityCreated runs the init hooks on that view in a fixed order and
 * subscribes to the view model's model stream. onDestroyView clears the container when the view
 * goes away, and onDestroy disposes it.
 */
package com.torririx.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.adgvcxz.AFViewModel
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.progressDialog
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment<V : AFViewModel<M>, M : IModel> : Fragment() {

    lateinit var disposables: CompositeDisposable

    abstract val layoutId: Int

    abstract val viewModel: V

    val loadingDialog: MaterialDialog? by lazy {
        activity?.run {
            progressDialog()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.apply {
            initView(this)
            initLayout()
            initBinding(this)
            initBindLayout()
            initData(this)
        }
        viewModel.model.subscribe()
            .addTo(disposables)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        disposables = CompositeDisposable()
        // With a null parent and no attaching, the layout's root keeps no layout params from a
        // parent.
        return inflater.inflate(layoutId, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment can be destroyed without onCreateView having run, which leaves disposables
        // unset.
        if (::disposables.isInitialized) {
            disposables.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::disposables.isInitialized) {
            disposables.clear()
        }
    }

    open fun initView(layout: View) {}
    open fun initBinding(layout: View) {}
    open fun View.initLayout() {}
    open fun View.initBindLayout() {}
    open fun initData(layout: View) {}
}
