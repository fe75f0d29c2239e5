/*
 * Checks two stored-data rules, starting each test from a fresh process state. The first is that
 * shouldAskRating answers true on every third call until setRated. The second is that the database
 * keeps every stored package name, while getApps leaves out this app's own package. setUp clears
 * the singletons and then sets up Prefs with the application context, which the static Prefs calls
 * in the tests rely on.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.lockApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The preference and database rules the main screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        Prefs.getInstance(app());
    }

    @Test
    public void ratingIsAskedOnEveryThirdCallUntilRated() {
        // Boxed Booleans let Arrays.asList give a list that can be compared with the expected one.
        final Boolean[] asked = new Boolean[6];
        for (int i = 0; i < asked.length; i++) {
            asked[i] = Prefs.shouldAskRating();
        }
        // Only calls 3 and 6 return true.
        assertEquals(Arrays.asList(false, false, true, false, false, true), Arrays.asList(asked));
        Prefs.setRated();
        // Three calls make a full cycle, so a true answer would have shown up if rating were still
        // asked.
        for (int i = 0; i < 3; i++) {
            assertEquals(false, Prefs.shouldAskRating());
        }
    }

    @Test
    public void databaseLeavesOutOwnPackagesAndGivesNullWhenEmpty() {
        final DatabaseHelper database = DatabaseHelper.getInstance(app());
        // With no rows, getPackageNames gives null, not an empty list, while getApps gives an
        // empty list.
        assertNull(database.getPackageNames());
        assertTrue(database.getApps().isEmpty());
        lockApp("com.melsalix.app.protect", "Security");
        lockApp("com.example.mail", "Mail");
        // Names come back in insertion order and include this app's own package.
        assertEquals(Arrays.asList("com.melsalix.app.protect", "com.example.mail"), database.getPackageNames());
        // getApps drops this app's own row, so only Mail remains.
        assertEquals(1, database.getApps().size());
        assertEquals("Mail", database.getApps().get(0).label);
    }
}
