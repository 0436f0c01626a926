package com.talrotor.ssapunjab.Services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receiver that, on each broadcast, schedules the recurring job and starts MainServiceExp with a
 * result receiver attached.
 */
public class BroadcastMainService extends BroadcastReceiver {

    public static final int REQUEST_CODE = 12345;
    public static final String ACTION = "com.talrotor.ssapunjab.Services.alarmMainService";


    Context context;

    MainReceiver mainReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Must run before the putExtra below, or mainReceiver is still null and the service gets
        // no receiver.
        setupServiceReceiver();

        Intent i = new Intent(context, MainServiceExp.class);

        // MainServiceExp posts its notification only when "Foo" equals "value", ignoring case.
        i.putExtra("Foo", "value");
        i.putExtra("receiver", mainReceiver);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Tag "2018" with setReplaceCurrent(true) is shared with BroadcastNotifications, so each
        // broadcast replaces that one job instead of adding another.
        Job myJob = dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(FirebaseJobDispatcherService.class)
                // uniquely identifies the job
                .setTag("2018")
                // recurring job
                .setRecurring(true)
                // persist past a device reboot
                .setLifetime(Lifetime.FOREVER)
                // start between 0 and 10 minutes from now
                .setTrigger(Trigger.executionWindow(0, 10 * 60))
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


        // mustSchedule throws if the job cannot be scheduled, and then the service below is not
        // started.
        dispatcher.mustSchedule(myJob);

        context.startService(i);

    }


    /**
     * The Handler binds result delivery to the thread that calls this method.
     */
    void setupServiceReceiver() {
        mainReceiver = new MainReceiver(new Handler());
        // This is where we specify what happens when data is received from the service
        mainReceiver.setReceiver(new MainReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {

                // Results other than RESULT_OK are ignored, and a parse failure is caught and
                // dropped.
                if (resultCode == Activity.RESULT_OK) {
                    final String resultValue = resultData.getString("resultValue");

                    try {

                        // only checks that the result parses
                        new JSONArray(resultValue);

                    } catch (JSONException e) {

                    }
                }
            }
        });
    }


}
