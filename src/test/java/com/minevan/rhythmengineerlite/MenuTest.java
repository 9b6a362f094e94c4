/*
 * Robolectric tests that drive the main screen's options menu. Each test starts MainActivity,
 * picks a menu item through App.choose, then checks what that choice produced: a started intent, a
 * dialog, a saved preference, or a rebuilt layout. The settings test pauses the main activity
 * while it edits preferences in the settings screen, then resumes it so the new values can take
 * effect. The language test also changes the JVM's default Locale.
 */
package com.minevan.rhythmengineerlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void settingsShowTheFragmentAndChangedBeatsAndClickSoundApplyOnReturn() throws Exception {
        MainActivity a = App.start();
        App.choose(a, R.id.settings);
        // getNextStartedActivity hands back the intent and removes it from the queue, so the same
        // intent is then used to build the settings activity.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity2.class.getName(), intent.getComponent().getClassName());
        App.controller.pause();

        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Beats number", fragment.findPreference("notesnumber").getTitle());
        assertEquals("RANDOMIZE PATTERNS", fragment.findPreference("settings_category_randomizepatterns").getTitle());
        // The summary ends with the SDK level Robolectric emulates, so running under another
        // configured SDK breaks this check.
        assertTrue(fragment.findPreference("deviceinfo").getSummary().toString().endsWith("SDK: 35"));
        ListPreference sound = (ListPreference) fragment.findPreference("soundclick");
        assertArrayEquals(MainActivity.clickSoundEntries, sound.getEntries());
        assertArrayEquals(MainActivity.clickSoundEntryValues, sound.getEntryValues());

        ((EditTextPreference) fragment.findPreference("notesnumber")).setText("6");
        ((EditTextPreference) fragment.findPreference("notesnumberinrow")).setText("3");
        sound.setValue("drum");
        // The changes are only checked after resume, so the main activity must reread the
        // preferences when it returns to the front.
        App.controller.resume();
        App.idle();
        assertEquals(6, MainActivity.beatViews.size());
        // Six beats at three per row gives 6 / 3 = 2 row layouts.
        assertEquals(2, ((android.widget.LinearLayout) a.findViewById(R.id.melodylayout)).getChildCount());
        App.playToEnd(a);
        assertEquals("4 drum", App.played().get(0));
    }

    @Test
    public void vibrateTogglesAndIsSaved() throws Exception {
        MainActivity a = App.start();
        App.choose(a, R.id.vibrate);
        assertTrue(App.menu(a).findItem(R.id.vibrate).isChecked());
        // The default is the opposite of the expected value, so a missing key fails the check.
        assertTrue(App.prefs().getBoolean("vibrate", false));
        App.choose(a, R.id.vibrate);
        assertFalse(App.menu(a).findItem(R.id.vibrate).isChecked());
        assertFalse(App.prefs().getBoolean("vibrate", true));
    }

    @Test
    public void choosingALanguageSavesItAndAppliesItsLocale() throws Exception {
        MainActivity a = App.start();
        App.choose(a, R.id.language);
        // The fourth list item is expected to be German, as the asserts below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        App.idle();
        assertEquals("de", App.prefs().getString("language", ""));
        assertEquals("de", a.res.getConfiguration().getLocales().get(0).getLanguage());
        // The default locale is process-wide and is not reset here, so it carries into later tests
        // in the same JVM.
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    @Test
    public void exitAsksAndNoKeepsTheAppRunning() throws Exception {
        MainActivity a = App.start();
        App.choose(a, R.id.exit);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the app?", shadowOf(question).getMessage().toString());
        // Choosing No must close the dialog without finishing the activity.
        App.answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(question.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void websitePrivacyPolicyStorePageAndAboutOpenTheirAddresses() throws Exception {
        MainActivity a = App.start();
        int[] items = {R.id.gotowebsite, R.id.privacypolicy, R.id.openpage, R.id.gotoapphtml};
        String[] addresses = {"https://www.developer.example",
                "https://www.developer.example/rhythm-engineer-lite-privacy-policy",
                "http://play.google.com/store/apps/details?id=com.example.rhythmengineer",
                a.getString(R.string.website)};
        // items and addresses are matched by index, and each pass takes the next started intent in
        // order.
        for (int i = 0; i < items.length; i++) {
            App.choose(a, items[i]);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
    }
}
