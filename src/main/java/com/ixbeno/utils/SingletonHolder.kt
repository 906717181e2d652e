package com.ixbeno.utils

import com.adgvcxz.BindingAction

/**
 * Shared BindingAction instance with no members of its own.
 */
object SingletonHolder : BindingAction {}
