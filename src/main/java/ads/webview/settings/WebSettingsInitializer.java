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
    Context context = this.context;
    WebSettings mWebSettings = this.webSettings;
    // getCacheDir is read again inside the block, so the app cache is configured only when a cache
    // directory exists; otherwise app caching stays at its default.
    if (context.getCacheDir() != null) {
      mWebSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
      mWebSettings.setAppCacheMaxSize(0L);
      mWebSettings.setAppCacheEnabled(true);
    }
    // The database path comes from a fixed name under the app's database directory, so every
    // initializer shares the same location.
    mWebSettings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
    mWebSettings.setDatabaseEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    mWebSettings.setDisplayZoomControls(false);
    mWebSettings.setBuiltInZoomControls(true);
    mWebSettings.setSupportZoom(true);
    // Content provider URLs are blocked while zoom and storage stay enabled.
    mWebSettings.setAllowContentAccess(false);
    // Always returns true.
    return Boolean.TRUE;
  }
}
