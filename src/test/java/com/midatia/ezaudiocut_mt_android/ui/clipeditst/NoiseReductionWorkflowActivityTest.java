/*
 * Runs profile noise reduction end to end. The editor's more menu starts
 * NoiseReductionWorkflowActivity, and its select button asks NoiseRangeSelectionActivity for a
 * range, which the test answers with frames 0 to 40000. The learned profile is awaited until
 * AppHelper has cached bytes for the project folder. The process button then writes a new source
 * file, awaited until the project's source differs from the input.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.audioprocess.AppHelper;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Noise reduction with a profile learned from a picked noise range of the clip. */
@RunWith(RobolectricTestRunner.class)
public class NoiseReductionWorkflowActivityTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void profileFromANoiseRangeCleansTheSelection() {
        STEditorFixture.agree();
        // One second of noise alone, then a tone over the same noise.
        File in = STEditorFixture.wav(new File(dir.getRoot(), "in.wav"), 3, 6000, 1500, 1, false);
        RMPrj prj = STEditorFixture.projectWith(in);
        ClipSingleEditActivity editor = STEditorFixture.open();
        prj.setSelRange(0, prj.getTrackLen());
        STEditorFixture.chooseMore(editor, R.id.menu_profile_nr);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The workflow is built from the intent the editor started, so it receives the same
        // extras.
        NoiseReductionWorkflowActivity workflow = Robolectric.buildActivity(NoiseReductionWorkflowActivity.class, intent).setup().get();

        workflow.selectButton.performClick();
        Intent pick = shadowOf(workflow).getNextStartedActivityForResult().intent;
        assertEquals(NoiseRangeSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // The answered range 0..40000 lies inside the noise-only first 44100 frames.
        shadowOf(workflow).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(NoiseRangeSelectionActivity.EXTRA_BEGIN, 0L).putExtra(NoiseRangeSelectionActivity.EXTRA_END, 40000L));
        String prjDir = EZAudioCutMTAPP.instance.mainEngine.getProjectDir();
        STEditorFixture.waitFor(() -> AppHelper.getCachedBytes(prjDir) != null);

        workflow.processButton.performClick();
        String out = STEditorFixture.waitForNewSource(prj, in);
        assertTrue(out, new File(out).getName().startsWith("NRProfile_"));
        // The noise-only second is quieter (by the suppression the settings allow).
        double after = STEditorFixture.rms(out, 4096, 40000), before = STEditorFixture.rms(in.getPath(), 4096, 40000);
        assertTrue(after + " vs " + before, after < before * 0.9);
    }
}
