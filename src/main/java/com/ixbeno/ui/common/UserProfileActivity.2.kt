package com.ixbeno.ui.common

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.google.gson.Gson
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.copyToClipboard
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.other.ProfileData
import com.ixbeno.content.response.Moments
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.items.profile.ItemProfileBaseInfoViewModel
import com.ixbeno.items.profile.ItemProfileFrailyViewModel
import com.ixbeno.items.profile.ItemProfileLanguageViewModel
import com.ixbeno.items.profile.ItemProfileLocationViewModel
import com.ixbeno.items.profile.ItemProfileLookingViewModel
import com.ixbeno.items.profile.ItemProfileOccupationViewModel
import com.ixbeno.items.profile.ItemProfileOutsideViewModel
import com.ixbeno.items.profile.ItemProfileSeekingViewModel
import com.ixbeno.items.profile.ItemProfileStoryHeader
import com.ixbeno.items.profile.ItemProfileStoryViewModel
import com.ixbeno.items.profile.ProfileAboutModel
import com.ixbeno.items.profile.ProfileContactViewModel
import com.ixbeno.items.profile.ProfileGreetingViewModel
import com.ixbeno.items.profile.ProfileIntroModel
import com.ixbeno.items.profile.ProfileQuestionModel
import com.ixbeno.items.profile.ProfileQuestionViewModel
import com.ixbeno.items.profile.ProfileRegisterDateViewModel
import com.ixbeno.items.profile.ProfileSugarTitleViewModel
import com.ixbeno.items.profile.ProfileSugarViewModel
import com.ixbeno.items.profile.ProfileVoiceViewModel
import com.ixbeno.items.profile.SugarSendViewModel
import com.ixbeno.ui.base.BaseRecyclerViewModel
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.MomentsDeleted
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.ShowRegisterDate
import com.ixbeno.utils.DeleteStory2
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.extensions.isExcludedId
import com.sudy.dating.R
import com.ixbeno.network.request.moments.UserMomentsRequest
import com.ixbeno.network.AesCipher

