/*
 * Screen where the signed-in user edits their own profile. A ProfileUpdater view model starts from
 * the cached profile and detail, and initBinding writes each model field into its text view. Rows
 * open pickers or editor screens, and their choices are posted as events or, for the birthday,
 * bound into the view model. The userDetail property writes through to UserDetailCache and is also
 * updated by voice, contact and join-date events. On back, three required fields are checked; if
 * anything changed, the update is sent and LoginFlow runs again before the screen closes.
 */
package com.ixbeno.ui.me

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.adgvcxz.addTo
import com.adgvcxz.bindTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.recordPermission
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.stringArray
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.ShowRegisterDate
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.dateFormat
import com.ixbeno.dialog.SudyDialog
import com.ixbeno.dialog.dialogP
import com.ixbeno.network.request.account.LoginFlow
import com.ixbeno.network.request.UserProfileRequest
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.common.ChooseAddressActivity
import com.ixbeno.ui.contact.ContactInfoActivity
import com.ixbeno.ui.contact.SelectContactActivity
import com.ixbeno.ui.profile.languages.LanguagesActivity
import com.ixbeno.ui.profile.record.UploadRecordActivity
import com.ixbeno.utils.AddContactInfo
import com.ixbeno.utils.AddQuestionSuccessEvent
import com.ixbeno.utils.EnableVoteOut
import com.ixbeno.utils.Refresh
import com.ixbeno.utils.SetBirthday
import com.ixbeno.utils.SetBodyType
import com.ixbeno.utils.SetChildren
import com.ixbeno.utils.SetDrinking
import com.ixbeno.utils.SetEthnicity
import com.ixbeno.utils.SetEyeColor
import com.ixbeno.utils.SetHairColor
import com.ixbeno.utils.SetHeightString
import com.ixbeno.utils.SetIncome
import com.ixbeno.utils.SetLiving
import com.ixbeno.utils.SetLookingFor
import com.ixbeno.utils.SetOrientation
import com.ixbeno.utils.SetRelationShip
import com.ixbeno.utils.SetSmoking
import com.ixbeno.utils.ShowRegisterDate as ShowRegisterDateEvent
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.isUndisclosed
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.VoiceHolder
import com.ixbeno.utils.enums.ContactIcons
import com.ixbeno.utils.extensions.showDatePicker
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.showPremiumDialog
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.InterceptLinearLayout
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Calendar
import kotlin.properties.Delegates
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import timber.log.Timber
import top.defaults.drawabletoolbox.DrawableBuilder

class EditProfileActivity : BaseActivity<ProfileUpdater, UpdateInfo>() {

    override val layoutId: Int = R.layout.ac_edit_profile
    /**
     * Set only by the orientation row in popList. It makes onBackPressed save even when the model
     * equals the baseline.
     */
    internal var isChangeSexFilter = false

    /**
     * Both this and userDetail are read while the activity is being built, so the caches must
     * already hold entries for the current user id. preloadAndStart checks both caches before it
     * starts the screen.
     */
    private var userProfile: UserProfile = UserProfileRequest(UserService.user?.user_id ?: "").readFromCache() as UserProfile
    /**
     * The setter writes every new value back to UserDetailCache under the current user id. Each
     * copy() assignment below therefore also updates the cache.
     */
    var userDetail: UserDetail = UserDetailCache.getUserDetail(UserService.user?.user_id ?: "")!!
        set(value) {
            field = value
            UserDetailCache.putUserDetail(UserService.user?.user_id ?: "", value)
        }

    /**
     * Self questions already answered. They are seeded from userDetail in initView and grow with
     * each AddQuestionSuccessEvent. The list is read when opening SelfQuestionActivity. The
     * observer callback does nothing.
     */
    internal var questions: List<SelfQuestion> by Delegates.observable(emptyList()) { _, _, _ -> }

