/*
 * Robolectric tests that drive MainActivity, its fragments and adapters against letters that setUp
 * puts in the table. Helpers start the activity, pick a drawer office, build list rows straight
 * from the adapter and tap action-bar items, idling the main looper so fragment transactions and
 * menus are in place. The reading-corner tests also start the letters server on port 8765 to serve
 * tiny PNGs, and stop it in finally blocks so the port is free for the next test.
 */
package com.talrotor.ssapunjab;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotor.ssapunjab.Services.BroadcastMainService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import com.sun.net.httpserver.HttpServer;

import letters.LettersServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // Preferences are cleared first, so a context kept from an earlier test does not leak its
        // language or counts into this one.
        Fixtures.resetPreferences();
        app = RuntimeEnvironment.getApplication();
        // Three unread letters: SSA numbers 1 and 3 and SCERT number 2, so SSA starts at two
        // unread and letter 3 is the newest.
        Fixtures.insert(app, 1, "SSA", "Admission drive", "ਦਾਖਲਾ ਮੁਹਿੰਮ");
        Fixtures.insert(app, 2, "SCERT", "Teacher training", "ਅਧਿਆਪਕ ਸਿਖਲਾਈ");
        Fixtures.insert(app, 3, "SSA", "School committees", "ਸਕੂਲ ਕਮੇਟੀਆਂ");
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Uses the office's index in OFFICES plus one, the same offset MainActivity uses, then idles
     * so the replacing fragment is committed before the caller looks at the list.
     */
    MainActivity open(String office) {
        MainActivity activity = start();
        Menu menu = activity.navigationView.getMenu();
        activity.onNavigationItemSelected(menu.getItem(java.util.Arrays.asList(MainActivity.OFFICES).indexOf(office) + 1));
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        // A null convertView makes the adapter inflate a fresh row, so each call checks the
        // binding alone.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps an item of the action bar's menu, as the fragment put it there. */
    static void tap(MainActivity activity, int id) {
        // Idled first so the fragment's options menu has been added to the toolbar before the item
        // is looked up.
        shadowOf(getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    static String label(View row) {
        return ((TextView) row.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void startShowsLatestTwentyCountsInDrawerAndSchedulesSync() {
        // Adds 22 OTHER letters, numbers 4 to 25, for 25 in all, so the latest list has more than
        // it shows.
        for (int n = 4; n <= 25; n++) {
            Fixtures.insert(app, n, "OTHER", "Circular " + n, "ਪੱਤਰ " + n);
        }
        MainActivity activity = start();

        assertTrue(activity.getSupportActionBar().isShowing());
        Menu menu = activity.navigationView.getMenu();
        assertEquals("Latest", menu.getItem(0).getTitle().toString());
        // SSA letters 1 and 3 are both unread, giving 2. MDM sits at OFFICES index 6, hence menu
        // item 7.
        assertEquals("SSA (2)", menu.getItem(1).getTitle().toString());
        assertEquals("SCERT (1)", menu.getItem(2).getTitle().toString());
        assertEquals("MDM (0)", menu.getItem(7).getTitle().toString());
        assertEquals("OTHER (22)", menu.getItem(11).getTitle().toString());

        assertEquals("latest", activity.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("uploader"));
        // Latest keeps 20 rows, newest first: row 0 is letter 25 and row 19 is 25 - 19 = 6.
        assertEquals(20, list(activity).getAdapter().getCount());
        assertEquals("Circular 25", label(row(activity, 0)));
        assertEquals("Circular 6", label(row(activity, 19)));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcast());
        assertEquals(BroadcastMainService.REQUEST_CODE, pending.getRequestCode());
        assertEquals(BroadcastMainService.ACTION, pending.getSavedIntent().getAction());
        assertEquals(BroadcastMainService.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        // The alarm was set for the moment of scheduling, so by now its trigger time is not in the
        // future.
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
    }

    @Test
    public void drawerCountsAreCurrentWhenTheUserComesBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping and then resuming runs onResume again, which is where the drawer titles are
        // recounted.
        controller.pause().stop();
        Fixtures.insert(app, 4, "SSA", "Transfers", "ਬਦਲੀਆਂ");
        // With letter 4 added and letter 1 marked read, SSA holds 1 read and 3 and 4 unread, so
        // the title must read 2.
        new InstructionsDatabase(app).onUpdate(1, "SSA");
        controller.restart().start().resume();
        assertEquals("SSA (2)", controller.get().navigationView.getMenu().getItem(1).getTitle().toString());
    }

    @Test
    public void officeListsItsLettersNewestFirstWithReadAndUnreadColours() {
        new InstructionsDatabase(app).onUpdate(1, "SSA");
        MainActivity activity = open("SSA");

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof InstructionsFragment);
        assertEquals("SSA", fragment.getArguments().getString("uploader"));
        assertEquals(2, list(activity).getAdapter().getCount());

        View unread = row(activity, 0);
        assertEquals("School committees", label(unread));
        // Row 0 is letter 3, unread: unchecked background with blue text. Its date is the
        // fixture's "2018-07-" plus the number.
        assertEquals(app.getResources().getColor(R.color.colorUnchecked), ((ColorDrawable) unread.findViewById(R.id.ll).getBackground()).getColor());
        assertEquals(android.graphics.Color.BLUE, ((TextView) unread.findViewById(R.id.content)).getCurrentTextColor());
        assertEquals("2018-07-3", ((TextView) unread.findViewById(R.id.date)).getText().toString());

        View read = row(activity, 1);
        // Row 1 is letter 1, read at an odd position, hence the odd-checked colour and black text.
        assertEquals(app.getResources().getColor(R.color.colorOddChecked), ((ColorDrawable) read.findViewById(R.id.ll).getBackground()).getColor());
        assertEquals(android.graphics.Color.BLACK, ((TextView) read.findViewById(R.id.content)).getCurrentTextColor());
    }

    @Test
    public void officeWithoutLettersShowsOnlyTheErrText() {
        // MDM has no letters, so the list and the search box are hidden and only the error text
        // shows.
        MainActivity activity = open("MDM");
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.inputSearch).getVisibility());
        TextView err = activity.findViewById(R.id.err);
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals(app.getString(R.string.err), err.getText().toString());
    }

    @Test
    public void searchFiltersOnTheEnglishLabelFromThreeCharacters() throws Exception {
        final MainActivity activity = start();
        EditText search = activity.findViewById(R.id.inputSearch);

        // Matching ignores case: "SCHOOL" finds only "School committees". The filter may finish
        // later, hence the wait.
        search.setText("SCHOOL");
        Fixtures.idleUntil(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("School committees", label(row(activity, 0)));

        // Two characters are below the filter's minimum, so all three letters come back.
        search.setText("sc");
        Fixtures.idleUntil(() -> list(activity).getAdapter().getCount() == 3);
    }

    @Test
    public void languageItemSwitchesLabelsToPunjabiAndBack() {
        MainActivity activity = start();

        // Each tap flips the stored label language and rebinds the rows, so row 0 shows letter 3
        // in Punjabi and then in English again.
        tap(activity, R.id.labelLan);
        assertEquals("Punjabi", PrefrencesManager.NewInstance(app).getlabelLanguage());
        assertEquals("ਸਕੂਲ ਕਮੇਟੀਆਂ", label(row(activity, 0)));

        tap(activity, R.id.labelLan);
        assertEquals("English", PrefrencesManager.NewInstance(app).getlabelLanguage());
        assertEquals("School committees", label(row(activity, 0)));
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity activity = start();
        tap(activity, R.id.help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.helpText), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void openingALetterOnlineMarksItReadAndViewsItsLink() {
        MainActivity activity = start();
        // Row 0 is letter 3 of SSA; tapping its text while online marks it read and opens its
        // link.
        row(activity, 0).findViewById(R.id.content).performClick();
        shadowOf(getMainLooper()).idle();

        // SSA drops from 2 unread to 1, since only letter 1 is left unread.
        assertEquals("SSA (1)", activity.navigationView.getMenu().getItem(1).getTitle().toString());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Fixtures.LINK + "3.html", view.getDataString());
        android.database.Cursor cursor = new InstructionsDatabase(app).getDataByOrder("SSA");
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("isRead")));
        // getDataByOrder puts letter 3 first, now read; row 0, being at an even position, takes
        // the even-checked colour.
        assertEquals(app.getResources().getColor(R.color.colorEvenChecked), ((ColorDrawable) row(activity, 0).findViewById(R.id.ll).getBackground()).getColor());
    }

    @Test
    public void openingALetterOfflineOnlyToasts() {
        MainActivity activity = start();
        // With no active network the connection check fails before anything is marked or opened.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(activity, 0).findViewById(R.id.content).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Device Offline!", ShadowToast.getTextOfLatestToast());
        assertEquals("SSA (2)", activity.navigationView.getMenu().getItem(1).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void readingCornerLoadsItsImageFromTheServerAndATapLowersItsCount() throws Exception {
        // A reading-corner row's labels are its image URL; the book image is served at that path.
        Fixtures.insert(app, 4, "RC", "http://127.0.0.1:8765/files/book.png", "http://127.0.0.1:8765/files/book.png");
        HttpServer server = serveImages("book");
        try {
            MainActivity activity = open("RC");
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReadingFragment);
            // One unread RC letter, so the stored RC count starts at 1.
            assertEquals(1, PrefrencesManager.NewInstance(app).getReadPrefRC());

            final ImageView image = image(row(activity, 0));
            // The image loads on another thread, so the loop waits until a drawable is set.
            Fixtures.idleUntil(() -> image.getDrawable() != null);

            image.performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(0, PrefrencesManager.NewInstance(app).getReadPrefRC());
            // RC is OFFICES index 11, so its drawer item is 12; the tap brings its count to 0 and
            // opens letter 4's link.
            assertEquals("RC (0)", activity.navigationView.getMenu().getItem(12).getTitle().toString());
            assertEquals(Fixtures.LINK + "4.html", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** Starts the letters server with a 1x1 PNG at /files/<name>.png for each name. */
    static HttpServer serveImages(String... names) throws Exception {
        // A fresh temp folder per call, with a files subfolder that the server maps to /files/.
        File folder = Files.createTempDirectory("letters").toFile();
        new File(folder, "files").mkdir();
        for (String name : names) {
            Files.write(new File(folder, "files/" + name + ".png").toPath(), Base64.getDecoder().decode(PNG));
        }
        return LettersServer.start(8765, folder);
    }

    static ImageView image(View row) {
        return row.findViewById(R.id.content);
    }

    static Bitmap bitmap(View row) {
        return ((BitmapDrawable) image(row).getDrawable()).getBitmap();
    }

    @Test
    public void readingCornerRowReusedWhileItsImageLoadsShowsOnlyItsNewImage() throws Exception {
        // Two books, a and b, numbered 1 and 2 and unread, each with its own image URL.
        ArrayList<InstructionModel> books = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            String url = "http://127.0.0.1:8765/files/" + name + ".png";
            books.add(new InstructionModel(books.size() + 1, "2018-07-01", url, url, Fixtures.LINK + "1.html", "RC", books.size() + 1, 0));
        }
        HttpServer server = serveImages("a", "b");
        try {
            MainActivity activity = start();
            ReadingAdapter adapter = new ReadingAdapter(books, activity, activity);
            // b is loaded once here, so the loader already holds its bitmap.
            final View loaded = adapter.getView(1, null, null);
            Fixtures.idleUntil(() -> image(loaded).getDrawable() != null);

            // reused starts a load of a; other starts a second load of a and is bound to a only.
            View reused = adapter.getView(0, null, null);
            final View other = adapter.getView(0, null, null);
            // reused is rebound to b while its load of a is still pending.
            adapter.getView(1, reused, null);
            // Once other shows a, a's response has landed, so a stale result for reused would have
            // arrived by now.
            Fixtures.idleUntil(() -> image(other).getDrawable() != null);

            // reused must hold b's bitmap, the same object as the first row bound to b, not a's.
            assertSame(bitmap(loaded), bitmap(reused));
        } finally {
            server.stop(0);
        }
    }

    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void notificationLinkOpensOnStart() {
        // Launch intent as a notification builds it, with a link the activity must open during
        // onCreate.
        Intent intent = new Intent(app, MainActivity.class).putExtra("link", Fixtures.LINK + "2.html").putExtra("notify", 100);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Fixtures.LINK + "2.html", view.getDataString());
    }
}
