/*
 * Checks whether the time since activation has reached the silence length, and queues a weekly
 * ResetWorker. The caller blocks while a single-thread executor runs computeExceedTimeLimit, which
 * fetches both record times together and compares them.
 */
@file:JvmName("AdSilenceCalculatorKt")

package com.cylerex.adsilence

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.activation.ActivateTimeCalculator
import app.activation.SilenceTimeCalculator
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

private val executor = Executors.newSingleThreadExecutor()
@Keep
@JvmOverloads
fun calExceedTimeLimit(context: Context,customActivateTime: CustomActivateTime? = null,eventReporter: IEventReporter?=null):Boolean {
    // Throws IllegalStateException on the main thread, because this call blocks until the result
    // is ready.
    check(Looper.myLooper() != Looper.getMainLooper())
    val workManager = WorkManager.getInstance(context)
    val workRequest = PeriodicWorkRequestBuilder<ResetWorker>(7, TimeUnit.DAYS)
        .build()
    // KEEP leaves an already queued job untouched, so repeated calls don't restart its 7-day
    // period.
    workManager.enqueueUniquePeriodicWork("ResetWorker", ExistingPeriodicWorkPolicy.KEEP, workRequest)
    val future= executor.submit<Boolean> { computeExceedTimeLimit(context,eventReporter,customActivateTime)}
    try {
        return future.get()
    }catch (e: Exception){
        // Any failure, such as a null record time, is printed, and the call then returns false.
        e.printStackTrace()
    }
    return false
}
/**
 * Example: activation at 1,000 ms, silence length 500 ms and now 1,600 ms give 600 >= 500, so
 * true.
 */
private fun computeExceedTimeLimit(context: Context,eventReporter: IEventReporter?,customActivateTime: CustomActivateTime?):Boolean= runBlocking{
    val silenceTimeCalculator = SilenceTimeCalculator(context,eventReporter)
    val activateTimeCalculator = ActivateTimeCalculator(context,customActivateTime,eventReporter)
    val currentTime = Date().time
    val deferredSilenceTime = async { silenceTimeCalculator.getValidRecordTime() }
    val deferredActivateTime = async { activateTimeCalculator.getValidRecordTime() }
    Log.d("jdlog", "当前时间：$currentTime")
    // 距激活的时长是否已达到静默时长
    currentTime - deferredActivateTime.await()!! >= deferredSilenceTime.await()!!
}
