/*
 * Starts the main screen from the launcher intent and checks the default direction labels, Slovak
 * then English.
 */
package free.translator.sloveng;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherIntentShowsBothLanguageLabels() {
        MainActivity activity = startMain();
        assertEquals("Slovak", text(activity, R.id.tvlang1));
        assertEquals("English", text(activity, R.id.tvlang2));
    }
}
