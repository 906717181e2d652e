// Stand-in for the app's own server: accounts (e-mail and third-party sign-up and sign-in, tokens, passwords,
// verification codes, e-mail change, deactivation), profiles and their files, verification, settings and the
// account's state.
package server

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

private const val BASE_FIELDS = "realname sex sex_filter relationship birthday state country city net_assets education occupation " +
    "greeting_words type longitude latitude signature"
private const val EDIT_FIELDS = "realname sex country state city occupation net_assets signature education birthday type tags ethnicity " +
    "height body_type eye_color hair_color smoking drinking children_count relationship sex_filter greeting_words looking_for " +
    "live_status ideal_date birthday_timestamp language"

private fun fields(s: String) = s.split(' ')

/** Copies the listed fields of the request onto the user ([keepBlank]: fields an empty value doesn't clear). */
private fun Call.copy(u: Row, names: String, keepBlank: Set<String> = emptySet()) {
    for (f in fields(names)) if (json.has(f) && !(this[f].isEmpty() && f in keepBlank)) u[f] = this[f]
    // Sign-up sends seconds: kept as the app itself writes a birthday (yyyy-MM-dd, and the seconds as birthday_timestamp).
    if (u.s("birthday").toLongOrNull() != null && !json.has("birthday_timestamp")) {
        u["birthday_timestamp"] = u.s("birthday")
        u["birthday"] = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(u.n("birthday") * 1000)
    }
}

/** A profile with an avatar passes the review (no moderator here); a user voted out stays out. */
private fun Db.review(u: Row) {
    if (u.s("is_certified") == "3") return
    val passed = u.s("avatar").isNotEmpty() || isVip(u)
    u["is_certified"] = if (passed) "2" else "0"
    u["is_passed_by_admin"] = if (passed) "1" else "0"
    if (passed && u.s("certified_time").isEmpty()) u["certified_time"] = now().toString()
}

private fun Call.newUser(): Row {
    val u = db.users.add(row("regist_date" to now().toString(), "is_certified" to "0", "is_verify" to "0", "verify_type" to "",
        "is_certified_email" to "0", "message_noti_switch" to "1", "regist_date_switch_on" to "1", "companion_status" to "0",
        "coins" to db.param("register_receive_coins"), "super_like_count" to "0", "message_count" to "0",
        "video_message_mins" to "0", "balance" to "0", "beauty_verify_is_disabled" to "0", "change_beauty_verify_state" to "0",
        "olduser_is_first_login_sudynew" to "0", "info_update" to "0", "udid" to this["udid"],
        "device_language" to this["language"])) // the device's language tag, apart from the spoken languages ("language")
    copy(u, BASE_FIELDS)
    if (this["avatar_id"].isNotEmpty()) db.images[this["avatar_id"]]?.let { db.makeAvatar(u, it) }
    db.review(u)
    return u
}

/**
 * Signs [u] in: a token (a signed-in member keeps the one they hold, since the app signs in again at start while its
 * other requests still carry it), the login time, and reactivation when [activation] is "1".
 */
private fun Call.signIn(u: Row, activation: String): Row {
    if (u.s("deactivated") == "1") {
        if (activation != "1") refuse("50049", "This account is deactivated")
        u["deactivated"] = "0"
    }
    if (u.s("token").isEmpty()) u["token"] = UUID.randomUUID().toString().replace("-", "")
    db.seen(u)
    u["udid"] = this["udid"]
    return db.view(u, USER, u)
}

private fun Db.issueCode(email: String, type: String): String {
    val code = (100000 + Random.nextInt(900000)).toString()
    codes[email.trim().lowercase()] = Triple(code, type, now())
    return code
}

private fun Db.checkCode(email: String, type: String, code: String, consume: Boolean = true) {
    val issued = codes[email.trim().lowercase()]
    if (issued == null || issued.first != code || issued.second != type) refuse("50021", "Wrong verification code")
    if (now() - issued.third > 1800) refuse("50023", "The verification code has expired")
    if (consume) codes.remove(email.trim().lowercase())
}

