/*
 * Fetches instruction entries from a server URL built from a resource string plus a stored
 * preference count, and walks the returned JSON array on the service's worker thread. For each
 * entry, when its uploader has more than ten stored rows, InstructionsDatabase trims that uploader
 * back to ten, except for uploader "RC". Every entry is then collected, in array order, into a
 * list of InstructionModelService objects. A second method posts a system notification keyed by
 * uploader title, so each known title has one notification slot and one pending intent.
 */
package com.talrotor.ssapunjab.Services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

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

/**
 * Each intent is handled on the IntentService worker thread, one at a time, so the blocking HTTP
 * call below stays off the main thread.
 */
public class MainServiceExpa extends IntentService {
    /**
     * Recreated from the base context on every handled intent. It supplies the record count that
     * is appended to the request URL.
     */
    PrefrencesManager prefrencesManager;
    public MainServiceExpa(String name) {
        super(name);
    }
    /**
     * The system creates services through the no-argument constructor. This one passes an empty
     * worker-thread name.
     */
    public MainServiceExpa(){
        super("");
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read from the "receiver" extra, so it is null when the caller did not supply one.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        prefrencesManager=PrefrencesManager.NewInstance(getBaseContext());
        // SyncHttpClient runs the request and its callbacks on the calling thread, so
        // onHandleIntent returns only after onSuccess or onFailure has run.
        AsyncHttpClient client = new SyncHttpClient();
        // The stored total record count is appended directly to the base URL, with no separator
        // added here.
        String url = getResources().getString(R.string.urlGetInstructions) + prefrencesManager.getTotalPrefRecord();
        client.get(this, url,  new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String responseBody) {
                        try {
                            // A body that is not a JSON array throws here and goes straight to the
                            // catch block, so no entry is collected.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            InstructionsDatabase instructionsDatabase=new InstructionsDatabase(getBaseContext());
                            String first="";
                            int counter=0;
                            boolean lastCollected=false,lastVisited=false;
                            ArrayList<InstructionModelService> instructionModelArrayList=new ArrayList<InstructionModelService>();
                            for(int j=0;j<jsonArray.length();j++) {
                                // Trims an uploader with more than ten stored rows back to ten:
                                // deleteExtra drops the lowest numbers and renumbers the rest 1 to
                                // 10. "RC" rows are never trimmed here. The check repeats on the
                                // extra pass for a rewound index.
                                if(instructionsDatabase.numberOfRows(jsonArray.getJSONObject(j).getString("uploadedby"))>10 && !jsonArray.getJSONObject(j).getString("uploadedby").equalsIgnoreCase("RC"))
                                {
                                    instructionsDatabase.deleteExtra(jsonArray.getJSONObject(j).getString("uploadedby"),instructionsDatabase.numberOfRows(jsonArray.getJSONObject(j).getString("uploadedby")));
                                }
                                // The first entry's uploader becomes the group key. Entries from
                                // that same uploader are collected into the list.
                                if (first.equalsIgnoreCase("")) {
                                    first = jsonArray.getJSONObject(j).getString("uploadedby");
                                }
                                // Trace for uploaders [A, A, B]: j=0 and j=1 match A, are added,
                                // and hit continue. j=2 misses, sets lastVisited and first=B, and
                                // rewinds. The repeat pass at j=2 adds B and sets lastCollected,
                                // which ends the loop. Each index is added exactly once.
                                if (first.equalsIgnoreCase(jsonArray.getJSONObject(j).getString("uploadedby"))) {
                                    counter++;
                                    instructionModelArrayList.add(new InstructionModelService(
                                            0,jsonArray.getJSONObject(j).getString("date"),
                                            jsonArray.getJSONObject(j).getString("weblabel"),
                                            jsonArray.getJSONObject(j).getString("weblabelp"),
                                            jsonArray.getJSONObject(j).getString("weblink"),
                                            jsonArray.getJSONObject(j).getString("uploadedby")));
                                    // A last entry reached without a rewind, as with [A, A] or a
                                    // single entry, sets lastCollected here, so the reset below is
                                    // skipped.
                                    if (lastVisited == false & j == jsonArray.length() - 1) {
                                        lastCollected = true;
                                    }
                                    // Before the last index is reached, a matched entry needs no
                                    // further work, so the loop moves on to the next index.
                                    if (lastVisited == false & lastCollected == false) {
                                        continue;
                                    }
                                    // After a rewind onto the last index, the repeat pass lands
                                    // here and marks collection as finished.
                                    if (lastVisited == true) {
                                        lastCollected=true;
                                    }
                                }
                                // Marks that the final index has been seen, even when it belongs
                                // to another uploader and still needs its repeat pass.
                                if(j==jsonArray.length()-1)
                                {
                                    lastVisited=true;
                                }
                                // While lastCollected is false, an entry from another uploader
                                // becomes the new group key and j-- cancels the loop's j++, so the
                                // same index is processed again on the next pass, now in its group.
                                if(lastCollected==false)
                                {
                                    first = jsonArray.getJSONObject(j).getString("uploadedby");
                                    j--;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("resultValue", responseBody);
                        } catch (Exception e) {
                            // Any exception from parsing or database work ends the loop and shows
                            // a long "Failure!" toast.
                            Toast.makeText(getBaseContext(),"Failure!",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }
    /**
     * Maps each known uploader title to a fixed id from 1 to 12, and any other title to 0. The id
     * is both the PendingIntent request code and the notification id, so a new notification for a
     * title replaces its earlier one. For "RC" the message becomes "New Book".
     */
    void createNotifications(String title,String message,String link) {
        int id = 0;
        switch (title) {
            case "SSA":
                id = 1;
                break;

            case "SCERT":
                id = 2;
                break;

            case "RMSA":
                id = 3;
                break;

            case "PICTES":
                id = 4;
                break;

            case "EDUSAT":
                id = 5;
                break;

            case "PEDB":
                id = 6;
                break;

            case "MDM":
                id = 7;
                break;

            case "DPISE":
                id = 8;
                break;

            case "DPIEE":
                id = 9;
                break;

            case "MERITORIOUS":
                id = 10;
                break;

            case "OTHER":
                id = 11;
                break;

            case "RC":
                id = 12;
                message="New Book";
                break;

            default:
                break;
        };
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same request code, so the
        // newest link extra is the one delivered.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("link",link);
        // The activity receives the link to open, plus a "notify" extra of 100.
        notificationIntent.putExtra("notify",100);
        PendingIntent pIntent = PendingIntent.getActivity(this, id, notificationIntent,flags);
        Uri s = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate pattern waits 500 ms, then vibrates for 1000 ms. Auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContentText(message)
                .setSound(s)
                .setVibrate(new long[]{500, 1000});
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.notify(id, nb.build());
    }
}
