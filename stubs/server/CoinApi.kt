// Stand-in for the app's own server: coins and everything they buy (features, super likes, coin-mall goods,
// message packs), the price lists and gifts of server-data.json, tasks and free coins, the companion service
// with its orders, and withdrawals. Purchases with real money are refused: no store can confirm them here.
package server

private fun coins(u: Row) = row("coins_count" to u.s("coins"))

private fun Db.voiceOf(id: String) = voices[id].let {
    row("voice_url" to it?.s("voice_url").orEmpty(), "voice_id" to it?.s("voice_id").orEmpty(), "voice_length" to it?.s("voice_length").orEmpty())
}

/** The services a companion offers: one per chosen price, id "<companion>-<price_id>". */
fun Call.companionServices(u: Row): List<Row> {
    val s = db.submissions.first { it.s("user_id") == u.s("user_id") } ?: return emptyList()
    return s.list("services").mapNotNull { id -> db.fixedOne("companion_prices", "price_id", id.toString()) }.map {
        row("type" to it.s("type"), "service_id" to "${u.s("user_id")}-${it.s("price_id")}", "duration" to it.s("duration"), "cost" to it.s("cost"))
    }
}

/** Lets time run out on an order: unpaid after 30 minutes (8), unconfirmed after a day (9, refunded). */
private fun Db.expire(o: Row): Row {
    if (o.s("status") == "0" && now() - o.n("create_time") > 1800) o["status"] = "8"
    if (o.s("status") == "1" && now() - o.n("paid_time") > 86400) {
        o["status"] = "9"; users[o.s("client")]?.let { addCoins(it, o.n("cost").toInt()) }
    }
    return o
}

private fun Call.order(o: Row): Row {
    db.expire(o)
    val other = db.users[if (o.s("client") == me.s("user_id")) o.s("companion") else o.s("client")]!!
    return row("user_id" to other.s("user_id"), "avatar" to other.s("avatar"), "realname" to other.s("realname"), "order_id" to o.s("order_id"),
        "type" to o.s("type"), "duration" to o.s("duration"), "cost" to o.s("cost"), "status" to o.s("status"), "create_time" to o.s("create_time"),
        "appeal_status" to o.s("appeal_status"),
        "can_appeal" to if (o.s("status") == "6" && now() - o.n("finished_time") < 86400 && o.s("client") == me.s("user_id")) "1" else "0")
}

/** An order of mine in [role] ("client"/"companion"), in one of [statuses]. */
private fun Call.myOrder(role: String, vararg statuses: String): Row {
    val o = db.orders[this["order_id"]]?.takeIf { it.s(role) == me.s("user_id") } ?: refuse("0", "No such order")
    db.expire(o)
    if (o.s("status") == "8") refuse("60045", "The order has expired")
    if (o.s("status") !in statuses) refuse("0", "The order can't be changed now")
    return o
}

private fun Db.counter(type: String) = when (type) {
    "1" -> "message_count"
    "2" -> "video_message_mins"
    else -> "super_like_count"
}

/** Whether the user has done what task [type] asks (sharing and following can't be seen from here). */
private fun Call.taskDone(type: String): Boolean = when (type) {
    "2" -> db.completion(me) == 100
    "7" -> me.s("is_certified") == "2"
    "8" -> me.s("is_verify") == "2" || me.s("income_verify") == "2"
    "9" -> db.moments.first { it.s("user_id") == me.s("user_id") } != null
    "10" -> db.comments.first { it.s("from") == me.s("user_id") } != null
    "12" -> db.isVip(me) && me.s("is_purchased_vip") == "1"
    "13" -> me.s("coins_bought") == "1"
    else -> true
}

private fun Call.taskCompleted(t: Row) = me.s("task_${t.s("task_id")}").let {
    it.isNotEmpty() && (t.s("daily") != "1" || it == (now() / 86400).toString())
}

