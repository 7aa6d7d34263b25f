/*
 * Works through the preference screen as a user would, then checks that leaving it by back or by
 * the up arrow starts the launcher activity again. The first preference is showKeyboard and the
 * second textSize. Their saved values are read back from the default shared preferences.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsScreenTest extends AppTest {

    @Test
    public void preferencesAreSavedAndClosingRestartsTheApp() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class)).get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        assertEquals("showKeyboard", fragment.getPreferenceScreen().getPreference(0).getKey());
        assertEquals("textSize", fragment.getPreferenceScreen().getPreference(1).getKey());
        // Position 0 toggles showKeyboard on; position 1 opens the textSize choice dialog.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("showKeyboard", false));
        assertEquals("28", prefs.getString("textSize", ""));

        // Back and the up arrow each start the launcher activity with CLEAR_TOP, which clears the
        // activities above it in the task.
        settings.onBackPressed();
        assertRestartedApp(shadowOf(settings).getNextStartedActivity());
        navigationButton(settings.findViewById(R.id.toolbar2)).performClick();
        assertRestartedApp(shadowOf(settings).getNextStartedActivity());
    }

    private void assertRestartedApp(Intent intent) {
        assertEquals(launchIntent().getComponent(), intent.getComponent());
        // Only the clear-top bit is checked; other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
