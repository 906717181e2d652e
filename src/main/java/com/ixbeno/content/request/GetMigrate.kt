/*
 * Builds the check-new-app request and reads the reply as Migrate.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Migrate
import com.ixbeno.utils.extensions.getLanguageTag

data class GetMigrate(
        val package_name: String = "com.sudy.dating",
        val language: String = getLanguageTag(),
) : RequestModel<Migrate>() {

    override val api_name: String = "check_new_app"

    override fun response(): Class<Migrate> {
        return Migrate::class.java
    }
}
