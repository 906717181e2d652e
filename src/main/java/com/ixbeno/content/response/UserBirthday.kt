/*
 * Computes whole years of age from a birthday, preferring a timestamp in seconds and otherwise a
 * yyyy-MM-dd string. age() chooses the source, the String overload parses it, and the Date
 * overload compares today's year, month and day with the birth ones.
 */
package com.ixbeno.content.response

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 通过生日计算年龄。
 */
interface UserBirthday {
    val birthday: String
    val birthday_timestamp: String?

    /** 获取年龄，优先使用生日时间戳（秒） */
    fun age(): Int {
        val birthday_timestamp = birthday_timestamp
        if (birthday_timestamp != null && !TextUtils.isEmpty(birthday_timestamp)) {
            // Converts seconds to the milliseconds Date expects.
            val t = java.lang.Long.parseLong(birthday_timestamp) * 1000
            try {
                // A future timestamp throws here and is caught, so age() falls back to the
                // birthday string.
                return getAge(Date(t))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return getAge(birthday)
    }

    /** 通过生日计算年龄, date = "yyyy-MM-dd" */
    fun getAge(date: String): Int {
        if (TextUtils.isEmpty(date)) return 0
        // Locale.US keeps date parsing independent of the device locale.
        val sd = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return getAge(sd.parse(date))
    }

    /** 通过生日计算年龄  */
    fun getAge(date: Date?): Int {

        // 系统当前时间
        val cal = Calendar.getInstance()

        if (date != null && cal.time.before(date)) {
            throw IllegalArgumentException("The birthDay is before Now.It's unbelievable!")
        }

        // 当前年月日
        val yearNow = cal.get(Calendar.YEAR)
        // Calendar months start at zero, hence the +1.
        val monthNow = cal.get(Calendar.MONTH) + 1
        val dayNow = cal.get(Calendar.DAY_OF_MONTH)

        cal.time = date

        // 出生年月日
        val yearBirth = cal.get(Calendar.YEAR)
        val monthBirth = cal.get(Calendar.MONTH) + 1
        val dayBirth = cal.get(Calendar.DAY_OF_MONTH)

        // 计算整岁数
        var age = yearNow - yearBirth

        // Subtracts a year if this year's birthday is still ahead, e.g. today 2024-03-10 and born
        // 2000-03-15 gives 24, which becomes 23.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayNow < dayBirth) {
                    age--// 当前日期在生日之前，年龄减一
                }
            } else {
                // monthNow<monthBirth
                age--// 当前月份在生日之前，年龄减一
            }
        }

        return age
    }

}
