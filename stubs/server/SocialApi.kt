// Stand-in for the app's own server: user lists (nearby, verified, premium, recommended, featured, ranking,
// weekly stars), tap-it cards, likes and matches, super likes, follows, visitors, blocks, votes, gifts, and
// the contact/secret/visitor unlocks paid with coins.
package server

import java.util.Calendar

private fun Call.since(days: String) = days.toLongOrNull()?.takeIf { it > 0 }?.let { now() - it * 86400 }

/** The users a list may show me: the other type (or [type]) and the sex wanted. */
private fun Call.candidates(type: String = db.otherType(me), gender: String = this["gender_wanted"]): List<Row> {
    val sex = db.wantedSex(me, gender)
    return db.visible(me).filter { (type.isEmpty() || it.s("type") == type) && it.s("sex") == sex }
}

/** Orders by distance (mark: nearby) or, for [byTime], by last login (mark: last_login_time). */
private fun Call.userPage(users: List<Row>, byTime: Boolean, fields: String, markField: String = if (byTime) "last_login_time" else "nearby"): List<Row> {
    val views = users.map { db.view(it, fields, me, this["longitude"], this["latitude"]) }
    val login = { r: Row -> r.s("last_login_time").toLongOrNull() ?: 0 }
    val sorted = if (byTime) views.sortedByDescending(login)
    else views.sortedWith(compareBy<Row> { it.s("nearby").toLong() }.thenByDescending(login))
    // Unknown distances (999999999) come last by login time and a page may end among them: the app then goes on by time.
    return page(sorted, mark, limit(), ascending = !byTime) { if (byTime || it.s("nearby") != "999999999") it.s(markField) else "999999999.${login(it)}" }
}

private fun Call.relationPage(rows: List<Row>, other: String, markField: String, fields: String, extra: (Row, Row) -> Unit = { _, _ -> }) =
    page(rows.filter { db.active(db.users[it.s(other)]) }.sortedByDescending { it.n(markField) }, mark, limit()) { it.s(markField) }
        .map { r -> db.view(db.users[r.s(other)]!!, fields, me).also { v -> v[markField] = r.s(markField); extra(r, v) } }

private fun Call.like(to: String, isLike: String, superLike: Boolean = false, content: String = "") {
    val target = db.reachable(me, to)
    if (target === me) refuse("0", "You can't like yourself")
    val l = db.like(me.s("user_id"), to) ?: db.likes.add(row("from" to me.s("user_id"), "to" to to, "is_read" to "0"))
    if (l.s("is_like") != isLike || superLike) { l["create_time"] = db.tick(); l["is_read"] = "0" }
    l["is_like"] = isLike
    if (superLike) { l["super"] = "1"; l["content"] = content }
}

/** Votes on a profile: enough vote_like makes it certified, enough vote_unlike votes it out (policy parameters). */
private fun Call.vote(to: String, vote: String) {
    val target = db.reachable(me, to)
    val v = db.votes.first { it.s("from") == me.s("user_id") && it.s("to") == to } ?: db.votes.add(row("from" to me.s("user_id"), "to" to to))
    v["vote"] = vote
    val kind = if (target.s("type") == "d") "daddy" else "baby"
    val count = db.votes.filter { it.s("to") == to && it.s("vote") == vote }.size
    if (vote == "vote_like" && count >= db.param("vote_in_needed_number_$kind").toInt() && target.s("is_certified") != "2") {
        target["is_certified"] = "2"; target["is_passed_by_admin"] = "1"; target["certified_time"] = now().toString()
    }
    if (vote == "vote_unlike" && count >= db.param("vote_out_needed_number_$kind").toInt()) target["is_certified"] = "3"
}

private fun Db.ranking(u: Row, place: Int, received: Int, spent: Long) = view(u, "avatar user_name user_id is_verify is_vip verify_type").apply {
    this["ranking"] = place.toString(); this["received_sugars_count"] = received.toString()
    this["cost_coins_count"] = spent.toString(); this["is_anonymous"] = "0"
}

