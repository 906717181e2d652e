// Stand-in for the app's own server: its in-memory store (a small generic table per kind of record), the fixed
// data read from server-data.json, and the views of a user that the replies are built from.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Calendar
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

typealias Row = MutableMap<String, Any?>

fun Row.s(key: String): String = this[key]?.toString() ?: ""
fun Row.n(key: String): Long = s(key).toDoubleOrNull()?.toLong() ?: 0L

@Suppress("UNCHECKED_CAST")
fun Row.list(key: String): MutableList<Any?> = this.getOrPut(key) { ArrayList<Any?>() } as MutableList<Any?>

@Suppress("UNCHECKED_CAST")
fun Row.ids(key: String): MutableSet<String> = this.getOrPut(key) { LinkedHashSet<String>() } as MutableSet<String>

fun now() = System.currentTimeMillis() / 1000

fun row(vararg pairs: Pair<String, Any?>): Row = linkedMapOf(*pairs)

/** Records of one kind, keyed by their id; new ids count up from [first]. */
class Table(private val idField: String, first: Long = 1) {
    val rows = LinkedHashMap<String, Row>()
    private var next = first

    fun add(r: Row): Row {
        val id = (next++).toString()
        r[idField] = id
        rows[id] = r
        return r
    }

    operator fun get(id: String?): Row? = if (id == null) null else rows[id]
    fun remove(id: String?) = rows.remove(id)
    fun all(): List<Row> = rows.values.toList()
    fun filter(p: (Row) -> Boolean) = rows.values.filter(p)
    fun first(p: (Row) -> Boolean) = rows.values.firstOrNull(p)
}

/**
 * One page of [items] (already in list order) after the item whose mark is [mark]: where several items share
 * the mark of a page's last item they all go on that page, so the next page starts cleanly after them. A mark
 * no item has any more falls back to comparing numbers.
 */
fun <T> page(items: List<T>, mark: String, limit: Int, ascending: Boolean = false, markOf: (T) -> String): List<T> {
    var start = 0
    if (mark.isNotEmpty()) {
        val at = items.indexOfLast { markOf(it) == mark }
        start = if (at >= 0) at + 1 else {
            val m = mark.toDoubleOrNull()
            if (m == null) items.size else items.indexOfFirst {
                val v = markOf(it).toDoubleOrNull() ?: 0.0
                if (ascending) v > m else v < m
            }.let { if (it < 0) items.size else it }
        }
    }
    var end = minOf(items.size, start + limit)
    while (end in (start + 1) until items.size && markOf(items[end]) == markOf(items[end - 1])) end++
    return items.subList(start, end)
}

class Db(val data: JsonObject) {
    companion object {
        private var made = 0
    }


    val gson = Gson()
    /** Each server made in one process numbers its members apart: the chat stand-in holds members process-wide. */
    val users = Table("user_id", 100001 + 10000L * made++)
    val images = Table("image_id")
    val videos = Table("video_id")
    val voices = Table("voice_id")
    val likes = Table("id")
    val follows = Table("id")
    val visits = Table("id")
    val blocks = Table("id")
    val votes = Table("id")
    val unlocks = Table("id")
    val consumes = Table("id")
    val stats = Table("id")
    val gifts = Table("sent_sugar_id")
    val moments = Table("moment_id")
    val comments = Table("comment_id")
    val pushes = Table("message_id")
    val stories = Table("story_id")
    val answers = Table("answer_id")
    val meetups = Table("board_id")
    val reports = Table("id")
    val mallHistory = Table("id")
    val orders = Table("order_id")
    val submissions = Table("submission_id")
    val transactions = Table("id")
    val spends = Table("id")

    /** The last code issued per e-mail address: code, code_type, time issued. */
    val codes = HashMap<String, Triple<String, String, Long>>()

    private var clock = 0L

    /** Creation times: epoch seconds, strictly increasing so that time marks name one record. */
    fun tick(): String {
        clock = maxOf(clock + 1, now())
        return clock.toString()
    }

