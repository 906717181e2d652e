package com.ixbeno.ui.companion

import com.adgvcxz.IModel
import com.ixbeno.UserService
import com.ixbeno.utils.extensions.getTimeZoneName

/**
 * Defaults for timezone and pauseService are evaluated for each instance when it is built.
 * pauseService is true only when is_suspend() returns "1", so a null user gives false.
 */
data class CompanionSubmitModel constructor(
        var id: String = "",
        var voiceId: String = "",
        var voicePath: String = "",
        var voiceLength: Int = -1,
        var contactType: String = "",
        var contactContent: String = "",
        var startTime: Int = -1,
        var endTime: Int = -1,
        var services: List<String> = emptyList(),
        var languages: String = "",
        var occupation: String = "",
        var timezone: String = getTimeZoneName(),
        var pauseService: Boolean = UserService.user?.is_suspend() == "1",
        var changePauseService: Boolean = false,
        var showDialog: Boolean = false,
        var finish: Boolean = false
) : IModel {

    // Only the form fields from voicePath to occupation take part in equality.
    override fun equals(other: Any?): Boolean = other is CompanionSubmitModel
            && voicePath == other.voicePath
            && voiceLength == other.voiceLength
            && contactType == other.contactType
            && contactContent == other.contactContent
            && startTime == other.startTime
            && endTime == other.endTime
            && services == other.services
            && languages == other.languages
            && occupation == other.occupation

    /**
     * Uses the same nine fields as equals, so equal instances hash alike. Changing an excluded
     * field never changes the hash.
     */
    override fun hashCode(): Int = (((((((voicePath.hashCode() * 31 + voiceLength) * 31
            + contactType.hashCode()) * 31 + contactContent.hashCode()) * 31 + startTime) * 31 + endTime) * 31
            + services.hashCode()) * 31 + languages.hashCode()) * 31 + occupation.hashCode()
}
