/*
 * Holds app-wide settings as top-level properties and functions: policy links chosen by language,
 * the server parameters object, an enabled flag, a signing-key hash, shared date formats and a
 * country lookup. The parameters are read from an encrypted cache file when the file initializes
 * and are saved through the same cache on every assignment. The tapit getters read their values
 * from that object on each call. The country code tries SIM data, then network or CDMA operator
 * data, then the locale, and ends at "us".
 */
package com.ixbeno

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Base64
import com.google.gson.Gson
import com.torririx.base.util.DefaultPreferenceStore
import com.ixbeno.content.request.GetParameters
import com.ixbeno.content.response.Parameters
import com.ixbeno.network.AesCipher
import com.ixbeno.utils.AgreeIdConstants
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.getDeviceId
import com.ixbeno.utils.extensions.getLanguageTag
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlin.collections.arrayListOf
import kotlin.text.toIntOrNull

val appCode: String = "336"

val gson = Gson()

private val languages =arrayListOf("zh", "ja", "en", "es", "fr", "de", "pt", "ru")

private val tapitCounts =  arrayListOf(3,8,13,18)

/**
 * These links are chosen once, when the file's top-level properties initialize, so a later
 * language change leaves them unchanged for the life of the process.
 */
val privacyUrl: String = if (isChineseSimplified()) {
     "https://cdn.example/policy/zh_CN/privacy.html"
} else {
     "https://cdn.example/protocol/privacy_app.html"
}
val termsUrl: String = if (isChineseSimplified()) {
     "https://cdn.example/policy/zh_CN/terms.html"
} else {
     "https://cdn.example/protocol/termofuse_app.html"
}

val faqUrl: String = if (isChineseSimplified()) {
    "https://cdn.example/protocol/FAQ_zh.html"
} else {
    "https://cdn.example/protocol/FAQ_app.html"
}

/**
 * Assigning a value updates memory first and then passes it to the parameters cache's save.
 */
var parameters: Parameters = loadParameters()
    set(value) {
        field = value
        GetParameters().cache.save(value)
    }

// Reads the encrypted cached parameters; falls back to defaults when missing or unreadable.
private fun loadParameters(): Parameters {
    val cache = GetParameters().cache
    val key = cache.key
    val api = cache.api

    val fileCache = CacheManager.getCacheDirectory(key)
    // The name is the md5 of the cache api, or a random UUID when that is null; such a name finds
    // no existing file, so defaults are returned.
    val fileName = CacheManager.md5(api)?: UUID.randomUUID().toString()
    val file = File(fileCache, fileName.toString())
    var parameters: Parameters? = null
    try {
        if (file.exists()){
            FileInputStream(file).use { fis ->
                val data = ByteArray(fis.available())
                fis.read(data)
                parameters = Gson().fromJson(String(AesCipher(CacheManager.cipherKey(),CacheManager.cipherIv()).decryptBytes( data)), Parameters::class.java)
                fis.close()
            }
        }
    }catch (e: Exception){
        // Any read, decrypt or parse failure drops the cache entry for this key and api, and
        // defaults are returned.
        CacheManager.removeCache(key,api)
        e.printStackTrace()
    }

    return parameters?: Parameters()
}

/**
 * This is read from default preferences under the AgreeIdConstants key, and is false when absent.
 * The setter stores the value with apply and then calls getDeviceId, discarding the result.
 */
var isEnabled: Boolean =  DefaultPreferenceStore.prefs
                .getBoolean(AgreeIdConstants.getAgreeId(), false)

    set(value) {
        field = value
        DefaultPreferenceStore.prefs
            .edit()
            .putBoolean(AgreeIdConstants.getAgreeId(), value)
            .apply()
        getDeviceId()
    }

