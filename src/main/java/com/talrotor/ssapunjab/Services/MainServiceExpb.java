/*
 * Posts a system notification that opens MainActivity with a link, keyed by uploader title so each
 * known title keeps a single notification slot. Its intent handler takes no action on incoming
 * intents.
 */
package com.talrotor.ssapunjab.Services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.talrotor.ssapunjab.MainActivity;
import com.talrotor.ssapunjab.R;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

public class MainServiceExpb extends IntentService {
        PrefrencesManager prefrencesManager;
    public MainServiceExpb(String name) {
        super(name);
    }
    /**
     * The system creates services through the no-argument constructor. This one passes an empty
     * worker-thread name.
     */
    public MainServiceExpb(){
        super("");
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
    /**
     * Titles "SSA" through "RC" map to ids 1 to 12, and any other title maps to 0. The id is
     * reused as both request code and notification id, so a repeat for one title replaces its
     * earlier notification. For "RC" the text is always "New Book".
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
        // Cancelling the current PendingIntent for this id ensures the latest link extra is
        // delivered rather than a stale one.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("link",link);
        notificationIntent.putExtra("notify",100);
        PendingIntent pIntent = PendingIntent.getActivity(this, id, notificationIntent,flags);
        Uri s = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Tapping opens MainActivity and clears the notification. The sound is the default
        // notification tone, and vibration waits 500 ms, then runs for 1000 ms.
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
