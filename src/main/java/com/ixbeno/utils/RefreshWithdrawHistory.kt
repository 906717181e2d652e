package com.ixbeno.utils

/**
 * A withdrawal was made; the history list reloads.
 */
object RefreshWithdrawHistory
