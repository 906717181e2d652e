package com.ixbeno.utils

/**
 * The contact info dialog of the shown profile is to open.
 */
object ShowContactInfoDialog
