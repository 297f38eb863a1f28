package com.jy.gogogo.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

object RxCountDown {
    /**
     * Emits time, time - 1 … 0, one a second on the main thread, then completes.
     */
    fun countdown(time: Int): Observable<Int> {
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .map { time - it.toInt() }
            .take(time + 1L)
    }
}