private fun Call.checkPassword(u: Row, password: String) {
    if (u.s("password") != password) refuse("50002", "Wrong password")
}

private fun Call.stored(part: Part, type: String) =
    db.images.add(row("user_id" to me.s("user_id"), "image_url" to save(part), "image_type" to type, "create_time" to db.tick()))

/** Makes [img] the avatar of [u]: a public photo, listed first among them, where the app shows the avatar. */
private fun Db.makeAvatar(u: Row, img: Row) {
    img["user_id"] = u.s("user_id"); img["image_type"] = "0"; u["avatar"] = img.s("image_url")
}

private fun Db.avatarImage(u: Row) = images.first { it.s("user_id") == u.s("user_id") && it.s("image_type") == "0" && it.s("image_url") == u.s("avatar") }

private fun Row.image() = row("image_url" to s("image_url"), "image_id" to s("image_id"), "image_type" to s("image_type"))

private fun Call.imageParts() = files("img[]").ifEmpty { refuse("0", "No image") }

/** How much of the profile is filled, in percent. */
fun Db.completion(u: Row): Int {
    val checks = fields("avatar realname birthday city occupation education net_assets signature $OPTIONAL").map { u.s(it).isNotEmpty() } +
        listOf(imageList(u, "0").any { it.s("image_url") != u.s("avatar") }, voice(u) != null, video(u) != null)
    return checks.count { it } * 100 / checks.size
}