    // ---- fixed data ----

    @Suppress("UNCHECKED_CAST")
    fun fixed(name: String): List<Row> = gson.fromJson(data.get(name), List::class.java)
        .map { (it as Map<String, Any?>).mapValues { (_, v) -> if (v is Double && v % 1 == 0.0) v.toLong().toString() else v }.toMutableMap() }

    fun fixedOne(name: String, key: String, id: String) = fixed(name).firstOrNull { it.s(key) == id }

    fun param(name: String): String = data.getAsJsonObject("policy_parameters").get(name)?.asString ?: ""

    fun setting(name: String): String = data.getAsJsonObject("settings").get(name)?.asString ?: ""

    // ---- accounts ----

    fun byEmail(email: String) = users.first { it.s("e_mail").equals(email.trim(), true) }

    /** Marks [u] active now, counting the days in a row the user came. */
    fun seen(u: Row) {
        u["last_login_time"] = now().toString()
        val today = now() / 86400
        val last = u.n("login_day")
        if (last != today) {
            u["login_days"] = (if (last == today - 1) u.n("login_days") + 1 else 1).toString()
            u["login_day"] = today.toString()
        }
    }

    fun isVip(u: Row) = u.n("vip_expiry_date") > now()

    fun extendVip(u: Row, days: Int) {
        u["vip_expiry_date"] = (maxOf(now(), u.n("vip_expiry_date")) + days * 86400L).toString()
        u["is_purchased_vip"] = "1"
        u["is_certified"] = "2"
    }

    fun addCoins(u: Row, n: Int) {
        u["coins"] = (u.n("coins") + n).toString()
    }

    /** Takes [n] coins from [u], refusing with 50039 when the balance is short. */
    fun spend(u: Row, n: Long) {
        if (u.n("coins") < n) refuse("50039", "Not enough coins")
        u["coins"] = (u.n("coins") - n).toString()
        u["coins_spent"] = (u.n("coins_spent") + n).toString()
        spends.add(row("user_id" to u.s("user_id"), "coins" to n.toString(), "time" to now().toString()))
    }

    /** Withdrawable income (gifts received, finished orders), with its transaction (type "0" income). */
    fun income(u: Row, amount: Long, kind: String) {
        if (amount <= 0) return
        u["balance"] = (u.n("balance") + amount).toString()
        transactions.add(row("user_id" to u.s("user_id"), "type" to "0", "kind" to kind, "transaction_time" to tick(),
            "count" to amount.toString(), "balance" to u.s("balance")))
    }

    fun active(u: Row?) = u != null && u.s("deactivated") != "1"

    fun blocked(a: String, b: String) = blocks.first { it.s("from") == a && it.s("to") == b } != null

    /** A user another may reach: refusals 50005 (none), 50049 (deactivated), 50058 (I block), 50053 (blocks me). */
    fun reachable(me: Row, id: String): Row {
        val u = users[id] ?: refuse("50005", "No such user")
        if (u.s("deactivated") == "1") refuse("50049", "This account is deactivated")
        if (id != me.s("user_id")) {
            if (blocked(me.s("user_id"), id)) refuse("50058", "You blocked this user")
            if (blocked(id, me.s("user_id"))) refuse("50053", "This user blocked you")
        }
        return u
    }

    fun like(from: String, to: String) = likes.first { it.s("from") == from && it.s("to") == to }
    fun likes(from: String, to: String) = like(from, to)?.s("is_like") == "1"
    fun follows(from: String, to: String) = follows.first { it.s("from") == from && it.s("to") == to } != null

    /** Users another may see in lists: active, not me, not blocked either way, not hiding from me. */
    fun visible(me: Row): List<Row> = users.filter {
        val id = it.s("user_id")
        active(it) && id != me.s("user_id") && !blocked(me.s("user_id"), id) && !blocked(id, me.s("user_id")) &&
            !(it.s("is_open_control_who_see_you") == "1" && isVip(it) && !likes(id, me.s("user_id")))
    }

