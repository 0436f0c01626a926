/*
 * Runs as the recurring job that the broadcast receivers schedule. It reads the highest stored
 * "notification" number, asks the server for letters using that number, stores what comes back,
 * trims over-full labels and posts one notification. The HTTP call is asynchronous, so onStartJob
 * returns at once and each response path must call jobFinished itself. checkAndDelete and
 * createNotifications are reached only from the success callback. Those methods share the
 * newInserted field: onSuccess sets it, checkAndDelete reduces it, and onSuccess may reset it
 * before building the notification text.
 */
package com.talrotor.ssapunjab.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrotor.ssapunjab.MainActivity;
import com.talrotor.ssapunjab.R;
import com.talrotor.ssapunjab.Utility.InstructionModelService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;

public class FirebaseJobDispatcherService extends JobService {
    /**
     * Count used in the notification text. Within one response, onSuccess writes it,
     * checkAndDelete lowers it, and onSuccess may write it again.
     */
    int newInserted;
    /**
     * Per-label deletion counts filled by checkAndDelete. Each one is derived from the running
     * total minus the fields assigned before it, so the order in which they are assigned matters.
     */
    int newSSA = 0, newRMSA = 0, newSCERT = 0, newPICTES = 0, newEDUSAT = 0, newPEDB = 0, newMDM = 0, newDPISE = 0, newDPIEE = 0, newMERITORIOUS = 0, newOTHER = 0;
    PrefrencesManager prefrencesManager;



    @Override
    public boolean onStartJob(final JobParameters job) {

        prefrencesManager = PrefrencesManager.NewInstance(getBaseContext());

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        int newestNotification = 0;

        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getBaseContext());

        // The first row of this cursor supplies the number that is sent to the server.
        Cursor c = instructionsDatabase.getDataDesc();

        // With a null cursor or an empty table, newestNotification stays 0.
        if (c != null && c.moveToFirst()) {


            newestNotification = c.getInt(c.getColumnIndex("notification"));



        }
        if (c != null) {
            c.close();
        }

        // newestNotification is appended as decimal text. A newest "notification" value of 250
        // makes the URL end in "250".
        final String url = getResources().getString(R.string.urlGetInstructions)+newestNotification;

