// Stand-in for the app's own server, which can't be had here: a small in-memory server on the loopback
// address speaking the app's protocol (one endpoint; the request model as JSON, AES-encrypted and Base64'd
// in the form field "data", multipart with files for uploads; the reply {code, message, data} encrypted
// the same way). Uploaded files are kept in memory and served back under /files/. The start command and the
// tests start it with AppServer.start() and point the app at it through the system property "server.url".
package server

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixbeno.network.Server
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** A refusal: the reply carries [code] and [message] and no data. */
class Refusal(val code: String, message: String) : Exception(message)

fun refuse(code: String, message: String): Nothing = throw Refusal(code, message)

/** One uploaded file part. */
class Part(val name: String, val filename: String, val contentType: String, val bytes: ByteArray)

/** A reply whose envelope carries more top-level fields than code, message and data (like_me_list's count). */
class Reply(val data: Any?, val extra: Map<String, Any?>)

/** One request: the decrypted model, the uploaded files and the server's store. */
class Call(val server: AppServer, val json: JsonObject, val parts: List<Part>) {
    val db get() = server.db

    /** A field of the model as text ("" when absent). */
    operator fun get(key: String): String {
        val e = json.get(key) ?: return ""
        return if (e is JsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }

    fun array(key: String): List<JsonElement> = json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

    /** [key], or else the one field of the model that is not a common one (for single-value updates). */
    fun single(key: String): String = if (json.has(key)) this[key] else json.keySet().firstOrNull { it !in COMMON }?.let { this[it] } ?: ""

    /** A number field (0 when absent). */
    fun long(key: String) = this[key].toDoubleOrNull()?.toLong() ?: 0L

    fun limit(default: Int = 20) = this["limit"].toIntOrNull()?.takeIf { it > 0 } ?: default

    val mark get() = this["last_info_sort_mark"]

    /** The signed-in user: user_id and token must match an active account. */
    val me: Row by lazy {
        val u = db.users[this["user_id"]]
        if (u == null || u.s("token").isEmpty() || u.s("token") != this["token"]) refuse("50001", "Please sign in again")
        if (u.s("deactivated") == "1") refuse("50049", "This account is deactivated")
        db.seen(u)
        u
    }

    fun files(name: String) = parts.filter { it.name == name }

    /** Keeps an uploaded file and returns the URL it is served under. */
    fun save(part: Part) = server.saveFile(part)
}

private val COMMON = setOf("api_name", "client_platform", "client_os_version", "client_time", "interface_version", "udid",
    "client_app_version", "token", "user_id", "last_info_sort_mark", "cache", "key")

class AppServer private constructor(private val http: HttpServer, dataJson: String) {
    val base = "http://127.0.0.1:${http.address.port}"

    /** The endpoint every request goes to: the value for the system property "server.url". */
    val url = "$base/api"
    val db = Db(JsonParser.parseString(dataJson).asJsonObject)
    private val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val apis = HashMap<String, Pair<Boolean, Call.() -> Any?>>()

    init {
        accountApis()
        socialApis()
        contentApis()
        coinApis()
        io.rong.imlib.IMCloud.tokenOwner = ::imUser
        http.createContext("/") { ex -> ex.use { handle(it) } }
        http.createContext("/v2/venues/") { ex -> ex.use { venues(it) } }
        http.executor = Executors.newFixedThreadPool(4)
        http.start()
    }

    /** Registers an api_name; an [open] one needs no signed-in user. */
    internal fun api(name: String, open: Boolean = false, run: Call.() -> Any?) {
        apis[name] = open to run
    }

    fun stop() {
        http.stop(0)
        (http.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    /** The last verification code issued for [email], or null (no mail goes out: the tests read it here). */
    fun lastCode(email: String): String? = synchronized(db) { db.codes[email.lowercase()]?.first }

    /** The user an IM token issued by get_im_token belongs to (for the chat stand-in). */
    fun imUser(imToken: String): String? = synchronized(db) { db.users.rows.values.firstOrNull { it.s("im_token") == imToken }?.s("user_id") }

    internal fun saveFile(part: Part): String {
        val name = "${files.size + 1}-${part.filename.ifEmpty { part.name }.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        files[name] = part.contentType to part.bytes
        return "$base/files/$name"
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestMethod == "GET") {
            val file = files[ex.requestURI.path.removePrefix("/files/")]
            if (file == null) {
                ex.sendResponseHeaders(404, -1)
            } else {
                ex.responseHeaders.add("Content-Type", file.first)
                ex.sendResponseHeaders(200, file.second.size.toLong())
                ex.responseBody.write(file.second)
            }
            return
        }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val parts = if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'))
        else form(String(body, Charsets.UTF_8))
        val envelope = JsonObject()
        try {
            val data = parts.firstOrNull { it.name == "data" }?.let { String(it.bytes, Charsets.UTF_8) }
                ?: refuse("0", "No data")
            val json = JsonParser.parseString(decrypt(data)).asJsonObject
            val call = Call(this, json, parts.filter { it.name != "data" })
            val api = apis[call["api_name"]] ?: refuse("0", "Unknown api_name ${call["api_name"]}")
            val result = synchronized(db) {
                if (!api.first) call.me
                api.second(call)
            }
            envelope.addProperty("code", "200")
            envelope.addProperty("message", "")
            if (result is Reply) {
                envelope.add("data", db.gson.toJsonTree(result.data ?: mapOf("success" to "1")))
                result.extra.forEach { (k, v) -> envelope.add(k, db.gson.toJsonTree(v)) }
            } else envelope.add("data", db.gson.toJsonTree(result ?: mapOf("success" to "1")))
        } catch (e: Refusal) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("message", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            envelope.addProperty("code", "0")
            envelope.addProperty("message", e.toString())
        }
        val out = encrypt(envelope.toString()).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.write(out)
    }

    private fun form(body: String) = body.split('&').filter { it.contains('=') }.map {
        Part(URLDecoder.decode(it.substringBefore('='), "UTF-8"), "", "",
            URLDecoder.decode(it.substringAfter('='), "UTF-8").toByteArray(Charsets.UTF_8))
    }

    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val sep = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val result = ArrayList<Part>()
        var at = indexOf(body, sep, 0)
        while (at >= 0) {
            val start = at + sep.size + 2
            val next = indexOf(body, sep, start)
            if (next < 0 || start >= body.size) break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            val head = String(body, start, headEnd - start, Charsets.UTF_8)
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val contentType = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                ?: "application/octet-stream"
            result.add(Part(name, filename, contentType, body.copyOfRange(headEnd + 4, next - 2)))
            at = next
        }
        return result
    }

    private fun indexOf(data: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - what.size) {
            for (j in what.indices) if (data[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }

    companion object {
        private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(Server.KEY.toByteArray(), "AES"), IvParameterSpec(Server.IV.toByteArray()))
        }

        fun encrypt(text: String): String = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)))

        fun decrypt(base64: String): String = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64.trim())), Charsets.UTF_8)

        /** Starts a server on 127.0.0.1 ([port] 0 = a free port) with the fixed data of server-data.json. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): AppServer {
            val data = AppServer::class.java.getResourceAsStream("/server/server-data.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
                ?: File("stubs/server/server-data.json").readText()
            return AppServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), data)
        }
    }
}
