/*
 * Robolectric tests of the main screen. They check the grid built from saved settings and capped
 * at 8 beats while ads are disallowed, and playback that highlights, sounds and saves the grid.
 * They also cover stopping and pausing, the tempo picker and swing line, loading a pattern file
 * through onActivityResult, the SoundPool sounds and randomInt's range. Each test starts the app
 * through App with its own settings.
 */
package com.minevan.rhythmengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The pattern number of each beat, in grid order.
     */
    private static int[] patterns() {
        int[] numbers = new int[MainActivity.beatViews.size()];
        for (int i = 0; i < numbers.length; i++) numbers[i] = App.beat(i).patternIndex;
        return numbers;
    }

    @Test
    public void startBuildsTheGridFromTheSavedSettingsCappedAt8WhileAdsAreDisallowed() throws Exception {
        // Twelve beats are saved but only 8 are built, three per row; with a label child per row,
        // the third row holds 2 beats and so 3 children.
        MainActivity a = App.start("notesnumber", "12", "notesnumberinrow", "3", "tempo", "90",
                "melody", "3 6 9 2 5 7 1 18 4 4 4 4");

        LinearLayout grid = a.findViewById(R.id.melodylayout);
        assertEquals(3, grid.getChildCount());
        assertEquals(4, ((LinearLayout) grid.getChildAt(0)).getChildCount());
        assertEquals(3, ((LinearLayout) grid.getChildAt(2)).getChildCount());
        assertTrue(Arrays.equals(new int[] {3, 6, 9, 2, 5, 7, 1, 18}, patterns()));
        assertEquals(7, App.beat(7).index);
        // The spinner item is a drawable id, resolved here to its resource name.
        assertEquals("pattern_3", a.getResources().getResourceEntryName((Integer) App.beat(0).patternSelect.getSelectedItem()));
        assertEquals(25, MainActivity.soundIdsByName.size());
        assertEquals(90, ((NumberPicker) a.findViewById(R.id.numberTempo)).getValue());
        // Starting the app saves en as the language setting.
        assertEquals("en", App.prefs().getString("language", ""));

        View content = a.findViewById(android.R.id.content);
        // Insets of 1, 2, 3 and 4 for left, top, right and bottom must end up as the content's top
        // and bottom padding.
        content.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(2, content.getPaddingTop());
        assertEquals(4, content.getPaddingBottom());
    }

    @Test
    public void playHighlightsAndSoundsEachBeatAndSavesTheGridAndStopEndsIt() throws Exception {
        MainActivity a = App.start("melody", "1 2 3 1 1 1 1 1");
        Button play = a.findViewById(R.id.playbutton);

        play.performClick();
        assertEquals("STOP", play.getText().toString());
        App.waitForEnd(a);
        // 8 clicks a measure (the second beat is a pause, the third two eighths), 100 measures.
        assertEquals(800, App.played().size());
        assertEquals("0 click", App.played().get(0));
        // The last beat stays highlighted in opaque red after the run ends.
        assertEquals(0xffff0000, ((ColorDrawable) App.beat(7).patternSelect.getBackground()).getColor());
        assertEquals("1 2 3 1 1 1 1 1 ", App.prefs().getString("melody", ""));
        assertEquals("0 0 0 0 0 0 0 0 ", App.prefs().getString("legato", ""));
        assertTrue(App.prefs().getString("accent", "").startsWith("-:-:-:- -:-:-:- "));
        assertEquals("120", App.prefs().getString("tempo", ""));

        // One press stops; two more presses start and stop again, so fewer than two full runs of
        // 800 sounds are played.
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        play.performClick();
        play.performClick();
        assertEquals("PLAY", play.getText().toString());
        App.waitForEnd(a);
        assertTrue(a.playback.cancelled);
        assertTrue(App.played().size() < 1600);
    }

    @Test
    public void thePickedTempoIsSavedOnPlayAndSwingPlaysTheSwingLine() throws Exception {
        MainActivity a = App.start("notesnumber", "2", "melody", "3 9");
        NumberPicker picker = a.findViewById(R.id.numberTempo);
        picker.setValue(150);
        // setValue does not notify the listener, so it is called by hand with old value 120 and
        // new value 150.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 120, 150);
        App.playToEnd(a);
        assertEquals("150", App.prefs().getString("tempo", ""));

        ViewGroup top = (ViewGroup) a.findViewById(R.id.playbutton).getParent();
        // Clicks every CheckBox beside the play button, which turns swing on.
        for (int i = 0; i < top.getChildCount(); i++)
            if (top.getChildAt(i) instanceof CheckBox) top.getChildAt(i).performClick();
        final List<String> lines = new ArrayList<>();
        // Overriding playBeatBar captures the pattern line each beat would play, without sound.
        new BeatTask(a) {
            @Override
            public void playBeatBar(int beat, String text, String pattern, boolean legato, String accent) {
                lines.add(pattern);
            }
        }.playBeats(false);
        // Patterns 3 and 9 yield their swing lines, 1:1.5,1:3 and 1:3,1:6,1:2.
        assertEquals(Arrays.asList("1:1.5,1:3", "1:3,1:6,1:2"), lines);
    }

    @Test
    public void pauseStopsPlaybackUnlessPlayingInBackgroundAndKeepScreenOnKeepsTheFlag() throws Exception {
        MainActivity a = App.start("keepscreenon", "true");
        Button play = a.findViewById(R.id.playbutton);
        play.performClick();
        // With keepscreenon set, pause cancels playback, but the window keeps FLAG_KEEP_SCREEN_ON.
        App.controller.pause();
        assertEquals("PLAY", play.getText().toString());
        assertTrue(a.playback.cancelled);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        App.waitForEnd(a);

        a = App.start("backgroundplay", "true", "keepscreenon", "false");
        play = a.findViewById(R.id.playbutton);
        play.performClick();
        App.controller.pause();
        assertEquals("STOP", play.getText().toString());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        App.waitForEnd(a);
    }

    @Test
    public void aPatternFileSetsTheBeatsItHasAndTheTempoAndOneWithoutTempoKeepsTheBeats() throws Exception {
        MainActivity a = App.start("notesnumber", "4", "melody", "1 1 1 1", "accent", "-:-:-:- M:-:-:-");
        File file = File.createTempFile("pattern", ".txt");
        // Tab-separated fields: pattern numbers, tempo, legato flags and accents. The file holds
        // three beats for a grid of four, so the fourth beat keeps pattern 1.
        Files.write(file.toPath(), "1 1 9\t150\t1 x\tA:-:-:-".getBytes());
        Intent data = new Intent().putExtra("selectedfile", file.getPath());

        // Request code 2 leaves the grid unchanged; only code 1 loads the file.
        a.onActivityResult(2, Activity.RESULT_OK, data);
        assertTrue(Arrays.equals(new int[] {1, 1, 1, 1}, patterns()));
        a.onActivityResult(1, Activity.RESULT_OK, data);
        App.idle();
        assertTrue(Arrays.equals(new int[] {1, 1, 9, 1}, patterns()));
        // Legato 1 sets beat 0's alternative notation and x does not; beat 1 keeps its accent M
        // because the file lists only one accent.
        assertTrue(App.beat(0).alternativeNotation);
        assertFalse(App.beat(1).alternativeNotation);
        assertEquals("A:-:-:-", App.beat(0).accentSelection);
        assertEquals("M:-:-:-", App.beat(1).accentSelection);
        assertEquals(150, ((NumberPicker) a.findViewById(R.id.numberTempo)).getValue());

        // A file with only the pattern field changes neither the beats nor the tempo.
        Files.write(file.toPath(), "18 18 18 18".getBytes());
        a.onActivityResult(1, Activity.RESULT_OK, data);
        assertTrue(Arrays.equals(new int[] {1, 1, 9, 1}, patterns()));
        assertEquals(150, MainActivity.tempo);
        file.delete();
    }

    @Test
    public void withAlternativeSoundTheBeatsPlayFromASoundPool() throws Exception {
        MainActivity a = App.start("usealternativesound", "true", "notesnumber", "1", "melody", "1");
        assertEquals(25, MainActivity.soundIdsByName.size());
        App.playToEnd(a);
        Thread.sleep(200);
        // Only the plain click resource is played from the pool, and nothing reaches the native
        // player log.
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.click));
        assertFalse(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.clickaccent));
        assertTrue(App.played().isEmpty());
    }

    @Test
    public void randomIntIncludesBothBounds() throws Exception {
        MainActivity a = App.start();
        Set<Integer> seen = new HashSet<>();
        // 300 draws from 2 to 4 make missing one of the three values very unlikely.
        for (int i = 0; i < 300; i++) seen.add(a.randomInt(2, 4));
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 4)), seen);
        // With the lower bound above the upper, the result is the first argument, 5.
        assertEquals(5, a.randomInt(5, 1));
    }
}
