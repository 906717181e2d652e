/*
 * Mutation that sets FeatureState.inProgress; it is sent as true before a request and false after
 * it.
 */
package com.ixbeno.ui.feature

class SetProgress(val progress: Boolean) : FeatureMutation() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetProgress) return false

        if (progress != other.progress) return false

        return true
    }

    override fun hashCode(): Int {
        // Hash agrees with equals: true gives 1 and false gives 0.
        return if (progress) 1 else 0
    }

    override fun toString(): String {
        return "SetProgress(progress=$progress)"
    }
}
