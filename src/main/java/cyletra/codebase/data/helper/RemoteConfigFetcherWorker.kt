/*
 * Runs as a WorkManager job that fetches and activates Firebase Remote Config, blocking the worker
 * thread until the fetch settles. Only a completed fetch clears the enqueue flag in
 * AppPreferences. Network-style failures ask WorkManager to reschedule, and other errors end the
 * job as failed with the flag left set.
 */
package cyletra.codebase.data.helper

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.Worker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import cyletra.codebase.AppPreferences

class RemoteConfigFetcherWorker(
    private val appPreferences: AppPreferences,
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /***
     * Fetch Remote Config.
     * When fetch fail, Internet can be disconnected.
     * We need to fetch again.
     */
    override fun doWork(): Result {
        return try {
            // Tasks.await waits at most 60 seconds; a failed task surfaces as ExecutionException
            // and an expired wait as TimeoutException, both handled below.
            Tasks.await(Firebase.remoteConfig.fetchAndActivate(), 60, TimeUnit.SECONDS)
            // Reset Fetch Flag.
            appPreferences.setFlagEnqueueFetchFirebaseConfig(false)
            Result.success()
        } catch (e: ExecutionException) {
            // Only a client exception wrapping an IOException, as when the device is offline, is
            // treated as transient and retried.
            if (e.cause is FirebaseRemoteConfigClientException && e.cause?.cause is IOException) {
                Result.retry()
            } else {
                Result.failure()
            }
        } catch (e: InterruptedException) {
            Result.retry()
        } catch (e: TimeoutException) {
            Result.retry()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object

}
