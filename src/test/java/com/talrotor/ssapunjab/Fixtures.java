package com.talrotor.ssapunjab;

import android.content.Context;

import com.talrotor.ssapunjab.Utility.InstructionModelService;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Shared steps of the tests: letters put in the table, and waiting on work of other threads. */
public final class Fixtures {
    public static final String LINK = "http://127.0.0.1:8765/files/letter-";

    /** PrefrencesManager keeps its first context for the process; each test has a new one. */
    public static void resetPreferences() throws Exception {
        Field field = PrefrencesManager.class.getDeclaredField("prefrencesManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void insert(Context context, int notification, String office, String label, String labelPun) {
        ArrayList<InstructionModelService> letters = new ArrayList<>();
        letters.add(new InstructionModelService(notification, "2018-07-" + notification, label, labelPun, LINK + notification + ".html", office));
        new InstructionsDatabase(context).onInsert(letters);
    }

    /** Runs the main looper, with its clock, until the condition holds or about twenty seconds pass. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 400);
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
