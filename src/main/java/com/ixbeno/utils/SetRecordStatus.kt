/*
 * Carries an UploadRecordStatus; as a plain class it compares by identity.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.ui.profile.record.UploadRecordStatus

class SetRecordStatus(val status: UploadRecordStatus) : IMutation
