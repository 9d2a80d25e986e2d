package com.drabeza.faster.sdk.analytics.worker.request

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

/**
 * Schedules [RequestJobService], which flushes the request queue in the background.
 */
internal object RequestJobScheduler {

    const val JOB_ID = 0x0fa57e
    /** Android runs periodic jobs at most every 15 minutes. */
    const val DEFAULT_INTERVAL_MILLIS = 15 * 60 * 1000L

    /**
     * Replaces any earlier schedule; [interval] in milliseconds, or [DEFAULT_INTERVAL_MILLIS].
     */
    fun schedule(context: Context, interval: Long?) {
        val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, RequestJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(interval ?: DEFAULT_INTERVAL_MILLIS)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
    }
}