    /** The sex a user wants to see: gender_wanted "1" men, "0" women, "" the other sex. */
    fun wantedSex(me: Row, wanted: String) = wanted.ifEmpty { if (me.s("sex") == "1") "0" else "1" }

    fun otherType(me: Row) = if (me.s("type") == "d") "b" else "d"

    fun age(u: Row): Int {
        val born = u.n("birthday_timestamp").takeIf { it != 0L } ?: return 0
        val b = Calendar.getInstance().apply { timeInMillis = born * 1000 }
        val t = Calendar.getInstance()
        var age = t.get(Calendar.YEAR) - b.get(Calendar.YEAR)
        if (t.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--
        return age
    }

    /** Metres between a user and the coordinates a request sent, or 999999999 when either is unknown. */
    fun distance(u: Row, lon: String, lat: String): Long {
        val lo1 = lon.toDoubleOrNull(); val la1 = lat.toDoubleOrNull()
        val lo2 = u.s("longitude").toDoubleOrNull(); val la2 = u.s("latitude").toDoubleOrNull()
        if (lo1 == null || la1 == null || lo2 == null || la2 == null || (lo1 == 0.0 && la1 == 0.0) || (lo2 == 0.0 && la2 == 0.0)) return 999999999
        val r = Math.toRadians(1.0)
        val h = sin((la2 - la1) * r / 2).pow(2) + cos(la1 * r) * cos(la2 * r) * sin((lo2 - lo1) * r / 2).pow(2)
        return (2 * 6371000 * asin(sqrt(h))).toLong()
    }

    fun imageList(u: Row, type: String) = images.filter { it.s("user_id") == u.s("user_id") && it.s("image_type") == type }
        .map { row("image_url" to it.s("image_url"), "image_id" to it.s("image_id"), "image_type" to it.s("image_type")) }

    /** The public photos, the avatar first: the app shows the first one as the avatar. */
    fun photos(u: Row) = imageList(u, "0").sortedBy { it.s("image_url") != u.s("avatar") }

    fun contactInfo(u: Row) = u.list("contact_info")

    fun video(u: Row) = videos[u.s("video_id")]
    fun voice(u: Row) = voices[u.s("voice_id")]

    /** The reply fields of user [u] as [viewer] sees it (distance from the coordinates [lon]/[lat]). */
    fun view(u: Row, fields: String, viewer: Row? = null, lon: String = "", lat: String = ""): Row {
        val id = u.s("user_id")
        val me = viewer?.s("user_id") ?: ""
        val out = row()
        for (f in fields.split(' ').filter { it.isNotEmpty() }) out[f] = when (f) {
            "age" -> age(u).toString()
            "is_vip" -> if (isVip(u)) "1" else "0"
            "vip_expiry_date" -> u.s("vip_expiry_date").ifEmpty { "0" }
            "nearby", "distance" -> distance(u, lon.ifEmpty { viewer?.s("longitude") ?: "" }, lat.ifEmpty { viewer?.s("latitude") ?: "" }).toString()
            "online_date", "last_login_time" -> u.s("last_login_time")
            "email" -> u.s("e_mail")
            "rong_token" -> u.s("im_token")
            "images" -> photos(u)
            "image_urls" -> photos(u) + imageList(u, "1") // the app blurs the secret ones until they are unlocked
            "images_count" -> (imageList(u, "0").size + imageList(u, "1").size).toString()
            "video_count" -> if (video(u) != null) "1" else "0"
            "audio_count" -> if (voice(u) != null) "1" else "0"
            "is_liked" -> if (likes(me, id)) "1" else "0"
            "is_like_me" -> if (likes(id, me)) "1" else "0"
            "is_follow" -> if (follows(me, id)) "1" else "0"
            "is_super_liked" -> if (like(me, id)?.s("super") == "1") "1" else "0"
            "is_super_like_me", "vipuser_being_liked_me" -> if (like(id, me)?.s("super") == "1") "1" else "0"
            "is_mutual_ike" -> if (likes(id, me)) "1" else "0" // the app reads it as "likes me"
            "contact_info_type" -> contactInfo(u).firstOrNull()?.let { (it as Map<*, *>)["contact_info_type"]?.toString() } ?: ""
            "is_open_block_message" -> u.s("blockmessage_is_open").ifEmpty { "0" }
            "send_sugar_time" -> gifts.filter { it.s("from") == me && it.s("to") == id }.lastOrNull()?.s("create_time") ?: ""
            "is_deleted" -> u.s("deactivated") == "1"
            "gender" -> u.s("sex")
            "user_name" -> u.s("realname")
            "regist_date" -> if (u.s("regist_date_switch_on") == "0") "" else u.s("regist_date")
            else -> u.s(f)
        }
        return out
    }

    fun unlocked(from: String, to: String, kind: String) = unlocks.first { it.s("from") == from && it.s("to") == to && it.s("kind") == kind } != null

    /** Today's free contact/secret views left for a VIP (none without VIP). */
    fun freeViews(u: Row, kind: String): Int {
        if (!isVip(u)) return 0
        val today = (now() / 86400).toString()
        if (u.s("views_day") != today) {
            u["views_day"] = today
            u["contact_views_used"] = "0"
            u["secret_views_used"] = "0"
        }
        return maxOf(0, setting("vip_daily_${kind}_views").toInt() - u.n("${kind}_views_used").toInt())
    }

    /** Opens [kind] ("contact", "secret", "visitor") of [to] for [me]: free view, or coins ([cost]). */
    fun unlock(me: Row, to: Row, kind: String, cost: Long) {
        if (unlocked(me.s("user_id"), to.s("user_id"), kind)) return
        if (kind != "visitor" && freeViews(me, kind) > 0) me["${kind}_views_used"] = (me.n("${kind}_views_used") + 1).toString()
        else spend(me, cost)
        unlocks.add(row("from" to me.s("user_id"), "to" to to.s("user_id"), "kind" to kind, "time" to tick()))
    }
}

// Reply fields of the user views, as the app's response classes name them.
const val USER = "user_id type realname avatar age beauty_verify_is_disabled birthday birthday_timestamp change_beauty_verify_state " +
    "city country education email images is_certified is_certified_email is_certified_student is_passed_by_admin is_verify is_vip " +
    "last_login_time latitude longitude message_noti_switch net_assets occupation olduser_is_first_login_sudynew sex sex_filter " +
    "signature state token verify_type vip_expiry_date companion_status is_suspend info_update platform third_user_id sudy e_mail rong_token"
const val PROFILE = "age avatar birthday birthday_timestamp city country education is_certified is_certified_student is_passed_by_admin " +
    "is_verify is_vip last_login_time latitude longitude nearby net_assets occupation realname send_sugar_time sex sex_filter signature " +
    "state type user_id verify_type"
const val LIST_USER = "audio_count avatar birthday birthday_timestamp city contact_info_type country education greeting_words " +
    "images_count is_certified is_certified_student is_verify is_vip last_login_time latitude longitude nearby net_assets occupation " +
    "online_date realname sex signature state type user_id verify_type video_count is_deleted is_liked is_open_block_message " +
    "send_sugar_time sex_filter is_like_me is_follow vipuser_being_liked_me"
const val TAPIT_USER = "user_id avatar sex type realname is_vip city occupation net_assets signature verify_type is_verify birthday " +
    "longitude latitude education country state images_count video_count audio_count greeting_words birthday_timestamp is_mutual_ike"
const val SMALL_USER = "avatar sex type realname is_certified is_vip city occupation net_assets signature user_id verify_type is_verify " +
    "education longitude latitude birthday birthday_timestamp"
const val OPTIONAL = "ethnicity height body_type eye_color hair_color smoking drinking children_count relationship tags greeting_words " +
    "live_status looking_for ideal_date"
