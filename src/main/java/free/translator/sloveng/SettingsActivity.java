/*
 * Hosts SettingsFragment under a toolbar and banner ad. Leaving by the back key or the toolbar
 * navigation icon relaunches the app's launch activity through restartApp; only the back key shows
 * an interstitial first.
 */
package free.translator.sloveng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.translator.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onBackPressed(){
        AdManager.showInterstitial();
        restartApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AdView adView = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_settings);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // Uses the framework fragment manager, so SettingsFragment must be a framework fragment
        // rather than an AndroidX one.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment())
                .commit();
    }

    @SuppressLint("WrongConstant")
    public void restartApp (){
        // Builds the intent the launcher uses for this package; CLEAR_TOP removes activities above
        // it when it is already in the task.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public class BackClickListener implements View.OnClickListener {
        public final SettingsActivity activity;

        public BackClickListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Unlike the back key, the navigation icon relaunches without an interstitial.
            activity.restartApp();
        }
    }

}
