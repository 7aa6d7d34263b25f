/*
 * Shows the preference screen defined in the pref XML resource, inflated once when the fragment is
 * created.
 */
package app.translator;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import free.translator.sloveng.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);
    }
}