    companion object {
        /**
         * The returned Observable is cold, so nothing happens until the caller subscribes. With no
         * user id the filter emits nothing and the screen is not started. If both caches hit, the
         * screen starts at once. Otherwise the detail request runs under a loading indicator
         * first. "data" carries available and "data1" carries showTopBar.
         */
        fun preloadAndStart(context: Context, available: Boolean = true, showTopBar: Boolean = false): Observable<Unit> {
            return Observable.just(UserService.user?.user_id ?: "")
                    .filter { it.isNotEmpty() }
                    .flatMap { userId ->
                        // Only request the profile when nothing is cached yet
                        val profile = UserProfileRequest(userId).readFromCache()
                        val detail = UserDetailCache.getUserDetail(userId)
                        if (profile != null && detail != null) {
                            Observable.just(Unit)
                        } else {
                            UserDetailRequest(userId).requestList().showLoading().catchError().map { Unit }
                        }
                    }.doOnNext {
                        context.startActivity<EditProfileActivity>(
                                "data" to available,
                                "data1" to showTopBar
                        )
                    }
        }
    }

    /**
     * Defaults to true when the extra is absent. When false, a successful save runs the vote-out
     * branch in onBackPressed and joins use the VoteOutHideDate pay route.
     */
    private val available: Boolean by lazy {
        intent.getBooleanExtra("data", true)
    }

    /**
     * Defaults to true when the extra is missing, although preloadAndStart passes false unless
     * told otherwise.
     */
    private val showTopBar: Boolean by lazy {
        intent.getBooleanExtra("data1", true)
    }
    /**
     * onBackPressed rebuilds the baseline from the current userDetail, so changes made through the
     * userDetail setter (voice, contacts, join date) move the baseline as well.
     */
    override val viewModel = ProfileUpdater(UpdateInfo(userProfile, userDetail))


    /**
     * Joins the parts as city, then state, each followed by ", "; deleteCharAt then removes only
     * the final space. Example: ("USA", "Texas", "Austin") gives "Austin, Texas," plus a newline
     * and "USA". ("", "", "Austin") gives "Austin,". If state and city are both empty, country is
     * returned as is, possibly empty.
     */
    internal fun getAddress(country: String, state: String, city: String): String {
        if (state.isNotEmpty() || city.isNotEmpty()) {
            val builder = StringBuffer()
            if (city.isNotEmpty()) {
                builder.append(city).append(", ")
            }
            if (state.isNotEmpty()) {
                builder.append(state).append(", ")
            }
            builder.deleteCharAt(builder.length - 1)
            if (country.isNotEmpty()) {
                builder.append("\n").append(country)
            }
            return builder.toString()
        } else {
            return country
        }
    }

    /**
     * Splits on commas, skips empty items, translates the rest and joins them with commas. The
     * leading comma from the first append is then removed. Example: "en,,fr" gives translate(en) +
     * "," + translate(fr). Empty input gives "".
     */
    internal fun formatLanguages(languages: String) = if (languages.isEmpty()) {
        ""
    } else {
        val ls = languages.split(",").toTypedArray()
        ls.fold(StringBuilder(), { builder, item ->
            if (item.isNotEmpty()) {
                builder.append(",").append(Translator.translateLanguage(item))
                builder
            } else {
                builder
            }
        }).removePrefix(",")
    }

