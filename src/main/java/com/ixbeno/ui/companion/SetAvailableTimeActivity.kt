package com.ixbeno.ui.companion

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.SetAvailableTime
import com.ixbeno.utils.adjustHourOffset
import com.ixbeno.utils.extensions.getTimeZoneName
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivity

class SetAvailableTimeActivity : EmptyActivity() {

    companion object {
        /**
         * Packs the hours, zone name and switch state into the extras "data" through "data3",
         * which initView reads back under the same keys; an hour of -1 means it was never set.
         */
        fun start(context: Context, startTime: Int, endTime: Int, timeZone: String, stopService: Boolean) {
            context.startActivity<SetAvailableTimeActivity>(
                    "data" to startTime,
                    "data1" to endTime,
                    "data2" to timeZone,
                    "data3" to stopService
            )
        }
    }

    /**
     * Hours 1..24 are labelled as they are and 25..48 as next-day hours; for example 30 gives the
     * next_day text, a space and "06:00", while 12 gives "12:00" because takeLast(2) drops the
     * padding zero.
     */
    private val timeLabels = (1..48).map {
        (if (it > 24) ResourceUtils.getString(R.string.next_day) + " " else "") +
                ((if (it > 24) it - 24 else it).let { t -> "0$t" }.takeLast(2)) +
                ":00"
    }
    override val layoutId = R.layout.activity_set_available_time
    override var title: String? = ResourceUtils.getString(R.string.set_available_time)

    override fun initView(savedInstanceState: Bundle?) {
        // Without a zone extra, the device's own zone name is used.
        val curTimeZone = intent.getStringExtra("data2") ?: getTimeZoneName()
        var startTime = adjustHourOffset(intent.getIntExtra("data", -1), curTimeZone)
        var endTime = adjustHourOffset(intent.getIntExtra("data1", -1), curTimeZone)
        var stopService = intent.getBooleanExtra("data3", true)
        var switchClicked = false
        var number1 = startTime == adjustHourOffset(intent.getIntExtra("data", -1), curTimeZone)
        if (number1 && endTime == adjustHourOffset(intent.getIntExtra("data1", -1), curTimeZone)) {
            //未发生过选择
            findViewById<TextView>(ViewIds.confirm).isEnabled = false
        }
        // A missing extra is -1, and it goes through the same offset here, so this match marks an
        // hour that was never set; such hours default to 10 and 20.
        if (startTime == adjustHourOffset(-1, curTimeZone)) {
            startTime = 10
        }
        if (endTime == adjustHourOffset(-1, curTimeZone)) {
            endTime = 20
        }

        // With wrapping off, scrolling stops at the first and last hour instead of cycling round.
        findViewById<NumberPicker>(ViewIds.startTime).wrapSelectorWheel = false
        findViewById<NumberPicker>(ViewIds.endTime).wrapSelectorWheel = false
        val start = findViewById<NumberPicker>(ViewIds.startTime).apply {
            displayedValues = timeLabels.take(24).toTypedArray()
            minValue = 1
            maxValue = 24
            value = startTime
        }
        // If either hour was never saved, confirm is enabled at once so the defaults can be stored
        // without touching a picker.
        if (intent.getIntExtra("data", -1) == -1 || intent.getIntExtra("data1", -1) == -1) {
            //未双双初始化完就可以设定
            findViewById<TextView>(ViewIds.confirm).isEnabled = true
        }
        // An end hour at or before the start (after the zone shift) is the next day's.
        if (endTime <= startTime) endTime += 24
        // The end picker spans the 24 hours after the start; with a start of 22 its values run
        // from 23 to 46, and 30 is shown as next-day 06:00.
        val end = findViewById<NumberPicker>(ViewIds.endTime).apply {
            displayedValues = (startTime + 1..startTime + 25).map {
                (if (it > 24) ResourceUtils.getString(R.string.next_day) + " " else "") +
                        ((if (it > 24) it - 24 else it).let { t -> "0$t" }.takeLast(2)) +
                        ":00"
            }.toTypedArray()
            minValue = startTime + 1
            maxValue = startTime + 24
            value = endTime
        }
        // Each new start re-bases the end picker on the 24 hours that follow it, and an end at or
        // before the new start is moved to one hour after it. endTime is then read back from the
        // picker, because that move may have changed it.
        start.rxNumberPickerScroll().onEach { e_start ->
            startTime = e_start
            end.displayedValues = (e_start + 1..e_start + 25).map {
                (if (it > 24) ResourceUtils.getString(R.string.next_day) + " " else "") +
                        ((if (it > 24) it - 24 else it).let { t -> "0$t" }.takeLast(2)) +
                        ":00"
            }.toTypedArray()
            end.minValue = e_start + 1
            end.maxValue = e_start + 24
            if (end.value <= e_start) {
                end.value = e_start + 1
            }
            endTime = end.value
            //发生一次选择逻辑就可以设定时间
            findViewById<TextView>(ViewIds.confirm).isEnabled = true
        }.launchIn(lifecycleScope)

        end.rxNumberPickerScroll().onEach { e_end ->
            endTime = e_end
            //发生一次选择逻辑就可以设定时间
            findViewById<TextView>(ViewIds.confirm).isEnabled = true
        }.launchIn(lifecycleScope)

        // The stop-service switch is shown only for companion_status "2", "5" or "6", but its
        // stored value is posted whenever it was toggled.
        val status = UserService.user?.companion_status
        findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(ViewIds.stopService).apply {
            visibility = when (status) {
                "2", "5", "6" -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
            // This is set before the flow attaches its listener, so the starting value neither
            // emits nor marks switchClicked.
            isChecked = stopService
        }.rxSwitchChange().onEach { check ->
            stopService = check
            //发生一次选择逻辑就可以设定时间
            findViewById<TextView>(ViewIds.confirm).isEnabled = true
            switchClicked = true
        }.launchIn(lifecycleScope)

        findViewById<TextView>(ViewIds.confirm).setOnClickListener {
            // This is a guard against an unset hour; endTime may hold a value above 24, which
            // means the next day.
            if (startTime == -1 || endTime == -1) {
                return@setOnClickListener
            }
            RxBusUtils.post(SetAvailableTime(startTime, endTime))
            // ChangeStopService is broadcast only when the switch was toggled, so an untouched
            // switch leaves the stored setting alone.
            if (switchClicked) RxBusUtils.post(ChangeStopService(stopService))
            finish()
        }
    }
}

/**
 * Turns checked changes into a flow. Collecting it replaces any listener already on the switch,
 * and when collection ends the listener is removed; here that happens with lifecycleScope.
 */
fun SwitchCompat.rxSwitchChange(): Flow<Boolean> = callbackFlow {
    setOnCheckedChangeListener { _, isChecked ->
        trySend(isChecked)
    }
    awaitClose { setOnCheckedChangeListener(null) }
}

/**
 * Works the same way for picker value changes, emitting only the new value.
 */
fun NumberPicker.rxNumberPickerScroll(): Flow<Int> = callbackFlow {
    setOnValueChangedListener { _, _, newVal ->
        trySend(newVal)
    }
    awaitClose { setOnValueChangedListener(null) }
}
