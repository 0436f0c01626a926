// Stand-in for Firebase JobDispatcher's JobService, an android Service: the stand-in driver's
// alarm starts it, and each start is one run of onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    // A finished run stops the service, as the scheduler lets it go once its job is done. The
    // stand-in keeps no state per run; a recurring job's alarm brings the next one.
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStartJob(new JobParameters() {
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
