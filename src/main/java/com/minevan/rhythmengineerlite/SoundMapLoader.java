/*
 * Loads 25 raw sound resources into activity.nativePlayer on a background thread, giving each a
 * fixed slot index from 0 to 24, and records each name-to-index pair in the shared
 * MainActivity.soundIdsByName map. On the UI thread, onPreExecute clears
 * MainActivity.hidePlayToast and shows the initializing string in the versionName view. Once
 * doInBackground returns, onPostExecute hands over to onLoadFinished, which sets the flag again
 * and replaces the text. The map holds these slot indices, not ids issued by a SoundPool.
 */
package com.minevan.rhythmengineerlite;

import android.os.AsyncTask;
import android.widget.TextView;

class SoundMapLoader extends AsyncTask<Void, Integer, String> {
    private MainActivity activity;
    int soundCount = 18;
    /**
     * Passes res, index and the float to loadSample and returns its result; the name is mapped to
     * index only after loadSample returns, so a thrown exception is swallowed and leaves that name
     * out of the map.
     */
    boolean loadSound(String name, int res, int index, float dummy)
    {
        boolean load = true;
        try
        {
           load = activity.nativePlayer.loadSample(res,index,dummy);
           MainActivity.soundIdsByName.put(name, index);
        }
        catch (Exception e)
        { }
        return load;
    }
    public SoundMapLoader(MainActivity act) {
        activity = act;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Indices run 0–8 for plain sounds, 9–16 for muted ones and 17–24 for accented ones, and
        // these become the values stored in the map; the results of loadSound are discarded.
        loadSound("click", R.raw.click, 0, 0f);
        loadSound("click2", R.raw.click2, 1, 0f);
        loadSound("note", R.raw.note, 2, 0f);
        loadSound("pause", R.raw.pause, 3, 0f);
        loadSound("drum", R.raw.drum, 4, 0f);
        loadSound("handclap", R.raw.handclap, 5, 0f);
        loadSound("guitarclean", R.raw.guitarclean, 6, 0f);
        loadSound("electricguitar", R.raw.electricguitar, 7, 0f);
        loadSound("electricguitarcleanchord", R.raw.electricguitarcleanchord, 8, 0f);

        loadSound("clickmuted", R.raw.clickmuted, 9, 0f);
        loadSound("click2muted", R.raw.click2muted, 10, 0f);
        loadSound("notemuted", R.raw.notemuted, 11, 0f);
        loadSound("drummuted", R.raw.drummuted, 12, 0f);
        loadSound("handclapmuted", R.raw.handclapmuted, 13, 0f);
        loadSound("guitarcleanmuted", R.raw.guitarcleanmuted, 14, 0f);
        loadSound("electricguitarmuted", R.raw.electricguitarmuted, 15, 0f);
        loadSound("electricguitarcleanchordmuted", R.raw.electricguitarcleanchordmuted, 16, 0f);

        loadSound("clickaccent", R.raw.clickaccent, 17, 0f);
        loadSound("click2accent", R.raw.click2accent, 18, 0f);
        loadSound("noteaccent", R.raw.noteaccent, 19, 0f);
        loadSound("drumaccent", R.raw.drumaccent, 20, 0f);
        loadSound("handclapaccent", R.raw.handclapaccent, 21, 0f);
        loadSound("guitarcleanaccent", R.raw.guitarcleanaccent, 22, 0f);
        loadSound("electricguitaraccent", R.raw.electricguitaraccent, 23, 0f);
        loadSound("electricguitarcleanchordaccent", R.raw.electricguitarcleanchordaccent, 24, 0f);
        return null;
    }


    protected void onLoadProgress(Integer... values) {

    }

    /**
     * Runs on the UI thread after every loadSound call has returned; any exception from the view
     * lookup or cast is swallowed.
     */
    protected void onLoadFinished(String s) {
        try
        {
            MainActivity.hidePlayToast = true;
            ((TextView) activity.findViewById(R.id.versionName)).setText("© Example Studio");
        }
        catch (Exception e)
        { }
    }

    @Override
    protected void onPreExecute() {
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
