/*
 * Robolectric tests of the background sync. They cover the job service, the intent services
 * MainServiceExp and MainServiceExpa, the database helpers' trimming, and the receivers that
 * schedule the work. Most tests write letters.json into a fresh temp folder, which LettersServer
 * serves on port 8765. tearDown stops any server so the next test can bind the port. Assertions
 * read the letters table, the posted notifications and the alarms that were set.
 */
package com.talrotor.ssapunjab.Services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.firebase.jobdispatcher.JobParameters;
import com.sun.net.httpserver.HttpServer;
import com.talrotor.ssapunjab.Fixtures;
import com.talrotor.ssapunjab.Utility.InstructionModelService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.InstructionsDatabaseExp;
import com.talrotor.ssapunjab.Utility.InstructionsDatabasea;

import letters.LettersServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    Application app;
    File folder;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared so preferences stored by an earlier test's context do not carry over.
        Fixtures.resetPreferences();
        app = RuntimeEnvironment.getApplication();
        folder = Files.createTempDirectory("letters").toFile();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds one letter with the JSON fields the services read; the number fills in the date, both
     * labels and the link.
     */
    static JSONObject letter(int n, String office) throws Exception {
        return new JSONObject().put("notification", n).put("date", "2018-07-" + n).put("weblabel", "Letter " + n)
                .put("weblabelp", "ਪੱਤਰ " + n).put("weblink", Fixtures.LINK + n + ".html").put("uploadedby", office);
    }

    /** Serves letters first to last, numbered from first, all from the office. */
    void serve(String office, int first, int last) throws Exception {
        JSONArray letters = new JSONArray();
        for (int n = first; n <= last; n++) {
            letters.put(letter(n, office));
        }
        serve(letters);
    }

    void serve(JSONArray letters) throws Exception {
        Files.write(new File(folder, "letters.json").toPath(), letters.toString().getBytes(StandardCharsets.UTF_8));
        // Each test starts at most one server, kept in the field so tearDown can stop it.
        server = LettersServer.start(8765, folder);
    }

    int rows(String office) {
        return new InstructionsDatabase(app).numberOfRows(office);
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Checks only the first posted notification: its title, its text and the link its content
     * intent carries.
     */
    void assertNotified(String text, int last) {
        Notification notification = notifications().get(0);
        assertEquals("SSAPUNJAB", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Fixtures.LINK + last + ".html", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link"));
    }

    void runJob() throws Exception {
        FirebaseJobDispatcherService service = Robolectric.buildService(FirebaseJobDispatcherService.class).create().get();
        // An empty JobParameters is enough here; onStartJob is called directly rather than through
        // a dispatcher.
        service.onStartJob(new JobParameters() {
        });
        // The job must not finish at once, since its work runs off the calling thread.
        assertFalse(shadowOf(service).isStoppedBySelf());
        Fixtures.idleUntil(() -> !notifications().isEmpty());
        // After a notification is posted, the service must have stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void jobStoresTheLettersAboveTheNewestAndNotifies() throws Exception {
        // Letter 3 is already stored, so of SCERT 1 to 5 only 4 and 5 are above it and get stored:
        // 1 + 2 = 3 rows.
        Fixtures.insert(app, 3, "SSA", "Letter 3", "ਪੱਤਰ 3");
        serve("SCERT", 1, 5);
        runJob();

        Cursor cursor = new InstructionsDatabase(app).getDataDesc();
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(5, cursor.getInt(cursor.getColumnIndex("notification")));
        assertEquals("ਪੱਤਰ 5", cursor.getString(cursor.getColumnIndex("weblabelPun")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("isRead")));
        assertEquals(2, rows("SCERT"));
        // The text counts the two letters stored, and the link is that of the newest, 5.
        assertNotified("2 new letters", 5);
    }

    @Test
    public void jobTrimsAnOfficeToItsFiftyNewest() throws Exception {
        serve("SSA", 1, 53);
        runJob();

        // 53 served, 50 kept, so the oldest left is 53 - 50 + 1 = 4.
        assertEquals(50, rows("SSA"));
        Cursor cursor = new InstructionsDatabase(app).getDataDesc();
        cursor.moveToLast();
        assertEquals(4, cursor.getInt(cursor.getColumnIndex("notification")));
        assertNotified("50 new letters", 53);
    }

    @Test
    public void jobStoresAndPostsNothingForABadResponse() throws Exception {
        final boolean[] answered = {false};
        // A hand-built server whose /instructions/ path answers 200 with a body that is not JSON.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/instructions/", exchange -> {
            answered[0] = true;
            byte[] body = "Service unavailable".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Intent intent = new Intent(app, MainServiceExp.class).putExtra("Foo", "value");
        // onHandleIntent is called directly on this thread, so everything is done when it returns.
        Robolectric.buildService(MainServiceExp.class, intent).create().get().onHandleIntent(intent);

        assertTrue(answered[0]);
        assertEquals(0, new InstructionsDatabase(app).getNumberOfRecords());
        // Nothing stored and nothing posted, yet the server was reached, so the request itself was
        // made.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void serviceWithFooStoresNotifiesAndHandsItsResultOn() throws Exception {
        serve("RMSA", 1, 2);
        final Bundle[] result = {null};
        // A Handler on the main looper, so the callback runs only when the looper is idled below.
        MainReceiver receiver = new MainReceiver(new Handler());
        receiver.setReceiver((resultCode, resultData) -> {
            assertEquals(Activity.RESULT_OK, resultCode);
            result[0] = resultData;
        });
        Intent intent = new Intent(app, MainServiceExp.class).putExtra("Foo", "value").putExtra("receiver", receiver);
        Robolectric.buildService(MainServiceExp.class, intent).create().get().onHandleIntent(intent);
        shadowOf(getMainLooper()).idle();

        assertEquals(2, rows("RMSA"));
        assertNotified("2 new letters", 2);
        // The result carries the fetched JSON array, two letters here, under "resultValue".
        assertEquals(2, new JSONArray(result[0].getString("resultValue")).length());
    }

    @Test
    public void serviceWithoutFooStoresOnly() throws Exception {
        serve("PEDB", 1, 2);
        Intent intent = new Intent(app, MainServiceExp.class);
        // Without the "Foo" extra the service stores the letters but posts no notification.
        Robolectric.buildService(MainServiceExp.class, intent).create().get().onHandleIntent(intent);

        assertEquals(2, rows("PEDB"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void groupingServiceEndsForLettersOfTwoOffices() throws Exception {
        // One letter each from two offices.
        serve(new JSONArray().put(letter(1, "SSA")).put(letter(2, "MDM")));
        final Intent intent = new Intent(app, MainServiceExpa.class);
        final MainServiceExpa service = Robolectric.buildService(MainServiceExpa.class, intent).create().get();
        // Runs on a daemon thread with a bounded join, so a handler that never returns fails the
        // test without holding the JVM open.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.setDaemon(true);
        worker.start();
        worker.join(20000);

        assertFalse(worker.isAlive());
    }

    @Test
    public void trimmingAnOfficeOfFewerThanTenKeepsItsNumbers() {
        // Seven letters each in SSA and MDM, fewer than ten, trimmed to seven through both
        // database helpers.
        for (int n = 1; n <= 7; n++) {
            Fixtures.insert(app, n, "SSA", "Letter " + n, "ਪੱਤਰ " + n);
            Fixtures.insert(app, n, "MDM", "Letter " + n, "ਪੱਤਰ " + n);
        }
        new InstructionsDatabase(app).deleteExtra("SSA", 7);
        new InstructionsDatabaseExp(app).deleteExtra("MDM", 7);

        assertNumberedFromSeven(new InstructionsDatabase(app).getDataByOrder("SSA"));
        assertNumberedFromSeven(new InstructionsDatabase(app).getDataByOrder("MDM"));
    }

    static void assertNumberedFromSeven(Cursor cursor) {
        // Exactly seven rows, read newest first, with numbers 7 down to 1, each still paired with
        // its own label.
        assertEquals(7, cursor.getCount());
        for (int n = 7; cursor.moveToNext(); n--) {
            assertEquals(n, cursor.getInt(cursor.getColumnIndex("notification")));
            assertEquals("Letter " + n, cursor.getString(cursor.getColumnIndex("weblabel")));
        }
    }

    static ArrayList<InstructionModelService> letters(String office, int count) {
        ArrayList<InstructionModelService> letters = new ArrayList<>();
        // Letters go in from count down to 1, each with notification 0, so any numbers the
        // assertions see are the ones onInsertLess assigns.
        for (int n = count; n >= 1; n--) {
            letters.add(new InstructionModelService(0, "2018-07-" + n, "Letter " + n, "ਪੱਤਰ " + n, Fixtures.LINK + n + ".html", office));
        }
        return letters;
    }

    @Test
    public void slotHelperListsSlotTenFirstAndTrimsFewerThanTenInPlace() {
        InstructionsDatabasea database = new InstructionsDatabasea(app);
        database.onInsertLess(letters("SSA", 10));
        database.onInsertLess(letters("MDM", 7));
        database.deleteExtra("MDM", 7);

        Cursor cursor = database.getDataByOrder("SSA");
        cursor.moveToFirst();
        // Ten SSA letters inserted, so the first row in order holds number 10.
        assertEquals(10, cursor.getInt(cursor.getColumnIndex("notification")));
        assertNumberedFromSeven(database.getDataByOrder("MDM"));
    }

    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service) {
        // Finds the alarm whose PendingIntent targets the given service class; null if none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void broadcastMainServiceSchedulesTheJobAndStartsTheServiceWithAReceiver() {
        // Called directly, with no broadcast sent, so its effects can be read at once.
        new BroadcastMainService().onReceive(app, new Intent(BroadcastMainService.ACTION));

        assertNotNull(alarmFor(FirebaseJobDispatcherService.class));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainServiceExp.class.getName(), started.getComponent().getClassName());
        assertEquals("value", started.getStringExtra("Foo"));
        // MainServiceExp is started with "Foo" and a receiver, so that run stores, notifies and
        // hands its result on.
        assertTrue(started.getParcelableExtra("receiver") instanceof ResultReceiver);
    }

    @Test
    public void bootSchedulesTheJobAndTheFifteenMinuteAlarm() {
        // A real broadcast, delivered to the receivers the manifest registers for boot when the
        // looper idles.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        assertNotNull(alarmFor(FirebaseJobDispatcherService.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(MainServiceExp.class);
        // 15 * 60 * 1000 = 900000 ms, the fifteen-minute interval.
        assertEquals(15 * 60 * 1000, alarm.interval);
        assertEquals("value", shadowOf(alarm.operation).getSavedIntent().getStringExtra("Foo"));
    }
}
