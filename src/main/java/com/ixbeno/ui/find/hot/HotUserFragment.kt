/*
 * Builds a paged list of recommended users in which position 0 expands into a feature header, the
 * user row and an optional randomly chosen ad, and fixed positions also insert cached push-user
 * groups. createItemModel turns each loaded user into one or more item view models, and
 * createItemView maps each model type to its view. Push groups are read from pushRequest's cache
 * when position 0 is built, so the later push positions depend on that read. Session-clear and
 * user-type events are merged into the event stream to reset the filter and emit a Refresh. Block
 * events remove matching rows and rewrite every push cache without the blocked user.
 */
package com.ixbeno.ui.find.hot

import android.graphics.drawable.Drawable
import android.view.View
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RecyclerModel
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.SetData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.torririx.base.util.GlideApps
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.content.response.AdModel
import com.ixbeno.content.response.PushUser
import com.ixbeno.content.response.RecommendUser
import com.ixbeno.items.find.AdItemViewModel
import com.ixbeno.items.find.ItemAdView
import com.ixbeno.items.find.ItemHotUserModel
import com.ixbeno.items.find.ItemHotUserView
import com.ixbeno.items.find.ItemHotUserViewModel
import com.ixbeno.items.find.feature.FeatureItemFactory
import com.ixbeno.items.find.feature.FeatureItemRecyclerViewModel
import com.ixbeno.items.find.filter.ItemNoDataFilterView
import com.ixbeno.items.find.filter.NoDataFilterViewModel
import com.ixbeno.items.find.push.ItemUserPushView
import com.ixbeno.items.find.push.ItemUserPushViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.account.AdListRequest
import com.ixbeno.network.request.find.RecommendedUserListRequest
import com.ixbeno.network.request.find.UserPushRequest
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.RequestListViewModel
import com.ixbeno.ui.find.BaseFindFragment
import com.ixbeno.utils.AppHolder
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ClearSession
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.UserTypeUpdated
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID
import com.torririx.base.util.ex.RxBusUtils

class HotUserFragment : BaseFindFragment<RecommendUser>() {

    companion object {
        /**
         * A position's index in this list picks the push group: position 10 is index 1 and uses
         * pushUsers[1].
         */
        val pushPositions: List<Int> = listOf(4, 10, 16, 22)
    }

    override val layoutId = R.layout.fragment_hot
    private val pushRequest = UserPushRequest()
    override fun createDataSource(): LastMarkSource<RecommendUser> = RecommendedUserListRequest()

    /**
     * Stays empty until position 0 is built, so push positions built before that produce plain
     * user rows.
     */
    private var pushUsers = emptyList<Pair<String, List<PushUser>>>()

    override fun initView(layout: View) {
        layout.setBackgroundColor(ResourceUtils.getColor(R.color.c10))
        super.initView(layout)
    }

    override fun createItemModel(position: Int, model: RecommendUser): Observable<out RecyclerItemViewModel<out IModel>> {
        return when (position) {
            0 -> {

                // The cache is reread on every build of position 0, before positions 4, 10, 16 and
                // 22 read it.
                pushUsers = pushRequest.readCache()

                // Reuses the existing feature view model when the list already holds one, so a
                // reload keeps the same header instance.
                val feature = items.filterIsInstance<FeatureItemRecyclerViewModel>().firstOrNull()?.toObservable()
                        ?: FeatureItemRecyclerViewModel().toObservable()

                val hotUser = ItemHotUserViewModel(model, true).toObservable()
                // Picks a random ad; its image is loaded before showing unless it is already cached
                val ad = AdListRequest().requestList().observeOn(Schedulers.io())
                        .flatMap<RecyclerItemViewModel<out IModel>> { list ->
                            val filter = list.filter { it.filter() }
                            // Picks at random among the ads that pass filter(); with none, the ad
                            // stream is empty and only the feature and user rows are emitted.
                            val element = if (filter.isNotEmpty()) filter.random() else null
                            if (element != null) {
                                try {
                                    // With onlyRetrieveFromCache, get() blocks on the io thread
                                    // and throws when the image is not cached yet, which sends
                                    // control to the catch branch.
                                    GlideApps.with(requireContext()).downloadOnly().load(element.ad_image)
                                            .apply(RequestOptions().onlyRetrieveFromCache(true)).submit().get()
                                    AdItemViewModel(element).toObservable()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // When the image is not cached, AdImageSubscriber emits the ad
                                    // item only after Glide finishes loading it.
                                    Observable.create(AdImageSubscriber(this, element))
                                }
                            } else Observable.empty()
                        }
                // concat keeps the order feature, user, ad. The ad comes last because it may wait
                // for a network load.
                Observable.concat<RecyclerItemViewModel<out IModel>>(feature, hotUser, ad)
            }
            in pushPositions -> {
                when (pushPositions.indexOf(position)) {
                    0 -> generateUserPush(0, model)
                    1 -> generateUserPush(1, model)
                    2 -> generateUserPush(2, model)
                    3 -> generateUserPush(3, model)
                    else -> ItemHotUserViewModel(model, false).toObservable()
                }
            }
            else -> ItemHotUserViewModel(model, false).toObservable()

        }
    }