    override fun initBinding() {
        // Each add pairs a selector on the model with a block that writes the selected value, as
        // this, into a view.
        viewModel.toBind(disposables) {
            add({ realname }, { find<TextView>(ViewIds.name).text = this })
            add({ birthday }, { find<TextView>(ViewIds.birthday).text = this })
            add(
                    {
                        // Type D users see net assets in this row and everyone else sees
                        // education. This matches the title set in initView and the income entry
                        // in popList.
                        if (UserService.isTypeD()) Translator.translateNetAssets(net_assets) else Translator.translateEducation(education)
                    },
                    {
                        find<TextView>(ViewIds.income).text =
                                if (this.isUndisclosed()) R.string.no_disclosure.string else this
                    })
            add({ occupation }, { find<TextView>(ViewIds.occupation).text = this })
            // The three parts are selected together so the address text is rebuilt when any one of
            // them changes.
            add(
                    { listOf(country, state, city) },
                    { find<TextView>(ViewIds.address).text = getAddress(this[0], this[1], this[2]) })
            add(
                    { relationship },
                    { find<TextView>(ViewIds.relationship).text = Translator.translateRelationship(this) })
            add({ sex_filter }, {
                var sex = this
                // An empty value or "0" is shown as "1", the bisexual label. "2" reads as gay for
                // a male user and straight otherwise. Any other value is the reverse.
                if (this.isEmpty() || this == "0") {
                    sex = "1"
                }
                when (sex) {
                    "1" -> find<TextView>(ViewIds.interested).setText(R.string.bisexual)
                    "2" -> if (UserService.isMale) {
                        find<TextView>(ViewIds.interested).setText(R.string.gay)
                    } else {
                        find<TextView>(ViewIds.interested).setText(R.string.straight)
                    }
                    else -> if (UserService.isMale) {
                        find<TextView>(ViewIds.interested).setText(R.string.straight)
                    } else {
                        find<TextView>(ViewIds.interested).setText(R.string.gay)
                    }
                }
            })
            add({ height }, { find<TextView>(ViewIds.height).text = this })
            add({ body_type }, { find<TextView>(ViewIds.bodyType).text = Translator.translateBodyType(this) })
            add({ looking_for }, {
                // "Whatever Excites Me" and an empty value both show the "Anything interesting"
                // translation. "Discreet Affair" shows the "Long-term Relationship" one. Other
                // values are translated as stored.
                when (this) {
                    "Whatever Excites Me" -> find<TextView>(ViewIds.looking).text =
                            Translator.translateLookingFor("Anything interesting")
                    "Discreet Affair" -> find<TextView>(ViewIds.looking).text =
                            Translator.translateLookingFor("Long-term Relationship")
                    "" -> find<TextView>(ViewIds.looking).text = Translator.translateLookingFor("Anything interesting")
                    else -> find<TextView>(ViewIds.looking).text = Translator.translateLookingFor(this)
                }
            })
            add({ eye_color }, { find<TextView>(ViewIds.eyeColor).text = Translator.translateEyeColor(this) })
            add({ hair_color }, { find<TextView>(ViewIds.hairColor).text = Translator.translateHairColor(this) })
            add({ ethnicity }, { find<TextView>(ViewIds.ethnicity).text = Translator.translateEthnicity(this) })
            add({ live_status }, { find<TextView>(ViewIds.live).text = Translator.translateLiveStatus(this) })
            add({ children_count }, { find<TextView>(ViewIds.children).text = Translator.translateChildrenCount(this) })
            add({ smoking }, { find<TextView>(ViewIds.smoking).text = Translator.translateSmoking(this) })
            add({ drinking }, { find<TextView>(ViewIds.drinking).text = Translator.translateDrinking(this) })
            add({ greeting_words }, { find<TextView>(ViewIds.greetingWords).text = this })
            add({ signature }, { find<TextView>(ViewIds.aboutMe).text = this })
            add({ ideal_date }, { find<TextView>(ViewIds.idealDating).text = this })
            add({ language }, { find<TextView>(ViewIds.language).text = formatLanguages(this) })
        }

        // distinctUntilChanged skips repeats of an equal VoiceHolder. An empty voice_id shows the
        // record prompt in c1. Otherwise the length is shown followed by a quote mark in c3. The
        // voice fields are copied into userDetail, which also updates the cache.
        VoiceHolder::class.java.toObservable().distinctUntilChanged().subscribe {
            if (it.voice.voice_id.isEmpty()) {
                find<ImageView>(ViewIds.voiceImage).setImageResource(R.mipmap.ic_edit_profile_no_voice)
                find<TextView>(ViewIds.voiceText).setText(R.string.record)
                find<TextView>(ViewIds.voiceText).setTextColor(R.color.c1.color)
            } else {
                find<ImageView>(ViewIds.voiceImage).setImageResource(R.mipmap.ic_editprofile_recording_activation)
                find<TextView>(ViewIds.voiceText).setText("${it.voice.voice_length} \"")
                find<TextView>(ViewIds.voiceText).setTextColor(R.color.c3.color)
            }
            userDetail = userDetail.copy(voice_id = it.voice.voice_id, voice_length = it.voice.voice_length, voice_url = it.voice.voice_url)
        }.addTo(disposables)
        // The switch reflects whether a join-date value is stored. The same check restores it when
        // the toggle request fails.
        find<Switch>(ViewIds.dateSwitch).isChecked = userDetail.regist_date.isNotEmpty()
        // Draws the cached voice state once at start-up, using the same rules as the VoiceHolder
        // subscriber above.
        if (userDetail.voice_id.isEmpty()) {
            find<ImageView>(ViewIds.voiceImage).setImageResource(R.mipmap.ic_edit_profile_no_voice)
            find<TextView>(ViewIds.voiceText).setText(R.string.record)
            find<TextView>(ViewIds.voiceText).setTextColor(R.color.c1.color)
        } else {
            find<ImageView>(ViewIds.voiceImage).setImageResource(R.mipmap.ic_editprofile_recording_activation)
            find<TextView>(ViewIds.voiceText).setText("${userDetail.voice_length} \"")
            find<TextView>(ViewIds.voiceText).setTextColor(R.color.c3.color)
        }
        // All three icons are hidden before the new list is drawn, so fewer contacts leave no
        // stale icons. zip stops at the shorter list, so at most three contacts get an icon. The
        // "add" text shows only when the list is empty.
        AddContactInfo::class.java.toObservable().subscribe {
            for (i in icons) {
                i.visibility = View.GONE
            }
            userDetail = userDetail.copy(contact_info = it.contacts.toMutableList())
            find<TextView>(ViewIds.ac_edit_profile_contact_info_add).visibility = if (it.contacts.isEmpty()) View.VISIBLE else View.GONE
            for ((v, c) in it.contacts.zip(icons)) {
                c.visibility = View.VISIBLE
                c.setImageResource(ContactIcons.iconFor(v.contact_info_type))
            }
        }.addTo(disposables)
        // Builds a new list rather than changing the old one, so the observable delegate sees each
        // addition.
        AddQuestionSuccessEvent::class.java.toObservable().subscribe {
            questions = questions + SelfQuestion(it.id, it.answer)
        }.addTo(disposables)
    }

