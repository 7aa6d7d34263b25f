package ads.webview.settings;

import android.content.Context;

/**
 * Holds the context that owns an ad web view.
 */
public class WebViewHost {

    /**
     * Final, so a host keeps the context it was built with.
     */
    public final Context owner;

    public WebViewHost(Context owner) {
        this.owner = owner;
    }
}