import io.reactivex.Observable

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class UserProfileActivity : BaseRequestListActivity<ProfileData>() {

    private var momentsModel: ItemMomentsModel? = null
    private var commentModel: ItemMomentsCommentModel? = null
    private var extraText: String? = null

    companion object {

        /**
         * The user id travels under the "data" extra and the flag under "data1". Any reader of
         * these extras must use the same keys.
         */
        fun start(context: Context, userId: String, fromTapit: Boolean = false) {
            context.startActivity<UserProfileActivity>(
                "data" to userId,
                "data1" to fromTapit
            )
        }
    }

    override val layoutId: Int

    override fun createDataSource() = getRequest()

    /**
     * Rows are emitted in the order they are added, which fixes their on-screen order.
     */
    private fun buildViewModels(): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        val list = buildList<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
            add(getItemProfileAvatarViewModel())
            add(ProfileContactViewModel(model.first, model.second))
            add(ProfileVoiceViewModel(model.second))
            add(ProfileGreetingViewModel(model.second))
            add(ItemProfileBaseInfoViewModel(model.first, model.second))
            add(ProfileAboutModel(model.first, model.second))
        }.toMutableList()
        list.addAll(
            model.second.self_questions.map {
                // Each question_id must convert to an index within questions_arr, or building the
                // list throws.
                ProfileQuestionViewModel(
                    ProfileQuestionModel(
                        ResourceUtils.getStringArray(R.array.questions_arr)[it.question_id.toInt()],
                        it.answer
                    )
                )
            }
        )
        list.addAll(
            listOf(
                ProfileIntroModel(model.first, model.second),
                ItemProfileLookingViewModel(model.second),
                ItemProfileLocationViewModel(model.first),
                ItemProfileSeekingViewModel(model.first, model.second),
                ItemProfileOutsideViewModel(model.second),
                ItemProfileOccupationViewModel(model.first),
                ItemProfileLanguageViewModel(model.second),
                ItemProfileFrailyViewModel(model.second),
                ProfileRegisterDateViewModel(model.second)
            )
        )
        list.addAll(
            listOf(
                ProfileSugarTitleViewModel(model.second),
                ProfileSugarViewModel(model.first, model.second),
                SugarSendViewModel(model.first, model.second)
            )
        )
        // concat subscribes to each source in turn, so the list order is kept.
        return Observable.concat(list.map { it.toObservable() })
    }

    private fun updateUserIdViews() {
        // The edit button is hidden when the viewed profile's id is excluded.
        if (userId.isExcludedId()) {
            findViewById<ImageView>(com.ixbeno.R.id.editBtn).visibility = View.GONE
        }
        // Only a viewer whose own id is excluded sees the viewed user's id and can copy it.
        // Everyone else has both the button and its spacer hidden.
        if (UserService.user?.user_id?.isExcludedId() == true) {
            val buttonId = com.ixbeno.R.id.userIdButton
            findViewById<Button>(buttonId).text = userId
            findViewById<Space>(com.ixbeno.R.id.userIdSpace).visibility = View.VISIBLE
            findViewById<Button>(buttonId).visibility = View.VISIBLE
            findViewById<Button>(buttonId).setOnClickListener {
                userId.copyToClipboard()
                ShowSuccessToast(ResourceUtils.getString(R.string.already_copied_to_clipboard)).post()
            }
        } else {
            findViewById<Button>(com.ixbeno.R.id.userIdButton).visibility = View.GONE
            findViewById<Space>(com.ixbeno.R.id.userIdSpace).visibility = View.GONE
        }
    }

    /**
     * 自定义刷新条件
     */
    override fun transformEvent(): Observable<com.adgvcxz.IEvent> = Observable.merge(
        Observable.merge(
            UserUpdated::class.java.toObservable().map { it.userId }
                .filter { it == userId },
            PostMoments::class.java.toObservable().filter { userId == UserService.user?.user_id },
            ShowRegisterDate::class.java.toObservable().filter { it.show }
        ).map { Refresh }.doOnNext { setResumed(false) },
        DeleteStory2::class.java.toObservable().s(250, TimeUnit.MILLISECONDS).I {
            // The header index is emitted only once the story list's data is empty, and only if a
            // header row exists.
            if (items.filterIsInstance<ItemProfileStoryViewModel>()
                    .firstOrNull()?.dataSource?.currentModel()?.items?.isEmpty() == true
            ) {
                val stop = items.indexOfFirst { it is ItemProfileStoryHeader }
                return@I if (stop >= 0) {
                    RemoveData(listOf(stop)).toObservable()
                } else {
                    Observable.empty()
                }
            }
            Observable.empty()
        }
    )

    override fun transformMutation(): Observable<com.adgvcxz.IMutation> = Observable.merge(
        super.transformMutation(),
        MomentsDeleted::class.java.toObservable().I { event ->
            @Suppress("UNCHECKED_CAST")
            val mDelete = (viewModel.k() as BaseRecyclerViewModel<Moments>)
                .currentModel().items
                .map { it.currentModel() }
                .mapIndexed { index, h -> index to (h is ItemMomentsModel && event.model.id == h.id) }
                .filter { it.second }
                .map { it.first }
                .toMutableList()
            // Only moment rows are counted, so this can be compared with mDelete.size to tell
            // whether no moment would remain.
            @Suppress("UNCHECKED_CAST")
            val allSize =
                (viewModel.k() as BaseRecyclerViewModel<Moments>).currentModel().items
                    .map { it.currentModel() }
                    .filterIsInstance<ItemMomentsModel>()
            // The cache is rewritten only when the deleted moment is actually shown in this list.
            if (mDelete.isNotEmpty()) {
                // Read this user's cached moments, drop the deleted one and store the list again
                val source = UserMomentsRequest(userId).cache
                var data: MutableList<Moments>? = null
                if (source != null) {
                    val dir = CacheManager.getCacheDirectory(source.key)
                    // With no stored name for the key, a random name is used, which matches no
                    // existing file, so the read yields null.
                    val fileName = CacheManager.md5(source.api) ?: UUID.randomUUID().toString()
                    val file = File(dir, fileName)
                    var cached: List<Moments>? = null
                    try {
                        cached = if (file.exists()) {
                            val stream = FileInputStream(file)
                            val bytes = ByteArray(stream.available())
                            stream.read(bytes)
                            val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(Moments::class.java))
                            val gson = Gson()
                            // The file holds encrypted bytes, which are decrypted with the
                            // CacheManager key and IV before being parsed as UTF-8 JSON.
                            val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                            val result = gson.fromJson<List<Moments>>(String(decrypted, Charsets.UTF_8), type)
                            stream.close()
                            result
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        // A file that cannot be read, decrypted or parsed is deleted, and cached
                        // stays null.
                        if (file.exists()) {
                            file.delete()
                        }
                        e.printStackTrace()
                    }
                    data = cached?.toMutableList()
                }
                // With no readable cache, an empty list is saved, so the stored moments end up
                // empty rather than untouched.
                val moments = data ?: arrayListOf()
                moments.removeAll { it.id == event.model.id }
                // cache() is asked again here; when it returns null, nothing is saved.
                UserMomentsRequest(userId).cache?.save(moments)
                // When every moment row is being deleted, the row just before the first match is
                // removed as well. For example, moment rows at 5 and 6, both matching, give [5, 6,
                // 4].
                if (allSize.size == mDelete.size) {
                    mDelete.add(mDelete.first() - 1)
                }
                RemoveData(mDelete).toObservable()
            } else {
                Observable.empty()
            }
        }
    )

}
