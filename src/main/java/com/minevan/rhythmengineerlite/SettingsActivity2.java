package com.minevan.rhythmengineerlite;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen: SettingsFragment as the whole content. MainActivity reads the changed
 * settings again when it resumes.
 */
public class SettingsActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
