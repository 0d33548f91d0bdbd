/*
 * Background job that sets mark_silence_success to false in the default shared preferences.
 * calExceedTimeLimit schedules it every 7 days.
 */
package com.cylerex.adsilence

import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.Keep
import androidx.core.content.edit
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * 定期重置静默成功标记
 */
@Keep
class ResetWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .edit {
                // The edit extension applies asynchronously by default, so success can be returned
                // before the write reaches disk.
                putBoolean("mark_silence_success", false)
            }
        return Result.success()
    }
}
