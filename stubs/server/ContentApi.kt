// Stand-in for the app's own server: moments with likes and comments and their notifications, topics,
// stories, talks (the question list of server-data.json) and their answers, meet-ups, reports and ads.
package server

private fun Call.coords(u: Row) = if (this["longitude"].toDoubleOrNull() != null && this["latitude"].toDoubleOrNull() != null)
    this["longitude"] to this["latitude"] else u.s("longitude") to u.s("latitude")

private fun Call.images() = files("img[]").map { row("image_url" to save(it), "image_id" to db.tick()) }.toMutableList()

private fun Db.comment(c: Row) = row("comment_id" to c.s("comment_id"), "begins_user_id" to c.s("from"),
    "begins_user_name" to users[c.s("from")]?.s("realname").orEmpty(), "begins_user_is_anonymous" to "0", "writer_is_anonymous" to "0",
    "begins_user_avatar" to users[c.s("from")]?.s("avatar").orEmpty(), "to_user_id" to c.s("to"),
    "to_user_name" to users[c.s("to")]?.s("realname").orEmpty(), "to_user_is_anonymous" to "0",
    "to_user_avatar" to users[c.s("to")]?.s("avatar").orEmpty(), "comment_content" to c.s("comment_content"),
    "create_time" to c.s("create_time"), "is_deleted" to (c.s("deleted") == "1"))

private fun Db.liveComments(momentId: String) = comments.filter { it.s("moment_id") == momentId && it.s("deleted") != "1" }

private fun Call.moment(m: Row): Row {
    val u = db.users[m.s("user_id")]!!
    val topic = db.fixedOne("topics", "topic_id", m.s("topic_id"))
    val (lon, lat) = coords(me)
    return db.view(u, "avatar birthday birthday_timestamp education is_certified_student is_verify is_vip net_assets realname sex user_id " +
        "verify_type nearby", me, lon, lat).apply {
        this["nearby"] = db.distance(m, lon, lat).toString()
        for (f in "moment_id moment_type content_text create_time business_name longitude latitude topic_id video_url".split(' ')) this[f] = m.s(f)
        this["user_type"] = u.s("type"); this["address"] = m.s("business_name"); this["content_description"] = ""
        this["content_images"] = if (m.s("video_url").isNotEmpty()) listOf(row("image_url" to m.s("video_frame_image"), "image_id" to ""))
        else m.list("content_images")
        this["like_count"] = m.ids("likes").size.toString(); this["is_liked"] = if (me.s("user_id") in m.ids("likes")) "1" else "0"
        val comments = db.liveComments(m.s("moment_id"))
        this["comments_count"] = comments.size.toString()
        this["final_comments"] = comments.takeLast(3).map { db.comment(it) }
        this["topic_title"] = topic?.s("topic_title").orEmpty()
        this["is_deleted"] = m.s("deleted") == "1"
        this["can_view_secret_info"] = if (db.unlocked(me.s("user_id"), u.s("user_id"), "secret")) "1" else "0"
        for (f in "ad_extra already_answer answer_count answer_id answer_is_verify insert_index is_anonymous is_st_anonymous is_top lastanswer_time level sugartalks_id sugartalks_title is_recommend".split(' ')) this[f] = ""
        this["sugartalks_content_images"] = emptyList<Any>()
    }
}

private fun Call.push(to: String, m: Row, type: String, c: Row?) {
    if (to == me.s("user_id") || db.users[to] == null) return
    db.pushes.add(row("user_id" to to, "from" to me.s("user_id"), "moment_id" to m.s("moment_id"), "comment_id" to c?.s("comment_id").orEmpty(),
        "msg_type" to type, "is_read" to "0"))
}

private fun Call.ownMoment(id: String) = db.moments[id]?.takeIf { it.s("deleted") != "1" } ?: refuse("0", "This moment was deleted")

private fun Call.story(s: Row): Row {
    val u = db.users[s.s("user_id")]!!
    return db.view(u, "sex user_id type realname avatar").apply {
        for (f in "story_id cover_url story_url story_words story_duration story_width story_height create_date".split(' ')) this[f] = s.s(f)
        this["is_like"] = if (me.s("user_id") in s.ids("likes")) "1" else "0"
        this["is_deleted"] = s.s("deleted") == "1"
    }
}

