/*
 * Tracks which of two languages is the source side, and maps a side to a language code or display
 * name. The current id, 0 or 1, comes from the "lang_id" preference with a default of 0 and is
 * cached in langId. toggle flips it. One shared instance is reused, and each getInstance call
 * replaces its context so that toasts use the latest one.
 */
package app.translator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import free.translator.sloveng.R;

public class LanguageSettings {

    public int langId = -1;
    public SharedPreferences prefs;
    public Context context;
    public static LanguageSettings instance;
    public String lang1Name;
    public String lang2Name;

    public LanguageSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        // langId is still -1 here, so getLangId reads the preference; later calls return this
        // cached value and do not reread the preference unless it held -1.
        this.langId = this.getLangId();
        lang1Name = context.getString(R.string.lang1);
        lang2Name = context.getString(R.string.lang2);
    }

    public static LanguageSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageSettings(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public int getLangId() {
        return langId == -1 ? prefs.getInt("lang_id", 0) : langId;
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Maps 0 to 1 and every other value to 0.
     */
    public static int toggle(int langId) { return langId == 0 ? 1 : 0; }

    public String getLanguageCode(int side) {
        // side 0 asks for the current source side, any other value for the opposite side; e.g.
        // with current id 1, getLanguageCode(0) gives "en".
        boolean primary = side == 0 ? (getLangId() == 0) : (toggle(getLangId()) == 0);
        // primary picks the first language; e.g. with id 0, side 1 gives toggle(0)=1, which is not
        // 0, so the result is "en".
        return primary ? "sk" : "en";
    }

    public String getLanguageName(int side) {
        // Uses the same side rule as getLanguageCode, so a side's code and name always refer to
        // the same language.
        boolean primary = side == 0 ? (getLangId() == 0) : (toggle(getLangId()) == 0);
        return primary ? lang1Name : lang2Name;
    }
}