    /**
     * Checks run in order: greeting, looking-for, income. Each empty field turns its title c1 and
     * each filled one c4. flag keeps only the last failure. Example: with greeting and looking-for
     * both empty, flag ends at 3 and only the looking-for toast shows. Any failure keeps the
     * screen open.
     */
    override fun onBackPressed() {
        // check user info here
        var flag = -1
        if (find<TextView>(ViewIds.greetingWords).text.isEmpty()) {
            find<TextView>(ViewIds.greetingTitle).setTextColor(R.color.c1.color)
            flag = 0
        } else {
            find<TextView>(ViewIds.greetingTitle).setTextColor(R.color.c4.color)
        }
        if (find<TextView>(ViewIds.looking).text.isEmpty()) {
            find<TextView>(ViewIds.lookingTitle).setTextColor(R.color.c1.color)
            flag = 3
        } else {
            find<TextView>(ViewIds.lookingTitle).setTextColor(R.color.c4.color)
        }
        if (find<TextView>(ViewIds.income).text.isEmpty()) {
            find<TextView>(ViewIds.incomeTitle).setTextColor(R.color.c1.color)
            // 1 asks for income (type D) and 2 asks for education, matching how the row is
            // labelled.
            flag = if (UserService.isTypeD()) 1 else 2
        } else {
            find<TextView>(ViewIds.incomeTitle).setTextColor(R.color.c4.color)
        }
        if (flag != -1) {
            when (flag) {
                0 -> ShowFailedToast(R.string.please_fill_greeting_words.string).post()
                1 -> ShowFailedToast(R.string.please_choose_income.string).post()
                2 -> ShowFailedToast(R.string.please_choose_edu.string).post()
                3 -> ShowFailedToast(R.string.please_fill_looking_for.string).post()
            }
            return
        }
        // The screen closes without a request only if the model equals the baseline, the image
        // fragment reports no change and the orientation row was never used.
        if (viewModel.currentModel() == UpdateInfo(userProfile, userDetail) && !fragment.isModified && !isChangeSexFilter) {
            super.onBackPressed()
        } else {
            // Saves the profile, then reruns LoginFlow before leaving.
            viewModel.currentModel().request().flatMap {
                LoginFlow().login()
            }.showLoading().catchError().subscribe {
                // The update has been sent and LoginFlow has finished. When available is false,
                // EnableVoteOut is always posted. A VIP with a positive vip_vote_out_times also
                // loses one from that count, is set to is_certified "2" and triggers Refresh. A
                // non-numeric count counts as 0.
                if (!available) {
                    if (UserService.isVip && (UserService.stateInfo?.vip_vote_out_times?.toIntOrNull() ?: 0) > 0) {
                        UserService.stateInfo = UserService.stateInfo?.copy(vip_vote_out_times = ((UserService.stateInfo?.vip_vote_out_times?.toIntOrNull()
                                ?: 0) - 1).toString())
                        UserService.changeUser { is_certified = "2" }
                        Refresh.post()
                    }
                    EnableVoteOut.post()
                }
                // The toast is posted 200 ms later, after super.onBackPressed has already run.
                Handler().postDelayed({
                    ShowSuccessToast(R.string.success.string).post()
                }, 200)
                super.onBackPressed()
            }.addTo(disposables)
        }
    }

