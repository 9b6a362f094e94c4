package com.minevan.rhythmengineerlite;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tasks.BackgroundTask;

///////////////// Main beat player task ///////////////////

class BeatTask extends BackgroundTask {

    public static ArrayList<Long> beatIntervals = new ArrayList<Long>();

    private MainActivity activity = null;

    boolean cancelled = false;
    int unusedCount = 0;
    int beatIndex=0;
    /**
     * These stamps use System.currentTimeMillis, so a wall-clock change can skew one interval.
     */
    Long lastBeatTime = 0L;
    Long initialTime = 0L;
    Long beatStartTime = 0L;
    int clampedDelay;
    int priority;
    int soundId;
    int lastSoundId;
    int lastDeviation;
    int calibrationCount;
    int deviationSum;
    int streamId;
    int lastCount = 0;
    Long lastCalibrationTime = System.currentTimeMillis();
    Long calibrateTapTime = System.currentTimeMillis();
    Long startupTime = System.currentTimeMillis();
    Long previousBeatTime = 0L;
    boolean running=true;

    public BeatTask(MainActivity activity) {
        super(activity);
        this.activity = activity;
        this.cancelled = false;                                  //initially is not cancelled
        this.streamId = 0;
        // 100 ms is the upper clamp used below; playing recomputes this value.
        this.clampedDelay = 100;                                  //maximum len of vibration pulse
        this.priority = 10;
        this.soundId = 0;
        this.lastSoundId = 0;
    }

