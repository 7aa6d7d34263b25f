package ads.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages outside the app, in the device's browser.
 */
public final class BrowserLauncher {

    /**
     * The new-task flag lets a context that is not an activity start the browser too.
     */
    public static void openUrl(Context context, Uri uri) {
        // The system picks an app that can view the uri; with none, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
