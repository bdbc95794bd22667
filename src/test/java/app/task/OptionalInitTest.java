/*
 * Runs the app's optional start-up task through UiTaskRunner and checks that it sets both the
 * initialized and the resumed flags.
 */
package app.task;

import static org.junit.Assert.assertTrue;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STEditorFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's optional start-up work (analytics set-up) ends by marking the app initialized. */
@RunWith(RobolectricTestRunner.class)
public class OptionalInitTest {
    @Test
    public void optionalInitMarksTheAppInitialized() {
        STEditorFixture.agree();
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // Clearing the flag first means the assertion below can only pass if run() set it again.
        app.initialized = false;
        new UiTaskRunner(14, app).run();
        assertTrue(app.initialized);
        assertTrue(app.resumedFlag);
    }
}
