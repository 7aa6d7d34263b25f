/*
 * Gives every test of the app a clean start. Before each test it clears the static instances of
 * LanguageSettings, UserDataStore and AudioPlayer and the shared interstitial, so no state carries
 * over from an earlier test. It also makes AsyncTasks run on the calling thread. Subclasses launch
 * screens through start, which takes the activity through its lifecycle and then drains the main
 * looper, so posted work has finished before any assertion. The remaining helpers act on views, or
 * seed and read the UserDataStore tables directly.
 */
package free.translator.sloveng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.translator.AudioPlayer;
import app.translator.LanguageSettings;
import app.translator.UserDataStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Setup shared by the app's tests: a fresh process state, and the app started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons live as long as its process; each test is a new process.
        LanguageSettings.instance = null;
        UserDataStore.instance = null;
        AudioPlayer.instance = null;
        AdManager.interstitialAd = null;
        // Translations run at once on the calling thread; their results come with idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Resolved by the package manager from the manifest's launcher entry. SettingsScreenTest
     * compares restart intents against its component. The package manager returns null if no
     * launcher activity is declared.
     */
    protected Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible. The idle() that follows runs
        // whatever those steps posted to the main looper, so the screen is settled when it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, launchIntent()).get();
    }

    protected static void idle() {
        // In paused looper mode, work posted to the main thread runs only when the test idles it.
        // idle() runs only tasks already due, while idleFor also moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        // The idle after the click lets handlers that post work, such as showing a translation,
        // finish before the test reads the screen.
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The toolbar's navigation arrow. */
    protected static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button is the ImageButton child whose drawable is the very object the
            // toolbar uses as its navigation icon. Comparing by identity tells it apart from any
            // other ImageButton children.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) return child;
        }
        throw new AssertionError("no navigation button");
    }

    protected void store(String table, String text1, String lang1, String text2, String lang2) {
        ContentValues values = new ContentValues();
        values.put("text1", text1);
        values.put("lang1", lang1);
        values.put("text2", text2);
        values.put("lang2", lang2);
        // Writes straight into the app's database through UserDataStore, bypassing the main
        // screen, so a test can seed history or favorite rows before opening a screen.
        UserDataStore.getInstance(app).db.insert(table, null, values);
    }

    /** The table's rows, oldest first, each as "text1 lang1 text2 lang2". */
    protected List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // The table name is joined into the SQL as given, so it must be one of the app's tables,
        // such as history or favorite. try-with-resources closes the cursor even when reading
        // fails.
        try (Cursor c = UserDataStore.getInstance(app).db.rawQuery(
                "SELECT text1, lang1, text2, lang2 FROM " + table + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                // A stored ("pes", "sk", "dog", "en") reads back as "pes sk dog en", so a test can
                // compare whole rows with a single list.
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
        }
        return rows;
    }
}
