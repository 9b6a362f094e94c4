package com.minevan.rhythmengineerlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.Menu;

/**
 * Keeps the user's answer on whether ads may be shown for the ad unit, in the default
 * SharedPreferences. When askFirst is true, ads stay disallowed until the user allows them in the
 * Ads preferences dialog; while they are disallowed the remove-ads menu item is hidden.
 */
public class AdManager {

    private final MainActivity activity;
    private final boolean askFirst;
    private final String consentKey;
    private AlertDialog preferencesDialog;

    public AdManager(MainActivity activity, boolean askFirst, String adUnitId) {
        this.activity = activity;
        this.askFirst = askFirst;
        this.consentKey = "adsallowed_" + adUnitId;
    }

    public boolean adsDisallowed() {
        return askFirst && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(consentKey, false);
    }

    /**
     * Asks whether ads may be shown. The answer is saved, then the beat grid and the menu are
     * rebuilt under it.
     */
    public void showAdsPreferences() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(MainActivity.appName)
                .setMessage("Allow ads? With ads allowed you can use more than 8 beats and randomize patterns.")
                .setPositiveButton(MainActivity.yesLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveAnswer(true);
                    }
                })
                .setNegativeButton(MainActivity.noLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveAnswer(false);
                    }
                });
        preferencesDialog = builder.create();
        preferencesDialog.show();
    }

    private void saveAnswer(boolean allowed) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(consentKey, allowed).commit();
        try {
            activity.loadBeats();
        } catch (Exception e) { }
        activity.invalidateOptionsMenu();
    }

    public void removeAds() {
        activity.showRemoveAdsDialog();
    }

    public void updateMenu(Menu menu) {
        if (adsDisallowed())
            menu.findItem(R.id.removeadbutton).setVisible(false);
    }

    // AdManager holds no ad view of its own; only its dialog outlives a call.
    public void pause() { }

    public void resume() { }

    public void destroy() {
        if (preferencesDialog != null && preferencesDialog.isShowing())
            preferencesDialog.dismiss();
    }
}