private fun Call.talk(t: Row): Row {
    val answers = db.answers.filter { it.s("sugartalks_id") == t.s("sugartalks_id") && it.s("deleted") != "1" }
    val last = answers.maxOfOrNull { it.n("create_time") }?.toString().orEmpty()
    return row("sugartalks_id" to t.s("sugartalks_id"), "create_time" to t.s("create_time"), "sugartalks_title" to t.s("sugartalks_title"),
        "content_description" to t.s("content_description"), "content_images" to (t["content_images"] ?: emptyList<Any>()),
        "like_count" to answers.sumOf { it.ids("likes").size }.toString(), "answer_count" to answers.size.toString(),
        "is_liked" to "0", "lastanswer_time" to last, "sort_time" to last.ifEmpty { t.s("create_time") },
        "already_answer" to if (answers.any { it.s("user_id") == me.s("user_id") }) "1" else "0")
}

private fun Call.answer(a: Row): Row {
    val u = db.users[a.s("user_id")]!!
    val t = db.fixedOne("talks", "sugartalks_id", a.s("sugartalks_id"))
    val anonymous = a.s("is_anonymous") == "1" && a.s("user_id") != me.s("user_id")
    val (lon, lat) = coords(me)
    return db.view(u, "user_id realname avatar sex birthday net_assets education is_verify is_vip verify_type city country state birthday_timestamp", me).apply {
        if (anonymous) { this["realname"] = ""; this["avatar"] = "" }
        for (f in "answer_id create_time content_text is_anonymous longitude latitude sugartalks_id".split(' ')) this[f] = a.s(f)
        this["content_images"] = a.list("content_images"); this["user_type"] = u.s("type")
        this["like_count"] = a.ids("likes").size.toString(); this["is_liked"] = if (me.s("user_id") in a.ids("likes")) "1" else "0"
        this["sort_time"] = a.s("create_time"); this["sort_count"] = a.ids("likes").size.toString()
        this["nearby"] = db.distance(a, lon, lat).toString(); this["address"] = ""
        this["final_comments"] = emptyList<Any>(); this["comments_count"] = "0"; this["is_anonymous_for_type"] = a.s("is_anonymous")
        this["is_top"] = "0"; this["can_view_secret_info"] = "0"; this["sugartalks_title"] = t?.s("sugartalks_title").orEmpty()
        this["answer_count"] = db.answers.filter { it.s("sugartalks_id") == a.s("sugartalks_id") && it.s("deleted") != "1" }.size.toString()
        this["answer_is_verify"] = u.s("is_verify")
    }
}

private fun Call.meetup(b: Row) = db.view(db.users[b.s("user_id")]!!, "user_id realname avatar online_date is_certified").apply {
    for (f in "board_id board_type board_description country state city longitude latitude create_time".split(' ')) this[f] = b.s(f)
    this["images"] = b.list("images")
}

/** Moments of users I may see (the deleted and those of blocked users left out). */
private fun Call.liveMoments() = db.moments.filter { m ->
    m.s("deleted") != "1" && db.users[m.s("user_id")].let { it != null && (it === me || it in db.visible(me)) }
}