private fun Call.sugarPage(incoming: Boolean): Row {
    val id = me.s("user_id")
    val mine = db.gifts.filter { it.s(if (incoming) "to" else "from") == id && db.active(db.users[it.s(if (incoming) "from" else "to")]) }
    val list = page(mine.sortedByDescending { it.n("sent_sugar_id") }, mark, limit()) { it.s("sent_sugar_id") }.map { g ->
        val other = db.users[g.s(if (incoming) "from" else "to")]!!
        row("sent_sugar_id" to g.s("sent_sugar_id"), "target_user_name" to other.s("realname"), "target_user_avatar" to other.s("avatar"),
            "target_user_id" to other.s("user_id"), "target_user_sex" to other.s("sex"), "is_verify" to other.s("is_verify"),
            "is_vip" to if (db.isVip(other)) "1" else "0", "net_assets" to other.s("net_assets"), "verify_type" to other.s("verify_type"),
            "sugar_count" to db.gifts.filter { it.s("from") == g.s("from") && it.s("to") == g.s("to") }.size.toString(),
            "is_readed" to g.s("is_read"), "create_time" to g.s("create_time"))
    }
    return row("unread_count" to if (incoming) mine.count { it.s("is_read") != "1" }.toString() else "0", "list_infos" to list)
}

