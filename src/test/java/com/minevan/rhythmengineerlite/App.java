package com.minevan.rhythmengineerlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity under Robolectric and drives it as a user would. */
final class App {

    static ActivityController<MainActivity> controller;

    /** Saves the given settings (key, value pairs; "true" and "false" as booleans), then starts the app. */
    static MainActivity start(String... settings) throws Exception {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("calibrate2", false);
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1].equals("true") || settings[i + 1].equals("false"))
                editor.putBoolean(settings[i], Boolean.parseBoolean(settings[i + 1]));
            else
                editor.putString(settings[i], settings[i + 1]);
        }
        editor.commit();
        MainActivity.swingChecked = false;
        MainActivity.adsRemoved = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 500 && MainActivity.soundIdsByName.size() < 25; i++)
            Thread.sleep(10);
        idle();
        return controller.get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RhythmPatternView beat(int i) {
        return MainActivity.beatViews.get(i);
    }

    /** Presses Play and waits until the beat player has ended (its loops run on a virtual clock here). */
    static void playToEnd(MainActivity activity) throws Exception {
        activity.findViewById(R.id.playbutton).performClick();
        waitForEnd(activity);
    }

    static void waitForEnd(MainActivity activity) throws Exception {
        for (int i = 0; i < 1000 && activity.playback.running; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** The slots the native player played, as "slot name", in order. */
    static List<String> played() {
        List<String> sounds = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerJNI"))
            if (item.msg.startsWith("play "))
                sounds.add(item.msg.substring(5));
        return sounds;
    }

    /** The options menu as the app builds and prepares it when the user opens it. */
    static Menu menu(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void choose(MainActivity activity, int itemId) {
        activity.onOptionsItemSelected(menu(activity).findItem(itemId));
        idle();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static void allowAds(MainActivity activity) {
        choose(activity, R.id.adspreferences);
        answer(AlertDialog.BUTTON_POSITIVE);
    }
}
