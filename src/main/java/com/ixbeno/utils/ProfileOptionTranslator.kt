/*
 * Turns option values held as English labels into labels for the current locale by reading each
 * string array twice, once through an English-forced Resources for keys and once through the
 * context's normal resources for labels. OptionsLoader fills seventeen HashMaps, one per option
 * list, either on a new thread from loadOptions or on the caller's thread from ensureLoaded. Both
 * paths hold the Translator monitor, which every lookup also takes. The English arrays are also
 * exposed as lists in array order.
 */
package com.ixbeno.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.utils.extensions.app
import java.util.Locale

/**
 * 用于翻译视图
 */
object Translator {
    /**
     * Each map keys a normalized English label to its localized label; OptionsLoader writes them
     * through fillMap.
     */
    private val genderMap = HashMap<String, String>()
    private val ethnicityMap = HashMap<String, String>()
    private val bodyTypeMap = HashMap<String, String>()
    private val eyeColorMap = HashMap<String, String>()
    private val smokingMap = HashMap<String, String>()
    private val drinkingMap = HashMap<String, String>()
    private val childrenMap = HashMap<String, String>()
    private val relationshipMap = HashMap<String, String>()
    private val hairColorMap = HashMap<String, String>()
    private val sugarsMap = HashMap<String, String>()
    private val sugarSummaryMap = HashMap<String, String>()
    private val sugarTagsMap = HashMap<String, String>()
    private val liveMap = HashMap<String, String>()
    private val lookingForMap = HashMap<String, String>()
    private val incomeMap = HashMap<String, String>()
    private val educationMap = HashMap<String, String>()
    private val languagesMap = HashMap<String, String>()

    /**
     * Keys are normalized by removing all whitespace and uppercasing, so "No Disclosure" becomes
     * "NODISCLOSURE". A null input gives "", and an input with no entry is returned unchanged. An
     * empty or null map fills every map once, on the first lookup.
     */
    @Synchronized
    private fun translate(map: HashMap<String, String>?, s: String?): String {
        var targetStr = s ?: return ""
        val pattern = "\\s*".toRegex()
        // Example: " a b " becomes "AB"; uppercasing follows the default locale, as fillMap's keys
        // do.
        targetStr = pattern.replace(targetStr, "").toUpperCase()
        if (map?.isEmpty() != false && !loaded) {
            // The first lookup fills every map once, on the caller's thread, so it is translated.
            ensureLoaded()
        }

        return if (map?.containsKey(targetStr) != true) {
            s
        } else {
            map[targetStr] ?: s
        }
    }

    /**
     * Pairs two copies of one array by index: the English entry at i, normalized like lookup
     * input, keys the localized entry at i, so the localized array needs at least as many entries.
     * Repeat calls on one map add to it and overwrite equal keys.
     */
    internal fun fillMap(map: HashMap<String, String>, arrayId: Int, context: Context = app) {
        val originLocale = context.resources.configuration.locale
        val resources = getEnglishResources(context.resources)
        val arrEn = resources.getStringArray(arrayId)
        applyLocale(context.resources, originLocale)
        val currentArr = context.resources.getStringArray(arrayId)

        val pattern = "\\s*".toRegex()
        // size is the last index: a three-entry array gives 0..2, and an empty one gives 0..-1 and
        // no pass.
        val size = arrEn.size - 1
        for (i in 0..size) {
            val key = pattern.replace(arrEn[i], "").toUpperCase()
            map[key] = currentArr[i]
        }
        // Set after the loop, so these keys override any same-named array entry and appear in
        // every filled map.
        map["NODISCLOSURE"] = context.getString(R.string.no_disclosure)
        map["保密"] = context.getString(R.string.no_disclosure)
    }

    fun translateLookingFor(s: String?): String {
        return translate(lookingForMap, s)
    }

    /** Looks the value up in every option list; unknown values come back as they are. */
    @Synchronized
    fun translate(s: String?): String {
        // Filled first because the next line picks a map by containsKey, which on empty maps would
        // always miss.
        ensureLoaded()
        val allMaps = listOf(genderMap, ethnicityMap, bodyTypeMap, eyeColorMap, smokingMap, drinkingMap, childrenMap,
            relationshipMap, hairColorMap, sugarsMap, sugarSummaryMap, sugarTagsMap, liveMap, lookingForMap, incomeMap,
            educationMap, languagesMap)
        // The first list in this order whose keys hold the normalized value wins, so a value in
        // two lists gets the earlier list's label. No match passes genderMap, which returns s, and
        // null input returns an empty string.
        return translate(allMaps.firstOrNull { map -> s != null && map.containsKey(keyOf(s)) } ?: genderMap, s)
    }

    /**
     * Must normalize exactly like translate(map, s), or a map chosen here could miss there.
     */
    private fun keyOf(s: String) = "\\s*".toRegex().replace(s, "").toUpperCase()