    private fun generateUserPush(index: Int, model: RecommendUser): Observable<out RecyclerItemViewModel<out IModel>> {
        // Uses a push group only when enough groups are cached: with 2 groups, position 16 gives
        // index 2 and falls back to a plain row.
        return if (index < pushUsers.size) {
            val first = pushUsers[index].first
            val users = pushUsers[index].second
            // The push group comes before the user row, and that user row gets true, as at
            // position 0, instead of false.
            Observable.concat(
                    ItemUserPushViewModel(first, users.toTypedArray()).just<RecyclerItemViewModel<out IModel>>(),
                    ItemHotUserViewModel(model, true).just<RecyclerItemViewModel<out IModel>>()
            )
        } else {
            ItemHotUserViewModel(model, false).just<RecyclerItemViewModel<out IModel>>()
        }
    }

    /**
     * Ignores the ClearSession payload and always yields Refresh.
     */
    object ClearDataMapper : io.reactivex.functions.Function<ClearSession, Refresh> {
        override fun apply(it: ClearSession): Refresh {
            return Refresh
        }
    }

    /**
     * Ignores the fetched list and always yields Refresh, so any push result reloads the list.
     */
    object EmptyListMapper : io.reactivex.functions.Function<List<Pair<String, List<PushUser>>>, Refresh> {
        override fun apply(it: List<Pair<String, List<PushUser>>>): Refresh {
            return Refresh
        }
    }

    /**
     * Posts AppHolder on the bus once for each push list that arrives.
     */
    object ShowMessageConsumer : Consumer<List<Pair<String, List<PushUser>>>> {
        override fun accept(list: List<Pair<String, List<PushUser>>>) {
            RxBusUtils.post(AppHolder)
        }
    }

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        // On ClearSession, resets the recommend request's filter and scrolls to the top before
        // Refresh reloads the list.
        val filter = ClearSession::class.java.toObservable()
                .doOnNext {
                    val request = (model as RequestListViewModel<*, *>).request as? RecommendedUserListRequest
                    request?.resetFilter()
                    recyclerView.scrollToPosition(0)
                }
                .map(ClearDataMapper)

        // On UserTypeUpdated, refetches push users first. The reset and Refresh happen only when
        // that request emits a list.
        val userType = UserTypeUpdated::class.java.toObservable()
                .flatMap { pushRequest.requestList().catchError(false) }
                .doOnNext(ShowMessageConsumer)
                .doOnNext {
                    val request = (model as RequestListViewModel<*, *>).request as? RecommendedUserListRequest
                    request?.resetFilter()
                    recyclerView.scrollToPosition(0)
                }
                .map(EmptyListMapper)

