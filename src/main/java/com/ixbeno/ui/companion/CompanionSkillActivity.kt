/*
 * Lets the user set a language and an occupation together and sends both back as one SetSkills
 * event on the Rx bus. Starting values come from intent extras; later values arrive as SetLanguage
 * and SetOccupation bus events, whose subscriptions are tied to the activity's disposables. The
 * language is kept as raw tags in originLanguage and shown translated. Save is enabled only while
 * both labels are non-empty.
 */
package com.ixbeno.ui.companion

import android.content.Context
import android.os.Bundle
import com.adgvcxz.addTo
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.me.EditTextActivity
import com.ixbeno.ui.profile.languages.LanguagesActivity
import com.ixbeno.utils.SetLanguage
import com.ixbeno.utils.SetOccupation
import com.ixbeno.utils.SetSkills
import com.ixbeno.utils.extensions.translateTags
import kotlinx.android.synthetic.main.activity_companion_language_occupation.*
import kotlin.properties.Delegates
import org.jetbrains.anko.startActivity
import com.torririx.base.util.ex.RxBusUtils

class CompanionSkillActivity : EmptyActivity() {

    override val layoutId = R.layout.activity_companion_language_occupation

    private val initLanguage by lazy { intent.getStringExtra("data").orEmpty() }
    private val initOccupation by lazy { intent.getStringExtra("data1").orEmpty() }
    /**
     * Each assignment redraws the label through translateTags and rechecks both fields. The
     * initial "" runs no callback.
     */
    private var originLanguage: String by Delegates.observable("") { _, _, new ->
        language.text = new.translateTags()
        save.isEnabled =
            language.text.isNotEmpty() && occupation.text.isNotEmpty()
    }

    private var pageTitle: String? = ""

    override val title: String?
        get() {
        return pageTitle
    }

    override fun initBinding() {
        SetLanguage::class.java.toObservable()
            .subscribe {
                originLanguage = it.language
            }
            .addTo(disposables)
        SetOccupation::class.java.toObservable()
            .subscribe {
                occupation.text = it.occupation
                save.isEnabled = language.text.isNotEmpty() && occupation.text.isNotEmpty()
            }.addTo(disposables)
    }

    override fun initView(savedInstanceState: Bundle?) {
        occupation.text = initOccupation
        // Must follow the occupation assignment, because the callback reads occupation.text to
        // decide whether save is enabled.
        originLanguage = initLanguage
        languageLayout.setOnClickListener {
            startActivity<LanguagesActivity>("data" to language.text.toString(), "data1" to 3, "data2" to false)
        }
        ocupationLayout.setOnClickListener {
            startActivity<EditTextActivity>("data" to "occupation", "data1" to occupation.text.toString(), "data2" to false)
        }
        save.setOnClickListener {
            // Repeats the enabled check, so a click cannot post an empty pair.
            if (language.text.isEmpty() || occupation.text.isEmpty()) {
                return@setOnClickListener
            }
            // Sends the raw tags in originLanguage, not the translated label text.
            RxBusUtils.post(SetSkills(originLanguage, occupation.text.toString()))
            finish()
        }
    }

    companion object {

        fun start(context: Context, language: String, occupation: String) {
            // These extras are the ones initLanguage and initOccupation read lazily.
            context.startActivity<CompanionSkillActivity>("data" to language, "data1" to occupation)
        }
    }
}
