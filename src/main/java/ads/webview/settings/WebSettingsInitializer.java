/*
 * Configures a WebView's settings for ad content when called: app cache under the context's cache
 * directory, database and DOM storage, and pinch zoom, with content-provider access disabled; it
 * always returns Boolean.TRUE.
 */
package ads.webview.settings;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.Callable;

/**
 * Initialize the WebSettings of a WebView for use in ads.
 */
public final class WebSettingsInitializer implements Callable {
  public final Context context;
  public final WebSettings webSettings;

  public WebSettingsInitializer(Context context, WebSettings webSettings) {
    this.context = context;
    this.webSettings = webSettings;
  }

  @Override
  public final Object call() {
    // App cache path, size and enablement are set only when a cache directory exists; otherwise
    // app cache is left as it was.
    if (context.getCacheDir() != null) {
      webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
      webSettings.setAppCacheMaxSize(0L);
      webSettings.setAppCacheEnabled(true);
    }
    webSettings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
    webSettings.setDatabaseEnabled(true);
    webSettings.setDomStorageEnabled(true);
    // Built-in zoom stays on while its on-screen buttons are hidden, so pinch gestures still zoom.
    webSettings.setDisplayZoomControls(false);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setAllowContentAccess(false);
    return Boolean.TRUE;
  }
}
