package com.drabeza.faster.sdk.analytics.worker.request

import android.app.job.JobParameters
import android.app.job.JobService
import com.drabeza.faster.sdk.FasterCoroutines
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.http.HttpConfiguration
import kotlinx.coroutines.launch

/**
 * The background job [RequestJobScheduler] schedules: sends what waits in the request queue.
 * Declared in the manifest with the android.permission.BIND_JOB_SERVICE permission.
 */
class RequestJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val worker = RequestWorkerFactory.create(
            applicationContext,
            FasterCoroutines.dispatcherProvider,
            HttpConfiguration(),
            PersistentRequestQueue.getInstance(applicationContext)
        )
        FasterAnalytics.fasterScope.launch {
            try {
                worker.flush()
            } finally {
                jobFinished(params, false)
            }
        }
        return true
    }

    /** The job runs again later; what was not sent is still queued. */
    override fun onStopJob(params: JobParameters?): Boolean = true
}
