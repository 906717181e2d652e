package com.ixbeno.ui.me

import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.UserService
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetBirthday
import com.ixbeno.utils.SetBodyType
import com.ixbeno.utils.SetChildren
import com.ixbeno.utils.SetDes
import com.ixbeno.utils.SetDrinking
import com.ixbeno.utils.SetEthnicity
import com.ixbeno.utils.SetEyeColor
import com.ixbeno.utils.SetGreeting
import com.ixbeno.utils.SetHairColor
import com.ixbeno.utils.SetHeightString
import com.ixbeno.utils.SetIdealDate
import com.ixbeno.utils.SetIncome
import com.ixbeno.utils.SetLanguage
import com.ixbeno.utils.SetLiving
import com.ixbeno.utils.SetLookingFor
import com.ixbeno.utils.SetName
import com.ixbeno.utils.SetOccupation
import com.ixbeno.utils.SetOrientation
import com.ixbeno.utils.SetRelationShip
import com.ixbeno.utils.SetSmoking
import com.ixbeno.dateFormat
import io.reactivex.Observable

/**
 * Folds profile edits into one UpdateInfo that is changed in place and returned, not copied.
 */
class ProfileUpdater(initModel: UpdateInfo) : BaseViewModel<UpdateInfo>() {
    override val initModel = initModel

    /**
     * The result of super is discarded. Each Set* event posted on the bus, from anywhere, is
     * merged in, so a new setter type needs both an entry here and a branch in reduce.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        super.transformMutation(mutation)
        return Observable.mergeArray(
                mutation,
                RxBusUtils.toObservable(SetIncome::class.java),
                RxBusUtils.toObservable(SetRelationShip::class.java),
                RxBusUtils.toObservable(SetOrientation::class.java),
                RxBusUtils.toObservable(SetHeightString::class.java),
                RxBusUtils.toObservable(SetBodyType::class.java),
                RxBusUtils.toObservable(SetLookingFor::class.java),
                RxBusUtils.toObservable(SetEyeColor::class.java),
                RxBusUtils.toObservable(SetHairColor::class.java),
                RxBusUtils.toObservable(SetEthnicity::class.java),
                RxBusUtils.toObservable(SetLiving::class.java),
                RxBusUtils.toObservable(SetChildren::class.java),
                RxBusUtils.toObservable(SetSmoking::class.java),
                RxBusUtils.toObservable(SetDrinking::class.java),
                RxBusUtils.toObservable(SetName::class.java),
                RxBusUtils.toObservable(SetLanguage::class.java),
                RxBusUtils.toObservable(SetGreeting::class.java),
                RxBusUtils.toObservable(SetDes::class.java),
                RxBusUtils.toObservable(SetIdealDate::class.java),
                RxBusUtils.toObservable(SetOccupation::class.java),
                RxBusUtils.toObservable(SetBirthday::class.java),
                RxBusUtils.toObservable(SetAddressValue::class.java)
        )
    }

    override fun scan(model: UpdateInfo, mutation: IMutation): UpdateInfo {
        // Logs every mutation before it is applied.
        i.a.a.a(mutation.toString())
        when (mutation) {
            is SetIncome -> {
                // The same income value fills net_assets for type D users and education for all
                // others.
                if (UserService.isTypeD()) {
                    model.net_assets = mutation.income
                } else {
                    model.education = mutation.income
                }
            }
            is SetRelationShip -> {
                model.relationship = mutation.relationship
            }
            is SetOrientation -> {
                model.sex_filter = mutation.orientation
            }
            is SetHeightString -> {
                model.height = mutation.height
            }
            is SetBodyType -> {
                model.body_type = mutation.bodyType
            }
            is SetLookingFor -> {
                model.looking_for = mutation.looking
            }
            is SetEyeColor -> {
                model.eye_color = mutation.eyeColor
            }
            is SetHairColor -> {
                model.hair_color = mutation.hairColor
            }
            is SetEthnicity -> {
                model.ethnicity = mutation.ethnicity
            }
            is SetLiving -> {
                model.live_status = mutation.living
            }
            is SetChildren -> {
                model.children_count = mutation.children
            }
            is SetSmoking -> {
                model.smoking = mutation.smoking
            }
            is SetDrinking -> {
                model.drinking = mutation.drinking
            }
            is SetName -> {
                model.realname = mutation.name
            }
            is SetLanguage-> {
                model.language = mutation.language
            }
            is SetGreeting-> {
                model.greeting_words = mutation.greeting
            }
            is SetDes-> {
                model.signature = mutation.des
            }
            is SetIdealDate-> {
                model.ideal_date = mutation.date
            }
            is SetOccupation-> {
                model.occupation = mutation.occupation
            }
            is SetBirthday-> {
                // the timestamp is sent in seconds, so the milliseconds are cut off
                model.birthday_timestamp = mutation.time.toString().dropLast(3)
                // birthday is formatted from the same milliseconds, so both fields describe one
                // moment; for example, 1234567890123 is sent as "1234567890". Values below 1000
                // become an empty string.
                model.birthday = dateFormat.format(mutation.time)
            }
            is SetAddressValue -> {
                // All three address parts are replaced together, including with nulls, so a
                // partial address never mixes with the old one.
                model.country = mutation.value.country
                model.state = mutation.value.state
                model.city = mutation.value.city
            }
            else -> {

            }
        }
        // super.reduce sees the already updated model; its return value is ignored.
        super.scan(model, mutation)
        return model
    }



}
