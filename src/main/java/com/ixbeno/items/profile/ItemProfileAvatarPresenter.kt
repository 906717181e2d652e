/*
 * Builds the profile avatar item's model from a profile and its detail, then keeps follow, like
 * and secret-view state in sync with events. The init block builds an ordered list of (code, URL)
 * images and the like/follow flags. mutate() sends follow or like requests. transformMutation()
 * merges bus events for this userId into the mutation stream, and scan() applies them. Request
 * results map to no mutations, so the model changes only through those events.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.UserService
import com.ixbeno.content.request.FollowUser
import com.ixbeno.content.request.LikeUser
import com.ixbeno.content.request.UploadRecommendStatistics
import com.ixbeno.content.response.IsFollow
import com.ixbeno.content.response.IsLike
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.utils.ToggleFollow
import com.ixbeno.utils.ToggleFollowEvent
import com.ixbeno.utils.ToggleLike
import com.ixbeno.utils.ToggleLikeEvent
import com.ixbeno.utils.ViewSecretChanged
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ItemProfileAvatarPresenter(user: UserProfile, detail: UserDetail) :
    RecyclerItemViewModel<ItemProfileAvatarModel>() {


    override val initModel: ItemProfileAvatarModel

    init {
        // Viewable when detail grants it ("1"). Otherwise only the viewer's own profile, or a VIP
        // viewer who is not type D, can view. E.g. "0", another user, isVip true and isTypeD false
        // gives true.
        val canView =
            if (detail.can_view_secret_info != "1") UserService.user?.user_id == user.user_id || !(UserService.isTypeD() || !UserService.isVip) else true
        val images = mutableListOf<Pair<Int, String>>()
        // With no detail images, the avatar becomes the only code-0 image, and the type-1 pass
        // below adds nothing.
        if (detail.image_urls.isEmpty()) {
            images.add(0 to user.avatar)
        } else {
            images.addAll(detail.image_urls.filter { it.image_type == "0" }.map {
                0 to it.image_url
            })
        }
        // placeholder fallback uses the first avatar image only
        val firstImage = images.firstOrNull()
        // Appended after every code-0 image and before the type-1 images, so the order is 0s, then
        // 3, then 1 or 2.
        if (detail.video_frame_image.isNotEmpty()) {
            images.add(3 to detail.video_frame_image)
        }

        images.addAll(detail.image_urls.filter { it.image_type == "1" }.map {
            // Type-1 images get code 2 when canView is true, else 1; ViewSecretChanged later
            // rewrites 1 to 2.
            val type = if (canView) 2 else 1
            type to it.image_url
        })
        val user1 = UserService.user
        val beauty_img = detail.beauty_img
        // On the viewer's own profile, only a verified, non-empty beauty image is added, never the
        // code-5 entry.
        if (user1?.user_id == user.user_id) {
            if (beauty_img.isNotEmpty() && user.is_verify == "2") {
                images.add(4 to beauty_img)
            }
        } else {
            if (user.verify_type == "daddy_income" && user.is_verify == "2") {
                // income-verified profiles show no extra image
            } else if (beauty_img.isNotEmpty() && user.is_verify == "2") {
                images.add(4 to beauty_img)
            } else {
                // firstImage is null when detail has images but none of type "0", so this URL
                // becomes empty.
                images.add(5 to (firstImage?.second ?: ""))
            }
        }


        val isFollow = detail.is_follow == "1"
        val like = detail.is_liked == "1"
        val isVip = user.isVip
        val isLikeMe = detail.is_like_me == "1"
        // A null flag counts as false; the same holds for is_super_like_me below.
        val isSuperLiked = detail.is_super_liked?.let {
            it == "1"
        } ?: false
        val isSuperLikeMe = detail.is_super_like_me?.let {
            it == "1"
        } ?: false
        // Mutual when either kind of like exists in each direction; scan() applies the same rule.
        val isLikeEachOther = (detail.is_liked == "1" || isSuperLiked) && (detail.is_like_me == "1" || isSuperLikeMe)
        // number and position start at 0 and block at null; nothing here changes them.
        initModel = ItemProfileAvatarModel(
            userId = user.user_id,
            baby = user.type == "b",
            images = images,
            video = detail.video_url,
            liked = like,
            premium = isVip,
            number = 0,
            position = 0,
            canView = canView,
            block = null,
            isFollow = isFollow,
            isLikeMe = isLikeMe,
            isSuperLiked = isSuperLiked,
            isSuperLikeMe = isSuperLikeMe,
            isLikeEachOther = isLikeEachOther
        )
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        // Adds ToggleFollow, ToggleLike and ViewSecretChanged events whose userId matches this
        // item, so scan() receives them as mutations.
        return Observable.mergeArray(
            mutation,
            ToggleFollow::class.java.toObservable().filter { event -> event.userId == this.currentModel().userId },
            ToggleLike::class.java.toObservable().filter { event -> event.userId == this.currentModel().userId },
            ViewSecretChanged::class.java.toObservable().filter { event -> event.userId == this.currentModel().userId },
        )
    }





    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event == ToggleFollowEvent) {
            // Sends "1" when not following and "2" otherwise. On success it fires a statistics
            // upload and updates the detail request's follow flag but posts no ToggleFollow.
            // isFollow therefore changes only when such an event arrives.
            return FollowUser(currentModel().userId,if(!currentModel().isFollow) "1" else "2").request().showLoading().catchError().doOnNext { res ->
                UploadRecommendStatistics(currentModel().userId,"2").request().catchError().subscribe()
                SudyDetailRequest(currentModel().userId).updateFollow(res.is_follow == "1")
            }.flatMap(FollowResultMapper)
        } else if (event == ToggleLikeEvent) {
            // Same "1"/"2" choice for likes. The posted ToggleLike comes back through
            // transformMutation and updates liked in scan().
            return LikeUser(currentModel().userId,if(!currentModel().liked) "1" else "2").request().showLoading().catchError().doOnNext { res ->
                ToggleLike(currentModel().userId, res.is_like == "1").post()
            }.flatMap(LikeResultMapper)
        } else {
            return super.mutate(event)
        }
    }

    /**
     * Discards the response, so a request yields no mutation by itself.
     */
    private object FollowResultMapper :
        Function<IsFollow, ObservableSource<out IMutation>> {
        override fun apply(it: IsFollow): ObservableSource<out IMutation> {
            return Observable.empty()
        }
    }

    private object LikeResultMapper :
        Function<IsLike, ObservableSource<out IMutation>> {
        override fun apply(it: IsLike): ObservableSource<out IMutation> {
            return Observable.empty()
        }
    }

    /**
     * Edits the given model in place and returns that same instance after the base scan.
     * ToggleLike recomputes isLikeEachOther: liked=true with isSuperLikeMe=true gives true, while
     * liked=false with isSuperLiked=false gives false.
     */
    override fun scan(model: ItemProfileAvatarModel, mutation: IMutation): ItemProfileAvatarModel {
        when (mutation) {
            is ToggleFollow -> {
                model.isFollow = mutation.isFollow
            }
            is ToggleLike -> {
                model.liked = mutation.like
                model.isLikeEachOther = if (mutation.like || model.isSuperLiked) {
                    if (model.isLikeMe || model.isSuperLikeMe) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            is ViewSecretChanged -> {
                model.images = model.images.map {
                    if(it.first == 1){
                        2 to it.second
                    }else it
                }
                model.canView = true
            }
        }
        super.scan(model, mutation)
        return model
    }


}
