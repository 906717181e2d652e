/*
 * Builds a change_email_send_code request from the current email, current password and new email,
 * and reads the reply as Success. As a Parcelable it can travel through a Parcel, which requires
 * writing and reading its three strings in the same order.
 */
package com.ixbeno.content.request

import android.os.Parcel
import android.os.Parcelable
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ChangeEmailSendCode(
        val original_email: String,
        val original_password: String,
        val new_email: String
) : RequestModel<Success>(), Parcelable {
    override val api_name = "change_email_send_code"

    override fun response(): Class<Success> {
        return Success::class.java
    }

    /**
     * The write order here must match the read order in createFromParcel: original_email,
     * original_password, new_email.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(original_email)
        parcel.writeString(original_password)
        parcel.writeString(new_email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChangeEmailSendCode> {
            override fun createFromParcel(parcel: Parcel): ChangeEmailSendCode {
                // Reads the strings in write order; a null string throws at its non-null
                // assertion.
                return ChangeEmailSendCode(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ChangeEmailSendCode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