internal fun AppServer.contentApis() {
    api("moments_list") {
        var list = liveMoments()
        val (lon, lat) = coords(me)
        if (this["to_user_id"].isNotEmpty()) {
            db.reachable(me, this["to_user_id"])
            list = list.filter { it.s("user_id") == this["to_user_id"] }
        } else {
            val minAge = this["min_age"].toIntOrNull() ?: 0; val maxAge = this["max_age"].toIntOrNull() ?: 200
            val km = this["distance"].toLongOrNull()?.takeIf { it in 1..999 }
            val online = this["last_online"].toLongOrNull()?.takeIf { it > 0 }
            list = list.filter { m ->
                val u = db.users[m.s("user_id")]!!
                (this["type_wanted"].isEmpty() || u.s("type") == this["type_wanted"] || u === me) &&
                    (this["gender_wanted"].isEmpty() || u.s("sex") == this["gender_wanted"]) &&
                    (this["wanted_country"].isEmpty() || u.s("country") == this["wanted_country"]) &&
                    (this["wanted_state"].isEmpty() || u.s("state") == this["wanted_state"]) &&
                    (this["wanted_city"].isEmpty() || u.s("city") == this["wanted_city"]) &&
                    (u === me || db.age(u) in minAge..maxAge) && (km == null || db.distance(m, lon, lat) <= km * 1000) &&
                    (online == null || u.n("last_login_time") >= now() - online * 86400)
            }
        }
        list = when (this["filter"]) {
            "2" -> list.sortedWith(compareBy<Row> { db.distance(it, lon, lat) }.thenByDescending { it.n("moment_id") })
            "3" -> list.sortedWith(compareByDescending<Row> { it.ids("likes").size + db.liveComments(it.s("moment_id")).size }.thenByDescending { it.n("moment_id") })
            else -> list.sortedByDescending { it.n("moment_id") }
        }
        page(list, mark, limit()) { it.s("moment_id") }.map { moment(it) }
    }
    api("get_topic_moments") {
        val list = liveMoments().filter { it.s("topic_id") == this["topic_id"] }.sortedByDescending { it.n("create_time") }
        page(list, mark, limit()) { it.s("create_time") }.map { moment(it) }
    }
    api("get_topics", open = true) { db.fixed("topics") }
    api("moment_detail") {
        val m = db.moments[this["moment_id"]] ?: refuse("0", "No such moment")
        db.reachable(me, m.s("user_id"))
        moment(m).apply { this["final_comments"] = db.liveComments(m.s("moment_id")).map { db.comment(it) } }
    }
    api("submit_moment") {
        if (me.s("is_certified") != "2") refuse("0", "Your profile has not passed the review yet")
        val today = now() / 86400
        val mine = db.moments.filter { it.s("user_id") == me.s("user_id") }
        if (mine.count { it.n("create_time") / 86400 == today } >= db.setting("moments_per_day").toInt()) refuse("0", "No more moments today")
        val interval = db.param(if (me.s("type") == "d") "moments_post_interval_daddy" else "moments_post_interval_baby").toLongOrNull() ?: 0
        if (mine.any { now() - it.n("create_time") < interval }) refuse("0", "Please wait a moment before posting again")
        if (this["content_text"].isBlank() && files("img[]").isEmpty()) refuse("0", "Nothing to post")
        if (this["moments_type"] == "10" && db.fixedOne("topics", "topic_id", this["topic_id"]) == null) refuse("0", "No such topic")
        val (lon, lat) = coords(me)
        db.moments.add(row("user_id" to me.s("user_id"), "moment_type" to this["moments_type"].ifEmpty { "0" }, "content_text" to this["content_text"],
            "business_name" to this["business_name"], "longitude" to lon, "latitude" to lat, "topic_id" to this["topic_id"],
            "content_images" to images(), "create_time" to db.tick()))
        null
    }
    api("delete_moment") {
        val m = ownMoment(this["moment_id"])
        if (m.s("user_id") != me.s("user_id")) refuse("0", "Not your moment")
        m["deleted"] = "1"; null
    }
    api("like_moment") {
        val m = ownMoment(this["moment_id"])
        db.reachable(me, m.s("user_id"))
        if (this["is_like"] == "moment_like") {
            if (m.ids("likes").add(me.s("user_id"))) push(m.s("user_id"), m, "2", null)
        } else m.ids("likes").remove(me.s("user_id"))
        null
    }
    api("moment_comment_list") {
        val m = db.moments[this["moment_id"]] ?: refuse("0", "No such moment")
        page(db.liveComments(m.s("moment_id")), mark, limit(), ascending = true) { it.s("comment_id") }.map { db.comment(it) }
    }
    api("submit_moment_comment") {
        val m = ownMoment(this["moment_id"])
        val owner = m.s("user_id")
        if (db.blocked(owner, me.s("user_id")) || db.blocked(me.s("user_id"), owner)) refuse("50047", "You can't comment on this moment")
        if (this["comment_content"].isBlank()) refuse("0", "Nothing to post")
        val to = this["to_user_id"].takeIf { db.users[it] != null } ?: ""
        val c = db.comments.add(row("moment_id" to m.s("moment_id"), "from" to me.s("user_id"), "to" to to,
            "comment_content" to this["comment_content"], "create_time" to db.tick()))
        push(owner, m, "1", c)
        if (to != owner) push(to, m, "1", c)
        db.comment(c)
    }
    api("delete_my_comment") {
        val c = db.comments[this["comment_id"]]?.takeIf { it.s("moment_id") == this["moment_id"] } ?: refuse("0", "No such comment")
        if (c.s("from") != me.s("user_id") && db.moments[c.s("moment_id")]?.s("user_id") != me.s("user_id")) refuse("0", "Not your comment")
        c["deleted"] = "1"; null
    }
    api("comments_push_info") {
        val mine = db.pushes.filter { it.s("user_id") == me.s("user_id") && db.active(db.users[it.s("from")]) }.sortedByDescending { it.n("message_id") }
        val list = page(mine, mark, limit()) { it.s("message_id") }.map { p ->
            val u = db.users[p.s("from")]!!
            val m = db.moments[p.s("moment_id")]!!
            val c = db.comments[p.s("comment_id")]
            row("message_id" to p.s("message_id"), "target_user_name" to u.s("realname"), "target_user_avatar" to u.s("avatar"),
                "target_user_is_anonymous" to "0", "target_user_id" to u.s("user_id"), "target_moment_id" to m.s("moment_id"),
                "target_moment_image" to ((m.list("content_images").firstOrNull() as? Map<*, *>)?.get("image_url")?.toString() ?: m.s("video_frame_image")),
                "target_comment_id" to c?.s("comment_id").orEmpty(), "target_comment_content" to c?.s("comment_content").orEmpty(),
                "target_moment_is_deleted" to if (m.s("deleted") == "1") "1" else "0", "target_comment_is_deleted" to if (c?.s("deleted") == "1") "1" else "0",
                "is_readed" to p.s("is_read"), "msg_type" to p.s("msg_type"), "target_user_anonymous_name" to "", "target_user_anonymous_avatar" to "",
                "target_moment_is_video" to if (m.s("video_url").isNotEmpty()) "1" else "0")
        }
        row("unread_count" to mine.count { it.s("is_read") != "1" }.toString(), "list_infos" to list)
    }
    api("update_read_state") {
        db.pushes.filter { it.s("user_id") == me.s("user_id") && it.n("message_id") <= long("last_readed_id") }.forEach { it["is_read"] = "1" }
        null
    }

    // ---- stories ----
    fun Call.liveStories() = db.stories.filter { s -> s.s("deleted") != "1" && db.users[s.s("user_id")].let { it === me || it in db.visible(me) } }
    fun Call.storyOwners(list: List<Row>) = if (this["to_user_id"].isNotEmpty() && this["to_user_id"] != "0")
        list.filter { it.s("user_id") == this["to_user_id"] } else list.filter {
        val u = db.users[it.s("user_id")]!!
        u === me || this["gender_wanted"].isEmpty() || u.s("sex") == this["gender_wanted"]
    }
    api("get_story_list") {
        page(storyOwners(liveStories()).sortedByDescending { it.n("story_id") }, mark, limit()) { it.s("story_id") }.map { story(it) }
    }
    api("get_hot_story_list") {
        val list = storyOwners(liveStories()).sortedWith(compareByDescending<Row> { it.ids("likes").size }.thenByDescending { it.n("story_id") })
        page(list, mark, limit()) { it.s("story_id") }.map { story(it) }
    }
    api("upload_story") {
        val video = (files("video") + files("story")).firstOrNull() ?: refuse("0", "No story video")
        val cover = (files("frame_image") + files("img[]") + files("cover")).firstOrNull()
        val s = db.stories.add(row("user_id" to me.s("user_id"), "story_url" to save(video), "cover_url" to cover?.let { save(it) }.orEmpty(),
            "story_words" to this["video_words"], "story_duration" to this["story_duration"], "story_width" to this["story_width"],
            "story_height" to this["story_height"], "create_date" to db.tick()))
        row("story_id" to s.s("story_id"))
    }
    api("like_story") {
        val s = db.stories[this["story_id"]]?.takeIf { it.s("deleted") != "1" } ?: refuse("0", "This story was deleted")
        if (this["is_like"] == "1") s.ids("likes").add(me.s("user_id")) else s.ids("likes").remove(me.s("user_id"))
        null
    }
    api("delete_story") {
        val s = db.stories[this["story_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "Not your story")
        s["deleted"] = "1"; null
    }

    // ---- talks ----
    api("sudytalks_list") {
        page(db.fixed("talks").map { talk(it) }.sortedByDescending { it.n("sort_time") }, mark, limit()) { it.s("sort_time") }
    }
    api("sudytalks_detail") { talk(db.fixedOne("talks", "sugartalks_id", this["sugartalks_id"]) ?: refuse("0", "No such talk")) }
    api("sudytalks_answer_list") {
        val list = db.answers.filter { a -> a.s("sugartalks_id") == this["sugartalks_id"] && a.s("deleted") != "1" && db.users[a.s("user_id")].let { it === me || it in db.visible(me) } }
            .map { answer(it) }
        if (this["answer_type"] == "2") page(list.sortedWith(compareByDescending<Row> { it.n("sort_count") }.thenByDescending { it.n("answer_id") }), mark, limit()) { it.s("sort_count") }
        else page(list.sortedByDescending { it.n("sort_time") }, mark, limit()) { it.s("sort_time") }
    }
    api("submit_sudytalks_answer") {
        db.fixedOne("talks", "sugartalks_id", this["sugartalks_id"]) ?: refuse("0", "No such talk")
        if (db.answers.first { it.s("sugartalks_id") == this["sugartalks_id"] && it.s("user_id") == me.s("user_id") && it.s("deleted") != "1" } != null)
            return@api row("succeed" to "0", "already_answer" to "1")
        if (this["content_text"].isBlank()) refuse("0", "Nothing to post")
        val (lon, lat) = coords(me)
        db.answers.add(row("sugartalks_id" to this["sugartalks_id"], "user_id" to me.s("user_id"), "content_text" to this["content_text"],
            "is_anonymous" to this["is_anonymous"].ifEmpty { "0" }, "longitude" to lon, "latitude" to lat, "content_images" to images(), "create_time" to db.tick()))
        if (me.ids("answered_talks").add(this["sugartalks_id"])) db.addCoins(me, db.param("sugartalks_answer_receive_coins").toIntOrNull() ?: 0)
        row("succeed" to "1", "already_answer" to "1")
    }
    api("like_sudytalks_answer") {
        val a = db.answers[this["answer_id"]]?.takeIf { it.s("deleted") != "1" } ?: refuse("0", "This answer was deleted")
        if (this["is_like"] == "answer_like") a.ids("likes").add(me.s("user_id")) else a.ids("likes").remove(me.s("user_id"))
        null
    }
    api("delete_sudytalks_answer") {
        val a = db.answers[this["answer_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "Not your answer")
        a["deleted"] = "1"; null
    }

    // ---- meet-ups ----
    api("board_list") {
        val list = db.meetups.filter { b -> db.users[b.s("user_id")].let { it === me || it in db.visible(me) } }.sortedByDescending { it.n("create_time") }
        page(list, mark, limit()) { it.s("create_time") }.map { meetup(it) }
    }
    api("user_board_list") {
        page(db.meetups.filter { it.s("user_id") == me.s("user_id") }.sortedByDescending { it.n("create_time") }, mark, limit()) { it.s("create_time") }.map { meetup(it) }
    }
    api("add_board") {
        if (this["board_description"].isBlank()) refuse("0", "Nothing to post")
        val (lon, lat) = coords(me)
        val b = db.meetups.add(row("user_id" to me.s("user_id"), "board_type" to this["board_type"], "board_description" to this["board_description"],
            "country" to this["country"].ifEmpty { me.s("country") }, "state" to this["state"].ifEmpty { me.s("state") },
            "city" to this["city"].ifEmpty { me.s("city") }, "longitude" to lon, "latitude" to lat, "images" to images(), "create_time" to db.tick()))
        meetup(b)
    }
    api("delete_board") {
        val b = db.meetups[this["board_id"]]?.takeIf { it.s("user_id") == me.s("user_id") } ?: refuse("0", "Not your meet-up")
        db.meetups.remove(b.s("board_id")); null
    }

    api("report") {
        if (this["to_user_id"].isNotEmpty()) db.users[this["to_user_id"]] ?: refuse("50005", "No such user")
        db.reports.add(row("from" to me.s("user_id"), "to" to this["to_user_id"], "moment_id" to this["moment_id"], "story_id" to this["story_id"],
            "answer_id" to this["answer_id"], "report_type" to this["report_type"], "reasons" to this["reasons"], "content" to this["content"],
            "images" to images(), "time" to db.tick()))
        null
    }
    api("ad_list") {
        db.fixed("ads").filter { it.n("ad_expire_time") > now() && (it.s("ad_to_user_type").isEmpty() || it.s("ad_to_user_type") == me.s("type")) }
    }
}
