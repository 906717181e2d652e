package com.ixbeno.ui.companion

import android.widget.NumberPicker
import androidx.appcompat.widget.SwitchCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Removing the listener when collection stops keeps the switch from sending into a closed flow.
 */
fun SwitchCompat.checkedChanges(): Flow<Boolean> = callbackFlow {
    setOnCheckedChangeListener { _, isChecked ->
        offer(isChecked)
    }
    awaitClose { setOnCheckedChangeListener(null) }
}

fun NumberPicker.valueChanges(): Flow<Int> = callbackFlow {
    setOnValueChangedListener { _, _, newVal ->
        offer(newVal)
    }
    awaitClose { setOnValueChangedListener(null) }
}
