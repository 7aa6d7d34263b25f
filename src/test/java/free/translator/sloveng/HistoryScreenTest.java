/*
 * Drives HistoryActivity against four seeded rows: three in history and one in favorite. It checks
 * the listing, the sort order and whether that order is kept, search, clearing, deleting several
 * rows at once, opening a pair, and closing the screen. Every test opens the screen through open,
 * which launches a new activity and keeps it in screen, so listed and row always read the latest
 * instance. Row views exist only after the list has been laid out, which row waits for.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.translator.TranslationPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The history and favorites screen, on rows stored as the main screen stores them. */
public class HistoryScreenTest extends AppTest {

    private HistoryActivity screen;

    @Before
    public void storeRows() {
        // Stored in the order ahoj, pes, mačka. The tests expect the default listing to show them
        // in reverse (mačka, pes, ahoj), and sort position 1 to show ahoj, mačka, pes.
        store("history", "ahoj", "sk", "hello", "en");
        store("history", "pes", "sk", "dog", "en");
        store("history", "mačka", "sk", "cat", "en");
        store("favorite", "good day", "en", "dobrý deň", "sk");
    }

    private HistoryActivity open(boolean history) {
        // The isHistory extra picks the table: true lists history, false lists favorite.
        return screen = start(HistoryActivity.class, new Intent(app, HistoryActivity.class).putExtra("isHistory", history)).get();
    }

    private List<String> listed() {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's current items, so the result reflects the search filter and sort
        // order without a layout pass. Only the source text of each pair is collected.
        for (Object item : screen.adapter.items) texts.add(((TranslationPair) item).from.text);
        return texts;
    }

    private View row(int position) {
        idleFor(50); // a frame lays the list out
        return screen.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsRowsInTheChosenOrderAndRemembersIt() {
        // Committed before the screen opens, so the rows are bound with it. The first row's text
        // size is then checked against 28.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("textSize", "28").commit();
        open(true);
        assertEquals("3 " + app.getString(R.string.items_count), text(screen, R.id.tvhistItemCount));
        assertEquals(4, screen.sortSpinner.getCount());
        assertEquals(Arrays.asList("mačka", "pes", "ahoj"), listed());
        assertEquals(28f, ((TextView) row(0).findViewById(R.id.tvText1)).getTextSize(), 0.01f);
        // The spinner's selection listener is reached through the main looper, hence the idle()
        // before the list is read.
        screen.sortSpinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList("ahoj", "mačka", "pes"), listed());
        // A new activity is opened, so the position-1 order can only come from what the screen
        // saved.
        open(true);
        assertEquals(1, screen.sortSpinner.getSelectedItemPosition());
        assertEquals(Arrays.asList("ahoj", "mačka", "pes"), listed());
        open(false);
        assertEquals(Arrays.asList("good day"), listed());
    }

    @Test
    public void searchKeepsRowsWhoseTextsHoldTheQuery() {
        open(true);
        // "do" is found only in "dog" among all six texts, so the filter also searches the
        // translations, not only the listed source text. "MAČ" then matches "mačka" regardless of
        // case, including the accented letter.
        screen.searchView.setQuery("do", false);
        assertEquals(Arrays.asList("pes"), listed());
        screen.searchView.setQuery("MAČ", false);
        assertEquals(Arrays.asList("mačka"), listed());
    }

    private void answerClearDialog(int button) {
        // Opens the confirmation dialog from the options menu's delete item. The given button is
        // then pressed, and idle lets its handler finish.
        shadowOf(screen).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void clearAsksThenEmptiesOnlyThatScreensTable() {
        open(true);
        // The negative button keeps all three rows; only the positive button empties the table.
        answerClearDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows("history").size());
        answerClearDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("history").size());
        assertEquals(0, screen.adapter.getItemCount());
        assertFalse(screen.deleteItem.isVisible());
        // The favorite table keeps its one row, so clearing touches only the table this screen
        // shows.
        assertEquals(1, rows("favorite").size());
    }

    @Test
    public void multiSelectDeletesExactlyTheChosenRows() {
        open(true);
        // A long press starts the action mode with that row selected. After that, plain taps
        // toggle rows instead of opening them.
        row(0).performLongClick();
        assertEquals("1 " + app.getString(R.string.selected_count), screen.adapter.actionMode.getTitle());
        row(2).performClick();
        assertEquals("2 " + app.getString(R.string.selected_count), screen.adapter.actionMode.getTitle());
        // Calls the adapter's action-mode handler directly with the delete item, as the action bar
        // would.
        screen.adapter.onActionItemClicked(screen.adapter.actionMode, screen.adapter.actionMode.getMenu().findItem(R.id.delete));
        assertEquals(Arrays.asList("pes"), listed());
        // In the default order, rows 0 and 2 are mačka and ahoj, so pes is the only row left in
        // the database as well as in the list.
        assertEquals(Arrays.asList("pes sk dog en"), rows("history"));
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertNull(screen.adapter.actionMode);
        // Selecting and then deselecting the only chosen row leaves nothing selected, which ends
        // the action mode.
        row(0).performLongClick();
        row(0).performClick();
        assertNull(screen.adapter.actionMode);
    }

    @Test
    public void tapOpensThePairOnTheMainScreen() {
        open(false);
        // Tapping a favorite hands both texts and both language codes to the main screen as
        // extras, and closes this screen.
        row(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("good day", opened.getStringExtra("text1"));
        assertEquals("en", opened.getStringExtra("lang1"));
        assertEquals("dobrý deň", opened.getStringExtra("text2"));
        assertEquals("sk", opened.getStringExtra("lang2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAndUpArrowCloseTheScreen() {
        // open also stores the activity in screen, so the assertion checks the same instance that
        // received the back press.
        open(true).onBackPressed();
        assertTrue(screen.isFinishing());
        navigationButton(open(false).findViewById(R.id.toolbarHistory)).performClick();
        assertTrue(screen.isFinishing());
    }
}
