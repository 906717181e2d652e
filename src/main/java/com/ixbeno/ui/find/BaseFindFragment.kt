/*
 * Base for list fragments on the find screens that prompts the user to widen their search when the
 * cached filter is not the widest one. The filter is read again from an encrypted cache file each
 * time it is needed. When the list is empty, the empty layout gets new text, a new image and a
 * filter button. When the loading item is removed from a non-empty list, a filter prompt row is
 * appended.
 */
package com.ixbeno.ui.find

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.AppendData
import com.adgvcxz.recyclerviewmodel.LoadingItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveLoadingItem
import com.google.gson.Gson
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.other.SudyFilterModel
import com.ixbeno.items.find.feature.FeatureItemRecyclerViewModel
import com.ixbeno.items.find.filter.NoDataFilterViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.CacheManager
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import org.jetbrains.anko.startActivity

abstract class BaseFindFragment<T> : BaseRequestFragment<T>() {
    override fun showNoDataLayout(view: View) {
        super.showNoDataLayout(view)
        // A missing or unreadable cache falls back to a default model, so the prompt shows unless
        // that default itself passes isMaxFilter.
        val sudyFilter = readSudyFilter() ?: SudyFilterModel()

        if (!isMaxFilter(sudyFilter)) {
            val noDataFilter = view.findViewById<TextView>(R.id.noDataFilter)
            val noDataText = view.findViewById<TextView>(R.id.noDataText)
            val noDataImage = view.findViewById<ImageView>(R.id.noDataImage)
            noDataText.setText(R.string.expand_search_zone_to_meet_more_members)
            noDataImage.setImageResource(R.mipmap.ic_tapit_filter_retry)
            noDataFilter?.visibility = View.VISIBLE
            // The button opens FindFilterActivity through the fragment's context, and does nothing
            // if the fragment is detached.
            noDataFilter?.setOnClickListener {
                context?.startActivity<FindFilterActivity>()
            }
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        val transformed = mutation
                .flatMap { item ->
                    when (item) {
                        RemoveLoadingItem -> {
                            val sudyFilter = readSudyFilter()
                                    ?: SudyFilterModel()
                            // The prompt goes in only if three things hold: the filter can still
                            // be widened, the list holds at least one real row (not a feature or
                            // loading item), and the last row is not already a prompt, which keeps
                            // repeated loads from stacking prompts.
                            if (!isMaxFilter(sudyFilter)
                                    && items.filterNot { it is FeatureItemRecyclerViewModel || it is LoadingItemViewModel }.isNotEmpty()
                                    && items.lastOrNull() !is NoDataFilterViewModel) {
                                val list = listOf(NoDataFilterViewModel())

                                // concat keeps the order, so the prompt is appended before the
                                // loading-item removal passes through.
                                Observable.concat<IMutation>(
                                        AppendData(list).toObservable(), item.toObservable()
                                )
                            } else item.toObservable()
                        }
                        else -> item.toObservable()
                    }
                }
        return transformed
    }


    /**
     * Only a filter equal to one with an empty online value and a distance of 1010 counts as the
     * widest; subclasses may override this.
     */
    open fun isMaxFilter(filter: SudyFilterModel): Boolean {
        return filter == SudyFilterModel(online = "", distance = 1010)
    }

    /** Reads the current user's cached, encrypted filter; drops the cache entry if it can't be read. */
    private fun readSudyFilter(): SudyFilterModel? {
        val cacheKey = CacheKey.forSudyFilter(UserService.user?.user_id)
        val folder = cacheKey.key
        val key = cacheKey.api
        // If md5 returns null, a random name is used, so the file will not exist and null is
        // returned.
        val file = File(CacheManager.getCacheDirectory(folder), CacheManager.md5(key) ?: UUID.randomUUID().toString())
        var filter: SudyFilterModel? = null
        try {
            if (file.exists()) {
                val bytes = FileInputStream(file).use { stream ->
                    ByteArray(stream.available()).also { stream.read(it) }
                }
                // The bytes are decrypted with the cache key and IV before being parsed as UTF-8
                // JSON.
                val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                filter = Gson().fromJson(String(decrypted, Charsets.UTF_8), SudyFilterModel::class.java)
            }
        } catch (e: Exception) {
            CacheManager.removeCache(folder, key)
            e.printStackTrace()
        }
        return filter
    }
}
