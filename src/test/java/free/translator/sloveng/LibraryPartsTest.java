/*
 * Exercises library classes on their own, needing only the application from AppTest.
 * ExtendableSavedState goes through a Parcel, both with and without a class loader.
 * SwipeBehaviorConfig is checked through the drag callback of the SwipeDismissBehavior it
 * configures. WebSettingsInitializer is run on a WebView's settings. SupportLinkClickListener is
 * checked through the activity it starts.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import androidx.customview.widget.ViewDragHelper;

import ads.webview.settings.SupportLinkClickListener;
import ads.webview.settings.WebSettingsInitializer;
import ads.webview.settings.WebViewHost;
import app.state.ExtendableSavedState;
import app.ui.swipe.SwipeBehaviorConfig;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.fakes.RoboWebSettings;

/** The public library classes, each called as its caller would. */
public class LibraryPartsTest extends AppTest {

    /**
     * Writes the state, rewinds to position 0 and reads it back, as Android does when restoring
     * state; without the rewind, reading would begin past the written data. A null loader uses the
     * plain Creator path, any other loader the ClassLoaderCreator overload.
     */
    private static ExtendableSavedState throughParcel(ExtendableSavedState state, ClassLoader loader) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return loader == null ? ExtendableSavedState.CREATOR.createFromParcel(parcel)
                : ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR).createFromParcel(parcel, loader);
    }

    @Test
    public void extendableSavedStateComesBackWholeThroughAParcel() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 7);
        ExtendableSavedState state = new ExtendableSavedState(superState);
        Bundle sheet = new Bundle();
        sheet.putString("text", "ahoj");
        state.bundles.put("sheet", sheet);
        // An empty bundle is included to show that an entry with no content still survives the
        // round trip.
        state.bundles.put("empty", new Bundle());
        // Both read paths must give the same result.
        for (ClassLoader loader : new ClassLoader[] {null, getClass().getClassLoader()}) {
            ExtendableSavedState back = throughParcel(state, loader);
            assertEquals(7, ((Bundle) back.getSuperState()).getInt("scroll"));
            assertEquals(2, back.bundles.size());
            assertEquals("ahoj", back.bundles.get("sheet").getString("text"));
            assertTrue(back.bundles.get("empty").isEmpty());
        }
        // A state with no bundles added reads back with an empty map.
        assertEquals(0, throughParcel(new ExtendableSavedState(superState), null).bundles.size());
    }

    @Test
    public void swipeConfigDismissesOnlyStartToEndFadingFromATenthToSixTenths() throws Exception {
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        new SwipeBehaviorConfig(behavior);
        // The behavior's drag callback is private, so reflection reaches it by its field name.
        Field callback = SwipeDismissBehavior.class.getDeclaredField("dragCallback");
        callback.setAccessible(true);
        ViewDragHelper.Callback drag = (ViewDragHelper.Callback) callback.get(behavior);
        View child = new View(app);
        // The child is 100 px wide and starts at left 0. Capturing it records the start position
        // that clamping and fading are measured from.
        child.layout(0, 0, 100, 20);
        drag.onViewCaptured(child, 0);
        // A drag to -40 is clamped to 0, while a drag to 40 passes, so only start-to-end swipes
        // move the view in a left-to-right layout.
        assertEquals(0, drag.clampViewPositionHorizontal(child, -40, -40));
        assertEquals(40, drag.clampViewPositionHorizontal(child, 40, 40));
        // The fade runs linearly from a tenth (10 px) to six tenths (60 px) of the 100 px width.
        // At 35 px, (35 - 10) / (60 - 10) = 0.5 of the fade is done, so alpha is 0.5.
        float[][] leftToAlpha = {{10, 1f}, {35, 0.5f}, {60, 0f}};
        for (float[] step : leftToAlpha) {
            drag.onViewPositionChanged(child, (int) step[0], 0, 0, 0);
            assertEquals(step[1], child.getAlpha(), 0.01f);
        }
    }

    @Test
    public void webSettingsInitializerSetsStorageAndZoom() {
        // Robolectric's WebView hands out a RoboWebSettings that records each setter, so the test
        // can read back what call() set.
        RoboWebSettings settings = (RoboWebSettings) new WebView(app).getSettings();
        assertEquals(Boolean.TRUE, new WebSettingsInitializer(app, settings).call());
        assertEquals(app.getCacheDir().getAbsolutePath(), settings.getAppCachePath());
        assertTrue(settings.getAppCacheEnabled());
        assertEquals(app.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath(), settings.getDatabasePath());
        assertTrue(settings.getDatabaseEnabled() && settings.getDomStorageEnabled());
        assertTrue(settings.getBuiltInZoomControls() && settings.getSupportZoom());
        // Zoom is supported without on-screen zoom controls, and content access is turned off.
        assertFalse(settings.getDisplayZoomControls() || settings.getAllowContentAccess());
    }

    @Test
    public void supportLinkOpensThePageFromTheHostsOwnerOnAnyButton() {
        // The host wraps the application, so the started intent is recorded on the application's
        // shadow rather than on an activity's.
        SupportLinkClickListener listener = new SupportLinkClickListener(new WebViewHost(app));
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // A null dialog is passed in. Positive and negative buttons must both open the same
            // page.
            listener.onClick(null, button);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://support.google.com/dfp_premium/answer/7160685#push", opened.getDataString());
        }
    }
}
