package ads.webview;

/**
 * State shared by the ad web views of the process.
 */
public final class SharedState {

    /**
     * Created when the class first loads; every web view shares it.
     */
    public static final SharedState instance = new SharedState();

    public final BrowserLauncher launcher = new BrowserLauncher();
}
