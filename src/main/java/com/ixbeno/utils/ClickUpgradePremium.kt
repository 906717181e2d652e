/*
 * Carries one showAll Boolean in a data class, so instances compare by value.
 */
package com.ixbeno.utils

data class ClickUpgradePremium(val showAll: Boolean)
