/*
 * Builds sectioned address lists of countries, states and cities from a prepopulated SQLite
 * database, picking the Chinese or English copy with isChineseSimplified() when an instance is
 * created. Each public getter runs one private query, walks the cursor and turns its rows into
 * AddressModel items, adding a header item whenever getGroupLetter returns a new letter.
 * copyDatabases must run before the first AddressManager is built, because openOrCreateDatabase
 * creates an empty file when none exists, and copyRawToDatabase then skips the copy.
 */
package com.ixbeno.utils

import android.content.Context
import android.database.Cursor
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.isChineseSimplified
import com.ixbeno.utils.extensions.app
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class AddressManager {
    private val database = if (isChineseSimplified()) app.openOrCreateDatabase("sudy_cn.db", Context.MODE_PRIVATE, null) else app.openOrCreateDatabase("sudy_en.db", Context.MODE_PRIVATE, null)
    /**
     * Non-null only in the Chinese setting; null selects the plain first-character rule in
     * getGroupLetter.
     */
    private val helper = if (isChineseSimplified()) PinyinUtils() else null

    init {
        // Sets the locale used by COLLATE LOCALIZED, so the ordered queries below sort by this
        // collation for both database files.
        database.setLocale(Locale.CHINESE)
    }

    /**
     * This query has no ORDER BY, so the rows, and so where getCities puts its headers, follow the
     * order the database returns.
     */
    private fun queryCitiesByCountry(country: String): Cursor {
        return database.rawQuery("select name from city where country = ?", arrayOf(country))
    }

    private fun queryCitiesByState(country: String, state: String): Cursor {
        return database.rawQuery(
            "select distinct name from city where country = ? and state = ? order by name COLLATE LOCALIZED ASC",
            arrayOf(country, state)
        )
    }

    private fun queryCountries(): Cursor {
        return database.rawQuery(
            "select distinct name from country order by name COLLATE LOCALIZED ASC",
            null
        )
    }

    /**
     * Returns the section header for a name. With the helper, the name's pinyin keys come back
     * comma-separated and the key with the smallest first character wins, e.g. keys "zhong,chong"
     * give "c".
     */
    private fun getGroupLetter(name: String): String {
        return if (helper != null) {
            val keys = helper.toPinyinKeys(name)
            val keyArray = keys.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (keyArray.size == 1) {
                keyArray[0].substring(0, 1)
            } else {
                var result = keyArray[0]
                for (i in 1 until keyArray.size) {
                    if (keyArray[i][0] < result[0]) {
                        result = keyArray[i]
                    }
                }
                result.substring(0, 1)
            }
        } else {
            // Locale.US keeps the uppercase mapping independent of the device locale, e.g.
            // "berlin" gives "B".
            name.substring(0, 1).uppercase(Locale.US)
        }
    }

    private fun queryStates(country: String): Cursor {
        return database.rawQuery(
            "select name from state where country = ? order by name COLLATE LOCALIZED ASC",
            arrayOf(country)
        )
    }

    fun getCities(country: String): List<AddressModel> {
        val cursor = queryCitiesByCountry(country)
        val list = ArrayList<AddressModel>()
        var currentLetter = ""
        while (cursor.moveToNext()) {
            val name = cursor.getString(0)
            val letter = getGroupLetter(name)
            // A header is added only when the letter differs from the previous row's, so
            // non-adjacent rows with the same letter get a second header. The empty start value
            // forces a header before the first row.
            if (letter != currentLetter) {
                list.add(AddressModel(true, letter))
                currentLetter = letter
            }
            list.add(AddressModel(false, name))
        }
        cursor.close()
        return list
    }

    fun getCitiesInState(country: String, state: String): List<AddressModel> {
        val cursor = queryCitiesByState(country, state)
        val list = ArrayList<AddressModel>()
        var currentLetter = ""
        while (cursor.moveToNext()) {
            val name = cursor.getString(0)
            val letter = getGroupLetter(name)
            if (letter != currentLetter) {
                list.add(AddressModel(true, letter))
                currentLetter = letter
            }
            list.add(AddressModel(false, name))
        }
        cursor.close()
        return list
    }

    fun getCountryItems(): List<AddressModel> {
        val cursor = queryCountries()
        val list = ArrayList<AddressModel>()
        // The hot-countries section comes first. Starting currentLetter at its title makes the
        // first database row open a new letter section.
        var currentLetter = "# " + ResourceUtils.getString(R.string.hot_countries)
        list.add(AddressModel(true, currentLetter))
        val hotCountries = ResourceUtils.getStringArray(R.array.hot_country_arr)
        for (hotCountry in hotCountries) {
            list.add(AddressModel(false, hotCountry))
        }
        while (cursor.moveToNext()) {
            val name = cursor.getString(0)
            // 秘鲁 is skipped at its sorted position and added again below, just before 比利时, inside
            // that name's letter group.
            if (name == "秘鲁") {
                continue
            }
            val letter = getGroupLetter(name)
            if (letter != currentLetter) {
                list.add(AddressModel(true, letter))
                currentLetter = letter
            }
            if (name == "比利时") {
                list.add(AddressModel(false, "秘鲁"))
            }
            list.add(AddressModel(false, name))
        }
        cursor.close()
        return list
    }

    fun getStates(country: String): List<AddressModel> {
        val cursor = queryStates(country)
        val list = ArrayList<AddressModel>()
        var currentLetter = ""
        while (cursor.moveToNext()) {
            val name = cursor.getString(0)
            val letter = getGroupLetter(name)
            if (letter != currentLetter) {
                list.add(AddressModel(true, letter))
                currentLetter = letter
            }
            list.add(AddressModel(false, name))
        }
        cursor.close()
        return list
    }

    companion object {
        /**
         * Copies a raw resource to the app database path under the given name, but only when no
         * file of that name exists yet, so an existing database is never overwritten.
         */
        private fun copyRawToDatabase(resId: Int, name: String) {
            try {
                app.resources.openRawResource(resId).use { inputStream ->
                    val db = app.getDatabasePath(name)
                    val parentPath = db.absolutePath.substring(0, db.absolutePath.lastIndexOf("/"))
                    val dir = File(parentPath)
                    if (!dir.isDirectory || dir.exists()) {
                        dir.mkdir()
                    }
                    if (!db.exists()) {
                        try {
                            FileOutputStream(db).use { outputStream ->
                                val buffer = ByteArray(1024)
                                var length = inputStream.read(buffer)
                                while (length != -1) {
                                    outputStream.write(buffer, 0, length)
                                    length = inputStream.read(buffer)
                                }
                                outputStream.flush()
                            }
                        } catch (e: IOException) {
                            // Deleting the partial file lets a later call retry the copy, since a
                            // leftover file would make the exists() check skip it.
                            db.delete()
                            throw e
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * Copies the English file first, then the Chinese one. An IOException in the first copy is
         * caught inside it and does not stop the second.
         */
        fun copyDatabases() {
            copyRawToDatabase(R.raw.sudy_en_new_, "sudy_en.db")
            copyRawToDatabase(R.raw.sudy_cn, "sudy_cn.db")
        }
    }
}
