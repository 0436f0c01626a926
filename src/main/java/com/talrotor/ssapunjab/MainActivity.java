/*
 * Hosts the letter lists. onCreate wires the drawer toggle and item listener, registers a receiver
 * that opens any "link" a broadcast carries, schedules the repeating sync alarm and shows the
 * latest list. A drawer tap maps a menu position to an office name and swaps a fragment into the
 * container. onResume recounts each office's unread letters from the database into the drawer
 * titles. The drawer menu must hold one item more than OFFICES, since office i sits at position i
 * + 1.
 */
package com.talrotor.ssapunjab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.talrotor.ssapunjab.Services.BroadcastMainService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;

/**
 * Hosts the letter lists behind a drawer of offices. The drawer's first item is "Latest"; the
 * items after it follow OFFICES. Links sent by the adapters, or brought by a notification, open in
 * a viewer.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Order matters: index i is drawer item i + 1 in both onNavigationItemSelected and
     * setNavigationMenuTitles, so changing this array needs the menu changed to match. "RC" picks
     * the reading fragment.
     */
    static final String[] OFFICES = {"SSA", "SCERT", "RMSA", "PICTES", "EDUSAT", "PEDB", "MDM", "DPISE", "DPIEE", "MERITORIOUS", "OTHER", "RC"};

    DrawerLayout drawer;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;

    /**
     * Receives broadcasts with the action registered in onCreate; openLink ignores one without a
     * "link" extra.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openLink(intent.getStringExtra("link"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // activity.
        registerReceiver(broadcastReceiver, new IntentFilter("Mainactivity.BroadcastReceiver"));
        // Runs on every create. The same request code with FLAG_UPDATE_CURRENT yields a matching
        // PendingIntent, so AlarmManager replaces the earlier alarm rather than adding another.
        scheduleAlarm();

        // On a recreate the fragment manager restores the shown fragment; replacing it here would
        // throw away the user's choice.
        if (savedInstanceState == null) {
            showFragment("latest");
        }
        // Started from a notification or the widget.
        openLink(getIntent().getStringExtra("link"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNavigationMenuTitles();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays "latest" when the tapped item is position 0 or matches no office.
        String uploader = "latest";
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < OFFICES.length; i++) {
            // Compared by identity with the menu's own items; for example, item 12 gives
            // OFFICES[11], which is "RC".
            if (menu.getItem(i + 1) == item) {
                uploader = OFFICES[i];
            }
        }
        showFragment(uploader);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    void showFragment(String uploader) {
        // Every uploader except "RC", "latest" included, gets the list fragment, which reads the
        // name back from its "uploader" argument.
        Fragment fragment = uploader.equals("RC") ? new ReadingFragment() : new InstructionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uploader", uploader);
        fragment.setArguments(arguments);
        // replace drops the previous fragment, so only one list is hosted at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Titles each office item with its name and its number of unread letters, e.g. "SSA (3)".
     */
    public void setNavigationMenuTitles() {
        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(this);
        Menu menu = navigationView.getMenu();
        // Opens one cursor per office and closes it before moving on, so each resume runs twelve
        // queries.
        for (int i = 0; i < OFFICES.length; i++) {
            int unread = 0;
            Cursor cursor = instructionsDatabase.getData(OFFICES[i]);
            while (cursor.moveToNext()) {
                // A row counts as unread only when its read column is 0; any other value counts as
                // read.
                if (cursor.getInt(cursor.getColumnIndex(InstructionsDatabase.INS_ISREAD)) == 0) {
                    unread++;
                }
            }
            cursor.close();
            menu.getItem(i + 1).setTitle(OFFICES[i] + " (" + unread + ")");
        }
    }

    void openLink(String link) {
        // A launch or broadcast without a "link" extra opens nothing.
        if (link != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Starts the background sync now and every fifteen minutes.
     */
    void scheduleAlarm() {
        Intent intent = new Intent(getApplicationContext(), BroadcastMainService.class);
        intent.setAction(BroadcastMainService.ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, BroadcastMainService.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, so a sync starts right away. Later ones come roughly every
        // fifteen minutes and wake the device; being inexact, they may be batched by the system.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
