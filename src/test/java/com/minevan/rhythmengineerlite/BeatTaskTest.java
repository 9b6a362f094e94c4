/*
 * Robolectric tests of BeatTask, the beat player. They cover the calibration run that saves a
 * timing correction only when the measured average deviation is accepted, and the split of a beat
 * into parts with their durations and count labels. They also cover the sound chosen for each part
 * from its tone and accent. A subclass records the updateUi values so the tests can read what the
 * screen would show, and App.played reads the native player's log.
 */
package com.minevan.rhythmengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeatTaskTest {

    /** A beat player whose screen updates are recorded instead of shown. */
    private static BeatTask recording(MainActivity activity, final List<String[]> updates) {
        // Overriding updateUi keeps playBeatBar's screen updates as arrays whose first element
        // names the update, such as beatinside, calibrate or calibrateno.
        return new BeatTask(activity) {
            @Override
            protected void updateUi(String... values) {
                updates.add(values);
            }
        };
    }

    private static List<String> labels(List<String[]> updates) {
        List<String> labels = new ArrayList<>();
        for (String[] values : updates)
            if (values[0].equals("beatinside") && values.length == 4) labels.add(values[3]);
        return labels;
    }

    @Test
    public void calibrationSavesAnAcceptedCorrectionAndNothingOtherwise() throws Exception {
        // Sleeps run on a virtual clock here while the deviation is measured on the wall clock:
        // at the default tempo each part deviates by -500 ms, at a tempo whose parts last 0 ms by ~0.
        MainActivity a = App.start("notesnumber", "1", "melody", "1");
        App.choose(a, R.id.calibrate);
        assertEquals("Calibration is running...", ((TextView) a.findViewById(R.id.notice)).getText().toString());
        App.waitForEnd(a);
        assertFalse(MainActivity.calibrating);
        // A rejected run leaves no timingcorrection1 key at all, not even an empty one.
        assertFalse(App.prefs().contains("timingcorrection1"));
        assertEquals("Calibration is unsuccessfull. Please try again.", ShadowToast.getTextOfLatestToast());

        // Parts lasting about 0 ms give a deviation near 0, which is accepted and saved as 0;
        // calibrate2 starts true so the run can be seen to clear it.
        a = App.start("notesnumber", "1", "melody", "1", "tempo", "200000", "calibrate2", "true");
        App.choose(a, R.id.calibrate);
        App.waitForEnd(a);
        assertFalse(MainActivity.calibrating);
        assertEquals("0", App.prefs().getString("timingcorrection1", ""));
        assertFalse(App.prefs().getBoolean("calibrate2", true));
        assertEquals("PLAY", ((TextView) a.findViewById(R.id.playbutton)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.minevan.rhythmengineerlite")
    public void calibrationAfterTheCountInMeasuresFromItsEnd() throws Exception {
        // Instrumented, the app reads the same virtual clock that its sleeps advance.
        MainActivity a = App.start("notesnumber", "1", "melody", "1", "playintroclick", "true");
        App.choose(a, R.id.calibrate);
        App.waitForEnd(a);
        assertEquals("0", App.prefs().getString("timingcorrection1", ""));
    }

    @Test
    @Config(instrumentedPackages = "com.minevan.rhythmengineerlite")
    public void calibrationAcceptsAnAverageDeviationFrom0To79Ms() throws Exception {
        MainActivity a = App.start();
        // With nine parts already counted and a tenth measuring 0, these sums average -1.9, 0, 79
        // and 80 ms over ten parts, probing both ends of the accepted range.
        int[] sums = {-19, 0, 790, 800};
        boolean[] accepted = {false, true, true, false};
        for (int i = 0; i < sums.length; i++) {
            List<String[]> updates = new ArrayList<>();
            BeatTask task = recording(a, updates);
            MainActivity.calibrating = true;
            MainActivity.timingCorrectionMs = 0;
            task.calibrationCount = 9;
            task.deviationSum = sums[i];
            task.lastBeatTime = task.lastCalibrationTime;   // both on the app's clock: the tenth part measures 0 ms off
            task.playBeatBar(1, "*", "1:1", false, "-:-:-:-");
            String[] last = updates.get(updates.size() - 1);
            assertEquals("sum " + sums[i], accepted[i] ? "calibrate" : "calibrateno", last[0]);
            // When accepted, the saved correction equals the value sent in the calibrate update.
            assertEquals(accepted[i], App.prefs().getString("timingcorrection1", "").equals(last[1]));
        }
    }

    @Test
    public void partsTakeTheirShareOfTheBeatLessTheCorrectionAndAreLabelled() throws Exception {
        MainActivity a = App.start();
        List<String[]> updates = new ArrayList<>();
        BeatTask task = recording(a, updates);
        MainActivity.timingCorrectionMs = 5;
        task.lastBeatTime = System.currentTimeMillis();
        long start = SystemClock.uptimeMillis();
        task.playBeatBar(1, "", "1:4,1:4,1:4,1:4", false, "-:-:-:-");
        long took = SystemClock.uptimeMillis() - start;
        // Four sixteenths of 125 ms at tempo 120, each 5 ms shorter for the correction.
        assertTrue("took " + took, took > 440 && took <= 480);
        assertEquals(Arrays.asList("", "e", "&", "a"), labels(updates));

        updates.clear();
        // A part lasts 1/divisor of a beat: 1:1.5 is two thirds and 1:3 one third, labelled as the
        // count and &. Three thirds get the count, e and &.
        task.playBeatBar(1, "", "1:1.5,1:3", false, "-:-:-:-");
        assertEquals(Arrays.asList("", "&"), labels(updates));
        updates.clear();
        task.playBeatBar(1, "", "1:3,1:3,1:3", false, "-:-:-:-");
        assertEquals(Arrays.asList("", "e", "&"), labels(updates));
    }

    @Test
    public void eachPartPlaysTheSoundOfItsToneAndAccent() throws Exception {
        MainActivity a = App.start();
        BeatTask task = recording(a, new ArrayList<String[]>());
        // Only four sounds result: the P part of the first bar plays nothing, and the second bar
        // sounds once.
        task.playBeatBar(2, "", "1:4,1:4,1:4,P:4", false, "A:M:-:A");
        task.playBeatBar(2, "", "2:2,-:2", false, "A:-:M:-");
        assertEquals(Arrays.asList("17 clickaccent", "9 clickmuted", "0 click", "0 click"), App.played());

        // The anchor accent overrides a mute on the first part of a row, and only without articulation.
        ShadowLog.clear();
        MainActivity.anchorBeat = true;
        // Expected: the muted first part of beat 5 sounds accented, its second part and beat 6
        // sound plain, and with useStress on beat 5 keeps its mute.
        task.playBeatBar(5, "", "1:2,1:2", false, "M:-:-:-");
        task.playBeatBar(6, "", "1:1", false, "-:-:-:-");
        MainActivity.useStress = true;
        task.playBeatBar(5, "", "1:1", false, "M:-:-:-");
        assertEquals(Arrays.asList("17 clickaccent", "0 click", "0 click", "9 clickmuted"), App.played());
    }
}
