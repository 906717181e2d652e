/*
 * Drives the nearby-user list. NearbyUserListRequest supplies UserInfo pages, and createItemModel
 * turns each one into a user card, skipping user ids it has already seen and inserting cached push
 * cards at fixed positions. Bus events for session clears, request changes and user type updates
 * reset the request filter, scroll to the top and become Refresh actions. A BlockUser event
 * removes that user's cards from the shown list and rewrites every cached push list without them.
 * createItemView picks each item's view by the type of its model.
 */
package com.ixbeno.ui.find

import android.view.View
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.torririx.base.util.ex.toObservable
import com.google.gson.Gson
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.content.response.PushUser
import com.ixbeno.content.response.UserInfo
import com.ixbeno.items.find.ItemUserCardModel
import com.ixbeno.items.find.ItemUserCardViewModel
import com.ixbeno.items.find.ItemUserInfoView
import com.ixbeno.items.find.filter.ItemNoDataFilterView
import com.ixbeno.items.find.filter.NoDataFilterViewModel
import com.ixbeno.items.find.push.ItemUserPushView
import com.ixbeno.items.find.push.ItemUserPushViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.network.request.find.NearbyUserListRequest
import com.ixbeno.network.request.find.UserPushRequest
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ClearSession
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.UserTypeUpdated
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID

class FindUserListViewModel : BaseFindFragment<UserInfo>() {

    // List positions after which a push card is inserted
    private val pushIndices = listOf(5, 26, 47, 68)

    /**
     * Push groups read from the UserPushRequest cache each time position 0 is built. Entry i feeds
     * the card at pushIndices[i], so there are only as many push cards as there are entries here.
     */
    private var pushUsers: List<Pair<String, List<PushUser>>> = emptyList()

    /**
     * User ids already turned into cards since the last position-0 build, kept so that repeats
     * arriving in later pages are dropped.
     */
    private val userIds = mutableListOf<String>()

    override fun createDataSource(): LastMarkSource<UserInfo> = NearbyUserListRequest()

    override fun transformEvent(event: Observable<IEvent>): Observable<IEvent> {
        // Filter-related events reset the request filter, scroll to the top and trigger a reload
        return Observable.merge(event,
            Observable.merge<Any>(
                ClearSession::class.java.toObservable(),
                NearbyUserListRequest::class.java.toObservable(),
                UserTypeUpdated::class.java.toObservable()
            ).doOnNext {
                // Only a NearbyUserListRequest has a filter to reset here; any other request, or
                // none, is left as it is.
                model.request?.let {
                    if (it is NearbyUserListRequest) {
                        it.resetFilter()
                    }
                }
                // The scroll runs in doOnNext, so it happens before the event is mapped to
                // Refresh.
                recyclerView.scrollToPosition(0)
            }.map { Refresh })
    }

    override fun isMaxFilter(filter: SudyFilterModel): Boolean {
        // The max-filter check always runs with distance set to 1010, whatever distance the user
        // picked.
        return super.isMaxFilter(filter.copy(distance = 1010))
    }


    override fun createItemModel(
        position: Int, model: UserInfo
    ): Observable<RecyclerItemViewModel<out IModel>> {
        // Position 0 means the list is being built from scratch, so the push cache is reread and
        // the seen ids are cleared. Deduplication therefore depends on positions arriving from 0
        // upward.
        if (position == 0) {
            Timber.e("nearby fragment 0")
            pushUsers = UserPushRequest().readCache()
            userIds.clear()
        }
        // For example, position 26 gives pushIndex 1, and position 27 gives -1.
        val pushIndex = pushIndices.indexOf(position)
        var result: Observable<RecyclerItemViewModel<out IModel>>
        // A user id that was already seen yields no card, so a duplicate across pages is dropped.
        if (!userIds.contains(model.user_id)) {
            userIds.add(model.user_id)
            result = ItemUserCardViewModel(model).toObservable()
        } else {
            result = Observable.empty()
        }
        // A push card is added only when its group exists. With two cached groups, positions 5 and
        // 26 get one, while 47 and 68 do not. Concat emits the push card before this position's
        // user card, and it is emitted even when that card was dropped as a duplicate.
        if (pushIndex != -1 && pushIndex < pushUsers.size) {
            Timber.e("nearby fragment generateUserPush $pushIndex ${pushUsers[pushIndex].second.firstOrNull()?.type}")
            result = Observable.concat(
                ItemUserPushViewModel(
                    pushUsers[pushIndex].first,
                    pushUsers[pushIndex].second.toTypedArray()
                ).toObservable(),
                result
            )
        }
        return result
    }

    override fun initBinding(layout: View) {
        super.initBinding(layout)

        // Each BlockUser event is handled here until the subscription is disposed along with
        // disposables.
        BlockUser::class.java.toObservable().subscribe { e ->

            val reqModel = viewModel.recyclerViewModel.action

            // Collects the index of every user card whose userId matches the blocked user; items
            // of other kinds are never removed.
            val list = viewModel.recyclerViewModel.currentModel().items
                .map { it.currentModel() }
                .mapIndexed { index, diffableItem ->
                    index to (diffableItem is ItemUserCardModel && diffableItem.userId == e.user)
                }.filter { it.second }.map { it.first }

            reqModel.onNext(RemoveData(list))

            // Drop the blocked user from every cached push list
            UserPushRequest().buildRequests().values.forEach { request ->
                val cache = request.cache
                // The path comes from the cache key's directory and the md5 of the api. If md5
                // returns null, a fresh random name is used, which matches no existing file, so
                // oldData stays null.
                val file = File(
                    CacheManager.getCacheDirectory(cache.key),
                    CacheManager.md5(cache.api) ?: UUID.randomUUID().toString()
                )
                var oldData: List<PushUser>? = null
                try {
                    if (file.exists()) {
                        FileInputStream(file).use { fileInputStream ->
                        val buf = ByteArray(fileInputStream.available())
                        fileInputStream.read(buf)
                        val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(PushUser::class.java))
                        // The file holds AES-encrypted JSON of a PushUser list. It is decrypted
                        // with the cache key and iv, then parsed through an explicit
                        // List<PushUser> type.
                        oldData = Gson().fromJson<List<PushUser>>(
                            String(AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(buf)),
                            type
                        )
                        }
                    }
                } catch (ex: Exception) {
                    // A file that fails to read, decrypt or parse is deleted, and oldData stays
                    // null.
                    if (file.exists()) {
                        file.delete()
                    }
                    ex.printStackTrace()
                }
                // When no old data was read, newData is null and save is called with that null.
                val newData = oldData?.filter { item ->
                    item.user_id != e.user
                }
                cache.save(newData)
            }
        }.addTo(disposables)
    }

    override fun createItemView(viewModel: RecyclerItemViewModel<out IModel>): IView<*, *> {
        // Push item models from createItemModel match neither named type, so they fall to the else
        // branch and get the push view.
        return when (viewModel) {
            is ItemUserCardViewModel -> ItemUserInfoView()
            is NoDataFilterViewModel -> ItemNoDataFilterView()
            else -> ItemUserPushView()
        }
    }

}