    @Override
    protected String doInBackground() {
        try {
            playBeats(true);                                         //launch the main playing task
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onCancelled() {
        running = false;
        cancelled=true;
        try {
            MainActivity.soundPool.stop(streamId);                                //interrupt currently played sound
        } catch (Exception e) {
        }

        // The loop stops at the top of the beat after the one playing, where beatIndex is that
        // next beat + 1, so beatIndex - 2 is the lit beat. Stopped on the last beat, the next is
        // beat 0 of the next repeat, and the index wraps back to the last beat.
        try {
            MainActivity.beatViews.get((beatIndex - 2 + MainActivity.beatViews.size()) % MainActivity.beatViews.size()).clearHighlight();
        } catch (Exception e) {
            //Eat it
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // -1 marks an id not yet looked up. The four lookups share one try, so a failing one
            // skips every lookup after it.
            if(activity.clickId==-1) {
                activity.clickId = (Integer) MainActivity.soundIdsByName.get(MainActivity.clickSoundName);
            }
            if(activity.mutedId==-1){
                activity.mutedId = (Integer) MainActivity.soundIdsByName.get(MainActivity.mutedSoundName);
            }
            if(activity.accentId==-1){
                activity.accentId = (Integer) MainActivity.soundIdsByName.get(MainActivity.accentSoundName);
            }
            if(activity.pauseId==-1){
                activity.pauseId = (Integer) MainActivity.soundIdsByName.get("pause");
            }
        } catch (Exception e) {

        }
        running = true;

        if (MainActivity.calibrating) {
            calibrationCount=0;                                                   //set the tap counter to 0
            Toast.makeText(activity, "Calibration is running. Please wait...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateUi((String[])values);
    }

    /**
     * Plays an optional four-click count-in, then each beat view's pattern in order, repeated
     * loopCount times.
     */
    public void playBeats(boolean countIn) {

        int loopCount=1;
        if(countIn){
            // With a count-in the pattern repeats 100 times, or 1000 when looping. Without a
            // count-in it plays once.
            loopCount = 100;
            if(MainActivity.loopFlag) {
                loopCount = 1000;
            }
        }
        if (MainActivity.playIntroClick) {       //generate intro clicks
            for (int ci = 0; ci < 4; ci++) {
                long beginTime = System.currentTimeMillis();
                // Each count-in click lasts one beat, 500 ms at tempo 120. Its vibration is 48/240
                // of a beat (100 ms at tempo 120), clamped to 10..100 ms.
                int delay = (int) ((60d / MainActivity.tempo) * 1000d);
                int deviceDelay = (int) ((48d / MainActivity.tempo) * 1000d / 4);

                try {
                    clampedDelay = deviceDelay;
                    if (deviceDelay < 10) {                               //set minimum duration to 10ms
                        clampedDelay = 10;
                    } else {
                        if (deviceDelay > 100) {
                            clampedDelay = 100;             //if duration is too long set maximum to 100ms
                        }
                    }
                } catch (Exception e) {
                }

                String[] info = {"pre", "*", String.valueOf(4 - ci)};
                publishProgress(info);
                // The count-in light stays on for half a beat, 250 ms at tempo 120.
                publishProgress(new String[]{"premiganeon", String.valueOf(delay / 2)});

                try {
                    if (MainActivity.useAlternativeSound == false) {
                        activity.nativePlayer.playSound(activity.clickId);
                    } else {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    MainActivity.soundPool.stop(streamId);                        //if version < API 29 stop the loaded sound
                                }
                                streamId = MainActivity.soundPool.play(activity.clickId, MainActivity.volumeScale, MainActivity.volumeScale, 1, 0, 1);
                            }
                        });
                        thread.start();
                    }
                } catch (Exception e) {

                }

                try {
                    if (MainActivity.vibrateEnabled) {
                        if (!MainActivity.alternativeVibration) {
                            MainActivity.vibrateMs(clampedDelay);
                        } else {
                            MainActivity.vibrateDuringSleep(clampedDelay);
                        }
                    }
                } catch (Exception e) {

                }

                long endTime = System.currentTimeMillis();
                long interval = endTime - beginTime;
                // Time already spent on sound and vibration above is taken out of the beat, along
                // with the stored correction.
                SystemClock.sleep((delay - (int) (interval)) - MainActivity.timingCorrectionMs);
            }
        }
        // These stamps are taken after the count-in, so the first interval and the first
        // calibration deviation are measured from the end of the count-in, not from 0.
        lastBeatTime = System.currentTimeMillis();             //init the first beat time for our gap calculations
        previousBeatTime = System.currentTimeMillis();             //initialize previous beat time
        lastCalibrationTime = System.currentTimeMillis();

        for (int loop=0; loop < loopCount; ++loop)  //repeat measures
        {
            for (int beat = 0; beat < MainActivity.beatViews.size(); beat++) {                 //foreach beat

                beatIndex = beat + 1;
                // Setting loop to loopCount also ends the outer loop. playBeatBar checks
                // cancellation again before each part.
                if(cancelled){ //This will stop all play actions
                    loop=loopCount;
                    break;
                }

                try {
                    MainActivity.beatViews.get(beat).backgroundEnabled = true;                                //enable background for visualisation

                    String[] info = {"beat", String.valueOf(beat)};
                    publishProgress(info);


                    if (!MainActivity.swingChecked) {
                        // Swing mode plays swingPatternString instead of primaryPatternString;
                        // every other argument is the same.
                        playBeatBar(beatIndex, MainActivity.beatViews.get(beat).notationText, MainActivity.beatViews.get(beat).primaryPatternString, MainActivity.beatViews.get(beat).alternativeNotation, MainActivity.beatViews.get(beat).accentSelection);
                    } else {
                        playBeatBar(beatIndex, MainActivity.beatViews.get(beat).notationText, MainActivity.beatViews.get(beat).swingPatternString, MainActivity.beatViews.get(beat).alternativeNotation, MainActivity.beatViews.get(beat).accentSelection);
                    }

                } catch (Exception e) {
                    //Eat it
                }

                try {

                    MainActivity.beatViews.get(beat).backgroundEnabled = false;                                //disable background for visualisation
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Plays one beat. It splits the pattern on commas, then sounds, shows and vibrates each part
     * and sleeps for that part's length.
     */
    public void playBeatBar(int beatNum, String subdivisionNotation, String patternTxt, boolean altNotation, String accent) {
        try {

            int beatLength = (int) ((60d / MainActivity.tempo) * 1000d);              //get init beat len in ms
            String[] parts = patternTxt.split(",");                         //split the pattern into subdivisions
            String[] noteParts = null;
            String soundSource = "";

            int localSubdivision = 4;                                               //initialize the number sudivisions holder

            ///////////////////number of subdivisions
            try {
                localSubdivision = parts.length;
            } catch (Exception exn) {
            }

            ///////////////////get the lenght of the subdivision
            try {
                // Vibration length is 42/60 of a beat spread over the parts, clamped to 10..100
                // ms. Example: tempo 120 with 4 parts gives 350 / 4 = 87 ms.
                int deviceDelay = (int) ((42d / MainActivity.tempo) * 1000d / localSubdivision);

                clampedDelay = deviceDelay;

                try {
                    if (deviceDelay < 10) {                               //set minimum duration to 10ms
                        clampedDelay = 10;
                    } else {
                        if (deviceDelay > 100) {
                            clampedDelay = 100;             //if duration is too long set maximum to 100ms
                        }
                    }
                } catch (Exception e) {
                }

            } catch (Exception exn) {
            }


            int pos = 0;
            boolean shouldAccent = false;             //initialize the accent trigger
            String oneOfDivision;
            int counter=0;

            for (String part : parts) {                                                 //count for positions
                if(!cancelled){                                                  //cancel and all subsequent operations
                    String[] info = {"beatinside", ""};
                    publishProgress(info);



                    counter = pos + 1;
//////////////////do the ACCENT SYSTEM
                    try {
                        // shouldAccent is updated only here. With useStress on or anchorBeat off
                        // it stays false for the whole bar.
                        if ((MainActivity.anchorBeat) && (!MainActivity.useStress)) {//accent first beat or first beat of measure

                            // beatNum is 1-based, so with 4 beats per row beats 1, 5 and 9 are
                            // accented, and with 1 beat per row every beat is. A zero throws, is
                            // caught, and keeps the previous value.
                            if ((counter == 1) && ((beatNum - 1) % MainActivity.beatsPerRow == 0)) { //is first subdevisoin && first beat of measure
                                shouldAccent = true;
                            } else {
                                shouldAccent = false;
                            }
                        }
                    } catch (Exception ex) {
                    }

//////////////////end ACCENT SYSTEM


                    if (counter == 1) {              //determine division mark
                        oneOfDivision = "";
                    } else if (counter == 2) {
                        // Exactly two parts label the second one "&" instead of "e"; for example
                        // "1:8,1:8" shows "" then "&".
                        if (patternTxt.split(",").length != 2) {
                            oneOfDivision = "e";
                        } else {
                            oneOfDivision = "&";
                        }
                    } else if (counter == 3) {
                        oneOfDivision = "&";
                    } else if (counter == 4) {
                        oneOfDivision = "a";
                    } else if (counter == 5) {
                        oneOfDivision = "&";
                    } else if (counter == 6) {
                        oneOfDivision = "b";
                    } else if (counter == 7) {
                        oneOfDivision = "&";
                    } else {
                        oneOfDivision = "";
                    }


                    // Each part is "tone:value", e.g. "1:4". A part without a colon makes
                    // noteParts[1] throw below, and the outer catch ends the rest of this bar.
                    noteParts = part.split(":");                         //split the two parts of the note ex. c:4d
                    String tone = noteParts[0];                          //get the tone part
                    String currentAccent = "-";                   //initialize the current accent holder

                    try {

                        // Accent codes are colon-separated, one per position. A missing entry
                        // leaves "-", which plays the plain click.
                        currentAccent = accent.split(":")[pos];
                    } catch (Exception e) {
                    }

                    // Tone "1" is the only tone that honours M and A codes. Any tone other than 1,
                    // P or - plays the plain click.
                    if (tone.equals("1")) {                    //if tone is "1" = (noton)

                        soundSource = MainActivity.clickSoundName;
                        soundId = activity.clickId;

                        if (currentAccent.equals("M")) {           //MUTE IS DETECTED
                            soundSource = MainActivity.mutedSoundName;
                            soundId = activity.mutedId;

                        } else if (currentAccent.equals("A")) {     //ACCENT IS DETECTED
                            soundSource = MainActivity.accentSoundName;
                            soundId = activity.accentId;

                        }

                        // The measure-start accent overrides any M or A code for this part.
                        if (shouldAccent) {
                            soundSource = MainActivity.accentSoundName;
                            soundId = activity.accentId;
                        }
                    } else if (tone.equals("P")) {               //detect pause
                        soundSource = "P";
                    } else if (tone.equals("-")) {               //detect empty
                        soundSource = "-";
                    } else {
                        soundSource = MainActivity.clickSoundName;
                        soundId = activity.clickId;
                    }

                    double val = Double.parseDouble(noteParts[1]); //get the number part of the note ex. 1,2,4 etc...

                    // beatLength / 2 is integer division before dividing by val. At tempo 120 a
                    // quarter ("1:4") gives 500 / 2 / 4 = 62.5, truncated to 62 ms of lit display.
                    int delay = (int) (beatLength / 2 / val);     //half of the note length

                    // Priority rises by one per part and wraps back to 10 after 1000000.
                    if (++priority > 1000000) {
                        priority = 10;
                    }

                    int playDelay = 0;                      //initialize the play delay

                    try {
///////////////////accent ///////////////////
                        if (((pos == 0)) && (altNotation)) { //display separator for the first subdivision

                            publishProgress(new String[]{"beatinside", "-", String.valueOf(beatIndex), oneOfDivision});

                        } else if (!soundSource.equals("P") && !soundSource.equals("-")) {
////////////////////////////////////////////////////////////////////////////////////// play clicks
                            publishProgress(new String[]{"beatinside", "*", String.valueOf(beatIndex), oneOfDivision});
                            String[] info2 = {"miganeon", String.valueOf(delay)};
                            publishProgress(info2);

                            try {

                                if (MainActivity.useAlternativeSound == false) {
                                    activity.nativePlayer.stopSound(lastSoundId);                                //stop the previous sound
                                    activity.nativePlayer.playSound(soundId);                                //play the actual click

                                    lastSoundId = soundId;
                                } else {
                                    // The thread body reads the soundId and priority fields when
                                    // it runs, not when it is created, and it writes streamId back
                                    // from that thread.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                MainActivity.soundPool.stop(streamId);                        //if version < API 29 stop the loaded sound
                                            }
                                            streamId = MainActivity.soundPool.play(soundId, MainActivity.volumeScale, MainActivity.volumeScale, priority, 0, 1);
                                        }
                                    });
                                    thread.start();
                                }
                            } catch (Exception e) {

                            }
                            try {
                                if (MainActivity.vibrateEnabled) {
                                    if (!MainActivity.alternativeVibration) {
                                        MainActivity.vibrateMs(clampedDelay);
                                    } else {
                                        MainActivity.vibrateDuringSleep(clampedDelay);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        } else if (soundSource.equals("P")) {                  //if tone is pause
                            publishProgress(new String[]{"beatinside", "p", String.valueOf(beatIndex), oneOfDivision});

                            if (MainActivity.useAlternativeSound == false) {
                                activity.nativePlayer.stopSound(lastSoundId);                                //stop the previous sound
                            } else {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                            MainActivity.soundPool.stop(streamId);                        //if version < API 29 stop the loaded sound
                                        }
                                        // Plays pauseId at zero volume. Below API 29 this also
                                        // stops the stream still sounding.
                                        streamId = MainActivity.soundPool.play(activity.pauseId, 0.0F, 0.0F, priority, 0, 1);  //silent pause sound
                                    }
                                });
                                thread.start();
                            }
                        } else {                                           //if tone is dash
                            publishProgress(new String[]{"beatinside", "-", String.valueOf(beatIndex), oneOfDivision});
                        }
//////////////////////////////////////////play clicks end
                    } catch (Exception ex) {
                        //Eat it
                    }

                    // This is the full slot length: 500 / 4 = 125 ms for a value of 4 at tempo
                    // 120, and 500 / 2 = 250 ms for a value of 2.
                    playDelay = (int) (beatLength / val);

                    beatStartTime = System.currentTimeMillis();              //capture the time before the sleep
                    long interval = beatStartTime - lastBeatTime;              //compare last beat time with current time

                    // Subtracts the work done since the previous wake-up, so each part ends
                    // playDelay after the last one rather than playDelay after its sound started.
                    // Example: with playDelay 125, 8 ms spent on sound and UI and a correction of
                    // 5, the sleep is 112 ms.
                    int calculatedSleep = playDelay - ((int) (interval) + MainActivity.timingCorrectionMs);    //corrected sleep

                    // A negative result becomes 1 ms, so an overrun shortens only this part and is
                    // not carried into the next. A result of exactly 0 stays 0.
                    if (calculatedSleep < 0) {                                             //correct if negative
                        calculatedSleep = 1;
                    }

                    SystemClock.sleep(calculatedSleep);                    //do the sleep

                    // Taken after the sleep, this wake-up time is the reference for the next
                    // part's interval.
                    lastBeatTime = System.currentTimeMillis();             //capture current beat time

                    // beatIntervals is static, so every BeatTask shares it, and it gains one entry
                    // per part played.
                    beatIntervals.add(lastBeatTime - previousBeatTime);

                    previousBeatTime = lastBeatTime;

                    if (MainActivity.calibrating == true) { //measure the timing of the current click

                        calibrationCount++;       //increase the tap counter
                        calibrateTapTime = System.currentTimeMillis(); //take the time of the click
                        // The deviation is the time since the previous measured part minus that
                        // part's nominal slot length.
                        lastDeviation = (int) (calibrateTapTime - lastCalibrationTime) - playDelay; //get the deviation of taps

                        // Only the first 10 deviations enter the sum.
                        if (calibrationCount <= 10) {                                      //if tap counter is not 10 continue summing taps
                            deviationSum += lastDeviation;                                  //keep summing the tap deviation
                        } else {
                            MainActivity.calibrating = false;                                  //else stop accepting time taps
                        }

                        if (calibrationCount == 10) {                                     //when counter is at 10 taps calculate the timing deviation
                            // Integer division truncates toward zero. A sum of 47 gives 4 ms, and
                            // a sum of -5 gives 0, which is accepted.
                            int averageDeviation = deviationSum / 10;                                 //get the average deviation in ms
                            // Accepted values are stored as a string under "timingcorrection1",
                            // the same key the settings screen edits, and calibrate2 is cleared.
                            // Any other value only ends calibration.
                            if (averageDeviation >= 0 && averageDeviation < 80) {                                                    //only if positive and less than 80ms
                                MainActivity.timingCorrectionMs = averageDeviation;                       //set it as timing correction
                                MainActivity.calibrating = false;                                  //set calibrating to false
                                SharedPreferences tcPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                                SharedPreferences.Editor editor = tcPrefs.edit();
                                editor.putString("timingcorrection1", String.valueOf(averageDeviation)); //save to prefs
                                editor.putBoolean("calibrate2", false);
                                editor.commit();

                                publishProgress(new String[]{"calibrate", String.valueOf(averageDeviation)});
                            } else {
                                MainActivity.calibrating = false;    //stop further execution
                                publishProgress(new String[]{"calibrateno", String.valueOf(averageDeviation)});

                            }
                        }
                        lastCalibrationTime = System.currentTimeMillis();             //save the last click now!
                    }         //end saving calibration time tap time for calibrate count


                    // A value of 2 takes two positions, so the next part reads its accent code and
                    // division label two slots later. For example, parts "1:2,1:4" use positions 0
                    // and 2.
                    if (val == 2) {                            //increase position according len
                        pos += 2;
                    } else {
                        pos = counter;
                    }
                }
            }

        } catch (Exception ex) {
            //Eat it
        }
    }

    /**
     * Dispatches on the tag in values[0], and each tag expects its own count of extra strings.
     * "beatinside" reads values[2] and values[3], so the bare {"beatinside", ""} sent at the start
     * of every part throws and is ignored.
     */
    protected void updateUi(String... values){
        if(values[0].equals("beat")){
            try {
                MainActivity.beatViews.get(Integer.valueOf(values[1])).highlightPattern();
            } catch (Exception e) {
                //Eat it
            }
            try {
                // Beat 0 clears the last view, so the highlight wraps across repeats.
                int previousIndex = Integer.valueOf(values[1]) == 0?  MainActivity.beatViews.size()-1 : Integer.valueOf(values[1]) - 1; //0 here because if we are at first one the previous should be the last one
                MainActivity.beatViews.get(previousIndex).clearHighlight();
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("beatinside")){
            try {
                ((TextView) activity.findViewById(R.id.measureAnimation)).setText(values[2]+values[3]);
                ((TextView) activity.findViewById(R.id.measureDivision)).setText(values[1]);
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("miganeon")){
            // The delay falls back to 50 ms when the value is not a number.
            int delay = 50;
            try{
                delay = Integer.parseInt(values[1]);
            } catch (Exception e) {
                //Eat it
            }
            try {
                ((TextView) activity.findViewById(R.id.measureDivision)).setBackgroundResource(R.drawable.round_rectangle_drawable_border2);
                // A Handler built with no arguments binds to the calling thread's Looper, so this
                // branch needs a thread that has one.
                Handler handler = new Handler();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((TextView)activity.findViewById(R.id.measureDivision)).setBackgroundResource(R.drawable.round_rectangle_drawable_border);
                        ((TextView) activity.findViewById(R.id.measureAnimation)).setText("");
                    }
                };
                handler.postDelayed(runnable, delay);
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("miganeoff")){
            try {
                ((TextView) activity.findViewById(R.id.measureDivision)).setBackgroundResource(R.drawable.round_rectangle_drawable_border);
            ((TextView) activity.findViewById(R.id.measureAnimation)).setText("");
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("pre")){
            try {
                ((TextView) activity.findViewById(R.id.measureAnimation)).setText(values[2]);
                ((TextView) activity.findViewById(R.id.measureDivision)).setText(values[1]);
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("premiganeon")){
            int delay = 50;
            try{
                 delay = Integer.parseInt(values[1]);
            } catch (Exception e) {
                //Eat it
            }
            try {
                ((TextView) activity.findViewById(R.id.measureDivision)).setBackgroundResource(2131099714);
                Handler handler = new Handler();
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((TextView)activity.findViewById(R.id.measureDivision)).setBackgroundResource(R.drawable.round_rectangle_drawable_border);
                        ((TextView) activity.findViewById(R.id.measureAnimation)).setText("");
                    }
                };
                handler.postDelayed(runnable, delay);
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("premiganeoff")){
            try {
                ((TextView) activity.findViewById(R.id.measureDivision)).setBackgroundResource(R.drawable.round_rectangle_drawable_border);
                ((TextView) activity.findViewById(R.id.measureAnimation)).setText("");
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("calibrate")){
            // Visibility follows the stored correction, so a correction of 0 hides the label.
            try {
                TextView correctionView = activity.findViewById(R.id.measuretimingcorrection);
                if(MainActivity.timingCorrectionMs>0){ //set the visibility of timing correction text view
                    correctionView.setVisibility(View.VISIBLE);
                    correctionView.setText("Timing correction: "+String.valueOf(MainActivity.timingCorrectionMs) + "ms");
                } else {
                    correctionView.setVisibility(View.GONE);
                }

                activity.PlaySound(null);                               //let's make a sound to indicate
                Toast.makeText(activity, "Calibration finished. Timing correction set to "+ values[1] +"ms\nThe app is ready to start.", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                //Eat it
            }
        }
        else if(values[0].equals("calibrateno")){
            try {
                TextView correctionView = activity.findViewById(R.id.measuretimingcorrection);
                if(MainActivity.timingCorrectionMs>0){ //set the visibility of timing correction text view
                    correctionView.setVisibility(View.VISIBLE);
                    correctionView.setText("Timing correction: "+String.valueOf(MainActivity.timingCorrectionMs) + "ms");
                } else {
                    correctionView.setVisibility(View.GONE);
                }

                activity.PlaySound(null);
                Toast.makeText(activity, "Calibration is unsuccessfull. Please try again.", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            //Eat it
            }
        }
    }
}