    /**
     * Created on first use. initView places it in edit_profile_image_layout, and onBackPressed
     * reads its isModified flag.
     */
    private val fragment: EditProfileImageFragment by lazy {
        EditProfileImageFragment()
    }

    // Each row: (layout, selection handler) to (dialog title, item array)
    private val popList: List<Pair<Pair<LinearLayout, (String, Int) -> Unit>, Pair<Int, Int>>> by lazy {
        // Lazy, so find runs only when initView first reads the list, after the layout exists. For
        // the income row, both the title and the item array depend on isTypeD.
        listOf(
                (find<LinearLayout>(ViewIds.incomeLayout) to { value: String, _: Int ->
                    if (UserService.isTypeD()) SetIncome(value).post() else SetIncome(value).post()
                }) to ((if (UserService.isTypeD()) R.string.income else R.string.education) to
                        (if (UserService.isTypeD()) R.array.income_arr else R.array.education_arr)),
                (find<LinearLayout>(ViewIds.relationshipLayout) to { value: String, _: Int ->
                    SetRelationShip(value).post()
                }) to (R.string.relationship to R.array.relationship_arr),
                (find<LinearLayout>(ViewIds.interestedLayout) to { _: String, index: Int ->
                    isChangeSexFilter = true
                    // Forces the save path in onBackPressed even when the model compares equal to
                    // the baseline. The row is sent as the sex filter: "1" both, "2" men, "3" women.
                    SetOrientation(when (index) {
                        // Worked through: a male user picking row 0 sends "2", which the binding
                        // shows as gay. Row 2 sends "1", shown as bisexual. Any other row sends
                        // "3" for a male user.
                        0 -> if (UserService.isMale) "2" else "3"
                        2 -> "1"
                        else -> if (UserService.isMale) "3" else "2"
                    }).post()
                }) to (R.string.orientation to R.array.orientation_arr),
                (find<LinearLayout>(ViewIds.heightLayout) to { value: String, _: Int ->
                    SetHeightString(value).post()
                }) to (R.string.height to R.array.height_arr),
                (find<LinearLayout>(ViewIds.bodyTypeLayout) to { value: String, _: Int ->
                    SetBodyType(value).post()
                }) to (R.string.body_type to R.array.body_type_arr),
                (find<LinearLayout>(ViewIds.lookingLayout) to { value: String, _: Int ->
                    SetLookingFor(value).post()
                }) to (R.string.looking_for to R.array.looking_for_arr),
                (find<LinearLayout>(ViewIds.eyeColorLayout) to { value: String, _: Int ->
                    SetEyeColor(value).post()
                }) to (R.string.eye_color to R.array.eye_color_arr),
                (find<LinearLayout>(ViewIds.hairColorLayout) to { value: String, _: Int ->
                    SetHairColor(value).post()
                }) to (R.string.hair_color to R.array.hair_color_arr),
                (find<LinearLayout>(ViewIds.ethnicityLayout) to { value: String, _: Int ->
                    SetEthnicity(value).post()
                }) to (R.string.ethnicity to R.array.ethnicity_arr),
                (find<LinearLayout>(ViewIds.liveLayout) to { value: String, _: Int ->
                    SetLiving(value).post()
                }) to (R.string.live_status to R.array.live_arr),
                (find<LinearLayout>(ViewIds.childrenLayout) to { value: String, _: Int ->
                    SetChildren(value).post()
                }) to (R.string.children to R.array.children_arr),
                (find<LinearLayout>(ViewIds.smokingLayout) to { value: String, _: Int ->
                    SetSmoking(value).post()
                }) to (R.string.smoking to R.array.smoking_arr),
                (find<LinearLayout>(ViewIds.drinkingLayout) to { value: String, _: Int ->
                    SetDrinking(value).post()
                }) to (R.string.drinking to R.array.drinking_arr)
        )
    }

