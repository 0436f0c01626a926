package com.talrotor.ssapunjab.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

/**
 * Receiver that schedules the recurring job and also sets a repeating alarm that starts
 * MainServiceExp.
 */
public class BroadcastNotifications extends BroadcastReceiver {

    FirebaseJobDispatcher dispatcher;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, MainServiceExp.class);

        // scheduleJob reads this field, so it must be assigned first.
        dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));


        scheduleJob();

        i.putExtra("Foo", "value");
        // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting the alarm
        // again replaces the earlier alarm rather than adding one.
        PendingIntent pendingResult = PendingIntent
                .getService(context, 123, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Every 15 minutes, with the first run at once. Inexact, so the system may shift runs, and
        // RTC_WAKEUP wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingResult);

    }


    /**
     * Same tag as BroadcastMainService, so whichever schedules last wins. The window runs from 5
     * to 600 seconds.
     */
    public void scheduleJob() {

// Create a new job
        Job myJob = dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(FirebaseJobDispatcherService.class)
                // uniquely identifies the job
                .setTag("2018")
                // recurring job
                .setRecurring(true)
                // persist past a device reboot
                .setLifetime(Lifetime.FOREVER)
                // start between 5 seconds and 10 minutes from now
                .setTrigger(Trigger.executionWindow(5, 10 * 60))
                // overwrite an existing job with the same tag
                .setReplaceCurrent(true)
                // retry with exponential backoff
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                // constraints that need to be satisfied for the job to run
                .setConstraints(
                        // run on any network
                        Constraint.ON_ANY_NETWORK
                )
                .build();


        dispatcher.mustSchedule(myJob);


    }



}