internal fun AppServer.accountApis() {
    api("user_info_register", open = true) {
        val email = this["e_mail"].trim()
        if (!email.contains('@') || this["password"].isEmpty()) refuse("0", "An e-mail address and a password are needed")
        if (db.byEmail(email) != null) refuse("50003", "This e-mail address is already registered")
        val u = newUser()
        u["e_mail"] = email
        u["password"] = this["password"]
        signIn(u, "0")
    }
    api("user_login", open = true) {
        val u = db.byEmail(this["e_mail"]) ?: refuse("50005", "This e-mail address is not registered")
        checkPassword(u, this["password"])
        signIn(u, this["activation"])
    }
    api("third_login", open = true) {
        val u = db.users.first { it.s("platform") == this["platform"] && it.s("third_user_id") == this["third_user_id"] }
            ?: refuse("50005", "No account for this sign-in")
        signIn(u, this["activation"])
    }
    api("third_info_login", open = true) {
        if (this["platform"].isEmpty() || this["third_user_id"].isEmpty()) refuse("0", "No third-party account")
        val u = db.users.first { it.s("platform") == this["platform"] && it.s("third_user_id") == this["third_user_id"] } ?: newUser().also {
            it["platform"] = this["platform"]; it["third_user_id"] = this["third_user_id"]; it["e_mail"] = this["third_user_email"]
        }
        signIn(u, this["activation"])
    }
    api("complete_base_info") {
        copy(me, BASE_FIELDS, setOf("avatar"))
        if (this["avatar_id"].isNotEmpty()) db.images[this["avatar_id"]]?.let { db.makeAvatar(me, it) }
        db.review(me)
        null
    }
    api("complete_info") { copy(me, OPTIONAL); null }
    api("update_info") {
        copy(me, EDIT_FIELDS, setOf("country", "state", "birthday", "birthday_timestamp", "type", "sex"))
        me["info_update"] = "1"
        null
    }
    for ((name, field) in listOf("update_edu" to "education", "update_income" to "net_assets", "update_looking" to "looking_for")) {
        api(name) { me[field] = single(field); null }
    }
    api("update_location") {
        if (this["longitude"].toDoubleOrNull() == null || this["latitude"].toDoubleOrNull() == null) refuse("0", "No coordinates")
        me["longitude"] = this["longitude"]; me["latitude"] = this["latitude"]
        null
    }
    api("update_contact_info") {
        me["contact_info"] = array("contact_info").map { e ->
            val o = e.asJsonObject
            row("contact_info_type" to o.get("contact_info_type")?.asString.orEmpty(), "contact_info_content" to o.get("contact_info_content")?.asString.orEmpty())
        }.toMutableList()
        null
    }
    api("get_optional_info") { db.view(me, OPTIONAL).apply { this["self_questions"] = me.list("self_questions") } }
    api("add_self_questions") {
        val list = me.list("self_questions")
        for (e in array("self_questions")) {
            val o = e.asJsonObject
            val id = o.get("question_id")?.asString.orEmpty()
            list.removeAll { (it as Map<*, *>)["question_id"] == id }
            list.add(row("question_id" to id, "answer" to o.get("answer")?.asString.orEmpty()))
        }
        null
    }
    api("delete_self_questions") {
        val ids = array("self_questions").map { it.asString }
        me.list("self_questions").removeAll { (it as Map<*, *>)["question_id"] in ids }
        null
    }
    api("sex_filter_switch") { me["sex_filter"] = this["sex_filter"]; null }
    api("regist_date_switch") { me["regist_date_switch_on"] = this["switch_on"]; null }
    api("message_noti_switch") { me["message_noti_switch"] = this["switch_open"]; null }
    api("vip_blockmessage_switch") {
        if (!db.isVip(me)) refuse("0", "This needs VIP")
        me["blockmessage_is_open"] = this["is_open_block_message"]; null
    }
    api("vip_control_woh_see_switch") {
        if (!db.isVip(me)) refuse("0", "This needs VIP")
        me["is_open_control_who_see_you"] = this["is_open_control_who_see_you"]; null
    }

    // ---- passwords, codes, e-mail ----
    api("edit_password") {
        checkPassword(me, this["old_password"])
        if (this["new_password"].isEmpty()) refuse("0", "No new password")
        me["password"] = this["new_password"]; null
    }
    api("verify_password") { checkPassword(me, this["password"]); null }
    api("send_verify_code", open = true) {
        val email = this["email"].trim()
        if (db.byEmail(email) == null) refuse("50005", "This e-mail address is not registered")
        db.issueCode(email, this["code_type"]); null
    }
    api("check_verify_code", open = true) {
        // A password-reset code stays valid for the reset_password that follows.
        db.checkCode(this["email"], this["code_type"], this["verify_code"], consume = this["code_type"] != "1")
        if (this["code_type"] == "0") db.byEmail(this["email"])?.set("is_certified_email", "1")
        null
    }
    api("reset_password", open = true) {
        val u = db.byEmail(this["email"]) ?: refuse("50005", "This e-mail address is not registered")
        db.checkCode(this["email"], "1", this["verify_code"])
        if (this["new_password"].isEmpty()) refuse("0", "No new password")
        u["password"] = this["new_password"]
        u["token"] = ""
        null
    }
    api("change_email_send_code") {
        if (!me.s("e_mail").equals(this["original_email"].trim(), true)) refuse("50005", "This is not your e-mail address")
        checkPassword(me, this["original_password"])
        if (!this["new_email"].contains('@')) refuse("0", "Not an e-mail address")
        if (db.byEmail(this["new_email"]) != null) refuse("50062", "This e-mail address is already registered")
        db.issueCode(this["new_email"], "2"); null
    }
    api("confirm_change_email") {
        if (!me.s("e_mail").equals(this["original_email"].trim(), true)) refuse("50005", "This is not your e-mail address")
        checkPassword(me, this["original_password"])
        if (db.byEmail(this["new_email"]) != null) refuse("50062", "This e-mail address is already registered")
        db.checkCode(this["new_email"], "2", this["captcha"])
        me["e_mail"] = this["new_email"].trim()
        me["is_certified_email"] = "1"
        null
    }
    api("get_email_verify_code_info") {
        val issued = db.codes[me.s("e_mail").lowercase()]
        row("code" to (issued?.takeIf { it.second == "0" }?.first ?: db.issueCode(me.s("e_mail"), "0")), "sudy_email" to db.setting("support_email"))
    }
    api("deactivate") {
        me["deactivated"] = "1"
        me["deactivate_reason"] = (this["selected_reason"] + " " + this["custom_reason"]).trim()
        me["token"] = ""
        null
    }

    // ---- state and settings ----
    api("get_state_info") {
        val id = me.s("user_id")
        val today = now() / 86400
        row("moments_is_forbidden" to "0", "moments_unseal_time" to "", "message_is_forbidden" to "0", "message_unseal_time" to "",
            "story_is_forbidden" to "0", "story_unseal_time" to "", "board_is_forbidden" to "0", "board_unseal_time" to "",
            "is_third_user" to if (me.s("platform").isNotEmpty()) "1" else "0",
            "income_certified" to if (me.s("income_verify") == "2") "1" else "0",
            "beauty_certified" to if (me.s("is_verify") == "2") "1" else "0",
            "message_noti_switch" to me.s("message_noti_switch"), "is_passed_by_admin" to me.s("is_passed_by_admin"),
            "can_send_moment_number" to maxOf(0, db.setting("moments_per_day").toInt() -
                db.moments.filter { it.s("user_id") == id && it.n("create_time") / 86400 == today }.size).toString(),
            "isRequest" to true, "is_certified_email" to me.s("is_certified_email"), "sex_filter" to me.s("sex_filter"),
            "beauty_verify_is_disabled" to me.s("beauty_verify_is_disabled"), "change_beauty_verify_state" to me.s("change_beauty_verify_state"),
            "contact_remaining_views" to db.freeViews(me, "contact").toString(), "secret_remaining_views" to db.freeViews(me, "secret").toString(),
            "regist_date_switch_on" to me.s("regist_date_switch_on"), "profile_degree_of_completion" to db.completion(me).toString(),
            "has_moments" to if (db.moments.first { it.s("user_id") == id } != null) "1" else "0",
            "has_video" to if (db.video(me) != null) "1" else "0",
            "has_sent_sugar" to if (db.gifts.first { it.s("from") == id } != null) "1" else "0",
            "vip_vote_out_times" to db.votes.filter { it.s("to") == id && it.s("vote") == "vote_unlike" }.size.toString(),
            "is_featured" to if (me.n("feature_expiry_date") > now()) "1" else "0", "feature_expiry_date" to me.s("feature_expiry_date"),
            "pulse_refresh_times" to if (me.s("tapit_day") == today.toString()) me.s("tapit_times") else "0", "user_sid" to id,
            "sugartalks_answer_novip_post_count" to db.answers.filter { it.s("user_id") == id }.size.toString(),
            "is_open_control_who_see_you" to me.s("is_open_control_who_see_you").ifEmpty { "0" },
            "blockmessage_is_open" to me.s("blockmessage_is_open").ifEmpty { "0" },
            "deleted_account_count" to db.users.filter { it.s("udid") == me.s("udid") && it.s("deactivated") == "1" }.size.toString(),
            "is_purchased_vip" to me.s("is_purchased_vip").ifEmpty { "0" }, "super_like_count" to me.s("super_like_count"),
            "message_count" to me.s("message_count"), "video_message_mins" to me.s("video_message_mins"))
    }
    api("device_privilege", open = true) {
        row("moments_is_forbidden" to "0", "moments_unseal_time" to "", "message_is_forbidden" to "0", "message_unseal_time" to "",
            "story_is_forbidden" to "0", "story_unseal_time" to "", "board_is_forbidden" to "0", "board_unseal_time" to "")
    }
    api("policy_parameters", open = true) { db.data.getAsJsonObject("policy_parameters") }
    api("check_new_app", open = true) { db.data.getAsJsonObject("migrate") }
    api("get_show_ads", open = true) {
        val u = db.users[this["user_id"]]
        row("is_show_ads" to if (u != null && db.isVip(u)) "0" else db.setting("show_ads"))
    }
    api("get_im_token") {
        if (me.s("im_token").isEmpty() || this["force_refresh"] == "1") me["im_token"] = UUID.randomUUID().toString()
        row("im_token" to me.s("im_token"))
    }
    api("im_get_user") {
        val u = db.users[this["to_user_id"]] ?: refuse("50005", "No such user")
        db.view(u, "user_id realname avatar type is_super_like_me", me)
    }
    api("im_get_user_detail") {
        db.view(db.reachable(me, this["to_user_id"]), PROFILE, me, this["longitude"], this["latitude"])
    }
    api("sudy_detail") {
        val u = db.reachable(me, this["to_user_id"])
        val id = u.s("user_id")
        val own = id == me.s("user_id")
        if (!own && !(this["is_trace_visit"] == "1" && db.isVip(me))) {
            val v = db.visits.first { it.s("from") == me.s("user_id") && it.s("to") == id }
                ?: db.visits.add(row("from" to me.s("user_id"), "to" to id))
            v["interview_time"] = db.tick(); v["is_read"] = "0"
        }
        val received = db.gifts.filter { it.s("to") == id }
        val sent = db.gifts.filter { it.s("from") == id }
        fun grouped(list: List<Row>) = list.groupBy { it.s("sugar_id") }.map { (k, v) -> row("sugar_id" to k, "sugar_num" to v.size.toString()) }.toMutableList()
        val threeDays = now() - 3 * 86400
        val video = db.video(u); val voice = db.voice(u); val cv = db.voices[u.s("companion_voice_id")]
        db.view(u, "$OPTIONAL image_urls is_liked nearby send_sugar_time sex_filter last_login_time regist_date images_count video_count " +
            "audio_count is_follow language is_like_me is_super_liked is_super_like_me", me, this["longitude"], this["latitude"]).apply {
            this["beauty_img"] = u.s("beauty_verify_image_url")
            this["sugar_count"] = received.size.toString()
            this["moments_images"] = db.moments.filter { it.s("user_id") == id }.flatMap { m ->
                if (m.s("video_url").isNotEmpty()) listOf(row("moment_id" to m.s("moment_id"), "image_url" to m.s("video_frame_image"), "image_id" to "", "is_video" to "1"))
                else m.list("content_images").map { i -> row("moment_id" to m.s("moment_id"), "image_url" to (i as Map<*, *>)["image_url"], "image_id" to i["image_id"], "is_video" to "0") }
            }
            this["income_verify_content"] = u.s("income_verify_image_url")
            this["sugar_detail"] = grouped(received)
            this["sugar_send_detail"] = grouped(sent)
            this["sugar_increase_last_three_days"] = received.count { it.n("create_time") > threeDays }.toString()
            this["sugar_send_last_three_days"] = sent.count { it.n("create_time") > threeDays }.toString()
            this["cost_coins_count"] = u.n("coins_spent").toString()
            this["voice_url"] = voice?.s("voice_url").orEmpty(); this["voice_id"] = voice?.s("voice_id").orEmpty()
            this["voice_length"] = voice?.s("voice_length").orEmpty()
            this["video_url"] = video?.s("video_url").orEmpty(); this["video_frame_image"] = video?.s("video_frame_image").orEmpty()
            this["video_length"] = video?.s("video_length").orEmpty(); this["video_id"] = video?.s("video_id").orEmpty()
            this["can_view_secret_info"] = if (own || db.unlocked(me.s("user_id"), id, "secret")) "1" else "0"
            this["can_view_contact_info"] = if (own || db.unlocked(me.s("user_id"), id, "contact")) "1" else "0"
            this["contact_info"] = db.contactInfo(u)
            this["live_status"] = u.s("live_status")
            this["self_questions"] = u.list("self_questions")
            this["companion_services"] = if (u.s("companion_status") == "2") companionServices(u) else emptyList<Row>()
            this["companion_voice"] = cv?.s("voice_url").orEmpty(); this["companion_voice_length"] = cv?.s("voice_length").orEmpty()
            this["companion_language"] = u.s("companion_language"); this["companion_occupation"] = u.s("companion_occupation")
        }
    }
    api("get_filter_location") {
        val others = db.visible(me).filter { it.s("type") == db.otherType(me) }
        row("user_count_city" to others.count { it.s("city") == this["city"] }.toString(),
            "user_count_state" to others.count { it.s("state") == this["state"] }.toString(),
            "user_count_country" to others.count { it.s("country") == this["country"] }.toString())
    }
    api("get_hot_city_info", open = true) {
        db.fixed("hot_cities").map { c -> c.apply { this["city_user_count"] = db.users.filter { db.active(it) && it.s("city") == c.s("city_name") }.size.toString() } }
    }
    api("certify_detail") {
        val done = me.s("is_certified") == "2"
        val spend = if (done) me.n("certified_time") - me.n("regist_date") else 0
        val others = db.users.filter { it.s("is_certified") == "2" && it !== me }
        row("image_url" to me.s("avatar"), "spend_time" to spend.toString(), "is_completed" to if (done) "1" else "0",
            "beat_percentage" to if (others.isEmpty()) "100" else (others.count { it.n("certified_time") - it.n("regist_date") >= spend } * 100 / others.size).toString())
    }
    api("verify_detail") {
        val daddy = me.s("type") == "d"
        row("image_url" to me.s(if (daddy) "income_verify_image_url" else "beauty_verify_image_url"),
            "verify_time" to me.s(if (daddy) "income_verify_time" else "verify_time"),
            "is_completed" to if (me.s(if (daddy) "income_verify" else "is_verify") == "2") "1" else "0")
    }
    api("get_popularity_value") {
        val id = me.s("user_id")
        db.fixed("popularity").map { p ->
            p.apply {
                this["is_complete"] = if (when (p.s("popularity_type")) {
                        "1" -> db.isVip(me)
                        "2" -> me.s("is_verify") == "2" || me.s("income_verify") == "2"
                        "3" -> db.completion(me) == 100
                        "4" -> db.moments.first { it.s("user_id") == id } != null
                        "5" -> me.n("feature_expiry_date") > now()
                        else -> db.stories.first { it.s("user_id") == id } != null
                    }) "1" else "0"
            }
        }
    }
    api("upload_recommend_statistics") {
        db.stats.add(row("from" to me.s("user_id"), "to" to this["to_user_id"], "type" to this["type"], "time" to db.tick())); null
    }

    // ---- photos, video, voice ----
    api("upload_image", open = true) {
        val part = imageParts().first()
        db.images.add(row("user_id" to this["user_id"], "image_url" to save(part), "image_type" to "2", "create_time" to db.tick())).image()
    }
    api("change_avatar") {
        val added = imageParts().map { stored(it, "0") }
        db.avatarImage(me)?.let { db.images.remove(it.s("image_id")) } // replaced: the app drops it from the photos
        me["avatar"] = added.last().s("image_url")
        db.review(me)
        added.reversed().map { it.image() }
    }
    api("delete_avatar") { // the avatar (avatar_image_id) goes, the photo image_id takes its place
        val next = db.images[this["image_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "No such image")
        db.images[this["avatar_image_id"]]?.takeIf { it.s("user_id") == me.s("user_id") }?.let { db.images.remove(it.s("image_id")) }
        me["avatar"] = next.s("image_url")
        db.review(me)
        null
    }
    api("update_avatar") {
        val img = db.images[this["image_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "No such image")
        me["avatar"] = img.s("image_url")
        db.review(me)
        null
    }
    api("upload_album") {
        val type = if (this["image_type"] == "1") "1" else "0"
        imageParts().map { stored(it, type).image() }
    }
    api("delete_image") {
        val img = db.images[this["image_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "No such image")
        db.images.remove(img.s("image_id")); null
    }
    api("upload_video") {
        val video = files("video").firstOrNull() ?: refuse("0", "No video")
        db.videos.remove(me.s("video_id"))
        val v = db.videos.add(row("user_id" to me.s("user_id"), "video_url" to save(video),
            "video_frame_image" to (files("frame_image").firstOrNull()?.let { save(it) } ?: ""), "video_length" to this["length"]))
        me["video_id"] = v.s("video_id")
        if (this["sync_to_moments"] == "1") db.moments.add(row("user_id" to me.s("user_id"), "moment_type" to "1", "content_text" to "",
            "video_url" to v.s("video_url"), "video_frame_image" to v.s("video_frame_image"), "create_time" to db.tick(),
            "longitude" to me.s("longitude"), "latitude" to me.s("latitude")))
        row("video_id" to v.s("video_id"), "video_url" to v.s("video_url"), "video_frame_image" to v.s("video_frame_image"), "video_length" to v.s("video_length"))
    }
    api("delete_video") {
        if (me.s("video_id") != this["video_id"]) refuse("0", "No such video")
        db.videos.remove(me.s("video_id")); me["video_id"] = ""; null
    }
    for ((name, field) in listOf("upload_voice" to "voice_id", "upload_companion_voice" to "companion_voice_id")) api(name) {
        val part = files("voice[]").firstOrNull() ?: refuse("0", "No voice")
        val v = db.voices.add(row("user_id" to me.s("user_id"), "voice_url" to save(part), "voice_length" to this["voice_length"]))
        me[field] = v.s("voice_id")
        row("voice_url" to v.s("voice_url"), "voice_id" to v.s("voice_id"), "voice_length" to v.s("voice_length"))
    }
    api("delete_voice") {
        if (me.s("voice_id") != this["voice_id"]) refuse("0", "No such voice")
        db.voices.remove(me.s("voice_id")); me["voice_id"] = ""; null
    }

    // ---- verification (no moderator here: a photo that arrives is accepted) ----
    for (name in listOf("upload_verify_image", "change_beauty_verify")) api(name) {
        val url = save(imageParts().first())
        if (this["verify_type"] == "daddy_income") {
            me["income_verify"] = "2"; me["income_verify_image_url"] = url; me["income_verify_time"] = now().toString()
            me["verify_type"] = "daddy_income"
        } else {
            if (name == "change_beauty_verify") {
                if (me.s("is_verify") != "2") refuse("0", "Not verified yet")
                me["change_beauty_verify_image_url"] = me.s("beauty_verify_image_url")
                me["change_beauty_verify_state"] = "2"
            }
            me["is_verify"] = "2"; me["beauty_verify_image_url"] = url; me["verify_time"] = now().toString()
            me["verify_type"] = "baby_beautiful"
        }
        null
    }
    api("abandon_beauty_verify") { me["is_verify"] = "0"; me["beauty_verify_image_url"] = ""; me["verify_time"] = ""; null }
    api("abandon_beauty_verify_change") { me["change_beauty_verify_state"] = "0"; me["change_beauty_verify_image_url"] = ""; null }
    api("abandon_income_verify") { me["income_verify"] = "0"; me["income_verify_image_url"] = ""; me["income_verify_time"] = ""; null }
    api("disable_beauty_verify") { me["beauty_verify_is_disabled"] = "1"; null }
    api("restore_beauty_verify") { me["beauty_verify_is_disabled"] = "0"; null }
    api("get_beauty_verify") {
        db.view(me, "is_verify beauty_verify_image_url change_beauty_verify_state change_beauty_verify_image_url beauty_verify_is_disabled verify_time")
    }
    api("get_income_verify") {
        row("is_verify" to me.s("income_verify").ifEmpty { "0" }, "income_verify_image_url" to me.s("income_verify_image_url"),
            "verify_time" to me.s("income_verify_time"))
    }
}