        // The request runs apart from this method, and success or failure arrives later through
        // the handler. That is why the job is not finished here but inside each callback.
        asyncHttpClient.get(this, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // false asks for no reschedule of this run, so a failed request waits for the next
                // recurring run rather than a backoff retry.
                jobFinished(job, false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // A JSON error, a missing key or a database exception lands in the catch, so
                // nothing is posted and the job is finished there.
                try {


                    JSONArray jsonArray = new JSONArray(responseString);


                    InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getBaseContext());

                    ArrayList<InstructionModelService> instructionModelArrayList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {


                        instructionModelArrayList.add(new InstructionModelService(

                                jsonArray.getJSONObject(i).getInt("notification"),

                                jsonArray.getJSONObject(i).getString("date"),
                                jsonArray.getJSONObject(i).getString("weblabel"),
                                jsonArray.getJSONObject(i).getString("weblabelp"),

                                jsonArray.getJSONObject(i).getString("weblink"),
                                jsonArray.getJSONObject(i).getString("uploadedby")





                        ));


                    }


                    int start = 0;

                    // Measured before onInsert, so start is 1 only when the table was empty before
                    // this batch. That flag decides below whether deletions reduce the count that
                    // is shown.
                    if (instructionsDatabase.getNumberOfRecords() == 0) {
                        start = 1;
                    }



                    instructionsDatabase.onInsert(instructionModelArrayList);

                    newInserted = instructionModelArrayList.size();


                    // Trims every label holding more than 50 rows and subtracts the removed rows
                    // from newInserted.
                    checkAndDelete(start);




                    // When the table already had rows, the count is reset to the batch size, which
                    // undoes the subtraction. Example: with an empty table, 60 letters arrive and
                    // onDelete returns 10 in all, so start is 1 and the text reads "50 new
                    // letters". With a non-empty table it would read "60 new letters".
                    if (start == 0) {
                        newInserted = instructionModelArrayList.size();
                    }


                    // The link is the weblink of the last element in response order. An empty
                    // array makes get(size - 1) throw, so the catch finishes the job without
                    // posting anything.
                    createNotifications("SSAPUNJAB", newInserted +" new letters",instructionModelArrayList.get(instructionModelArrayList.size() - 1).getWeblink());


                    // false: the letters are stored, so the job needs no retry.
                    jobFinished(job, false);



                } catch (Exception ex) {

                    jobFinished(job, false);

                }

            }
        });

        // true tells the dispatcher that work is still pending until a callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false means a stopped job is not rescheduled for this run.
        return false;
    }

    /**
     * Checks each of the eleven labels in a fixed order. A label with more than 50 rows goes
     * through onDelete, and its return value is added to rowsDel. Each label field becomes rowsDel
     * minus the fields set before it, so it holds that label's own share while those fields start
     * at 0. Example: SSA returns 3, RMSA has 50 rows or fewer, and SCERT returns 2, so rowsDel is
     * 5 and newSCERT is 5 - 0 - 3 = 2.
     */
    void checkAndDelete(int start) {
        int rowsDel = 0;


        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getBaseContext());


        if (instructionsDatabase.numberOfRows("SSA") > 50) {
            rowsDel += instructionsDatabase.onDelete("SSA");
            newSSA = rowsDel;



        }

        if (instructionsDatabase.numberOfRows("RMSA") > 50) {
            rowsDel += instructionsDatabase.onDelete("RMSA");
            newRMSA = rowsDel - newSSA;


        }

        if (instructionsDatabase.numberOfRows("SCERT") > 50) {

            rowsDel += instructionsDatabase.onDelete("SCERT");
            newSCERT = rowsDel - newRMSA - newSSA;


        }
        if (instructionsDatabase.numberOfRows("PICTES") > 50) {

            rowsDel += instructionsDatabase.onDelete("PICTES");
            newPICTES = rowsDel - newSCERT - newRMSA - newSSA;


        }
        if (instructionsDatabase.numberOfRows("EDUSAT") > 50) {

            rowsDel += instructionsDatabase.onDelete("EDUSAT");
            newEDUSAT = rowsDel - newPICTES - newSCERT - newRMSA - newSSA;


        }
        if (instructionsDatabase.numberOfRows("PEDB") > 50) {

            rowsDel += instructionsDatabase.onDelete("PEDB");
            newPEDB = rowsDel - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;


        }
        if (instructionsDatabase.numberOfRows("MDM") > 50) {
            rowsDel += instructionsDatabase.onDelete("MDM");
            newMDM = rowsDel - newPEDB - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;


        }
        if (instructionsDatabase.numberOfRows("DPISE") > 50) {

            rowsDel += instructionsDatabase.onDelete("DPISE");
            newDPISE = rowsDel - newMDM - newPEDB - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;



        }
        if (instructionsDatabase.numberOfRows("DPIEE") > 50) {

            rowsDel += instructionsDatabase.onDelete("DPIEE");
            newDPIEE = rowsDel - newDPISE - newMDM - newPEDB - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;



        }
        if (instructionsDatabase.numberOfRows("MERITORIOUS") > 50) {

            rowsDel += instructionsDatabase.onDelete("MERITORIOUS");
            newMERITORIOUS = rowsDel - newDPIEE - newDPISE - newMDM - newPEDB - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;



        }
        if (instructionsDatabase.numberOfRows("OTHER") > 50) {

            rowsDel += instructionsDatabase.onDelete("OTHER");

            newOTHER = rowsDel - newMERITORIOUS - newDPIEE - newDPISE - newMDM - newPEDB - newEDUSAT - newPICTES - newSCERT - newRMSA - newSSA;


        }

        // Net count is newInserted minus all rows trimmed across labels. It goes below zero when
        // more rows were trimmed than inserted.
        newInserted = newInserted - rowsDel;

    }

    void createNotifications(String title, String content, String link) {
        // A fixed id means each post replaces the previous notification from this method instead
        // of stacking.
        int id = 786;
        // Cancels any earlier PendingIntent with the same request code, so a tap carries this
        // call's link rather than an older one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("notify", 100);

        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, flags);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern waits 500 ms, then vibrates for 2000 ms.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setContentText(content)
                        .setSound(uri)
                        .setVibrate(new long[]{500, 2000});


        NotificationManager manager;
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());

    }
}
