/*
 * Lets the user pick one price option for each of text, voice and video chat and returns the
 * chosen price ids. Each chat section is a ChipGroup of three chips; the view model's price lists
 * fill those chips, and each chip's tag holds its price_id. Chip changes call post() on CheckPrice
 * or UnselectService objects. After RequestFinish arrives, the ids passed to start() are
 * re-checked. The save button calls post() on a SetService holding every checked price_id and then
 * closes the screen.
 */
package com.ixbeno.ui.companion

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.Init
import com.ixbeno.utils.SetService
import com.ixbeno.widgets.CheckableConstraintLayout
import kotlinx.android.synthetic.main.activity_companion_select_service.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class CompanionSelectServiceActivity : BaseActivity<CompanionSelectServiceViewModel, CompanionSelectServiceModel>() {

    override val layoutId: Int = R.layout.activity_companion_select_service
    override val viewModel: CompanionSelectServiceViewModel = CompanionSelectServiceViewModel()
    override val title: String? = ""

    companion object Starter {
        /**
         * Passes the services as a String array under the "data" key, which initServices reads
         * back. The restore step compares these strings with chip tags, so they must be price ids.
         */
        fun start(context: Context, services: List<String>) = context.startActivity<CompanionSelectServiceActivity>(
                "data" to services.toTypedArray()
        )
    }

    /**
     * Each section's layout has the same chip ids, so findViewById is scoped to that section's
     * view. List order follows the layout ids rb15mins, rb60mins and rb90mins.
     */
    private val textChoices by lazy {
        listOf(
                textChat.findViewById<Chip>(R.id.rb15mins),
                textChat.findViewById<Chip>(R.id.rb60mins),
                textChat.findViewById<Chip>(R.id.rb90mins)
        )
    }

    /**
     * Becomes true inside any ChipGroup listener and is reset to false after the restore step.
     * While it is false, the save-enable binding keeps save disabled.
     */
    private var hasCheck = false

    private val voiceChoices by lazy {
        listOf(
                voiceChat.findViewById<Chip>(R.id.rb15mins),
                voiceChat.findViewById<Chip>(R.id.rb60mins),
                voiceChat.findViewById<Chip>(R.id.rb90mins)
        )
    }

    private val videoChoices by lazy {
        listOf(
                videoChat.findViewById<Chip>(R.id.rb15mins),
                videoChat.findViewById<Chip>(R.id.rb60mins),
                videoChat.findViewById<Chip>(R.id.rb90mins)
        )
    }

    private val initServices by lazy {
        // With no extra, this is an empty array, so the restore step checks nothing.
        intent.getStringArrayExtra("data") ?: arrayOf()
    }

    override fun initBinding() {
        viewModel.action.onNext(Init)
        viewModel.toBind(disposables) {
            // An empty price list hides all three text chips.
            add({ text }, {
                if (isEmpty()) {
                    textChoices.forEach { itGg ->
                        itGg.visibility = View.GONE
                    }
                } else {
                    // zip stops at the shorter list. With two prices, only the first two chips are
                    // shown and tagged, and the third chip is left as it was.
                    textChoices.zip(this).forEach {
                        it.first.visibility = View.VISIBLE
                        it.first.tag = it.second.price_id
                        // Only a duration of "0" replaces the chip label with the hour_price
                        // string for its cost. Any other duration keeps the label from the layout.
                        if (it.second.duration == "0")
                            it.first.text = getString(R.string.hour_price, it.second.cost)
                    }
                }
            })
            // Same as the text section, for the voice chips.
            add({ voice }, {
                if (isEmpty()) {
                    voiceChoices.forEach { itGg ->
                        itGg.visibility = View.GONE
                    }
                } else {
                    voiceChoices.zip(this).forEach {
                        it.first.visibility = View.VISIBLE
                        it.first.tag = it.second.price_id
                        if (it.second.duration == "0")
                            it.first.text = getString(R.string.hour_price, it.second.cost)
                    }
                }
            })
            // Same as the text section, for the video chips.
            add({ video }, {
                if (isEmpty()) {
                    videoChoices.forEach { itGg ->
                        itGg.visibility = View.GONE
                    }
                } else {
                    videoChoices.zip(this).forEach {
                        it.first.visibility = View.VISIBLE
                        it.first.tag = it.second.price_id
                        if (it.second.duration == "0")
                            it.first.text = getString(R.string.hour_price, it.second.cost)
                    }
                }
            })
            // Recomputes when the combined checked items change. Save needs at least one checked
            // item across the three lists and a chip change since the last restore.
            add({ text.filter { it.checked } + voice.filter { it.checked } + video.filter { it.checked } }, {
                save.isEnabled = isNotEmpty() && hasCheck
            })
        }

        // Restore the initially selected services once the prices have loaded
        RequestFinish::class.java.toObservable().delay(100, TimeUnit.MILLISECONDS).applyHttpSchedulers().subscribe {
            initServices.forEach { priceId ->
                textChoices.find {
                    it.tag == priceId
                }?.id?.let {
                    textChat.findViewById<ChipGroup>(R.id.radioGroup).check(it)
                }
                voiceChoices.find {
                    it.tag == priceId
                }?.id?.let {
                    voiceChat.findViewById<ChipGroup>(R.id.radioGroup).check(it)
                }
                videoChoices.find {
                    it.tag == priceId
                }?.id?.let {
                    videoChat.findViewById<ChipGroup>(R.id.radioGroup).check(it)
                }
                CheckPrice(priceId).post()
            }
            // ChipGroup.check runs the listeners below, which set hasCheck to true. Resetting it
            // here means restored selections alone do not enable save.
            hasCheck = false
        }.addTo(disposables)

        // checkedChipIds is empty only when the selection was cleared. In that case the section is
        // unmarked and UnselectService("0") is posted for text chat. Otherwise the section is
        // marked and the tag of the chip matching checkId is posted, or "" if no chip matches.
        textChat.findViewById<ChipGroup>(R.id.radioGroup).setOnCheckedChangeListener { chipGroup, checkId ->
            hasCheck = true
            if (chipGroup.checkedChipIds.isNotEmpty()) {
                textChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(true)
                CheckPrice(textChoices.find { it.id == checkId }?.tag?.toString() ?: "").post()
            } else {
                textChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(false)
                UnselectService("0").post()
            }
        }
        // The voice section works the same way but unselects with "1".
        voiceChat.findViewById<ChipGroup>(R.id.radioGroup).setOnCheckedChangeListener { chipGroup, checkId ->
            hasCheck = true
            if (chipGroup.checkedChipIds.isNotEmpty()) {
                voiceChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(true)
                CheckPrice(voiceChoices.find { it.id == checkId }?.tag?.toString() ?: "").post()
            } else {
                voiceChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(false)
                UnselectService("1").post()
            }
        }
        // The video section works the same way but unselects with "2".
        videoChat.findViewById<ChipGroup>(R.id.radioGroup).setOnCheckedChangeListener { chipGroup, checkId ->
            hasCheck = true
            if (chipGroup.checkedChipIds.isNotEmpty()) {
                videoChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(true)
                CheckPrice(videoChoices.find { it.id == checkId }?.tag?.toString() ?: "").post()
            } else {
                videoChat.findViewById<CheckableConstraintLayout>(R.id.rootLayout).setChecked(false)
                UnselectService("2").post()
            }
        }
        save.setOnClickListener {
            // Reads the current model's checked items in text, voice, video order.
            viewModel.currentModel().run {
                (text.filter { it.checked } + voice.filter { it.checked } + video.filter { it.checked })
            }.let {
                // With nothing checked, a click neither posts nor finishes.
                if (it.isNotEmpty()) {
                    SetService(it.map {
                        it.price_id
                    }).post()
                    finish()
                }
            }
        }
    }

    /**
     * Gives the three sections, which share one layout, their own title and icon, and clears any
     * checked chip in each group.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        textChat.findViewById<TextView>(R.id.tv_title).text = ResourceUtils.getString(R.string.text_chat)
        voiceChat.findViewById<TextView>(R.id.tv_title).text = ResourceUtils.getString(R.string.voice_chat)
        videoChat.findViewById<TextView>(R.id.tv_title).text = ResourceUtils.getString(R.string.video_chat)
        textChat.findViewById<ChipGroup>(R.id.radioGroup).clearCheck()
        voiceChat.findViewById<ChipGroup>(R.id.radioGroup).clearCheck()
        videoChat.findViewById<ChipGroup>(R.id.radioGroup).clearCheck()
        textChat.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.ic_setuptypestandard_textchat)
        voiceChat.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.ic_setuptypestandard_voicechat)
        videoChat.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.mipmap.ic_setuptypestandard_videochat)
    }
}