private fun Call.consume(counter: String, amountField: String, relation: String): Long {
    val items = array("consume_array").map { it.asJsonObject }
    val total = items.sumOf { it.get(amountField)?.asString?.toLongOrNull() ?: 0 }
    if (me.n(counter) < total) refuse("50039", "Not enough left")
    me[counter] = (me.n(counter) - total).toString()
    for (i in items) {
        val to = i.get("to_user_id")?.asString.orEmpty()
        val c = db.consumes.first { it.s("from") == me.s("user_id") && it.s("user_id") == to && it.s("relation") == relation }
            ?: db.consumes.add(row("from" to me.s("user_id"), "user_id" to to, "relation" to relation, "consume_times" to "0"))
        c["consume_times"] = (c.n("consume_times") + (i.get(amountField)?.asString?.toLongOrNull() ?: 0)).toString()
    }
    return me.n(counter)
}

internal fun AppServer.coinApis() {
    api("user_coins_num") { coins(me) }
    for ((name, list) in listOf("new_coin_price_list" to "coin_prices", "new_vip_price_list" to "vip_prices", "super_like_price_list" to "super_like_prices",
        "feature_price_info" to "feature_prices", "get_sugar_info" to "gifts")) api(name, open = true) { db.fixed(list) }
    api("service_list", open = true) { db.fixed("companion_prices").onEach { it["checked"] = false } }
    api("super_like_content_list", open = true) {
        val all = db.data.getAsJsonObject("super_like_templates")
        (all.getAsJsonArray(this["language"].substringBefore('-')) ?: all.getAsJsonArray("en")).map { row("content" to it.asString) }
    }
    for (name in listOf("android_buy_vip", "android_buy_coins", "android_promotion_code")) api(name) {
        refuse("-2", "The purchase could not be confirmed")
    }
    api("buy_feature") {
        val f = db.fixedOne("feature_prices", "feature_id", this["feature_id"]) ?: refuse("0", "No such feature")
        db.spend(me, f.n("price"))
        me["feature_expiry_date"] = (maxOf(now(), me.n("feature_expiry_date")) + f.n("effective_duration") * 3600).toString()
        row("feature_expiry_date" to me.s("feature_expiry_date"), "coins_count" to me.s("coins"))
    }
    api("buy_super_like") {
        val p = db.fixedOne("super_like_prices", "price_id", this["price_id"]) ?: refuse("0", "No such price")
        db.spend(me, p.n("coin_count"))
        me["super_like_count"] = (me.n("super_like_count") + p.n("super_like_count")).toString()
        row("super_like_count" to me.s("super_like_count"), "coins_count" to me.s("coins"))
    }
    api("coins_mall_goods_list") {
        val list = db.fixed("mall_goods").filter { this["goods_type"].isEmpty() || it.s("goods_type") == this["goods_type"] }
        page(list, mark, limit(), ascending = true) { it.s("goods_id") }
    }
    api("purchase_coins_mall_goods") {
        val g = db.fixedOne("mall_goods", "goods_id", this["goods_id"]) ?: refuse("0", "No such goods")
        db.spend(me, g.n("spend_coins_num"))
        val counter = db.counter(g.s("goods_type"))
        me[counter] = (me.n(counter) + g.n("goods_num")).toString()
        db.mallHistory.add(row("user_id" to me.s("user_id"), "goods_id" to g.s("goods_id"), "purchase_date" to db.tick()))
        row("goods_count" to me.s(counter), "coins_count" to me.s("coins"))
    }
    api("history_order_list") {
        val list = db.mallHistory.filter { it.s("user_id") == me.s("user_id") }.mapNotNull { h ->
            db.fixedOne("mall_goods", "goods_id", h.s("goods_id"))?.apply {
                this["purchase_date"] = h.s("purchase_date"); this["remaining_count"] = me.s(db.counter(s("goods_type")))
            }
        }.filter { this["goods_type"].isEmpty() || it.s("goods_type") == this["goods_type"] }.sortedByDescending { it.n("purchase_date") }
        page(list, mark, limit()) { it.s("purchase_date") }
    }
    api("consume_message") { row("remaining_count" to consume("message_count", "times_consumed", "0").toString()) }
    api("consume_video_message") { row("remaining_minutes" to consume("video_message_mins", "minutes_consumed", "1").toString()) }
    api("consume_times_realtion") {
        db.consumes.filter { it.s("from") == me.s("user_id") }.map { row("user_id" to it.s("user_id"), "relation" to it.s("relation"), "consume_times" to it.s("consume_times")) }
    }

    // ---- tasks ----
    api("task_list") {
        db.fixed("tasks").filter { it.s("user_type").isEmpty() || it.s("user_type") == me.s("type") }.map { t ->
            row("task_id" to t.s("task_id"), "task_subject" to t.s("task_subject"), "task_summary" to t.s("task_summary"), "task_type" to t.s("task_type"),
                "is_completed" to if (taskCompleted(t)) "1" else "0", "can_get_coins_num" to t.s("can_get_coins_num"),
                "login_consecutive_days" to me.s("login_days"), "need_enter_detail" to t.s("need_enter_detail"))
        }
    }
    api("complete_the_task") {
        val t = db.fixedOne("tasks", "task_id", this["task_id"]) ?: refuse("0", "No such task")
        if (taskCompleted(t)) return@api row("succeed" to "0")
        if (!taskDone(t.s("task_type"))) refuse("0", "The task is not done yet")
        me["task_${t.s("task_id")}"] = (now() / 86400).toString()
        db.addCoins(me, t.s("can_get_coins_num").toInt())
        row("succeed" to "1")
    }

    // ---- companion service and orders ----
    api("edit_companion_info") {
        val s = db.submissions[this["submission_id"]]?.takeIf { it.s("user_id") == me.s("user_id") }
            ?: db.submissions.first { it.s("user_id") == me.s("user_id") } ?: db.submissions.add(row("user_id" to me.s("user_id")))
        for (f in "contact_type contact_info start_time end_time occupation time_zone".split(' ')) s[f] = this[f]
        s["language"] = this["languages"]
        if (this["voice_id"].isNotEmpty()) s["voice_id"] = this["voice_id"]
        s["services"] = array("services").map { it.asString }.filter { db.fixedOne("companion_prices", "price_id", it) != null }.toMutableList()
        val complete = db.voices[s.s("voice_id")]?.s("user_id") == me.s("user_id") && s.list("services").isNotEmpty() && s.s("contact_info").isNotBlank()
        val passed = me.s("companion_status") in setOf("2", "5", "6")
        me["companion_status"] = if (complete) "2" else if (passed) "5" else "3"
        me["companion_voice_id"] = s.s("voice_id"); me["companion_language"] = s.s("language"); me["companion_occupation"] = s.s("occupation")
        row("submission_id" to s.s("submission_id"), "companion_status" to me.s("companion_status"))
    }
    api("get_companion_info") {
        val s = db.submissions.first { it.s("user_id") == me.s("user_id") } ?: row()
        row("submission_id" to s.s("submission_id"), "voice" to db.voiceOf(s.s("voice_id")), "voice_id" to s.s("voice_id"),
            "contact_type" to s.s("contact_type"), "contact_info" to s.s("contact_info"), "services" to s.list("services"),
            "start_time" to s.s("start_time"), "end_time" to s.s("end_time"), "time_zone" to s.s("time_zone"),
            "language" to s.s("language"), "occupation" to s.s("occupation"))
    }
    api("change_accept_service") {
        if (me.s("companion_status") !in setOf("2", "5", "6")) refuse("0", "You are not a companion")
        me["is_suspend"] = if (this["status"] == "1") "0" else "1"; null
    }
    api("companion_list") {
        val list = db.visible(me).filter {
            it.s("companion_status") == "2" && it.s("is_suspend") != "1" && it.s("sex") == db.wantedSex(me, this["gender_wanted"])
        }.map { u ->
            db.view(u, "user_id avatar realname age birthday birthday_timestamp distance", me, this["longitude"], this["latitude"]).apply {
                this["voice"] = db.voiceOf(u.s("companion_voice_id")); this["status"] = "1"
                this["mark"] = "${this["status"]},${this["distance"]}"
            }
        }.sortedWith(compareByDescending<Row> { it.s("status") }.thenBy { it.n("distance") })
        page(list, mark, limit(), ascending = true) { it.s("mark") }
    }
    api("gen_order") {
        val companion = db.reachable(me, this["service_id"].substringBefore('-'))
        if (companion === me) refuse("0", "You can't order your own service")
        if (companion.s("companion_status") != "2" || companion.s("is_suspend") == "1") refuse("0", "This companion takes no orders now")
        val service = companionServices(companion).firstOrNull { it.s("service_id") == this["service_id"] } ?: refuse("0", "No such service")
        order(db.orders.add(row("client" to me.s("user_id"), "companion" to companion.s("user_id"), "type" to service.s("type"),
            "duration" to service.s("duration"), "cost" to service.s("cost"), "status" to "0", "create_time" to db.tick(), "appeal_status" to "0")))
    }
    api("order_list", open = true) {
        if (this["user_id"].isEmpty()) return@api emptyList<Row>() // every screen's start asks, the landing's with nobody signed in
        val list = db.orders.filter { it.s("client") == me.s("user_id") || it.s("companion") == me.s("user_id") }.sortedByDescending { it.n("create_time") }
        page(list, mark, limit()) { it.s("create_time") }.map { order(it) }
    }
    api("pay_order") {
        val o = myOrder("client", "0")
        db.spend(me, o.n("cost"))
        o["status"] = "1"; o["paid_time"] = now().toString()
        coins(me)
    }
    api("confirm_order") { myOrder("companion", "1")["status"] = "4"; null }
    api("refuse_order") {
        val o = myOrder("companion", "1")
        o["status"] = "2"; db.users[o.s("client")]?.let { db.addCoins(it, o.n("cost").toInt()) }
        null
    }
    api("cancel_order") {
        val o = myOrder("client", "0", "1")
        if (o.s("status") == "1") db.addCoins(me, o.n("cost").toInt())
        o["status"] = "3"
        coins(me)
    }
    api("finish_order") {
        val o = myOrder("companion", "4")
        o["status"] = "6"; o["finished_time"] = now().toString()
        db.income(me, o.n("cost"), "order")
        null
    }
    api("submit_cancel_order") {
        val o = myOrder("client", "4", "6")
        if (o.s("status") == "6" && now() - o.n("finished_time") >= 86400) refuse("0", "The time to appeal has passed")
        if (this["reason"].isBlank()) refuse("0", "Please give a reason")
        o["status"] = if (o.s("status") == "4") "5" else "7"
        o["appeal_status"] = "3"; o["appeal_reason"] = this["reason"]
        o["appeal_images"] = files("img[]").map { save(it) }
        null
    }
    api("companion_chat") {
        row("can_chat" to db.orders.filter {
            db.expire(it).s("status") == "4" && setOf(it.s("client"), it.s("companion")) == setOf(me.s("user_id"), this["to_user_id"])
        }.map { order(it) })
    }
    api("companion_chat_list") {
        db.orders.filter { (it.s("client") == me.s("user_id") || it.s("companion") == me.s("user_id")) && db.expire(it).s("status") == "4" }.map { order(it) }
    }

    // ---- withdrawals ----
    api("avaliable_balance") { row("balance" to me.s("balance")) }
    api("withdraw_history") {
        val list = db.transactions.filter { it.s("user_id") == me.s("user_id") }.sortedByDescending { it.n("id") }
        page(list, mark, limit()) { it.s("id") }.map { t -> row(*"id type transaction_time count balance".split(' ').map { it to t.s(it) }.toTypedArray()) }
    }
    api("submit_withdraw") {
        val count = this["count"].toLongOrNull() ?: refuse("0", "No amount")
        if (count < db.setting("min_withdraw").toLong()) refuse("0", "The amount is below the minimum")
        if (count > me.n("balance")) refuse("0", "The amount is above the balance")
        if (this["account"].isBlank() || this["user_name"].isBlank()) refuse("0", "No account")
        me["balance"] = (me.n("balance") - count).toString()
        db.transactions.add(row("user_id" to me.s("user_id"), "type" to "1", "transaction_time" to db.tick(), "count" to count.toString(),
            "balance" to me.s("balance"), "account" to this["account"], "bank_name" to this["bank_name"], "user_name" to this["user_name"]))
        null
    }
}
