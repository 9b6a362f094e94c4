/*
 * Robolectric tests of how the Ads preferences answer gates features. Allowing ads lifts the cap
 * of 8 beats and unlocks pattern randomizing, and refusing brings both limits back. Randomizing
 * draws only from the patterns enabled in settings. The remove-ads menu item appears once ads are
 * allowed and hides after the reward is accepted.
 */
package com.minevan.rhythmengineerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Settings keys of the 18 patterns randomizing may pick, in pattern order; i88 is pattern 3
     * and ipp16 pattern 18, the only two the first test enables.
     */
    private static final String[] RANDOMIZED = {"i4", "ipause4", "i88", "i8p", "ip8", "i16161616", "i888",
            "i161616p", "i16168", "i1616p16", "i16816", "i1616p", "i81616", "i168t", "i8t16", "ip161616",
            "ip1616", "ipp16"};

    @Test
    public void randomizeGivesEachBeatOneOfThePatternsEnabledInSettings() throws Exception {
        MainActivity a = App.start();
        App.allowAds(a);
        for (String key : RANDOMIZED)
            App.prefs().edit().putBoolean(key, key.equals("i88") || key.equals("ipp16")).commit();

        App.choose(a, R.id.randompatterns);
        App.idle();
        assertEquals(16, MainActivity.beatViews.size());
        // Both flags must end true, so across 16 beats each enabled pattern was picked at least
        // once.
        boolean both[] = new boolean[2];
        for (RhythmPatternView beat : MainActivity.beatViews) {
            assertTrue(beat.patternIndex == 3 || beat.patternIndex == 18);
            both[beat.patternIndex == 3 ? 0 : 1] = true;
        }
        assertTrue(both[0] && both[1]);

        // With no pattern enabled, randomizing shows a toast instead of changing the beats.
        App.prefs().edit().putBoolean("i88", false).putBoolean("ipp16", false).commit();
        App.choose(a, R.id.randompatterns);
        assertEquals("There are no selected patterns in SETTINGS - RANDOMIZE PATTERNS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allowingAdsLiftsTheCapOf8BeatsAndRandomizingAndRefusingBringsThemBack() throws Exception {
        // Setting i4 to false excludes pattern 1 from randomizing, which the check after ads are
        // allowed relies on.
        MainActivity a = App.start("i4", "false");
        String refused = "Allow ads in [MENU - Ads preferences] to use this feature.";
        assertEquals(8, MainActivity.beatViews.size());
        App.choose(a, R.id.randompatterns);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        App.allowAds(a);
        assertEquals(16, MainActivity.beatViews.size());
        App.choose(a, R.id.randompatterns);
        App.idle();
        for (RhythmPatternView beat : MainActivity.beatViews)
            assertTrue(beat.patternIndex != 1);

        // Refusing in the same dialog restores the cap of 8 beats and the refusal toast.
        App.choose(a, R.id.adspreferences);
        App.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(8, MainActivity.beatViews.size());
        App.choose(a, R.id.randompatterns);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsShowsTheRewardAdAndTheRewardHidesTheItem() throws Exception {
        MainActivity a = App.start();
        // Before consent the remove-ads item is hidden by the prepared menu.
        assertFalse(App.menu(a).findItem(R.id.removeadbutton).isVisible());
        App.allowAds(a);
        assertTrue(App.menu(a).findItem(R.id.removeadbutton).isVisible());

        App.choose(a, R.id.removeadbutton);
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(MainActivity.adsRemoved);
        assertEquals("Ads will be removed. You can return to app now.", ShadowToast.getTextOfLatestToast());
        assertFalse(App.menu(a).findItem(R.id.removeadbutton).isVisible());
    }
}