    /**
     * Each wrapper searches one list only; a value known only to another list comes back
     * unchanged.
     */
    fun translateSex(s: String?) = translate(genderMap, s)
    fun translateEducation(s: String?) = translate(educationMap, s)
    fun translateNetAssets(s: String?) = translate(incomeMap, s)
    fun translateHairColor(s: String?) = translate(hairColorMap, s)
    fun translateEyeColor(s: String?) = translate(eyeColorMap, s)
    fun translateEthnicity(s: String?) = translate(ethnicityMap, s)
    fun translateBodyType(s: String?) = translate(bodyTypeMap, s)
    fun translateRelationship(s: String?) = translate(relationshipMap, s)
    fun translateTag(s: String?) = translate(sugarTagsMap, s)
    fun translateSummary(s: String?) = translate(sugarSummaryMap, s)
    fun translateSubject(s: String?) = translate(sugarsMap, s)
    fun translateSmoking(s: String?) = translate(smokingMap, s)
    fun translateDrinking(s: String?) = translate(drinkingMap, s)
    fun translateLiveStatus(s: String?) = translate(liveMap, s)
    fun translateLanguage(s: String?) = translate(languagesMap, s)
    fun translateChildrenCount(s: String?) = translate(childrenMap, s)

    /** The values the server stores: the English labels of each option list, by position. */
    val education get() = englishArray(R.array.education_arr)
    val income get() = englishArray(R.array.income_arr)
    val lookingFor get() = englishArray(R.array.looking_for_arr)
    val bodyType get() = englishArray(R.array.body_type_arr)
    val ethnicity get() = englishArray(R.array.ethnicity_arr)
    val liveStatus get() = englishArray(R.array.live_arr)
    val hairColor get() = englishArray(R.array.hair_color_arr)
    val eyeColor get() = englishArray(R.array.eye_color_arr)
    val drinking get() = englishArray(R.array.drinking_arr)
    val smoking get() = englishArray(R.array.smoking_arr)
    fun languageCodes() = englishArray(R.array.languages_arr)

    /**
     * Builds a fresh English Resources on each call, so every getter above re-reads its array.
     */
    private fun englishArray(arrayId: Int): List<String> {
        val originLocale = app.resources.configuration.locale
        val arr = getEnglishResources(app.resources).getStringArray(arrayId).toList()
        applyLocale(app.resources, originLocale)
        return arr
    }

    fun getEnglishResources(res: Resources): Resources {
        val config = Configuration(res.configuration)
        config.locale = Locale.ENGLISH
        return Resources(res.assets, res.displayMetrics, config)
    }

    @Volatile
    private var loaded = false

    /**
     * Does not check loaded, so each call runs a full fill; lookups made meanwhile wait on the
     * same monitor until it ends.
     */
    fun loadOptions() {
        Thread { synchronized(Translator) { OptionsLoader().run(); loaded = true } }.start()
    }

    @Synchronized
    private fun ensureLoaded() {
        if (!loaded) {
            OptionsLoader().run()
            loaded = true
        }
    }

    /**
     * genderMap takes two arrays and sugarTagsMap three, so a later array overwrites equal keys
     * from an earlier one.
     */
    private class OptionsLoader : Runnable {
        override fun run() {
            fillMap(genderMap, R.array.gender_arr)
            fillMap(genderMap, R.array.gender_)

            fillMap(ethnicityMap, R.array.ethnicity_arr)
            fillMap(bodyTypeMap, R.array.body_type_arr)
            fillMap(eyeColorMap, R.array.eye_color_arr)
            fillMap(smokingMap, R.array.smoking_arr)
            fillMap(drinkingMap, R.array.drinking_arr)
            fillMap(childrenMap, R.array.children_arr)
            fillMap(relationshipMap, R.array.relationship_arr)
            fillMap(hairColorMap, R.array.hair_color_arr)
            fillMap(sugarTagsMap, R.array.sugar_baby_tags_arr)
            fillMap(sugarTagsMap, R.array.sugar_daddy_tags_arr)
            fillMap(sugarsMap, R.array.sugars_arr)
            fillMap(sugarTagsMap, R.array.sudy_tags_ext_arr)
            fillMap(sugarSummaryMap, R.array.sugar_summary_arr)
            fillMap(liveMap, R.array.live_arr)
            fillMap(lookingForMap, R.array.looking_for_arr)
            fillMap(incomeMap, R.array.income_arr)
            fillMap(educationMap, R.array.education_arr)
            fillMap(languagesMap, R.array.languages_arr)

            // Six fixed keys map to the first six education entries, so that array needs at least
            // six items.
            val educationArr = ResourceUtils.getStringArray(R.array.education_arr)
            educationMap["初中学历"] = educationArr[0]
            educationMap["高中学历"] = educationArr[1]
            educationMap["大专学历"] = educationArr[2]
            educationMap["学士学历"] = educationArr[3]
            educationMap["硕士学历"] = educationArr[4]
            educationMap["博士学历"] = educationArr[5]


            // Set last, these two keys override any fillMap value for the same keys and point at
            // entries 3 and 1, which needs at least four items.
            val lookingForArr = ResourceUtils.getStringArray(R.array.looking_for_arr)
            lookingForMap["WHATEVEREXCITESME"] = lookingForArr[3]
            lookingForMap["DISCREETAFFAIR"] = lookingForArr[1]
        }
    }

    /**
     * Both read the JVM default locale, not any Resources configuration.
     */
    val isChinese: Boolean
        get() = Locale.getDefault().language == "zh"

    val isJapanese: Boolean
        get() = Locale.getDefault().language == "ja"

    fun applyLocale(res: Resources, locale: Locale) {
        val config = Configuration(res.configuration)
        config.locale = locale
        Resources(res.assets, res.displayMetrics, config)
    }
}