// Base64 of the SHA digest of the app's first signing certificate.
private val KeyHash: String by lazy {
    // The result is an empty string when the signature array is empty or when any exception is
    // thrown.
    try {
        val info = app.packageManager.getPackageInfo("com.ixbeno", PackageManager.GET_SIGNATURES)
        val signatures: Array<Signature> =
            info.signatures
        if (signatures.isNotEmpty()) {
            val signature: Signature = signatures[0]
            val md: MessageDigest = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            return@lazy Base64.encodeToString(md.digest(), Base64.DEFAULT)
        }
    } catch (e: Exception) {
    }

    ""
}


val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US)

// Maps the mobile country code of the CDMA home operator to a country code.
@SuppressLint("PrivateApi")
private fun countryFromMcc(): String? {
    try {
        // SystemProperties is reached by reflection. A listed exception, a value shorter than
        // three characters, or a code not in the table gives null. For example, a value starting
        // with 460 parses to 460 and gives CN.
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        val mcc = (get.invoke(c, "ro.cdma.home.operator.numeric") as String).substring(0, 3).toInt()
        when (mcc) {
            204 -> return "NL"
            232 -> return "AT"
            247 -> return "LV"
            255 -> return "UA"
            262 -> return "DE"
            283 -> return "AM"
            310, 311, 312, 316 -> return "US"
            330 -> return "PR"
            414 -> return "MM"
            434 -> return "UZ"
            450 -> return "KR"
            455 -> return "MO"
            460 -> return "CN"
            619 -> return "SL"
            634 -> return "SD"
        }
    } catch (ignored: ClassNotFoundException) {
    } catch (ignored: NoSuchMethodException) {
    } catch (ignored: IllegalAccessException) {
    } catch (ignored: InvocationTargetException) {
    } catch (ignored: NullPointerException) {
    } catch (ignored: StringIndexOutOfBoundsException) {
    } catch (ignored: NumberFormatException) {
    }
    return null
}

fun getCountryCode(): String {
    var countryCode: String? = null
    // The order is: a two-letter SIM country, else the two-letter network country for non-CDMA
    // phones, else the CDMA operator table. Each result is lowercased.
    val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    if (tm != null) {
        val simCountry = tm.simCountryIso
        if (simCountry != null && simCountry.length == 2) {
            countryCode = simCountry.toLowerCase(Locale.US)
        } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
            val networkCountry = tm.networkCountryIso
            if (networkCountry != null && networkCountry.length == 2) {
                countryCode = networkCountry.toLowerCase(Locale.US)
            }
        } else {
            countryCode = countryFromMcc()?.takeIf { it.length == 2 }?.toLowerCase(Locale.US)
        }
    }
    // This falls back to the country of the first configured locale, or of the single locale
    // before N, and then to us when that is not two letters.
    if (countryCode == null) {
        val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            app.getResources().getConfiguration().locales.get(0).country
        } else {
            app.getResources().getConfiguration().locale.country
        }
        countryCode = if (country != null && country!!.length == 2) {
            country!!.toLowerCase(Locale.US)
        } else {
            "us"
        }
    }
    return countryCode!!
}

/**
 * Each tapit getter parses its string on every read and uses the shown default when parsing fails.
 * For example, a tapit_interval of abc gives 10.
 */
val tapitInterval: Int get() {
    return parameters.tapit_interval.toIntOrNull()?: 10
}

val tapitSkimThroughTimesOld: Int get() {
    return parameters.tapit_skim_through_times_old.toIntOrNull()?: 20
}

val tapitCountPerTime: Int get() {
    return parameters.tapit_cout_per_time.toIntOrNull()?: 10
}

val tapitSkimThroughTimesNew: Int get() {
    return parameters.tapit_skim_through_times_new.toIntOrNull()?: 10
}

val tapitSkimThroughTimesVip: Int get() {
    return parameters.tapit_skim_through_times_vip.toIntOrNull()?: 20
}

/**
 * Only an exact zh-Hans tag matches; zh-Hant gives false.
 */
fun isChineseSimplified(): Boolean{
    return getLanguageTag() == "zh-Hans"
}

/**
 * Unlike isChineseSimplified, this checks the default locale's language directly.
 */
fun isJapaneseLocale(): Boolean{
    return Locale.getDefault().getLanguage() == "ja"
}
