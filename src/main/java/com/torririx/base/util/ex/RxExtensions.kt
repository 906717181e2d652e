/*
 * RxJava 2 helpers that register disposables, move work onto the io thread with results on the
 * main thread, and swallow errors with an optional toast. The permission gates use RxPermissions,
 * whose request emits true only when every listed permission is granted. The filter drops false,
 * so a denial produces no item and the stream simply ends. The Observable variants make one
 * request per upstream item and re-emit that item only when the request is granted.
 */
package com.torririx.base.util.ex

import android.Manifest
import android.app.Activity
import android.os.Handler
import com.torririx.base.util.ShowFailedToast
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Adding to an already disposed composite disposes this right away.
 */
fun Disposable.disposed(by: CompositeDisposable) {
    by.add(this);
}

fun List<Disposable>.disposed(by: CompositeDisposable) {
    by.addAll(*this.toTypedArray());
}

fun <T> Observable<T>.applyHttpSchedulers(): Observable<T>
        = compose(ObservableTransformer<T, T> {
            // Subscription and upstream work run on the io scheduler, and downstream callbacks run
            // on the main thread.
            it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        });

/**
 * 给所有的异常都加上一个 防止应用crash
 */
fun <T> Observable<T>.catchError(
        showToast:Boolean = false,
        delayMillis: Int = 0,
        onError: ((Throwable) -> Unit)? = null): Observable<T> {
    // doOnError runs the callback, prints the trace and maybe toasts. onErrorResumeNext then turns
    // the error into an empty completion, so subscribers get onComplete and never onError.
    return compose(object : ObservableTransformer<T, T>{
        override fun apply(it: Observable<T>) = it.doOnError(object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                onError?.invoke(e)
                e.printStackTrace()

                if (showToast) {
                    val message = e.message ?: ""
                    // A null or empty message shows no toast, even with showToast set.
                    if (message.isNotEmpty()) {
                        if (delayMillis > 0) {
                            // Handler() binds to the looper of the thread delivering the error, so
                            // this path needs a thread that has one, such as the main thread after
                            // applyHttpSchedulers.
                            Handler().postDelayed({ShowFailedToast(message).post()}, delayMillis.toLong())
                        } else {
                            ShowFailedToast(message).post()
                        }
                    }
                }
            }
        }).onErrorResumeNext(Observable.empty())
    })
}

/**
 * 如果权限请求不通过则中断
 */
fun Activity.imagePermission(): Observable<Boolean> =
    RxPermissions(this@imagePermission)
            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .filter { it }

/**
 * Needs both camera and storage permission to be granted before it emits true.
 */
fun Activity.cameraPermission(): Observable<Boolean> =
        RxPermissions(this@cameraPermission)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { it }

/**
 * Same gate as above, with audio recording added to the permissions.
 */
fun Activity.videoPermission(): Observable<Boolean> =
        RxPermissions(this@videoPermission)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { it }

/**
 * Wraps the receiver in a single-item Observable that emits it and completes.
 */
fun <T> T.toObservable(): Observable<T> {
    return Observable.just(this)
}

/**
 * 图片权限（相机与存储），不通过则中断
 */
fun <T> Observable<T>.imagePermission(activity: Activity): Observable<T> =
        this.flatMap { i ->
            RxPermissions(activity)
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { it }
                    .map { i }
        }

/**
 * 录音权限（录音与存储），不通过则中断
 */
fun <T> Observable<T>.recordPermission(activity: Activity): Observable<T> =
        this.flatMap { i ->
            RxPermissions(activity)
                    .request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { it }
                    .map { i }
        }
