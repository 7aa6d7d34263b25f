/*
 * Runs main-screen translations against a TranslationService that is started before each test and
 * closed after it. Because AppTest runs AsyncTasks on the calling thread and every click idles the
 * main looper, results are on screen by the time a click returns. Audio download and playback run
 * on another thread, so that test polls for it. Results are read from the output view, the history
 * table, the clipboard, started intents and the media player's shadow.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.translator.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.TranslationService;

/** The main screen's jobs that reach the translation services, here their stand-in. */
public class TranslateTest extends AppTest {

    private TranslationService service;
    /**
     * Kept so recreationKeepsTextsAndResultButtons can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServiceAndApp() throws Exception {
        service = TranslationService.start(true);
        controller = start(MainActivity.class, launchIntent());
        activity = controller.get();
    }

    @After
    public void stopService() throws Exception {
        service.close();
    }

    private void type(String text) {
        // Only sets the text. A translation starts when a search button, the keyboard action or
        // paste asks for it.
        activity.inputText.setText(text);
    }

    private void click(int id) {
        click(activity, id);
    }

    private String output() {
        return text(activity, R.id.tvOutput);
    }

    @Test
    public void translatesTypedTextWithSearchButtonAndKeyboardIntoHistory() {
        type("Dobrý deň");
        click(R.id.btnSearch);
        assertEquals("good day", output());
        assertEquals(View.VISIBLE, activity.copyButton.getVisibility());
        type("dobrý");
        // The keyboard's search action translates just as the button does.
        activity.inputText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // a single word also lists its other meanings
        assertEquals("good\n\nfine\nkind\n", output());
        // Both requests are stored in history in order, with the whole multi-line output as text2.
        assertEquals(Arrays.asList("Dobrý deň sk good day en", "dobrý sk good\n\nfine\nkind\n en"), rows("history"));
    }

    @Test
    public void searchButtonNeedsTextAndNetwork() {
        // Empty input is refused before the network is even checked.
        click(R.id.btnSearch);
        assertEquals("Enter Text", ShadowToast.getTextOfLatestToast());
        type("ahoj");
        // With a null active network the app sees no connection, and the output stays empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btnSearch);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", output());
    }

    @Test
    public void fallsBackToMyMemoryWithoutGoogle() throws Exception {
        service.close();
        // The running service is closed before a new one is started with false; @After then closes
        // the new one.
        service = TranslationService.start(false);
        type("ahoj svet");
        click(R.id.btnSearch);
        assertEquals("hello world", output());
    }

    @Test
    public void swapFlipsDirectionLabelsAndTranslation() {
        type("good day");
        click(R.id.btnSwap);
        // Swapping sets lang_id to 1 (English first) and translates the current input again,
        // turning "good day" into "dobrý deň".
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("lang_id", 0));
        assertEquals("English", text(activity, R.id.tvlang1));
        assertEquals("Slovak", text(activity, R.id.tvlang2));
        assertEquals("dobrý deň", output());
        // The direction area swaps too, bringing lang_id back to 0.
        click(R.id.llSwitcher);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("lang_id", 1));
        assertEquals("Slovak", text(activity, R.id.tvlang1));
    }

    @Test
    public void pasteButtonTranslatesClipboardThenClears() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "ahoj"));
        // With the input empty, the button pastes and translates. Once there is text, the same
        // button clears the input, the output and the result buttons.
        click(R.id.btnPasteRemove);
        assertEquals("ahoj", text(activity, R.id.etInput));
        assertEquals("hello", output());
        click(R.id.btnPasteRemove);
        assertEquals("", text(activity, R.id.etInput));
        assertEquals("", output());
        assertEquals(View.GONE, activity.copyButton.getVisibility());
    }

    @Test
    public void voiceResultIsTranslatedAndMissingRecognizerIsReported() {
        // The recognizer is asked for "sk", the source language of the default direction.
        click(R.id.btnMicrohpone);
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals("sk", recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Two candidates come back, and only the first, "pes", is expected to be translated,
        // giving "dog".
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("pes", "pec"))));
        idle();
        assertEquals("dog", output());
        // checkActivities(true) makes starting an intent with no matching activity fail, as on a
        // device without a recognizer; the app answers with a toast.
        shadowOf(app).checkActivities(true);
        click(R.id.btnMicrohpone);
        assertEquals(app.getString(R.string.install_google_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakButtonsPlayEachSideFetchedFromTheService() throws Exception {
        // the device's part: the player knows the clip's length; the saved clips are measured as
        // each one is handed to the player
        List<List<Long>> clips = new CopyOnWriteArrayList<>();
        // The provider runs when a player is given a clip, so clips records the length of every
        // saved clip at that moment. This shows the old file was gone before the new one was
        // handed over. Each clip is reported as 1000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(savedClips());
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        type("ahoj");
        click(R.id.btnSearch);
        click(R.id.btnToSpeach2);
        // The output side ("hello") plays first, then the input side ("ahoj"), which must use a
        // new player.
        MediaPlayer output = awaitPlaying(null);
        click(R.id.btnToSpeach1);
        awaitPlaying(output);
        // the stand-in's clip is a 44-byte header and 800 samples a character of "hello", then
        // of "ahoj"; the first clip's file is gone before the second is saved
        assertEquals(Arrays.asList(Arrays.asList(44L + 800 * 5), Arrays.asList(44L + 800 * 4)), clips);
        // END is the state of a released player, so the first player was released by the time the
        // second clip played.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(output).getState());
    }

    /** Waits for the download thread to play a clip with a player other than previous. */
    private static MediaPlayer awaitPlaying(MediaPlayer previous) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, for about ten seconds, because the download runs on
        // its own thread where idling the main looper does not help.
        for (int i = 0; i < 200; i++) {
            MediaPlayer player = AudioPlayer.instance.player;
            // A player other than previous that has reached STARTED means the new clip is playing.
            if (player != null && player != previous && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no clip played");
    }

    /** The lengths of the clips saved in the cache to play. */
    private List<Long> savedClips() {
        List<Long> lengths = new ArrayList<>();
        // Only files whose names start with "ttsclip" are counted. listFiles returns null if the
        // cache directory does not exist.
        for (File clip : app.getCacheDir().listFiles((dir, name) -> name.startsWith("ttsclip"))) {
            lengths.add(clip.length());
        }
        return lengths;
    }

    @Test
    public void sharedTextIsTranslated() {
        // A text ACTION_SEND intent, as another app would send when sharing, fills the input and
        // is translated at start.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "môj pes");
        MainActivity shared = start(MainActivity.class, share).get();
        assertEquals("môj pes", text(shared, R.id.etInput));
        assertEquals("my dog", text(shared, R.id.tvOutput));
    }

    @Test
    public void recreationKeepsTextsAndResultButtons() {
        type("ahoj");
        click(R.id.btnSearch);
        // recreate() destroys the activity and builds a new one from its saved instance state, so
        // the texts and button visibility must be restored from that state.
        activity = controller.recreate().get();
        assertEquals("ahoj", text(activity, R.id.etInput));
        assertEquals("hello", output());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.VISIBLE, activity.speechButton2.getVisibility());
    }
}
