/*
 * An IntentService whose onHandleIntent does nothing, plus a helper that posts a notification with
 * an id chosen from its title. Because each label has its own id, a new notification for a label
 * replaces that label's earlier one, while notifications for different labels stack.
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

public class MainService extends IntentService {
    PrefrencesManager prefrencesManager;

    public MainService(String name) {
        super(name);
    }


    /**
     * The no-argument constructor lets the system create the service. The empty string becomes the
     * name of the worker thread.
     */
    public MainService() {

        super("");

    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
    }


    void createNotifications(String title, String content, String link) {
        int id = 0;

        // Maps each known label to an id from 1 to 12. Any other title, such as "SSAPUNJAB", keeps
        // id 0. The id serves both as the notification id and as the PendingIntent request code,
        // so titles that share an id share both.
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
                break;
        }


        // Replaces an existing PendingIntent for this id, so the newest link extra is the one
        // delivered.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("notify", 100);


        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, flags);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern waits 500 ms, then vibrates for 1000 ms.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setContentText(content)
                        .setSound(uri)
                        .setVibrate(new long[]{500, 1000});


        NotificationManager manager;
        manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());

    }
}
