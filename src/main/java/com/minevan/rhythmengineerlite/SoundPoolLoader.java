/*
 * Loading is split across threads: on the UI thread, onPreExecute stops any running playback and
 * shows the initializing text; doInBackground then swaps in the new pool, registers a completion
 * listener and queues every load. SoundPool.load returns an id at once while decoding continues,
 * so the end of doInBackground does not mean the sounds are ready, and the UI is updated from the
 * listener instead of onPostExecute. When the load with id 25 completes, the listener sets
 * MainActivity.hidePlayToast, copies into the activity's fields the ids of the chosen click, muted
 * and accent sounds and of the pause sound, and replaces the initializing text.
 */
package com.minevan.rhythmengineerlite;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

/**
 * Builds a new SoundPool on a background thread and stores it in MainActivity.soundPool, in place
 * of the previous one, which it releases. It then fills MainActivity.soundIdsByName with the ids
 * that load returns for 25 raw sounds.
 */
class SoundPoolLoader extends AsyncTask<Void, Integer, String> {
    private MainActivity activity;

    public SoundPoolLoader(MainActivity act) {
        activity = act;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Releases the previous pool first, so the ids it issued are no longer valid; the map is
        // cleared further down for the same reason.
        if (MainActivity.soundPool != null)
        {
            MainActivity.soundPool.release();
        }
        // The legacy constructor serves both when MainActivity.useOldSound is set and below API
        // 21, where SoundPool.Builder is absent; every branch allows one stream, so at most one
        // sound plays at a time.
        if (MainActivity.useOldSound)
        {
            MainActivity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            MainActivity.soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1).build();
        }
        else
        {
            MainActivity.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // The listener is attached before any load is queued, so that no completion, including the
        // one for id 25, fires without it.
        MainActivity.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int id, int status) {
                // id 25 is the last of the sounds loaded below
                if (id == 25)
                {
                    MainActivity.hidePlayToast = true;
                    // Any exception from these lookups or casts is swallowed, leaving the later
                    // fields unassigned, but the version text is still replaced below.
                    try
                    {
                        activity.clickId = (Integer) MainActivity.soundIdsByName.get(MainActivity.clickSoundName);
                        activity.mutedId = (Integer) MainActivity.soundIdsByName.get(MainActivity.mutedSoundName);
                        activity.accentId = (Integer) MainActivity.soundIdsByName.get(MainActivity.accentSoundName);
                        activity.pauseId = (Integer) MainActivity.soundIdsByName.get("pause");
                    }
                    catch (Exception e)
                    { }
                    ((TextView) activity.findViewById(R.id.versionName)).setText("© Example Studio");
                }
            }
        });

        // Cleared so that names from the released pool do not survive; each put stores the id that
        // load returns for that resource, loaded with priority 1.
        MainActivity.soundIdsByName.clear();
        MainActivity.soundIdsByName.put("click", MainActivity.soundPool.load(activity, R.raw.click, 1));
        MainActivity.soundIdsByName.put("click2", MainActivity.soundPool.load(activity, R.raw.click2, 1));
        MainActivity.soundIdsByName.put("note", MainActivity.soundPool.load(activity, R.raw.note, 1));
        MainActivity.soundIdsByName.put("pause", MainActivity.soundPool.load(activity, R.raw.pause, 1));
        MainActivity.soundIdsByName.put("drum", MainActivity.soundPool.load(activity, R.raw.drum, 1));
        MainActivity.soundIdsByName.put("handclap", MainActivity.soundPool.load(activity, R.raw.handclap, 1));
        MainActivity.soundIdsByName.put("guitarclean", MainActivity.soundPool.load(activity, R.raw.guitarclean, 1));
        MainActivity.soundIdsByName.put("electricguitar", MainActivity.soundPool.load(activity, R.raw.electricguitar, 1));
        MainActivity.soundIdsByName.put("electricguitarcleanchord", MainActivity.soundPool.load(activity, R.raw.electricguitarcleanchord, 1));

        MainActivity.soundIdsByName.put("clickmuted", MainActivity.soundPool.load(activity, R.raw.clickmuted, 1));
        MainActivity.soundIdsByName.put("click2muted", MainActivity.soundPool.load(activity, R.raw.click2muted, 1));
        MainActivity.soundIdsByName.put("notemuted", MainActivity.soundPool.load(activity, R.raw.notemuted, 1));
        MainActivity.soundIdsByName.put("drummuted", MainActivity.soundPool.load(activity, R.raw.drummuted, 1));
        MainActivity.soundIdsByName.put("handclapmuted", MainActivity.soundPool.load(activity, R.raw.handclapmuted, 1));
        MainActivity.soundIdsByName.put("guitarcleanmuted", MainActivity.soundPool.load(activity, R.raw.guitarcleanmuted, 1));
        MainActivity.soundIdsByName.put("electricguitarmuted", MainActivity.soundPool.load(activity, R.raw.electricguitarmuted, 1));
        MainActivity.soundIdsByName.put("electricguitarcleanchordmuted", MainActivity.soundPool.load(activity, R.raw.electricguitarcleanchordmuted, 1));

        MainActivity.soundIdsByName.put("clickaccent", MainActivity.soundPool.load(activity, R.raw.clickaccent, 1));
        MainActivity.soundIdsByName.put("click2accent", MainActivity.soundPool.load(activity, R.raw.click2accent, 1));
        MainActivity.soundIdsByName.put("noteaccent", MainActivity.soundPool.load(activity, R.raw.noteaccent, 1));
        MainActivity.soundIdsByName.put("drumaccent", MainActivity.soundPool.load(activity, R.raw.drumaccent, 1));
        MainActivity.soundIdsByName.put("handclapaccent", MainActivity.soundPool.load(activity, R.raw.handclapaccent, 1));
        MainActivity.soundIdsByName.put("guitarcleanaccent", MainActivity.soundPool.load(activity, R.raw.guitarcleanaccent, 1));
        MainActivity.soundIdsByName.put("electricguitaraccent", MainActivity.soundPool.load(activity, R.raw.electricguitaraccent, 1));
        MainActivity.soundIdsByName.put("electricguitarcleanchordaccent", MainActivity.soundPool.load(activity, R.raw.electricguitarcleanchordaccent, 1));
        return null;
    }

    /**
     * Empty, as is onLoadFinished; completion is handled by the load listener instead.
     */
    protected void onLoadProgress(Integer... values) {

    }

    protected void onLoadFinished(String s) {

    }

    @Override
    protected void onPreExecute() {
        try
        {
            // If the play button reads STOP, playback is marked cancelled and the label reset
            // before doInBackground releases the pool it plays from; exceptions, such as a missing
            // view, are swallowed.
            Button play = (Button) activity.findViewById(R.id.playbutton);
            if(play.getText().equals("STOP"))
            {
                play.setText("PLAY");
                activity.playback.cancelled = true;
            }
        }
        catch (Exception e)
        { }
        // Cleared here and set again only by the listener, once the load with id 25 completes.
        MainActivity.hidePlayToast = false;
        ((TextView) activity.findViewById(R.id.versionName)).setText(activity.res.getString(R.string.initializing));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onLoadProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }
}
