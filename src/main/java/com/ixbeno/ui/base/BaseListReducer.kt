package com.ixbeno.ui.base

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerViewModel
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.utils.ShowErrorLayout
import com.ixbeno.utils.ShowLoadingLayout
import com.ixbeno.utils.ShowNoDataLayout
import io.reactivex.Observable
import io.reactivex.functions.Function

public abstract class BaseListReducer<T : RecyclerViewModel> : BaseViewModel<BaseListModel>() {

    /**
     * There is one model per reducer. scan() changes it and returns it, so every emitted state
     * is this same object.
     */
    private val initialModel = BaseListModel()

    // Only bus events whose flag is this reducer's own filter instance are taken.
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // recyclerViewModel is read for every bus event and compared by identity. Returning a new
        // instance per call would drop every event.
        return Observable.mergeArray(
            RxBusUtils.toObservable(ShowNoDataLayout::class.java).filter { it.flag === recyclerViewModel }.map(ShowNoDataMapper),
            RxBusUtils.toObservable(ShowErrorLayout::class.java).filter { it.flag === recyclerViewModel }.map(ShowErrorMapper),
            RxBusUtils.toObservable(ShowLoadingLayout::class.java).filter { it.flag === recyclerViewModel }.map(ShowLoadingMapper),
            mutation
        )
    }

    /**
     * A mutation that is none of the three leaves the flags unchanged but still goes to
     * super.scan().
     */
    override fun scan(model: BaseListModel, mutation: IMutation): BaseListModel {
        if (mutation is SetShowNoDataLayout) {
            model.showNoDataLayout = mutation.show
        } else if (mutation is SetShowErrorLayout) {
            model.showErrorLayout = mutation.show
        } else if (mutation is SetShowLoadingLayout) {
            model.showLoadingLayout = mutation.show
        }
        // The parent runs after the flag is set. Its return value is ignored, and the same model
        // is returned.
        super.scan(model, mutation)
        return model
    }

    /**
     * Must return the same instance on every read, because matching uses ===.
     */
    abstract val recyclerViewModel: T

    override val initModel: BaseListModel get() {
        return initialModel
    }

    private object ShowNoDataMapper : Function<ShowNoDataLayout, SetShowNoDataLayout> {
        override fun apply(it: ShowNoDataLayout): SetShowNoDataLayout {
            return SetShowNoDataLayout(it.show)
        }
    }

    private object ShowErrorMapper : Function<ShowErrorLayout, SetShowErrorLayout> {
        override fun apply(it: ShowErrorLayout): SetShowErrorLayout {
            return SetShowErrorLayout(it.show)
        }
    }

    private object ShowLoadingMapper : Function<ShowLoadingLayout, SetShowLoadingLayout> {
        override fun apply(it: ShowLoadingLayout): SetShowLoadingLayout {
            return SetShowLoadingLayout(it.show)
        }
    }
}
