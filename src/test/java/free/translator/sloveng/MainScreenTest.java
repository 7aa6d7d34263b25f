/*
 * Checks main-screen features that need no translation request: reopening a stored pair, copy,
 * share, adding a favorite, the drawer's entries, back-press handling, and the keyboard and
 * text-size settings. A pair is opened the way the history screen opens one, with text and
 * language extras, so both sides show at once. Toasts, the clipboard and started intents are read
 * from Robolectric's shadows.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs that need no translation service. */
public class MainScreenTest extends AppTest {

    /** Opens "good day" / "dobrý deň" as history and favorites open a stored pair. */
    private MainActivity openPair() {
        return start(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("text1", "good day").putExtra("lang1", "en")
                .putExtra("text2", "dobrý deň").putExtra("lang2", "sk")).get();
    }

    @Test
    public void reopenedPairShowsAtOnceInItsDirection() {
        MainActivity activity = openPair();
        assertEquals("English", text(activity, R.id.tvlang1));
        assertEquals("Slovak", text(activity, R.id.tvlang2));
        assertEquals("good day", text(activity, R.id.etInput));
        assertEquals("dobrý deň", text(activity, R.id.tvOutput));
        // Opening an English-to-Slovak pair stores direction 1 in lang_id. Direction 0 is the
        // Slovak-first direction that a plain launch shows.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("lang_id", 0));
        // The result buttons are shown because a translation came with the intent, though none was
        // requested.
        for (View button : Arrays.asList(activity.copyButton, activity.shareButton, activity.favoriteButton, activity.speechButton2)) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }

    @Test
    public void copyPutsTranslationOnClipboardOnlyWhenThereIsOne() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A fresh launch has no translation, so copy leaves the clipboard empty and shows no
        // toast.
        click(startMain(), R.id.btnCopy);
        assertNull(clipboard.getPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());
        click(openPair(), R.id.btnCopy);
        assertEquals("dobrý deň", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsInputBlankLineAndOutput() {
        MainActivity activity = openPair();
        click(activity, R.id.btnShare);
        // Sharing goes through a chooser; the actual send intent is held in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Input and output are joined by two newlines, so "good day" and "dobrý deň" appear with a
        // blank line between them.
        assertEquals("good day\n\ndobrý deň", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favoriteStoresPairWithLanguageCodes() {
        click(openPair(), R.id.btnAddToFavorites);
        // Stored in input order with language codes rather than labels, as "text1 lang1 text2
        // lang2".
        assertEquals(Arrays.asList("good day en dobrý deň sk"), rows("favorite"));
        assertEquals(app.getString(R.string.added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerOpensSettingsHistoryAndFavorites() {
        MainActivity activity = startMain();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer.performIdentifierAction(R.id.history, 0);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertFalse(history.hasExtra("isHistory"));
        drawer.performIdentifierAction(R.id.favorites, 0);
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), favorites.getComponent().getClassName());
        // Read with a default of true, so this passes only if the favorites entry puts false into
        // the extra explicitly.
        assertFalse(favorites.getBooleanExtra("isHistory", true));
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithinTwoSeconds() {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. Closing it animates and needs
        // the loop below.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Ten steps of 100 ms give the close animation a full second of clock, with a scroll
        // computation at each step.
        for (int frame = 0; frame < 10; frame++) {
            idleFor(100);
            drawer.computeScroll(); // the device's drawing moves the drawer
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, the first press only warns, and the two-second window starts
        // from it.
        activity.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms lies past the window, so the next press counts as a first press again and only
        // warns.
        idleFor(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes within two seconds of the previous one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowKeyboardAndSizeTheTexts() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("showKeyboard", true).putString("textSize", "28").commit();
        MainActivity activity = startMain();
        // The keyboard is checked only after 300 ms of clock have passed since start.
        idleFor(300);
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals(28f, activity.inputText.getTextSize(), 0.01f);
        assertEquals(28f, activity.outputText.getTextSize(), 0.01f);
    }
}
