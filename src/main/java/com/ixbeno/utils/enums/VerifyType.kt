/*
 * Lists three verification kinds: income, beauty, and none.
 */
package com.ixbeno.utils.enums

enum class VerifyType {
    INCOME,
    BEAUTY,
    NONE
}