    /**
     * Three slots only. They are filled in contact order by both initView and the AddContactInfo
     * subscriber.
     */
    private val icons: List<ImageView> by lazy {
        listOf(
                find<ImageView>(ViewIds.contactIcon1),
                find<ImageView>(ViewIds.contactIcon2),
                find<ImageView>(ViewIds.contactIcon3)
        )
    }

    /**
     * The range runs from 80 to 18 years before today, on today's month and day. The starting date
     * is parsed from the birthday text with dateFormat. The chosen date goes straight into
     * viewModel.action as SetBirthday rather than through a posted event.
     */
    private fun showDateDialog() {
        val min = Calendar.getInstance().apply { set(Calendar.YEAR, get(Calendar.YEAR) - 80) }
        val max = Calendar.getInstance().apply { set(Calendar.YEAR, get(Calendar.YEAR) - 18) }
        showDatePicker(min, max, Calendar.getInstance().apply {
            timeInMillis = dateFormat.parse(find<TextView>(ViewIds.birthday).text.toString()).time
        }).map { SetBirthday(it) }.bindTo(viewModel.action).addTo(disposables)
    }

    /**
     * The title and the item array both come from the row's resource pair. The handler gets the
     * chosen text and its index. The orientation row uses the index, and the other rows use the
     * text. lifecycleOwner ties the dialog to this activity's lifecycle.
     */
    private fun showListDialog(item: Pair<Pair<LinearLayout, (String, Int) -> Unit>, Pair<Int, Int>>) {
        val dialog = MaterialDialog(this)
        dialog.title(item.second.first)
        dialog.listItems(item.second.second) { _, index, text ->
            item.first.second(text.toString(), index)
        }
        dialog.lifecycleOwner(this)
        dialog.show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.edit_profile.string)
        Timber.e("initView  $available")
        find<TextView>(ViewIds.topBar).run {
            visibility = if (showTopBar) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Translucent fill with a 2dp stroke in c78.
            background = DrawableBuilder()
                    .solidColor(Color.parseColor("#66FD8888"))
                    .strokeWidth(2.dpToPx().toInt())
                    .strokeColor(R.color.c78.color)
                    .build()
        }
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.edit_profile_image_layout, fragment)
                .commit()
        // Each row from popList opens its own list dialog.
        for (item in popList) {
            item.first.first.setOnClickListener {
                showListDialog(item)
            }
        }

        questions = userDetail.self_questions ?: emptyList()
        // This must run after the popList loop. It replaces the income row's listener, so type D
        // users verified by income get a tip dialog instead of the picker.
        if (UserService.isTypeD() && UserService.isVerified() && UserService.user?.verify_type == "daddy_income") {
            find<LinearLayout>(ViewIds.incomeLayout).setOnClickListener {
                dialogP(R.string.tips, R.string.the_income_can.string).subscribe().addTo(disposables)
            }
        }


        arrayOf(ViewIds.incomeTitle).forEach {
            find<TextView>(it).text = if (UserService.isTypeD()) R.string.income.string else R.string.education.string
        }

        find<LinearLayout>(ViewIds.birthdayLayout).setOnClickListener {
            showDateDialog()
        }

        find<LinearLayout>(ViewIds.languageLayout).setOnClickListener {
            startActivity<LanguagesActivity>("data" to find<TextView>(ViewIds.language).text.toString())
        }

        find<LinearLayout>(ViewIds.nameLayout).setOnClickListener {
            // EditTextActivity gets the field key in "data" and the current text in "data1". The
            // same pattern repeats for greeting, description, ideal date and occupation.
            startActivity<EditTextActivity>(
                    "data" to "name",
                    "data1" to find<TextView>(ViewIds.name).text.toString()
            )
        }

        find<TextView>(ViewIds.greetingWords).setOnClickListener {
            startActivity<EditTextActivity>(
                    "data" to "greeting",
                    "data1" to find<TextView>(ViewIds.greetingWords).text.toString()
            )
        }

        find<TextView>(ViewIds.aboutMe).setOnClickListener {
            startActivity<EditTextActivity>(
                    "data" to "description",
                    "data1" to find<TextView>(ViewIds.aboutMe).text.toString()
            )
        }

        find<TextView>(ViewIds.idealDating).setOnClickListener {
            startActivity<EditTextActivity>(
                    "data" to "idealDate",
                    "data1" to find<TextView>(ViewIds.idealDating).text.toString()
            )
        }

        find<LinearLayout>(ViewIds.occupationLayout).setOnClickListener {
            startActivity<EditTextActivity>(
                    "data" to "occupation",
                    "data1" to find<TextView>(ViewIds.occupation).text.toString()
            )
        }

        // Clicks go through recordPermission before UploadRecordActivity opens with the current
        // voice id, url and length.
        find<LinearLayout>(ViewIds.voiceLayout).clicks().recordPermission(this).subscribe {
            startActivity<UploadRecordActivity>(
                    "data" to userDetail.voice_id,
                    "data1" to userDetail.voice_url,
                    "data2" to userDetail.voice_length
            )
        }.addTo(disposables)

        find<LinearLayout>(ViewIds.addressLayout).setOnClickListener {
            startActivity<ChooseAddressActivity>()
        }
        // Renders the cached contacts with the same rules as the AddContactInfo subscriber in
        // initBinding.
        for (i in icons) {
            i.visibility = View.GONE
        }
        // The contact row is shown only to users who are not type D.
        find<LinearLayout>(ViewIds.ac_edit_profile_add_contact).visibility = if (!UserService.isTypeD()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        find<TextView>(ViewIds.ac_edit_profile_contact_info_add).visibility = if (userDetail.contact_info.isEmpty()) View.VISIBLE else View.GONE
        for ((v, c) in userDetail.contact_info.zip(icons)) {
            c.visibility = View.VISIBLE
            c.setImageResource(ContactIcons.iconFor(v.contact_info_type))
        }

        // With no contacts the user picks a contact type. Otherwise the existing list opens for
        // editing, along with the available flag.
        find<LinearLayout>(ViewIds.ac_edit_profile_add_contact).setOnClickListener {
            if (userDetail.contact_info.isEmpty()) {
                startActivity<SelectContactActivity>()
            } else {
                ContactInfoActivity.launch(this@EditProfileActivity, available, ArrayList(userDetail.contact_info))
            }
        }
        find<InterceptLinearLayout>(ViewIds.joinDateLayout).setOnClickListener {
            if (UserService.isVip) {
                // For VIPs the switch is flipped before the request, so the request sends the new
                // state. On failure it is reset from regist_date. On success regist_date is set to
                // the current Unix time in seconds, or emptied, and ShowRegisterDateEvent is
                // posted.
                find<Switch>(ViewIds.dateSwitch).run { isChecked = !isChecked }
                find<Switch>(ViewIds.dateSwitch).isChecked.let { state ->
                    ShowRegisterDate(if (state) "1" else "0").request().showLoading().catchError {
                        ShowFailedToast(R.string.modify_failed.string).post()
                        find<Switch>(ViewIds.dateSwitch).isChecked = userDetail.regist_date.isNotEmpty()
                    }.subscribe {
                        userDetail = userDetail.copy(
                                regist_date = if (find<Switch>(ViewIds.dateSwitch).isChecked) (System.currentTimeMillis() / 1000).toString() else ""
                        )
                        ShowRegisterDateEvent(find<Switch>(ViewIds.dateSwitch).isChecked).post()
                    }.addTo(disposables)
                }
            } else {
                // Non-VIP users are sent through PayNavigator on a route chosen by available, and
                // then shown the upgrade dialog.
                if (available) {
                    PayNavigator.navigate(PayRoute.EditProfileHideDate)
                } else {
                    PayNavigator.navigate(PayRoute.VoteOutHideDate)
                }

                SudyDialog.Builder(this).run {
                    setTitle(R.string.upgrade)
                    setContent(R.string.upgrade_to_sudy_premium_to_hide_your_join_date)
                    setPositiveText(R.string.upgrade)
                    setPositiveButton(View.OnClickListener {
                        showPremiumDialog()
                    })
                    show()
                }
            }
        }

        find<ConstraintLayout>(ViewIds.addQuestionLayout).setOnClickListener {
            SelfQuestionActivity.start(this, R.array.questions_arr.stringArray.run {
                // Each question_id is used as an index into questions_arr. The prompts already
                // answered are passed on to SelfQuestionActivity.
                questions.map { this[it.question_id.toInt()] }
            }.toTypedArray())
        }
    }
}
