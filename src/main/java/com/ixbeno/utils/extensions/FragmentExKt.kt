/*
 * Switches which fragment shows in R.id.container. The target is added the first time and only
 * shown again once added, and the current fragment, when one is passed, is hidden in the same
 * transaction. Only the two add branches retry after an exception; the show branches let it
 * propagate.
 */
package com.ixbeno.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sudy.dating.R

fun FragmentManager.replaceFragment(to: Fragment, fragment: Fragment?) {
    if (!to.isAdded) {
        if (fragment != null) {
            try {
                beginTransaction().run {
                    hide(fragment)
                    add(R.id.container, to)
                    commitNow()
                }
            } catch (e: Exception) {
                // On failure the same steps are rebuilt on a fresh transaction and committed
                // allowing state loss instead.
                e.printStackTrace()
                beginTransaction().run {
                    hide(fragment)
                    add(R.id.container, to)
                    commitAllowingStateLoss()
                }
            }

        } else {
            // With no current fragment the add uses an asynchronous commit() rather than
            // commitNow(), so the target may not be attached yet when this returns.
            try {
                beginTransaction().run {
                    add(R.id.container, to)
                    commit()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                beginTransaction().run {
                    add(R.id.container, to)
                    commitAllowingStateLoss()
                }
            }
        }
    } else {
        if (fragment != null) {
            beginTransaction().run {
                hide(fragment)
                show(to)
                commitNow()
            }
        } else {
            beginTransaction().run {
                show(to)
                commitNow()
            }
        }
    }
}
