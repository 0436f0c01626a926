// Stand-in for the Google Play scheduler behind Firebase JobDispatcher: a job becomes an
// AlarmManager alarm that starts its JobService when the trigger's window opens, again every
// window for a recurring job. A job with the same tag replaces the earlier one.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(context, job.service);
        PendingIntent operation = PendingIntent.getService(context, job.tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = System.currentTimeMillis() + job.trigger.windowStart * 1000L;
        if (job.recurring) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, start, job.trigger.windowEnd * 1000L, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, start, operation);
        }
    }
}
