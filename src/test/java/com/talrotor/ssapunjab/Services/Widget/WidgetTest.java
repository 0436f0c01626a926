/*
 * Robolectric tests for two paths of the app. The first seeds 22 letters and creates a widget from
 * WidgetProvider. It builds WidgetService by hand to get its row factory and renders rows from it.
 * It then puts one row into the widget's list and taps it to see which activity starts, with which
 * link. The second checks that the app's FileProvider authority maps a file in the files folder to
 * a content URI and refuses one in the cache folder.
 */
package com.talrotor.ssapunjab.Services.Widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.view.View;

import com.talrotor.ssapunjab.Fixtures;
import com.talrotor.ssapunjab.MainActivity;
import com.talrotor.ssapunjab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetListsTheNewestTwentyThroughWidgetServiceAndOpensLinksInMainActivity() throws Exception {
        for (int n = 1; n <= 22; n++) {
            // Numbers 1 to 22 alternate between the two sources, two more letters than the widget
            // shows.
            Fixtures.insert(app, n, n % 2 == 0 ? "SSA" : "PEDB", "Letter " + n, "ਪੱਤਰ " + n);
        }
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
        ListView list = (ListView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(R.id.widgetList, list.getId());

        Intent serviceIntent = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // A host would bind the service itself. Here the service is created directly and asked for
        // its factory with the same intent, and onCreate is called first, as a host would.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class, serviceIntent).create().get().onGetViewFactory(serviceIntent);
        factory.onCreate();
        // Twenty of the 22 letters come back, newest first, as row 0 below shows with letter 22.
        assertEquals(20, factory.getCount());

        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("ਪੱਤਰ 22", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("2018-07-22", ((TextView) row.findViewById(R.id.date)).getText().toString());

        // The host's list shows the factory's rows, marked as collection rows, and a tap on one
        // fills the provider's template in.
        final RemoteViews rowViews = factory.getViewAt(1);
        // With this flag, the row's click fill-in intent is merged into the list's pending-intent
        // template, as in a real host.
        rowViews.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        list.setAdapter(new ArrayAdapter<String>(app, 0, new String[]{"row"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rowViews.apply(app, parent);
            }
        });
        // The list creates child views only during layout, so without measuring and laying it out,
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.content).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Row 1 holds letter 21, so the started activity carries that letter's link.
        assertEquals(Fixtures.LINK + "21.html", started.getStringExtra("link"));
    }

    @Test
    public void fileUnderTheProviderPathsGetsAContentUri() throws Exception {
        File letter = new File(app.getFilesDir(), "letter-1.html");
        try (FileOutputStream out = new FileOutputStream(letter)) {
            out.write("<p>Letter</p>".getBytes("UTF-8"));
        }
        Uri uri = FileProvider.getUriForFile(app, "com.talrotor.ssapunjab.provider", letter);
        assertEquals("content://com.talrotor.ssapunjab.provider/files/letter-1.html", uri.toString());
        try {
            // The cache folder is not among the provider's paths, so getUriForFile throws the
            // expected IllegalArgumentException.
            FileProvider.getUriForFile(app, "com.talrotor.ssapunjab.provider", new File(app.getCacheDir(), "letter-1.html"));
            fail("a file outside the paths has no content URI");
        } catch (IllegalArgumentException expected) {
        }
    }
}