        // Merging lets the bus-driven Refresh events reach the model like ordinary UI events.
        return Observable.merge<IEvent>(event, filter, userType)
    }

    override fun View.onBindLayout(adapter: RecyclerAdapter) {
        // Initial push fetch. Its result is used through the cache the next time position 0 is
        // built.
        pushRequest.requestList().subscribe().addTo(disposables)

        BlockUser::class.java.toObservable().subscribe { block ->
            val action = (viewModel.recyclerViewModel as RequestListViewModel<*, *>).action
            // Collects the indexes of hot-user rows whose userId equals the blocked user: for rows
            // [feature, A, push, B] and a block on B, this gives [3].
            val indexes = ((viewModel.recyclerViewModel as BaseRecyclerViewModel<*>).currentModel() as RecyclerModel).items
                    .map { item -> item.currentModel() }
                    .mapIndexed { index, item -> index to (item is ItemHotUserModel && item.userId == block.user) }
                    .filter { pair -> pair.second }
                    .map { pair -> pair.first }
            action.onNext(RemoveData(indexes))
            // Every push request's cached list is rewritten so a blocked user cannot reappear
            // through the cache at position 0.
            pushRequest.buildRequests().values.forEach { request ->
                val cache = request.cache
                val source = request.cache
                // Reads the encrypted cached list; a file that can't be read is removed
                val folder = source.key
                val key = source.api
                val dir = CacheManager.getCacheDirectory(folder)
                // The file name is the md5 of the api. If md5 returns null, a random name is used,
                // no such file exists, and users stays null.
                val name = CacheManager.md5(key) ?: UUID.randomUUID().toString()
                val file = File(dir, name)
                var users: List<PushUser>? = null
                try {
                    if (file.exists()) {
                        FileInputStream(file).use { stream ->
                            val bytes = ByteArray(stream.available())
                            stream.read(bytes)
                            val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(PushUser::class.java))
                            val gson = Gson()
                            val cipher = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv())
                            // The bytes are decrypted with the cache key and iv, then parsed as a
                            // List<PushUser> through the parameterized type.
                            users = gson.fromJson<List<PushUser>>(String(cipher.decryptBytes(bytes), Charsets.UTF_8), type)
                        }
                    } else {
                        users = null
                    }
                } catch (e: Exception) {
                    // A cache file that fails to read, decrypt or parse is deleted and users stays
                    // null.
                    if (file.exists()) {
                        file.delete()
                    }
                    e.printStackTrace()
                }
                // Saves the list without the blocked user, or null when there was no readable
                // cache.
                cache.save(users?.filter { user -> user.user_id != block.user })
            }
        }.addTo(disposables)
    }

    class AdImageSubscriber(private val fragment: HotUserFragment, private val model: AdModel) : ObservableOnSubscribe<RecyclerItemViewModel<out IModel>> {
        class AdImageLoadListener(private val emitter: ObservableEmitter<RecyclerItemViewModel<out IModel>>, private val model: AdModel)
            : RequestListener<Drawable> {
            /**
             * Returning true marks the event as handled by this listener. Completing without an
             * item lets concat finish with no ad row.
             */
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                emitter.onComplete()
                return true
            }

            /**
             * Emits the ad item only once the image is ready, so the ad row never shows before its
             * image is loaded.
             */
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                emitter.onNext(AdItemViewModel(this.model))
                emitter.onComplete()
                return true
            }
        }

        /**
         * Preloads with the DATA disk cache, which can let a later onlyRetrieveFromCache lookup
         * succeed without this path.
         */
        override fun subscribe(emitter: ObservableEmitter<RecyclerItemViewModel<out IModel>>) {
            GlideApps.with(fragment.requireContext()).load(model.ad_image)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(AdImageLoadListener(emitter, model))
                    .preload()
        }
    }

    /**
     * The else branch gives ItemHotUserViewModel items and every type not listed an
     * ItemHotUserView.
     */
    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> {
        return when (viewModel) {
            is FeatureItemRecyclerViewModel -> FeatureItemFactory()
            is ItemUserPushViewModel -> ItemUserPushView()
            is NoDataFilterViewModel -> ItemNoDataFilterView()
            is AdItemViewModel -> ItemAdView()
            else -> ItemHotUserView(this)
        }
    }

    override fun postprocessMutations(mutation: Observable<IMutation>): Observable<IMutation> {
        // The stream returned by super is discarded. The mapping below is applied to the original
        // mutation stream.
        super.postprocessMutations(mutation)
        return mutation.map {
            // A SetData with no hot-user items is replaced by just the feature header, dropping
            // any ad or push rows: an empty result becomes [feature].
            if (it is SetData && it.data.filterIsInstance<ItemHotUserViewModel>().isEmpty()) {
                val item = items.filterIsInstance<FeatureItemRecyclerViewModel>().firstOrNull() ?: FeatureItemRecyclerViewModel()
                SetData(listOf(item))
            } else it
        }
    }
}
