/*
 * Enumerates four item categories: income, education, looking and contact.
 */
package com.ixbeno.ui.tapit

enum class ItemsType {
    INCOME, EDUCATION, LOOKING, CONTACT
}
