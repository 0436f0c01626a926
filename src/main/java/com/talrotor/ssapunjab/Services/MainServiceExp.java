/*
 * Runs one fetch-store-notify cycle for each intent the broadcast receivers start. It reads the
 * highest stored "notification" number and requests letters with it through a SyncHttpClient, so
 * the whole response is handled on the worker thread before onHandleIntent returns. A parsed batch
 * is inserted, checkAndDelete trims labels over 50 rows and adjusts newInserted, and a
 * notification is posted when the "Foo" extra matches "value". The raw response then goes back to
 * an optional ResultReceiver. For one intent, state passes between methods through newInserted and
 * the per-label fields.
 */
package com.talrotor.ssapunjab.Services;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrotor.ssapunjab.MainActivity;
import com.talrotor.ssapunjab.R;
import com.talrotor.ssapunjab.Utility.InstructionModelService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainServiceExp extends IntentService {
    /**
     * Count used in the notification text. onSuccess sets it, checkAndDelete lowers it, and
     * onSuccess may reset it.
     */
    int newInserted;
    /**
     * Per-label deletion shares filled by checkAndDelete, each derived from the fields assigned
     * before it.
     */
    int newSSA = 0, newRMSA = 0, newSCERT = 0, newPICTES = 0, newEDUSAT = 0, newPEDB = 0, newMDM = 0, newDPISE = 0, newDPIEE = 0, newMERITORIOUS = 0, newOTHER = 0;
    PrefrencesManager prefrencesManager;

    public MainServiceExp(String name) {
        super(name);
    }


    public MainServiceExp() {

        super("");

    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void onHandleIntent(final Intent intent) {

        // May be null. Only a caller that attaches a "receiver" extra gets the response back, and
        // the send below is skipped otherwise.
        final ResultReceiver rec = intent.getParcelableExtra("receiver");

        prefrencesManager = PrefrencesManager.NewInstance(getBaseContext());
        // The synchronous client blocks until the handler has run. IntentService stops itself once
        // onHandleIntent returns, so blocking keeps the callbacks inside the service's lifetime.
        AsyncHttpClient asyncHttpClient = new SyncHttpClient();

        int newestNotification = 0;

        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getBaseContext());

        Cursor c = instructionsDatabase.getDataDesc();

        // With a null cursor or an empty table, newestNotification stays 0. Otherwise it is the
        // "notification" value of the first row from getDataDesc.
        if (c != null && c.moveToFirst()) {


            newestNotification = c.getInt(c.getColumnIndex("notification"));

        }
        if (c != null) {
            c.close();
        }

        // The newest stored number is appended as decimal text, and it is 0 when the table is
        // empty.
        final String url = getResources().getString(R.string.urlGetInstructions)+newestNotification;

        asyncHttpClient.get(this, url, new TextHttpResponseHandler() {
            // A failed request is dropped: no notification is posted and no result goes to the
            // receiver.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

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

                    // Counted before onInsert, so start is 1 only for a table that was empty
                    // before this batch.
                    if (instructionsDatabase.getNumberOfRecords() == 0) {
                        start = 1;
                    }



                    instructionsDatabase.onInsert(instructionModelArrayList);

                    newInserted = instructionModelArrayList.size();


                    checkAndDelete(start);




                    // When rows were already present, the count goes back to the full batch size,
                    // so only a first fill shows the trimmed count. Example: with an empty table,
                    // 60 letters arrive and onDelete returns 10 in total, which gives "50 new
                    // letters".
                    if (start == 0) {
                        newInserted = instructionModelArrayList.size();
                    }


                    // Both checks are needed: the null check avoids a call on a missing extra, and
                    // the match ignores case, so "VALUE" also passes. The link is the last
                    // element's weblink. An empty array throws here, which skips the result send.
                    if (intent.getStringExtra("Foo")!=null) {
                        if (intent.getStringExtra("Foo").equalsIgnoreCase("value")) {
                            createNotifications("SSAPUNJAB", newInserted +" new letters",instructionModelArrayList.get(instructionModelArrayList.size() - 1).getWeblink());
                        }

                    }


                    final Bundle bundle = new Bundle();




                    // The receiver gets the unparsed response text, not the list built above.
                    bundle.putString("resultValue", responseString);

                    if (rec != null) {
                        rec.send(Activity.RESULT_OK, bundle);
                    }


                } catch (Exception ex) {



                }

            }
        });
    }

    /**
     * Same trimming as the job service. Each of the eleven labels over 50 rows is passed to
     * onDelete in a fixed order, rowsDel sums the returns, and each label field takes rowsDel
     * minus the fields assigned before it. Example: SSA returns 4 and MDM returns 6, with no label
     * between them trimmed and the other fields at 0, so newMDM is 10 - 4 = 6.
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

        // newInserted becomes the batch size minus every trimmed row.
        newInserted -= rowsDel;

    }

    void createNotifications(String title, String content, String link) {
        // A fixed id, so each post replaces the last one from this method and reuses the same
        // PendingIntent request code.
        int id = 786;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("notify", 100);

        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, flags);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern waits 500 ms, then vibrates for 5000 ms.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setContentText(content)
                        .setSound(uri)
                        .setVibrate(new long[]{500, 5000});


        NotificationManager manager;
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());

    }
}
