/*
 * Enumerates two cases, Profile and Message, that carry no data of their own.
 */
package com.ixbeno.dialog

enum class NoVipContactType {
    Profile, Message
}
