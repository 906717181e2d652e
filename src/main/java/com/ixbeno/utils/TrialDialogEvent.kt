package com.ixbeno.utils

/**
 * The trial offer dialog is to be shown.
 */
object TrialDialogEvent