internal fun AppServer.socialApis() {
    api("user_info_list") {
        val f = this["type_filter"]
        var users = candidates()
        if (f == "5") users = users.filter { it.s("is_verify") == "2" || it.s("income_verify") == "2" }
        if (f == "6") users = users.filter { db.isVip(it) }
        val country = this["wanted_country"]; val state = this["wanted_state"]; val city = this["wanted_city"]
        val minAge = this["min_age"].toIntOrNull() ?: 0; val maxAge = this["max_age"].toIntOrNull() ?: 200
        val online = since(this["last_online"])
        users = users.filter {
            (country.isEmpty() || it.s("country") == country) && (state.isEmpty() || it.s("state") == state) &&
                (city.isEmpty() || it.s("city") == city) && db.age(it) in minAge..maxAge &&
                (online == null || it.n("last_login_time") >= online) &&
                (this["user_with_contact_info"] != "1" || db.contactInfo(it).isNotEmpty())
        }
        val byTime = this["order_type"] == "time"
        // The nearby list goes on by login time only for the users whose distance is unknown.
        if (f == "1" && byTime) users = users.filter { db.distance(it, this["longitude"], this["latitude"]) == 999999999L }
        userPage(users, byTime, LIST_USER)
    }
    api("get_find_someone_list") {
        val t = this["find_type"]
        var users = candidates(this["want_type"], if (this["sex_filter"] == "3") "0" else if (this["sex_filter"] == "2") "1" else "")
        when (t) {
            "1" -> users = users.filter { db.contactInfo(it).isNotEmpty() }
            "2", "7" -> users = users.filter { it.s("avatar").isNotEmpty() }
            "4", "6" -> users = users.filter { db.likes(it.s("user_id"), me.s("user_id")) }
        }
        userPage(users, this["order_type"] != "nearby", LIST_USER, if (this["order_type"] != "nearby") "online_date" else "nearby")
    }
    api("recommended_user_list") {
        // Score: likes and gifts received, a verified photo, a full profile.
        val scored = candidates().map { u ->
            val id = u.s("user_id")
            val score = db.likes.filter { it.s("to") == id && it.s("is_like") == "1" }.size * 10 + db.gifts.filter { it.s("to") == id }.size * 20 +
                (if (u.s("is_verify") == "2") 30 else 0) + db.completion(u) / 10
            db.view(u, "$LIST_USER recommended_score log_type", me).apply {
                this["recommended_score"] = score.toString(); this["sort_mark"] = score.toString(); this["last_sort_mark"] = id
            }
        }.sortedWith(compareByDescending<Row> { it.n("sort_mark") }.thenBy { it.n("user_id") })
        val at = scored.indexOfFirst { it.s("sort_mark") == this["sort_mark"] && it.s("last_sort_mark") == this["last_sort_mark"] }
        scored.drop(at + 1).take(limit())
    }
    api("feature_user_list") {
        candidates(db.otherType(me), "").filter { it.n("feature_expiry_date") > now() }.sortedByDescending { it.n("feature_expiry_date") }
            .take(limit(10)).map { db.view(it, "user_id avatar realname") }
    }
    api("tapit_list") {
        val today = (now() / 86400).toString()
        if (me.s("tapit_day") != today) { me["tapit_day"] = today; me["tapit_times"] = "0"; me["tapit_seen"] = "0" }
        val allowed = db.param(if (db.isVip(me)) "tapit_skim_through_times_vip" else if (now() - me.n("regist_date") < 7 * 86400)
            "tapit_skim_through_times_new" else "tapit_skim_through_times_old").toInt()
        me["tapit_times"] = (me.n("tapit_times") + 1).toString()
        val left = allowed - me.n("tapit_seen").toInt()
        val id = me.s("user_id")
        // The card filter: ages, and kilometres from me (over 1000 is "1000km+": no limit)
        val minAge = this["min_age"].toIntOrNull() ?: 0; val maxAge = this["max_age"].toIntOrNull() ?: 200
        val km = this["distance"].toLongOrNull()?.takeIf { it in 1..1000 }
        val cards = candidates().filter { db.like(id, it.s("user_id")) == null && it.s("avatar").isNotEmpty() && db.age(it) in minAge..maxAge &&
                (km == null || db.distance(it, me.s("longitude"), me.s("latitude")) <= km * 1000) }
            .sortedWith(compareByDescending<Row> { db.likes(it.s("user_id"), id) }.thenByDescending { it.n("last_login_time") })
            .take(minOf(maxOf(left, 0), db.param("tapit_cout_per_time").toInt()))
        me["tapit_seen"] = (me.n("tapit_seen") + cards.size).toString()
        cards.map { u ->
            val theirs = db.like(u.s("user_id"), id)
            db.view(u, TAPIT_USER, me).apply {
                this["is_super_like"] = if (theirs?.s("super") == "1") "1" else "0"
                this["super_like_content"] = theirs?.s("content").orEmpty()
                this["image_urls"] = db.photos(u)
            }
        }
    }
    api("like_user") {
        like(this["to_user_id"], if (this["is_like"] == "1") "1" else "2")
        row("is_like" to if (this["is_like"] == "1") "1" else "2")
    }
    api("add_relation") {
        when (val r = this["relation"]) {
            "sudy_like", "tapit_like" -> like(this["to_user_id"], "1")
            "tapit_unlike" -> like(this["to_user_id"], "2")
            "vote_like", "vote_unlike" -> vote(this["to_user_id"], r)
            else -> refuse("0", "Unknown relation $r")
        }
        null
    }
    api("add_super_like") {
        if (me.n("super_like_count") <= 0) refuse("50039", "No super likes left")
        like(this["to_user_id"], "1", true, this["content"])
        me["super_like_count"] = (me.n("super_like_count") - 1).toString()
        row("super_like_count" to me.s("super_like_count"))
    }
    api("like_me_list") {
        val mine = db.likes.filter { it.s("to") == me.s("user_id") && it.s("is_like") == "1" && db.active(db.users[it.s("from")]) }
        Reply(row("unread_count" to mine.count { it.s("is_read") != "1" }.toString(),
            "list_infos" to relationPage(mine, "from", "create_time", SMALL_USER)), mapOf("count" to mine.size.toString()))
    }
    api("i_like_list") {
        relationPage(db.likes.filter { it.s("from") == me.s("user_id") && it.s("is_like") == "1" }, "to", "create_time", SMALL_USER)
    }
    api("update_like_me_unread") {
        db.likes.filter { it.s("to") == me.s("user_id") && it.n("create_time") <= long("create_time") }.forEach { it["is_read"] = "1" }
        null
    }
    api("follow_user") {
        val to = db.reachable(me, this["to_user_id"]).s("user_id")
        val f = db.follows.first { it.s("from") == me.s("user_id") && it.s("to") == to }
        if (this["follow"] == "1" && f == null && to != me.s("user_id")) db.follows.add(row("from" to me.s("user_id"), "to" to to, "create_time" to db.tick(), "is_read" to "0"))
        if (this["follow"] != "1" && f != null) db.follows.remove(f.s("id"))
        row("is_follow" to if (db.follows(me.s("user_id"), to)) "1" else "0")
    }
    val followFields = "avatar type realname is_vip net_assets user_id verify_type is_verify education birthday birthday_timestamp"
    api("follower_list") {
        val mine = db.follows.filter { it.s("to") == me.s("user_id") && db.active(db.users[it.s("from")]) }
        val unread = mine.count { it.s("is_read") != "1" }
        val list = relationPage(mine, "from", "create_time", followFields)
        mine.forEach { it["is_read"] = "1" }
        row("count" to mine.size.toString(), "unread_count" to unread.toString(), "list" to list)
    }
    api("following_list") { relationPage(db.follows.filter { it.s("from") == me.s("user_id") }, "to", "create_time", followFields) }
    api("vistor_list") {
        val mine = db.visits.filter { it.s("to") == me.s("user_id") && db.active(db.users[it.s("from")]) }
        val unread = mine.count { it.s("is_read") != "1" }
        val list = relationPage(mine, "from", "interview_time", "user_id type realname avatar is_verify verify_type net_assets education birthday_timestamp birthday is_vip") { r, v ->
            v["is_unlock"] = if (db.unlocked(me.s("user_id"), r.s("from"), "visitor")) "1" else "0"
        }
        mine.forEach { it["is_read"] = "1" }
        Reply(row("unread_count" to unread.toString(), "list_infos" to list), mapOf("count" to mine.size.toString()))
    }
    api("unlock_visitor") {
        val u = db.reachable(me, this["to_user_id"])
        if (db.visits.first { it.s("from") == u.s("user_id") && it.s("to") == me.s("user_id") } == null) refuse("0", "This user has not visited you")
        db.unlock(me, u, "visitor", db.setting("visitor_unlock_cost").toLong())
        row("coins_count" to me.s("coins"))
    }
    api("view_contact_info") {
        val u = db.reachable(me, this["to_user_id"])
        if (db.contactInfo(u).isEmpty()) refuse("0", "This user has no contact information")
        db.unlock(me, u, "contact", db.setting("contact_cost").toLong())
        row("coins_count" to me.s("coins"))
    }
    api("view_contact_info_ads") {
        val u = db.reachable(me, this["to_user_id"])
        val today = (now() / 86400).toString()
        if (me.s("ad_views_day") != today) { me["ad_views_day"] = today; me["ad_views"] = "0" }
        if (me.n("ad_views") >= db.setting("ad_contact_views_per_day").toLong()) refuse("0", "No more views by ads today")
        me["ad_views"] = (me.n("ad_views") + 1).toString()
        if (!db.unlocked(me.s("user_id"), u.s("user_id"), "contact"))
            db.unlocks.add(row("from" to me.s("user_id"), "to" to u.s("user_id"), "kind" to "contact", "time" to db.tick()))
        null
    }
    api("view_secret_info") {
        val u = db.reachable(me, this["to_user_id"])
        db.unlock(me, u, "secret", db.param("view_secret_cost_count").toLong())
        row("coins_count" to me.s("coins"))
    }
    api("add_to_blacklist") {
        val to = db.users[this["to_user_id"]] ?: refuse("50005", "No such user")
        if (!db.blocked(me.s("user_id"), to.s("user_id")) && to !== me) db.blocks.add(row("from" to me.s("user_id"), "to" to to.s("user_id"), "add_time" to db.tick()))
        db.follows.filter { (it.s("from") == me.s("user_id") && it.s("to") == to.s("user_id")) || (it.s("to") == me.s("user_id") && it.s("from") == to.s("user_id")) }
            .forEach { db.follows.remove(it.s("id")) }
        null
    }
    api("remove_from_blacklist") {
        db.blocks.filter { it.s("from") == me.s("user_id") && it.s("to") == this["to_user_id"] }.forEach { db.blocks.remove(it.s("id")) }
        null
    }
    api("obtain_blacklist") {
        relationPage(db.blocks.filter { it.s("from") == me.s("user_id") }, "to", "add_time", "user_id avatar realname gender type")
    }
    api("check_user_blockmessage_status") {
        val u = db.reachable(me, this["to_user_id"])
        row("blockmessage_is_open" to if (db.isVip(u) && u.s("blockmessage_is_open") == "1") "1" else "0",
            "being_liked" to if (db.likes(u.s("user_id"), me.s("user_id"))) "1" else "0")
    }
    api("send_sugar") {
        val to = db.reachable(me, this["to_user_id"])
        if (to === me) refuse("0", "You can't send yourself a gift")
        val sugar = db.fixedOne("gifts", "sugar_id", this["sugar_id"]) ?: refuse("0", "No such gift")
        if (sugar.s("is_datum_sugar") == "1" && db.gifts.first { it.s("from") == me.s("user_id") && it.s("to") == to.s("user_id") && it.s("sugar_id") == sugar.s("sugar_id") } != null) {
            return@api row("succeed" to "0", "has_sugar" to "1")
        }
        if (sugar.s("is_datum_sugar") != "1") db.spend(me, sugar.n("equal_to_coin_num")) // the app shows it as free
        db.gifts.add(row("from" to me.s("user_id"), "to" to to.s("user_id"), "sugar_id" to sugar.s("sugar_id"), "create_time" to db.tick(), "is_read" to "0"))
        db.income(to, sugar.n("equal_to_datum_num"), "gift")
        row("succeed" to "1", "has_sugar" to "0")
    }
    api("received_sugars_list") { sugarPage(true) }
    api("sent_sugars_list") { sugarPage(false) }
    api("update_sugar_unread") {
        db.gifts.filter { it.s("to") == me.s("user_id") && it.n("sent_sugar_id") <= long("sugar_id") }.forEach { it["is_read"] = "1" }
        null
    }
    api("ranking_list") {
        val byGifts = this["ranking_type"] == "1"
        db.users.filter { db.active(it) && (this["want_user_type"].isEmpty() || it.s("type") == this["want_user_type"]) }
            .map { u -> Triple(u, db.gifts.filter { it.s("to") == u.s("user_id") }.size, u.n("coins_spent")) }
            .filter { if (byGifts) it.second > 0 else it.third > 0 }
            .sortedByDescending { if (byGifts) it.second.toLong() else it.third }.take(50)
            .mapIndexed { i, (u, received, spent) -> db.ranking(u, i + 1, received, spent) }
    }
    api("star_weekly") {
        val week = 7 * 86400L
        val monday = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }.timeInMillis / 1000
        val first = (db.gifts.all().map { it.n("create_time") } + db.spends.all().map { it.n("time") }).minOrNull() ?: now()
        val weeks = generateSequence(monday) { it - week }.takeWhile { it + week > first }.toList()
        val blank = row("avatar" to "", "user_name" to "", "user_id" to "", "ranking" to "", "received_sugars_count" to "0",
            "cost_coins_count" to "0", "is_verify" to "", "is_vip" to "", "verify_type" to "", "is_anonymous" to "0")
        val list = weeks.map { start ->
            val inWeek = { t: Long -> t >= start && t < start + week }
            val hot = db.gifts.filter { inWeek(it.n("create_time")) && db.active(db.users[it.s("to")]) }.groupBy { it.s("to") }.maxByOrNull { it.value.size }
            val rich = db.spends.filter { inWeek(it.n("time")) && db.active(db.users[it.s("user_id")]) }.groupBy { it.s("user_id") }
                .maxByOrNull { e -> e.value.sumOf { it.n("coins") } }
            row("start_time" to start.toString(), "end_time" to (start + week - 1).toString(),
                "hottest_user" to (hot?.let { db.ranking(db.users[it.key]!!, 1, it.value.size, 0) } ?: blank),
                "richest_user" to (rich?.let { e -> db.ranking(db.users[e.key]!!, 1, 0, e.value.sumOf { it.n("coins") }) } ?: blank))
        }
        page(list, if (mark.isEmpty()) this["last_sort_mark"] else mark, limit()) { it.s("start_time") }
    }
}
