/*
 * Names the two buttons a positive/negative dialog reports back.
 */
package com.torririx.base.dialog

sealed class DialogAction {
    object POSITIVE : DialogAction()
    object NEGATIVE : DialogAction()
}
