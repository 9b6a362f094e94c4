/*
 * Robolectric tests of the beat views in the grid: picking a pattern, the accent and mute
 * spinners, the legato checkbox, reset, and the anchor accent. A sweep over all 18 patterns checks
 * that each fills exactly one beat and shows accent spinners only for its sounded parts. Saved
 * settings hold one space-separated entry per beat, and sounds are read back from the native
 * player's log.
 */
package com.minevan.rhythmengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeatsTest {

    /**
     * The beat's notation text, with one * for each sounded part, as the pattern sweep checks.
     */
    private static String text(RhythmPatternView beat) {
        return ((TextView) beat.findViewById(R.id.textViewexplained)).getText().toString();
    }

    @Test
    public void choosingAPatternSetsTheBeatAndSavesItWithNeutralAccents() throws Exception {
        App.start("notesnumber", "2", "melody", "1 1", "accent", "A:-:-:- A:-:-:-");
        RhythmPatternView beat = App.beat(1);
        assertEquals("A:-:-:-", beat.accentSelection);

        // Spinner positions are zero-based, so position 5 selects pattern 6.
        beat.patternSelect.setSelection(5);
        App.idle();
        assertEquals(6, beat.patternIndex);
        assertEquals("1:4,1:4,1:4,1:4", beat.primaryPatternString);
        assertEquals("1:3,1:6,1:3,1:6", beat.swingPatternString);
        assertEquals("* * * * ", text(beat));
        // Picking a pattern resets this beat's accents to neutral, and only this beat's entry in
        // the saved accent list changes.
        assertEquals("-:-:-:-", beat.accentSelection);
        assertEquals("1 6 ", App.prefs().getString("melody", ""));
        assertEquals("A:-:-:- -:-:-:- ", App.prefs().getString("accent", ""));
    }

    @Test
    public void accentAndMuteSpinnersChangeTheSoundsOfTheirParts() throws Exception {
        MainActivity a = App.start("usestress", "true", "notesnumber", "1", "melody", "6");
        RhythmPatternView beat = App.beat(0);
        // With usestress on, PriSpin position 2 gives A and SecSpin position 1 gives M, for the
        // first and second parts.
        beat.PriSpin.setSelection(2);
        App.idle();
        beat.SecSpin.setSelection(1);
        App.idle();
        assertEquals("A:M:-:-", beat.accentSelection);
        assertEquals("A:M:-:- ", App.prefs().getString("accent", ""));

        App.playToEnd(a);
        // Accent, mute and two plain clicks for the four sixteenths, then the next measure starts
        // accented again.
        assertEquals(Arrays.asList("17 clickaccent", "9 clickmuted", "0 click", "0 click", "17 clickaccent"),
                App.played().subList(0, 5));
    }

    @Test
    public void anchorBeatAccentsTheFirstBeatOfEachRowWhenArticulationIsOff() throws Exception {
        MainActivity a = App.start("anchorbeat", "true", "notesnumber", "6", "notesnumberinrow", "3",
                "melody", "1 1 1 1 1 1");
        App.playToEnd(a);
        // With three beats per row, beats 1 and 4 start rows and so get the accent.
        assertEquals(Arrays.asList("17 clickaccent", "0 click", "0 click", "17 clickaccent", "0 click", "0 click"),
                App.played().subList(0, 6));
    }

    @Test
    public void legatoTiesTheFirstPartOfTheBeatSoItIsNotPlayed() throws Exception {
        MainActivity a = App.start("uselegato", "true", "notesnumber", "1", "melody", "3");
        RhythmPatternView beat = App.beat(0);
        // The checkbox turns on alternative notation: the first part, shown as ~, is tied and not
        // played.
        beat.checkBox1.performClick();
        App.idle();
        assertTrue(beat.alternativeNotation);
        assertEquals("~ * ", text(beat));
        assertEquals(View.VISIBLE, beat.findViewById(R.id.alt_notation_icon).getVisibility());
        assertEquals("1 ", App.prefs().getString("legato", ""));

        App.playToEnd(a);
        // Of the two eighths only the second sounds, in each of the 100 measures.
        assertEquals(100, App.played().size());
    }

    @Test
    public void resetBeatsSetsEveryBeatToPattern1WithoutLegatoOrAccents() throws Exception {
        MainActivity a = App.start("uselegato", "true", "usestress", "true", "notesnumber", "2",
                "melody", "6 9", "legato", "1 1", "accent", "A:M:-:- -:A:-:-");
        assertTrue(App.beat(1).alternativeNotation);
        App.choose(a, R.id.resetbeats);
        for (RhythmPatternView beat : MainActivity.beatViews) {
            assertEquals(1, beat.patternIndex);
            assertFalse(beat.alternativeNotation);
            assertFalse(beat.checkBox1.isChecked());
            assertEquals("-:-:-:-", beat.accentSelection);
        }
        assertEquals("1 1 ", App.prefs().getString("melody", ""));
        assertEquals("0 0 ", App.prefs().getString("legato", ""));
    }

    /**
     * Sums 1/divisor over the parts, in beats; for example, 1:4,1:4,1:4,1:4 gives 4 x 0.25 = 1.
     */
    private static double length(String pattern) {
        double beats = 0;
        for (String part : pattern.split(",")) beats += 1 / Double.parseDouble(part.split(":")[1]);
        return beats;
    }

    /**
     * Strips each :divisor and leaves only the tones, so the primary and swing lines can be
     * compared part for part.
     */
    private static String tones(String pattern) {
        return pattern.replaceAll(":[0-9.]+", "");
    }

    @Test
    public void eachOfThe18PatternsFillsOneBeatAndShowsTheAccentSpinnersOfItsSoundedParts() throws Exception {
        App.start("usestress", "true", "notesnumber", "1");
        RhythmPatternView beat = App.beat(0);
        Spinner[] spinners = {beat.PriSpin, beat.SecSpin, beat.TerSpin, beat.QuatSpin};
        // Counting down from 18 makes each setSelection a change from the previous pattern.
        for (int pattern = 18; pattern >= 1; pattern--) {
            beat.patternSelect.setSelection(pattern - 1);
            App.idle();
            String name = "pattern " + pattern;
            assertEquals(name, pattern, beat.patternIndex);
            assertEquals(name, 1.0, length(beat.primaryPatternString), 1e-9);
            assertEquals(name, 1.0, length(beat.swingPatternString), 1e-9);
            assertEquals(name, tones(beat.primaryPatternString), tones(beat.swingPatternString));
            // Alternative notation is the normal notation with its first symbol replaced by ~.
            assertEquals(name, "~" + beat.notationText.substring(1), beat.altNotationText);

            // Accent positions as BeatTask walks them: a half takes two, any other part one.
            boolean[] sounded = new boolean[4];
            int position = 0, stars = 0;
            for (String part : beat.primaryPatternString.split(",")) {
                if (part.startsWith("1:")) sounded[position] = true;
                // A half advances two accent positions, so 1:2,1:4,1:4 marks positions 0, 2 and 3
                // as sounded.
                position += part.endsWith(":2") ? 2 : 1;
            }
            for (int k = 0; k < 4; k++) {
                assertEquals(name + " spinner " + k, sounded[k] ? View.VISIBLE : View.GONE, spinners[k].getVisibility());
                if (sounded[k]) stars++;
            }
            // The count of * in the notation must equal the number of visible spinners.
            assertEquals(name, stars, beat.notationText.replaceAll("[^*]", "").length());
        }
    }
}
