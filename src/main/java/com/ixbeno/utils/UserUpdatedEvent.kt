package com.ixbeno.utils

/**
 * The popularity score of the user was updated.
 */
object UserUpdatedEvent
