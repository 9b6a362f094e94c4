/*
 * Builds the settings screen from the preferences XML resource, then customises it. Icons go on
 * the rhythm-pattern entries whose keys are present, and titles, summaries, dialog titles and the
 * click-sound list take their text from static fields of MainActivity. A device-info entry gets a
 * summary built from audio values held in MainActivity and from build fields. Setup and pruning
 * run in separate try blocks. On devices below API 35 the pruning pass removes untitled leaf
 * preferences through removeEmptyPreferences.
 */
package com.minevan.rhythmengineerlite;

import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Walks the children from last to first, so removing one leaves the indices of those still to
     * visit unchanged. Nested PreferenceScreen children are searched recursively but are never
     * removed themselves, even when emptied. Any other child, a category included, is kept only if
     * its title has visible characters, and a titled category's own children are not examined. An
     * exception on one child skips just that child.
     */
    void removeEmptyPreferences(PreferenceScreen root) { // recursively removes preferences without a title
        try {
            for (int i = root.getPreferenceCount() - 1; i >= 0; i--) {
                try {
                    Preference preference = root.getPreference(i);
                    if (preference instanceof PreferenceScreen) {
                        removeEmptyPreferences((PreferenceScreen) preference);
                    } else {
                        // A title that is null, empty or only whitespace counts as empty, e.g. "
                        // " trims to "" and the preference is removed.
                        if (preference.getTitle() == null || preference.getTitle().toString().trim().isEmpty()) {
                            root.removePreference(preference); // remove empty one

                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before any preferences are added, as the framework requires for fragment setup.
        super.onCreate(savedInstanceState);

        try {

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);

            // Each icon lookup is null-checked, so a key absent from the XML just leaves that
            // entry without an icon.
            Preference myPref = (Preference) findPreference("i4");
            if (myPref != null) {
                myPref.setIcon(R.drawable.button_png_4_small);
            }

            Preference myPref4 = (Preference) findPreference("ipause4");
            if (myPref4 != null) {
                myPref4.setIcon(R.drawable.button_png_pause_small);
            }

            Preference myPref5 = (Preference) findPreference("i88");
            if (myPref5 != null) {
                myPref5.setIcon(R.drawable.button_png_8_2_small);
            }

            Preference myPref6 = (Preference) findPreference("i8p");
            if (myPref6 != null) {
                myPref6.setIcon(R.drawable.button_png_8_p_small);
            }

            Preference myPref7 = (Preference) findPreference("ip8");
            if (myPref7 != null) {
                myPref7.setIcon(R.drawable.button_png_pause_8_small);
            }

            Preference myPref8 = (Preference) findPreference("i16161616");
            if (myPref8 != null) {
                myPref8.setIcon(R.drawable.button_png_16_4_small);
            }

            Preference myPref9 = (Preference) findPreference("i888");
            if (myPref9 != null) {
                myPref9.setIcon(R.drawable.button_png_8_3_small);
            }

            Preference myPref10 = (Preference) findPreference("i161616p");
            if (myPref10 != null) {
                myPref10.setIcon(R.drawable.button_png_16_3_p_small);
            }

            Preference myPref11 = (Preference) findPreference("i16168");
            if (myPref11 != null) {
                myPref11.setIcon(R.drawable.button_png_16_2_8_small);
            }

            Preference myPref12 = (Preference) findPreference("i1616p16");
            if (myPref12 != null) {
                myPref12.setIcon(R.drawable.button_png_16_2_pause_16_small);
            }

            Preference myPref13 = (Preference) findPreference("i16816");
            if (myPref13 != null) {
                myPref13.setIcon(R.drawable.button_png_16_8_16_small);
            }

            Preference myPref14 = (Preference) findPreference("i1616p");
            if (myPref14 != null) {
                myPref14.setIcon(R.drawable.button_png_16_2_p_small);
            }

            Preference myPref15 = (Preference) findPreference("i81616");
            if (myPref15 != null) {
                myPref15.setIcon(R.drawable.button_png_8_16_16_small);
            }

            Preference myPref16 = (Preference) findPreference("i168t");
            if (myPref16 != null) {
                myPref16.setIcon(R.drawable.button_png_16_8_3_small);
            }

            Preference myPref17 = (Preference) findPreference("i8t16");
            if (myPref17 != null) {
                myPref17.setIcon(R.drawable.button_png_8_3_16_small);
            }

            Preference myPref18 = (Preference) findPreference("ip161616");
            if (myPref18 != null) {
                myPref18.setIcon(R.drawable.button_png_pause_16_3_small);
            }

            Preference myPref19 = (Preference) findPreference("ip1616");
            if (myPref19 != null) {
                myPref19.setIcon(R.drawable.button_png_pause_16_2_small);
            }

            Preference myPref20 = (Preference) findPreference("ipp16");
            if (myPref20 != null) {
                myPref20.setIcon(R.drawable.button_png_pause_p_16_small);
            }


            /////////////////// ---------------
            Preference randomizeCategory = (Preference) findPreference("settings_category_randomizepatterns");
            // From here on, lookups are used without a null check. A missing key or a preference
            // of another type throws, and the shared catch skips every later step in this block,
            // the device-info summary included.
            randomizeCategory.setTitle(MainActivity.randomizeTitle);

            randomizeCategory.setSummary(MainActivity.randomizeHint);

            /////////////////// ---------------
            EditTextPreference pref1 = (EditTextPreference) findPreference("notesnumber");
            // Title and dialog title share the same MainActivity text, while the summary uses a
            // separate hint.
            pref1.setTitle(MainActivity.beatsNumberTitle);

            pref1.setSummary(MainActivity.selectBeatsHint);
            pref1.setDialogTitle(MainActivity.beatsNumberTitle);


            /////////////////// ---------------
            EditTextPreference pref2 = (EditTextPreference) findPreference("notesnumberinrow");
            pref2.setTitle(MainActivity.beatsPerRowTitle);
            pref2.setSummary(MainActivity.selectBeatsInRowHint);
            pref2.setDialogTitle(MainActivity.beatsPerRowTitle);

            /////////////////// --------------- click sound selector

            ListPreference selector = (ListPreference) findPreference("soundclick");
            selector.setTitle(MainActivity.clickSoundTitle);
            selector.setSummary(MainActivity.clickSoundTitle);
            // ListPreference pairs entries with entry values by index, so the two MainActivity
            // arrays are expected to line up.
            selector.setEntries(MainActivity.clickSoundEntries);

            selector.setEntryValues(MainActivity.clickSoundEntryValues);

            /////////////////// ---------------

            Preference pref3 = (Preference) findPreference("playintroclick");
            pref3.setTitle(MainActivity.playIntroTitle);
            pref3.setSummary(MainActivity.playIntroTitle);

            /////////////////// ---------------

            Preference pref10 = (Preference) findPreference("anchorbeat");
            pref10.setTitle(MainActivity.anchorBeatTitle);
            pref10.setSummary(MainActivity.accentFirstBeatHint);

            /////////////////// ---------------

            Preference pref4 = (Preference) findPreference("backgroundplay");
            pref4.setTitle(MainActivity.playInBackgroundTitle);
            pref4.setSummary(MainActivity.playInBackgroundTitle);

            /////////////////// ---------------

            Preference pref5 = (Preference) findPreference("keepscreenon");
            pref5.setTitle(MainActivity.keepScreenOnTitle);
            pref5.setSummary(MainActivity.keepScreenOnTitle);

            /////////////////// ---------------


            EditTextPreference pref7 = (EditTextPreference) findPreference("timingcorrection1");
            pref7.setTitle(MainActivity.timingCorrectionTitle);
            pref7.setSummary(MainActivity.timingCorrectionHint);

            Preference pref8 = (Preference) findPreference("deviceinfo");
            // The summary has two lines: sample rate and buffer size first, then manufacturer,
            // device, brand, model, build ID and SDK level separated by spaces.
            String prefSummary = "Sample rate: " + MainActivity.sampleRate + " Buffer size: " + MainActivity.framesPerBuffer + "\n" + android.os.Build.MANUFACTURER + " " + android.os.Build.DEVICE + " " + android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.ID + " SDK: " + String.valueOf(Build.VERSION.SDK_INT);
            pref8.setSummary(prefSummary);


        } catch (Exception e){

        }

        // Kept in its own try so the pruning still runs when the setup block above threw part-way.
        try { ///remove empty items

            // VANILLA_ICE_CREAM is API 35, so pruning runs only on API 34 and lower; on API 35 and
            // above untitled preferences stay in the tree.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM){ // only below API 35

            // Starts from the root so every nested screen is reached by the recursion.
            PreferenceScreen root = (PreferenceScreen) getPreferenceScreen();
            removeEmptyPreferences(root);
            }
        } catch(Exception e){

        }



    }
}
