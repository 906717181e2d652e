package com.ixbeno.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sudy.dating.R

/**
 * Runs b(R.id.container, to) when to is not yet added, and w(to) when it is. In both cases a
 * non-null fragment goes through p first.
 */
fun FragmentManager.replaceFragment(to: Fragment, fragment: Fragment?) {
    if (!to.isAdded) {
        if (fragment != null) {
            try {
                k().run {
                    p(fragment)
                    b(R.id.container, to)
                    l()
                }
            } catch (e: Exception) {
                // On failure the same steps are rebuilt on a fresh k() result and finished with
                // j() instead.
                e.printStackTrace()
                k().run {
                    p(fragment)
                    b(R.id.container, to)
                    j()
                }
            }

        } else {
            try {
                k().run {
                    b(R.id.container, to)
                    i()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                k().run {
                    b(R.id.container, to)
                    j()
                }
            }
        }
    } else {
        // This path has no fallback, so an exception reaches the caller.
        if (fragment != null) {
            k().run {
                p(fragment)
                w(to)
                l()
            }
        } else {
            k().run {
                w(to)
                l()
            }
        }
    }
}
