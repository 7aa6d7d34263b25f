/*
 * Runs the main translation screen. Text arrives from typing, the clipboard, speech recognition, a
 * share intent or extras from another screen. `search` starts a `TranslateTask`, which clears the
 * result controls, fetches a translation off the UI thread, then shows it, stores it in the
 * history table and reveals the result buttons. The translation direction is `LanguageSettings`'
 * `langId`, which the swap button flips and persists under `lang_id` before translating again.
 * Result text and button visibility are saved in `onSaveInstanceState` and restored in `onCreate`
 * under the same keys.
 */
package free.translator.sloveng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import app.translator.AudioPlayer;
import app.translator.LanguageSettings;
import app.translator.TranslateDownloader;
import app.translator.UserDataStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for each button it registers, and also the text watcher and
 * editor-action listener of the input field, so `onClick` dispatches on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {

    // Activity state
    public boolean backArmed = true;
    /**
     * Set by the first back press at the root and cleared by a delayed task two seconds later;
     * while it is true, another back press leaves the activity.
     */
    public boolean exitPending = false;
    /**
     * `search` increments this and then sets it to zero, so it ends at zero after each started
     * translation.
     */
    public int counter = 10;

    // Activity UI
    public ImageButton pasteButton;
    public ImageButton micButton;
    public TextView langLabel2;
    public TextView langLabel1;
    public ImageButton speechButton1;
    public ImageButton speechButton2;
    /**
     * Source of each translation; whether it is empty decides whether the paste button pastes or
     * clears.
     */
    public EditText inputText;
    /**
     * Holds the translated result; copy, favorites and share read their text from here.
     */
    public TextView outputText;
    public ImageButton copyButton;
    public ImageButton shareButton;
    /**
     * Visible only while a `TranslateTask` is running, between `onPreExecute` and `onPostExecute`.
     */
    public ProgressBar progressBar;
    public ImageView swapIcon;
    public ImageButton searchButton;
    public ImageButton favoriteButton;

    /** The interstitial ad. */
    public InterstitialAd interstitialAd;


    // TranslateTask ---------------------------------------------------------------------------------

    public class TranslateTask extends AsyncTask<String, Void, String> {
        /**
         * Used for context lookups; the view fields touched by the task belong to the enclosing
         * activity instance.
         */
        public final MainActivity activity;
        /** The text this task translates, stored with its result. */
        public String text;

        public TranslateTask(MainActivity context){
            this.activity = context;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before `doInBackground`, so the keyboard is dismissed and
            // stale result text and buttons are cleared before the spinner appears.
            super.onPreExecute();

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

            shareButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            speechButton1.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            speechButton2.setVisibility(View.GONE);
            outputText.setText("");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... param) {
            // Kept for `onPostExecute`, which writes this exact text into history instead of
            // rereading the edit field.
            text = param[0];
            try {
                // `langId` 0 means Slovak to English and any other value means English to Slovak;
                // `toLang` is always the other side.
                String fromLang = LanguageSettings.getInstance(activity).getLangId() == 0 ? "sk" : "en";
                String toLang = LanguageSettings.getInstance(activity).getLangId() == 0 ? "en" : "sk";

                // Lowercases only the first character and URL-encodes as UTF-8, so "Hello World"
                // becomes "hello+World"; an empty string throws at `charAt(0)` and ends in the
                // outer catch with an empty result.
                String toTranslate = URLEncoder.encode(Character.toLowerCase(param[0].charAt(0)) + param[0].substring(1), "UTF-8");
                String googleUrl = "https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl=" + fromLang + "&tl=" + toLang + "&ie=UTF-8&oe=UTF-8&text=" + toTranslate;

                // `fetchGoogleTranslation` returns an empty string on any failure, so the fallback
                // below runs whenever it yields nothing.
                String ret = fetchGoogleTranslation(googleUrl);

                if (ret != null && ret.length() > 0) {
                    return ret;
                }

                // Fallback to MyMemory translation service
                ret = "";
                // The fallback request reuses the same encoded text and joins the two codes with a
                // pipe as the language pair.
                String translateUrl = "https://mymemory.translated.net/api/get?q="
                        + toTranslate + "&langpair=" + fromLang + "|" + toLang;

                URL translate = new URL(translateUrl);
                URLConnection tc = translate.openConnection();
                tc.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(tc.getInputStream(), "UTF-8"));

                String line;
                StringBuilder sb = new StringBuilder(100000);
                try {
                    // Lines are joined without separators, so a multi-line body becomes one string
                    // for the key search below.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    in.close();
                }
                // Toasts must be shown on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "shfgsdfgfdsgv", Toast.LENGTH_SHORT).show();
                    }
                });

                String s = sb.toString();
                try {
                    if (s.length() != 0 && s.contains("\"translatedText\":\"")) {
                        // 18 is the length of the quoted `translatedText` key plus its colon and
                        // opening quote, so the cut starts at the value; it ends at the first
                        // quote-comma-quote in the whole body. For
                        // {"responseData":{"translatedText":"dobro","match":1}} this yields dobro,
                        // while an end index before the start throws and the inner catch swallows
                        // it.
                        ret = s.substring(s.indexOf("\"translatedText\":\"") + 18, s.indexOf("\",\""));
                        // `Html.fromHtml` turns HTML entities in the value back into plain
                        // characters before returning.
                        return Html.fromHtml(ret).toString();
                    }
                }
                catch(Exception e)
                {e.printStackTrace();}
            }

            catch(Exception e) {
                // Translation failed, an empty result is returned
            }
            // Reached when both requests yield nothing or any step throws; `onPostExecute` treats
            // the empty string as no result.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // With an empty result the output stays blank and the result buttons stay hidden,
            // since `onPreExecute` hid them.
            if (result.length() > 0) {
                // Result was found
                outputText.setText(result);

                String t1 = text;
                String t2 = outputText.getText().toString();
                // The history pair holds the text that was translated, even if the user edited the
                // input meanwhile.
                if (t1.length() > 0 && t2.length() > 0) {
                    // The insert uses replace on conflict, so if the history table has a unique
                    // constraint this pair violates, the old row is replaced instead of the insert
                    // failing.
                    UserDataStore dataStore = UserDataStore.getInstance(activity);
                    // Codes 0 and 1 are read in the current direction from `LanguageSettings`,
                    // giving source and target codes for the two texts.
                    String lang1 = LanguageSettings.getInstance(activity).getLanguageCode(0);
                    String lang2 = LanguageSettings.getInstance(activity).getLanguageCode(1);
                    ContentValues values = new ContentValues();
                    values.put("text1", t1);
                    values.put("lang1", lang1);
                    values.put("text2", t2);
                    values.put("lang2", lang2);
                    dataStore.db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                showResultButtons();

            }
        }



    }

    /**
     * Reveals the five result buttons; called after a successful translation and when a saved pair
     * arrives in the launch extras.
     */
    public void showResultButtons() {
        shareButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);

        // Both speech buttons are shown whatever the language
        speechButton1.setVisibility(View.VISIBLE);

        speechButton2.setVisibility(View.VISIBLE);
    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Fragment back-stack entries take priority over the double-back exit; they are popped
            // after speech playback stops.
            int stackCount = getSupportFragmentManager().getBackStackEntryCount();

            if (stackCount == 0) {
                // No fragment screens on the backstack.
                if (backArmed) {
                    // Double-back exit logic.
                    if (exitPending) {
                        // The second back press exits the application.
                        super.onBackPressed();

                        return;
                    }

                    // First back press: ask for a second one within two seconds.
                    exitPending = true;
                    Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
                    // The handler posts to this UI thread; after 2000 ms the pending flag clears,
                    // so a second press later than that starts the prompt again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                } else {
                    // When back is disarmed, this press only rearms it, so the exit prompt starts
                    // with the next press.
                    backArmed = true;
                }
            } else {
                // Fragment screens on the backstack. Stop any speech playback and go back.
                AudioPlayer.getInstance (this).stopPlayback();
                super.onBackPressed();
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {

        // Every click gives a 40 ms vibration before dispatching on the view id.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(40);
        switch (v.getId()) {

            case R.id.btnSwap:
            case R.id.llSwitcher:
                // Animate image swap button
                final Animation animRotate = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.rotate);
                swapIcon.startAnimation(animRotate);

                // Show the interstitial ad if it is loaded
                if (interstitialAd.isLoaded()) {

                    interstitialAd.show();
                }

                LanguageSettings langSettings = LanguageSettings.getInstance(this);
                // `toggle` maps the current id to the other direction; the new id goes into the
                // singleton and is persisted under `lang_id`, the same key `onCreate`'s extras
                // path writes.
                langSettings.langId = LanguageSettings.toggle(langSettings.getLangId());
                langSettings.prefs.edit().putInt("lang_id", langSettings.langId).apply();

                // Translates the current input again in the new direction; `search` ignores empty
                // input.
                search(inputText.getText().toString());

                // Animate label swap
                int distance = getResources().getDimensionPixelSize(R.dimen.anim_distance);
                // Each label slides `distance` pixels toward the other's place over 150 ms,
                // keeping its end position; after the texts swap, new animations run from the
                // opposite offset back to zero.
                Animation translateRightAnim = new TranslateAnimation(0, distance, 0, 0);
                translateRightAnim.setDuration(150);
                translateRightAnim.setFillAfter(true);
                langLabel1.startAnimation(translateRightAnim);

                Animation translateLeftAnim = new TranslateAnimation(0, -distance, 0, 0);
                translateLeftAnim.setDuration(150);
                translateLeftAnim.setFillAfter(true);
                langLabel2.startAnimation(translateLeftAnim);

                // Swaps the visible label texts to match the flipped direction.
                String temp = langLabel1.getText().toString();
                langLabel1.setText(langLabel2.getText().toString());
                langLabel2.setText(temp);

                Animation translateLeftAnim2 = new TranslateAnimation(distance, 0, 0, 0);
                translateLeftAnim2.setDuration(150);
                translateLeftAnim2.setFillAfter(true);
                langLabel1.startAnimation(translateLeftAnim2);

                Animation translateRightAnim2 = new TranslateAnimation(-distance, 0, 0, 0);
                translateRightAnim2.setDuration(150);
                translateRightAnim2.setFillAfter(true);
                langLabel2.startAnimation(translateRightAnim2);

                break;

            case R.id.btnPasteRemove:
                // An empty input makes this button paste and a non-empty one makes it clear;
                // `onTextChanged` keeps the icon in step with this rule.
                if (inputText.getText().length() == 0) {
                    String pasteText = "";
                    LanguageSettings clipboardSettings = LanguageSettings.getInstance(this);
                    // Only the first item of the primary clip is read.
                    ClipData clip = ((ClipboardManager) clipboardSettings.context
                            .getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
                    if (clip != null) {
                        ClipData.Item item = clip.getItemAt(0);
                        CharSequence clipText = item.getText();
                        // Items without text are resolved from their URI content, read as UTF-8 in
                        // 8192-char chunks, or else from an attached intent rendered as an intent
                        // URI string.
                        if (clipText == null) {
                            Uri uri = item.getUri();
                            if (uri != null) {
                                // Read the text content behind the URI
                                FileInputStream stream = null;
                                try {
                                    stream = clipboardSettings.context.getContentResolver()
                                            .openTypedAssetFileDescriptor(uri, "text/*", null)
                                            .createInputStream();
                                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                                    StringBuilder builder = new StringBuilder(128);
                                    char[] buffer = new char[8192];
                                    int read;
                                    while ((read = reader.read(buffer)) > 0) {
                                        builder.append(buffer, 0, read);
                                    }
                                    pasteText = builder.toString();
                                    clipText = pasteText;
                                } catch (IOException e) {
                                    // If the content cannot be opened, the URI string itself
                                    // becomes the text to translate.
                                    clipText = uri.toString();
                                } finally {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                Intent clipIntent = item.getIntent();
                                if (clipIntent != null) {
                                    pasteText = clipIntent.toUri(Intent.URI_INTENT_SCHEME);
                                }
                                // With neither a URI nor an intent, `pasteText` stays empty, so
                                // `clipText` becomes empty and nothing is searched.
                                clipText = pasteText;
                            }
                        }
                        pasteText = clipText.toString();
                    }
                    if (pasteText.length() > 0)
                        search(pasteText);
                } else {
                    // Clear input text, translation and hide action buttons
                    shareButton.setVisibility(View.GONE);
                    copyButton.setVisibility(View.GONE);
                    speechButton1.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    speechButton2.setVisibility(View.GONE);
                    // Clearing the input also fires `onTextChanged`, which switches the button
                    // icon back to paste.
                    inputText.setText("");
                    outputText.setText("");

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;

            case R.id.btnMicrohpone:
                // The recognition language follows the source side: Slovak for `langId` 0, English
                // otherwise. Request code 1 is matched in `onActivityResult`.
                Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                i.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                        LanguageSettings.getInstance(this).getLangId() == 0 ? "sk" : "en");
                try {
                    startActivityForResult(i, 1);
                } catch (ActivityNotFoundException e) {
                    LanguageSettings.getInstance(MainActivity.this).showToast(getString(R.string.install_google_search));
                }
                break;

            case R.id.btnToSpeach1:
                speak(0);
                break;

            case R.id.btnCopy:
                LanguageSettings copySettings = LanguageSettings.getInstance(MainActivity.this);
                String copyText = outputText.getText().toString();
                // Copying happens only when there is a translation; an empty output does nothing
                // and shows no toast.
                if (copyText.length() > 0) {
                    ((ClipboardManager) copySettings.context.getSystemService(CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("copy", copyText));
                    copySettings.showToast(copySettings.context.getString(R.string.copied));
                }
                break;

            case R.id.btnShare:
                String t1 = inputText.getText().toString();
                String t2 = outputText.getText().toString();
                // Shares source and translation separated by a blank line, only when both are
                // non-empty; the chooser has an empty title.
                if (t1.length() > 0 & t2.length() > 0) {
                    // Sharing text
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent
                            .putExtra(Intent.EXTRA_TEXT, t1 + "\n\n" + t2);
                    startActivity(Intent.createChooser(sharingIntent, ""));
                }
                break;

            case R.id.btnAddToFavorites:
                t1 = inputText.getText().toString();
                t2 = outputText.getText().toString();
                // Unlike the history row, this pair reads the current input field, which holds
                // whatever the user typed since translating.
                if (t1.length() > 0 & t2.length() > 0) {
                    UserDataStore dataStore = UserDataStore.getInstance(MainActivity.this);
                    String lang1 = LanguageSettings.getInstance(MainActivity.this).getLanguageCode(0);
                    String lang2 = LanguageSettings.getInstance(MainActivity.this).getLanguageCode(1);
                    ContentValues values = new ContentValues();
                    values.put("text1", t1);
                    values.put("lang1", lang1);
                    values.put("text2", t2);
                    values.put("lang2", lang2);
                    dataStore.db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    LanguageSettings.getInstance(MainActivity.this).showToast(
                            getString(R.string.added));
                }
                break;

            case R.id.btnToSpeach2:
                speak(1);
                break;

            case R.id.btnSearch:
                // This button requires non-empty input and an active network; the other paths into
                // `search` do not check the network.
                if (inputText.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(), "Enter Text", Toast.LENGTH_SHORT).show();
                } else {
                    // Exceptions from `search` are swallowed here, so a failure to start
                    // translating leaves the screen unchanged.
                    if (isNetworkAvailable()){
                    try{
                        search(inputText.getText().toString());
                    } catch (Exception e) {

                    }}else {
                        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();

                    }
                } break;
        }
	}

    /**
     * Runs on the `Timer`'s background thread, so it posts the view change to the UI thread
     * through `HideSpeechRunnable`.
     */
    public class HideTimerTask extends TimerTask {
        public final MainActivity activity;

        public HideTimerTask(MainActivity mainActivity)
        {
            this.activity = mainActivity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new HideSpeechRunnable(this));
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // Create an ad request.
        AdView mAdView = findViewById(R.id.banner);

        // The banner loads with a default request; no listener is attached to it.
        mAdView.loadAd(new AdRequest.Builder().build());


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon, using the two strings as
        // accessibility descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as drawer listener and sync its indicator
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Settings opens `SettingsActivity`; history and favorites both open `HistoryActivity`,
        // and favorites passes `isHistory` false.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Handle navigation view item clicks here.
                int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                if (id == R.id.action_settings) {
                 Intent  intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (id == R.id.history) {
                    Intent  intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (id == R.id.favorites) {
                    Intent  intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    intent.putExtra("isHistory", false);
                    startActivity(intent);
                    return true;
                }
                // Any other item id is reported as unhandled.
                return false;

    }

});
        // The interstitial is loaded once here and also stored in `AdManager`'s static field;
        // `onClick` shows it on swap only after it has loaded.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        AdManager.interstitialAd = interstitialAd;

        // The ad listener's callback does nothing; the interstitial is only shown from the swap
        // button and, through AdManager, when the screens opened from the drawer close.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Nothing to do here
            }
        });

        // The view fields are looked up before any listener or visibility call below uses them.
        pasteButton = findViewById(R.id.btnPasteRemove);
        langLabel1 = findViewById(R.id.tvlang1);
        langLabel2 = findViewById(R.id.tvlang2);
        swapIcon = findViewById(R.id.btnSwap);
        searchButton = findViewById(R.id.btnSearch);
        micButton = findViewById(R.id.btnMicrohpone);
        speechButton1 = findViewById(R.id.btnToSpeach1);
        copyButton = findViewById(R.id.btnCopy);
        shareButton = findViewById(R.id.btnShare);
        favoriteButton = findViewById(R.id.btnAddToFavorites);
        speechButton2 = findViewById(R.id.btnToSpeach2);
        inputText = findViewById(R.id.etInput);
        outputText = findViewById(R.id.tvOutput);
        progressBar = findViewById(R.id.progressBar1);

		// Set listeners
		findViewById(R.id.llSwitcher).setOnClickListener(this);
        findViewById(R.id.btnMicrohpone).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        // Swap and search are registered both by id lookup and through their fields; registering
        // the same listener again only replaces it with itself.
        swapIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        
		// The activity watches the input so the paste/clear icon follows its content, and it
		// receives the keyboard's search action.
		inputText.addTextChangedListener(this);
		inputText.setOnEditorActionListener(this);

        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speechButton2.setOnClickListener(this);
        speechButton1.setOnClickListener(this);
        micButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
		
		// Set language labels to current
		langLabel1.setText(LanguageSettings.getInstance(MainActivity.this).getLanguageName(0));
		langLabel2.setText(LanguageSettings.getInstance(MainActivity.this).getLanguageName(1));
		
		// Disable action buttons until translation performed
		shareButton.setVisibility(View.INVISIBLE);
		// Result buttons start hidden; INVISIBLE keeps their layout space, while the first speech
		// button is GONE.
		copyButton.setVisibility(View.INVISIBLE);
		speechButton1.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.INVISIBLE);
		speechButton2.setVisibility(View.INVISIBLE);
		
		// Check if text was shared from other apps
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		 // Plain text shared from another app fills the input and is translated at once, without
		 // going through `search` or its empty-text check.
		 if (Intent.ACTION_SEND.equals(action) && type != null) {
		        if ("text/plain".equals(type)) {
		            // Handle text being sent
		            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		            if (sharedText != null) {
		            	inputText.setText(sharedText);
		            	TranslateTask translateTask = new TranslateTask(this);
		            	translateTask.execute(sharedText);
		            }
		        }
		 }

		// Open keyboard initially?
		if (LanguageSettings.getInstance(this).prefs.getBoolean("showKeyboard", false)) {
			// When the `showKeyboard` preference is on, opening the keyboard is posted to the
			// field with a 200 ms delay.
			inputText.postDelayed(new ShowKeyboardRunnable(this), 200);
		}

		// Font size
		String fontSize = LanguageSettings.getInstance(MainActivity.this).prefs.getString("textSize", "20");
		// `textSize` is stored as a string with default "20"; a non-numeric value would make
		// `parseInt` throw here.
		inputText.setTextSize(Integer.parseInt(fontSize));
		outputText.setTextSize(Integer.parseInt(fontSize));
		
		// If extras contain values
		Bundle extras = getIntent().getExtras(); 
		// Extras with `lang1` reopen a stored pair: "sk" selects direction 0 and anything else
		// direction 1. Both fields are filled without a new translation, overriding shared text
		// handled above.
		if (extras != null && extras.containsKey("lang1")) {
			LanguageSettings langSettings = LanguageSettings.getInstance(MainActivity.this);
			String lang1 = extras.getString("lang1");
			langSettings.langId = !lang1.equals("sk") ? 1 : 0;
			langSettings.prefs.edit().putInt("lang_id", langSettings.langId).apply();
			inputText.setText(extras.getString("text1"));
			outputText.setText(extras.getString("text2"));
            langLabel1.setText(LanguageSettings.getInstance(MainActivity.this).getLanguageName(0));
            langLabel2.setText(LanguageSettings.getInstance(MainActivity.this).getLanguageName(1));
			
            showResultButtons();
		}
		
		// If restore state
		if (savedInstanceState != null && savedInstanceState.containsKey("etInput")) {
			// Restore runs last, so saved text and visibilities override the share and extras
			// paths; the ints are the View constants written by `onSaveInstanceState`.
			inputText.setText(savedInstanceState.getCharSequence("etInput"));
			outputText.setText(savedInstanceState.getCharSequence("tvOutput"));
			
			favoriteButton.setVisibility(savedInstanceState.getInt("btnAddToFavorites"));
			copyButton.setVisibility(savedInstanceState.getInt("btnCopy"));
			shareButton.setVisibility(savedInstanceState.getInt("btnShare"));
			
			speechButton1.setVisibility(savedInstanceState.getInt("btnToSpeach1"));
			speechButton2.setVisibility(savedInstanceState.getInt("btnToSpeach2"));
		}
		else {
			// Hide speech buttons after short interval
			Timer hideSpeechTimer = new Timer();
	        HideTimerTask hideTask = new HideTimerTask(MainActivity.this);
	        // Without saved state, the task fires after 20 ms and hides only the first speech
	        // button, even when extras have just shown it.
	        hideSpeechTimer.schedule(hideTask, 20);
		}

	}


    /** Search method for EditText Input
     * @param text String keys for search
     */
    public final void search(String text) {
        // Empty text is ignored. The task starts before the input is set, and it stores the text
        // it was given.
        if (text.length() > 0) {
            TranslateTask translateTask = new TranslateTask(MainActivity.this);
            translateTask.execute(text);
            // Setting the text fires `onTextChanged`, turning the paste button into clear; the
            // cursor is then moved to the end of the text.
            inputText.setText(text);
            InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            inputText.setSelection(text.length());

            counter++;
            counter = 0;
        }
    }

    /** TextToSpeach method
     * @param idx Current TextToSpeach language
     */
    public final void speak(int idx){
        String text = "";
        String lang = "";
        // Index 0 speaks the input with the source language code; index 1 speaks the output with
        // the target code.
        if (idx == 0) {
            try {
                text = inputText.getText().toString();
                lang = LanguageSettings.getInstance(MainActivity.this).getLanguageCode(idx);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            text = outputText.getText().toString();
            lang = LanguageSettings.getInstance(MainActivity.this).getLanguageCode(idx);
        }

        // Text for speech generation should be limited to speed up process
        String[] lines = text.split("\n");
        int linesCount = lines.length > 10 ? 10 : lines.length;

        String toSpeak = "";
        for (int i=0; i<linesCount; i++) { toSpeak += ("\n" + lines[i]); }

        AudioPlayer player = AudioPlayer.getInstance(MainActivity.this);
        // The text and code are handed, with the `AudioPlayer` singleton, to a
        // `TranslateDownloader` that is started right away.
        new TranslateDownloader(player, toSpeak, lang).start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /* GoogleSpeechToText returns keyword back to this activity.
     * Put this keyword into input EditText
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first recognition result is used; `search` fills the input with it
                    // and translates it.
                    search(result.get(0));

                }
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Only the keyboard search action is consumed; other actions return false so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Hide keyboard
            search(inputText.getText().toString());
            handled = true;
        }
        return handled;
    }

    // Save current state of application
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys written below are read back by `onCreate`'s restore branch, so a key renamed on
        // one side stops restoring.
        super.onSaveInstanceState(savedInstanceState);
        // Simple fields
        savedInstanceState.putCharSequence("etInput", inputText.getText());
        savedInstanceState.putCharSequence("tvOutput", outputText.getText());
        // Visibility is saved as the raw View constant and passed straight back to `setVisibility`
        // on restore.
        savedInstanceState.putInt("btnAddToFavorites", favoriteButton.getVisibility());
        savedInstanceState.putInt("btnCopy", copyButton.getVisibility());
        savedInstanceState.putInt("btnShare", shareButton.getVisibility());
        savedInstanceState.putInt("btnToSpeach1", speechButton1.getVisibility());
        savedInstanceState.putInt("btnToSpeach2", speechButton2.getVisibility());

    }

    // If activity stopped -> stop playing audio
    @Override
    public void onStop() {
        // Playback stops whenever the activity stops, before the framework's own stop handling.
        AudioPlayer.getInstance (this).stopPlayback();
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Change PasteButton icon from Paste to Clear
        if (inputText.getText().length() == 0) {
            // Runs on every change, including programmatic `setText`, so the icon reflects the
            // field after search, clear and restore.
            setButtonIcon(pasteButton, R.drawable.paste);
        } else {
            setButtonIcon(pasteButton , R.drawable.clear);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void setButtonIcon(ImageButton button, int iconId) {
        // API 21 and later use the theme-aware `getDrawable` overload; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setImageDrawable(getResources().getDrawable(iconId, getApplicationContext().getTheme()));
        } else {
            button.setImageDrawable(getResources().getDrawable(iconId));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public class HideSpeechRunnable implements Runnable
    {
            public final HideTimerTask timerTask;

            public HideSpeechRunnable(HideTimerTask task) {
                this.timerTask = task;
            }

            /**
             * Only the first speech button is hidden; the second keeps its current visibility.
             */
            @Override
            public void run() {
                // Hide speech buttons
                this.timerTask.activity.speechButton1.setVisibility(View.GONE);

            }
    }

    public class ShowKeyboardRunnable implements Runnable
    {
        public final MainActivity activity;

        public ShowKeyboardRunnable(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void run() {
            // Requests the keyboard implicitly for the input field once the delayed post runs.
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.activity.inputText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; the connected state is read from a second
        // `getActiveNetworkInfo` call.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Sends the query URL as an HTTP POST with 10-second connect and read timeouts, and parses
     * only the first response line as JSON.
     */
    public String fetchGoogleTranslation(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpParams params = httpClient.getParams();

            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            params.setParameter("http.protocol.content-charset", "UTF-8");

            HttpProtocolParams.setUserAgent(params, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

            HttpPost httpPost = new HttpPost(url);


            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "utf-8"), 8);
            // Only the first line is read, and the reader's buffer is 8 characters; an empty or
            // missing line falls through to the empty return.
            String line = reader.readLine();
            if (line != null && line.length() > 0) {
                String translatedText = "";

                // Each `sentences` entry that has `trans` is appended in order; for example,
                // `trans` values "Hello. " and "Bye." give "Hello. Bye.".
                JSONObject json = new JSONObject(line);
                JSONArray jSentArray = json.getJSONArray("sentences");
                if (jSentArray != null) {
                    for (int i = 0; i < json.getJSONArray("sentences").length(); i++) {
                        if (json.getJSONArray("sentences").getJSONObject(i).has("trans")) {
                            translatedText += json.getJSONArray("sentences").getJSONObject(i).getString("trans");
                        }
                    }
                }

                // Add translation suggestions also
                if (json.has("dict")) {
                    // When `dict` is present, a blank line follows the sentences. Each term is
                    // then appended on its own line unless the text so far already contains it,
                    // ignoring case: with "dog", the terms "Dog" and "hound" add only "hound".
                    translatedText += "\n\n";
                    for (int i = 0; i < json.getJSONArray("dict").length(); i++) {
                        if (json.getJSONArray("dict").getJSONObject(i).getJSONArray("terms") != null) {
                            for (int j = 0; j < json.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").length(); j++) {
                                String newText = json.getJSONArray("dict").getJSONObject(i).getJSONArray("terms").getString(j);
                                if (translatedText.toLowerCase(Locale.getDefault()).contains(newText.toLowerCase(Locale.getDefault())) == false)
                                    translatedText += newText + "\n";
                            }
                        }
                    }
                }

                return translatedText;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including the successful return
            // above.
            httpClient.getConnectionManager().shutdown();
        }

        // An empty string signals failure or an empty first line, which sends `doInBackground` to
        // its fallback request.
        return "";
      }

}
