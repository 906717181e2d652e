// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks the Android
// permission API through a headless fragment and emits whether every permission was granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions {
    private val activity: Activity
    private val fragmentManager: () -> FragmentManager

    constructor(activity: Activity) {
        this.activity = activity
        fragmentManager = { (activity as FragmentActivity).supportFragmentManager }
    }

    constructor(fragment: Fragment) {
        activity = fragment.requireActivity()
        fragmentManager = { fragment.childFragmentManager }
    }

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** One item: true when all the permissions are granted (asking for the missing ones first). */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) Observable.just(true)
        else requestFragment().ask(missing.toTypedArray()).map { results -> results.isNotEmpty() && results.all { it } }
    }

    private fun requestFragment(): PermissionFragment {
        val manager = fragmentManager()
        (manager.findFragmentByTag(TAG) as? PermissionFragment)?.let { return it }
        val fragment = PermissionFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    class PermissionFragment : Fragment() {
        /**
         * The pending subjects live only in this fragment instance, which is not retained, so a
         * result that arrives after the activity is recreated finds no subject and is never
         * emitted, unlike RxPermissions, whose fragment is retained.
         */
        private val pending = mutableMapOf<Int, PublishSubject<List<Boolean>>>()
        private var nextCode = 42

        fun ask(permissions: Array<String>): Observable<List<Boolean>> {
            val code = nextCode++
            val subject = PublishSubject.create<List<Boolean>>()
            pending[code] = subject
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
            return subject.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.onNext(grantResults.map { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
