/*
 * Register-date row whose text is built once at construction from the user detail. Only hide
 * events, ShowRegisterDate with show false, are merged into the mutations, and each one clears the
 * text. Show events are filtered out, so nothing restores the text once it has been cleared.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IMutation
import com.ixbeno.dateFormat
import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.ShowRegisterDate
import com.ixbeno.utils.extensions.app
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import io.reactivex.Observable

class ProfileRegisterDateViewModel(private val detail: UserDetail) : ProfileInfoViewModel() {

    /**
     * regist_date is treated as seconds and multiplied by 1000 to get milliseconds for dateFormat,
     * so "1600000000" becomes 1600000000000. An empty string gives empty content; a non-numeric
     * value makes toLong throw during construction.
     */
    private val registerDateModel =
        ProfileInfoModel(
            R.mipmap.ic_profile_detail_date,
            if (detail.regist_date == "") "" else app.getString(
                R.string.register_date,
                dateFormat.format(detail.regist_date.toLong() * 1000)
            )
        )

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        return Observable.merge(mutation, ShowRegisterDate::class.java.toObservable().filter(
            HiddenRegisterDatePredicate
        ))
    }

    override val initModel: ProfileInfoModel
        get() = registerDateModel

    override fun scan(model: ProfileInfoModel, mutation: IMutation): ProfileInfoModel {
        when (mutation) {
            is ShowRegisterDate -> {
                // The filter has already let through only hide events, so the content is cleared
                // without checking show.
                model.content = ""
            }
        }
        super.scan(model, mutation)
        return model
    }

}
