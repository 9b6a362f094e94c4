// Stand-in for the native low-latency sound player: keeps each loaded sample in its slot and logs what it plays or stops.
package com.minevan.mylibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class PlayerJNI {

    private static final String TAG = "PlayerJNI";

    private final Context context;
    private final ConcurrentHashMap<Integer, String> samples = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public PlayerJNI(Context context, int channels, int streams) {
        this.context = context;
    }

    /** Opens the raw resource and keeps it in the slot; false when it cannot be opened. */
    public boolean loadSample(int resId, int slot, float volume) {
        try (AssetFileDescriptor sample = context.getResources().openRawResourceFd(resId)) {
            samples.put(slot, context.getResources().getResourceEntryName(resId));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void playSound(int slot) {
        act("play", slot);
    }

    public void stopSound(int slot) {
        act("stop", slot);
    }

    private void act(String what, int slot) {
        String name = samples.get(slot);
        if (running && name != null) Log.i(TAG, what + " " + slot + " " + name);
    }

    public void startNative() {
        running = true;
    }

    public void stopNative() {
        running = false;
    }
}
