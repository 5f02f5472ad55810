// Stand-in for ExoPlayer's PlatformScheduler: a JobScheduler job that starts the download service when a network is up.
// Its job service must be declared in the manifest:
// <service android:name="com.google.android.exoplayer2.scheduler.PlatformScheduler$PlatformSchedulerService"
//     android:permission="android.permission.BIND_JOB_SERVICE" android:exported="true"/>
package com.google.android.exoplayer2.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

@TargetApi(21)
public final class PlatformScheduler implements Scheduler {
    private static final String KEY_SERVICE_ACTION = "service_action";
    private static final String KEY_SERVICE_PACKAGE = "service_package";

    private final int jobId;
    private final ComponentName jobServiceComponentName;
    private final JobScheduler jobScheduler;

    public PlatformScheduler(Context context, int jobId) {
        this.jobId = jobId;
        this.jobServiceComponentName = new ComponentName(context, PlatformSchedulerService.class);
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean schedule(String servicePackage, String serviceAction) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(KEY_SERVICE_ACTION, serviceAction);
        extras.putString(KEY_SERVICE_PACKAGE, servicePackage);
        // Unlike ExoPlayer's scheduler, which builds the job from a Requirements argument such as
        // network type, idle or charging, this stub always asks for any network and no other
        // condition.
        JobInfo jobInfo = new JobInfo.Builder(jobId, jobServiceComponentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        return jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
    }

    @Override
    public boolean cancel() {
        jobScheduler.cancel(jobId);
        return true;
    }

    /** Starts the scheduled service action. */
    public static final class PlatformSchedulerService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            PersistableBundle extras = params.getExtras();
            Intent intent = new Intent(extras.getString(KEY_SERVICE_ACTION))
                    .setPackage(extras.getString(KEY_SERVICE_PACKAGE));
            // The stub starts the service without checking any requirements again when the job
            // runs.
            startService(intent);
            jobFinished(params, false);
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }
}
