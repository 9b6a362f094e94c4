/*
 * Runs the app's main screen: a grid of rhythm pattern views, one per beat, built from
 * space-separated texts kept in the default shared preferences, plus a tempo picker and a
 * play/stop button. onCreate picks the UI language, reads the settings into static fields, starts
 * loading click sounds either through SoundPoolLoader or through the native player with
 * SoundMapLoader, and builds the grid. PlaySound works as a toggle: on start it turns the views
 * back into the melody, accent, legato and pending texts, saves them, and starts a new BeatTask;
 * on stop it sets that task's cancelled flag. onResume reads the settings again and rebuilds the
 * grid through loadBeats only when the beat count or row width has changed. The settings live in
 * non-private static fields, so any class in the package can read them without an instance.
 */
package com.minevan.rhythmengineerlite;

import J.k_2;
import J.l_2;
import J.o_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.i_2;

import com.minevan.mylibrary.PlayerJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements o_2
{
    /**
     * Resources used for every localized string lookup in this activity; setLanguage replaces it
     * with the resources of a context configured for the chosen locale, so strings read through
     * res follow the selected language rather than the activity's own configuration.
     */
    Resources res;
    /**
     * One view per beat in play order: element i matches the i-th space-separated token of
     * melodyText, accentText and legatoText. onCreate fills it and loadBeats replaces it with a
     * new list.
     */
    public static ArrayList<RhythmPatternView> beatViews;
    
    /**
     * Task of the current run; PlaySound creates a new one on each start, and stopping sets its
     * cancelled flag instead of clearing the reference.
     */
    BeatTask playback;
    /**
     * Per-beat texts, one space-separated token per beat: melody tokens are pattern numbers,
     * accent tokens look like "-:-:-:-", and legato tokens are 0 or 1; harmony and lyrics are read
     * and saved unchanged.
     */
    static String melodyText = "", harmonyText = "", lyricsText = "", accentText = "";
    static String legatoText = "";
    /**
     * beatCount is capped at 16, and at 8 while ads are disallowed; beatsPerRow is then capped at
     * beatCount, so one row holds at most every beat.
     */
    static int beatCount = 16, beatsPerRow = 4;
    static int noteType = 8; 
    /**
     * Beats per minute; the picker limits user input to 1..480 and writes each change straight
     * into this field.
     */
    static int tempo = 120;
    static boolean swingChecked, loopFlag, useAlternativeSound, useOldSound;
    static boolean useLegato, useStress, useMediumStress, useOneSyllableStress = true, alternativeVibration;
    static boolean hidePlayToast, reverseSort = true, clearDictionary, rhymingEnabled = true, rhymeEveryWord, anchorBeat;

	/**
	 * Stays null unless the native sound path is chosen in onCreate and its constructor succeeds;
	 * every call on it sits behind a useAlternativeSound check or inside a try.
	 */
	PlayerJNI nativePlayer = null;

    static Vibrator vibrator;
    static boolean vibrateEnabled;
    
    String artifactText = ""; 
    int spareSize = 34, spareCount = 0, spareIndex = 0;
    
    /**
     * initialVolume and maxVolume come from the music stream in onCreate; volumeScale is set to
     * 1.0 there.
     */
    static float initialVolume, maxVolume, volumeScale; 
    
    String languageCode = "";

    private Locale myLocale;

    // Sound ids of the current click sounds.
	int clickId = -1, mutedId = -1, accentId = -1, pauseId = -1;	
	static SoundPool soundPool;
	/**
	 * Raw maps. soundIdsByName maps a sound name to an Integer id and is looked up with
	 * clickSoundName, the "muted" and "accent" variants, and "pause"; a name with no entry casts
	 * to null, and unboxing it throws, which the callers catch.
	 */
	static HashMap loadedSounds, streamIds, soundIdsByName;
	
	/**
	 * Read from the "nummelodyhunt" preference in both onCreate and onResume, with a default of 4.
	 */
	static int melodyHuntCount = 4; // Melody hunt cycles number. 
	AdManager adManager = null;
    private f0.a_2 rewardAd;
    
    /**
     * Base folder for app files: the external storage root up to Android 10 (Q), and the public
     * Documents folder on later versions.
     */
    public static String storageRoot = "";
    /**
     * appFolder is storageRoot plus "/Rhythm_Engineer" and is created in onCreate when it does not
     * yet exist.
     */
    static File appFolder, dictionaryFolder; 
    
    private Context appContext;
    
    /**
     * Set by the reward callback a(...) and read by onPrepareOptionsMenu to hide the remove-ads
     * item; it is not written to preferences, so it lasts only as long as this static field does.
     */
    static boolean adsRemoved;

    static boolean keepScreenOn, playInBackground, playIntroClick;

    protected static boolean playbackActive;

    private String logTag = "MainActivity";
    
    ProgressDialog progress = null; 
    
    AudioManager audioManager;
    
	/**
	 * English defaults that updateLabels overwrites with localized strings once a language has
	 * been applied.
	 */
	static String yesLabel = "YES", okLabel = "OK", noLabel = "NO";
	static String saveLabel = "SAVE", cancelLabel = "CANCEL"; 	 
	/**
	 * PlaySound builds it with two characters per beat, "x " for a locked beat and two spaces
	 * otherwise; for three beats with only the middle one locked it becomes "  x   ".
	 * savePreferences stores it under "locked".
	 */
	static String lockedText = ""; // Pending flags of the beats as text.
    
    /**
     * Read from the "timingcorrection1" preference; it falls back to 0 when the value does not
     * parse, and is forced to 0 while calibrating is set.
     */
    static int timingCorrectionMs;
    
    static int maxRhymeLength = 21;
    /**
     * Percentage kept in 0..100: any stored value outside that range is replaced by 50 in both
     * onCreate and onResume.
     */
    static int wordLengthVariation = 50;
    static int rhymeRow = 2;
    
    /**
     * Read from "calibrate2" with a default of true, so on a fresh install the timing correction
     * is zero until that preference is cleared.
     */
    static boolean calibrating;
    static boolean usePartOfSpeech = true;
    
	/**
	 * "-" until onCreate reads the output sample rate and buffer size properties from
	 * AudioManager; both stay text.
	 */
	static String sampleRate = "-", framesPerBuffer = "-";
	
    SignatureChecker consentHelper;

    /**
     * Overwritten with Build.VERSION.SDK_INT in onCreate before storageRoot is chosen, so the
     * initial 10 matters only if that read fails.
     */
    static int sdkVersion = 10; 

    static String appName = "Rhythm Engineer Lite";
	
    /**
     * The muted and accent names are built by suffix from the click name: "drum" gives "drummuted"
     * and "drumaccent", and these are the keys looked up in soundIdsByName.
     */
    static String clickSoundName = "click", mutedSoundName = "click", accentSoundName = "click";
    /**
     * English defaults for dialog texts; loadStrings and updateLabels replace them from res after
     * each language change.
     */
    static String cannotOpenFolderText = "Can not open folder:", selectPrefix = "Select ", randomizeTitle = "RANDOMIZE PATTERNS", randomizeHint = "Patterns used in patterns randomization";
    static String beatsNumberTitle = "Beats number", beatsPerRowTitle="Beats number in row", clickSoundTitle = "Click sound", playIntroTitle = "Play 4 clicks intro", legatoTitle = "Use legato", articulationTitle = "Use articulation";  
    static String anchorBeatTitle = "Anchor beat", playInBackgroundTitle = "Play in background", keepScreenOnTitle = "Keep screen on";
    static String timingCorrectionTitle = "Timing correction", selectBeatsHint = "Select number of beats (1-64)", selectBeatsInRowHint = "Select number of beats in row on the screen", accentMuteTitle="Use accent/mute";
    static String accentFirstBeatHint = "Play accented first beat of the row (works only if articulation is not used)", timingCorrectionHint = "Timing correction, ms. Select value to compensate for device latency.";
    /**
     * Empty until loadStrings fills them from string-array resources, so anything reading them
     * before a language is applied gets zero options.
     */
    static String[] rhymeOptions = new String[0];
    static String[] lengthOptions = new String[0];
    static String[] articulationOptions = new String[0];
    static String[] partOfSpeechOptions = new String[0];
    // Click sounds that have a muted and an accent variant: display names and the sound names.
    static String[] clickSoundEntries = {"Click", "Click 2", "Note", "Drum", "Handclap", "Guitar clean", "Electric guitar", "Electric guitar clean chord"};
    /**
     * Parallel to clickSoundEntries: the same index pairs a display name with the stored
     * "soundclick" value, with eight entries in each array.
     */
    static String[] clickSoundEntryValues = {"click", "click2", "note", "drum", "handclap", "guitarclean", "electricguitar", "electricguitarcleanchord"};
    
    /**
     * Startup order matters: language first so labels and strings are localized, then AdManager
     * because the beat cap asks it, then preferences, then sound loading, then the sound id
     * lookup, and last the grid, which needs beatCount, beatsPerRow and the saved texts. Most
     * steps sit in their own try, but a failure inside the large settings block skips everything
     * after it up to its catch, including the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
	        // The insets listener is installed only on API 35 (VANILLA_ICE_CREAM) and later; any
	        // exception while installing it is ignored.
	        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
	            androidx.core.view.f_2.j(findViewById(android.R.id.content), (view, insets) -> applyWindowInsetsPadding(view, insets));
	        }
        } catch (Exception e) { }
        
        // When this activity is not the task root but was started by a launcher MAIN intent, the
        // app is already running in a task, so this extra instance finishes and returns before any
        // setup runs.
        try {if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }} catch (Exception e) { }

        appContext = this;
        
        res = getResources();
        
        try {
	        // Get the current device language.
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        try {
				// Device language such as "de"; only its first two letters are checked against the
				// supported list, and the toast appears only while no language has been saved yet.
				String language_temp =Locale.getDefault().getLanguage();
				String language_saved  = prefs.getString("language", "");
				
				try {
					if (language_temp.length()>=2)
						if (language_saved.equals("") && "en,bg,af,de,es,fr,in,it,jv,ms,pl,pt,su,vi,tr,mn,ru,uk,ar,ur,ps,sd,fa,mr,hi,bn,pa,gu,ta,te,kn,th,ko,zh,zh-rTW,ja".contains(language_temp.substring(0,2))) 
							Toast.makeText(this, res.getString(R.string.select_different_language), Toast.LENGTH_LONG).show();				
				} catch (Exception e) { }
				
		        try {
		        	// On first launch the device language is saved, so the toast above appears at
		        	// most once and later starts read this value.
		        	if (language_saved.equals("")) {
		        		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	                    prefsEditor.putString("language", language_temp);
	                    prefsEditor.commit();
		        	}
		        } catch (Exception e) { }
	        } catch (Exception e) { }

	        try {
	        	// Falls back to the device language when nothing is stored; setLanguage then swaps
	        	// res and refreshes the labels and static strings.
	        	languageCode = prefs.getString("language", Locale.getDefault().getLanguage());
	        	setLanguage(languageCode); // Set language after it is get from the preferences. 
	        } catch (Exception e) { }
        } catch (Exception e) { }
        
        // Built before the preferences are read because the beat cap below calls
        // adManager.adsDisallowed().
        adManager = new AdManager(this, true, "YOUR_AD_UNIT_ID");
        

        try {
        	// Any exception from SignatureChecker is caught here so startup goes on.
        	consentHelper = new SignatureChecker(this);
        	consentHelper.verifySignature(this);
            consentHelper.killIfDebuggable();
        } catch (Exception e) { }
       
        try {
        	appContext = this;
        	sdkVersion = android.os.Build.VERSION.SDK_INT;
        } catch (Exception e) { }
    	
        
        // Initialize global file paths.
        try {
	        // Q is Android 10; on later versions the app folder goes under the public Documents
	        // directory.
	        if (sdkVersion <= Build.VERSION_CODES.Q) 
	        	storageRoot = Environment.getExternalStorageDirectory().toString(); 
	        else  
	        	storageRoot =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
        } catch (Exception e) { }
        
    	
        // Define application folder. 
        try {
	        // mkdirs is called only when the folder is missing, and its boolean result is not
	        // checked.
	        appFolder = new File(storageRoot + "/" + "Rhythm_Engineer");
	        if (!appFolder.exists()) 
	        	appFolder.mkdirs();
    	} catch (Exception e) { }
    	        
        
        try {
	        // set up volume rocker button to modify the clicker volume and not the ringtone volume
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);	                    
	        // The music stream's current and maximum volume are read once here and kept in the
	        // static float fields.
	        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	            
	        volumeScale=1.0f;
	                    
	        loadedSounds = new HashMap();
	        streamIds = new HashMap();
	        soundIdsByName = new HashMap();
        
	        try {
	            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	            // Both properties come back as strings and replace the "-" placeholders; a failure
	            // leaves the placeholders.
	            sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
	            framesPerBuffer = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
	        } catch (Exception e) { }
        
	        // Values from User Preferences.
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);            
        	// The stored value is text; a non-numeric value throws here and skips the rest of this
        	// block, including the grid, up to its catch.
        	beatCount = Integer.valueOf(prefs.getString("notesnumber", "16"));
        	// Example: a stored "24" becomes 16, and with ads disallowed a stored "12" becomes 8
        	// after the toast.
        	if (beatCount>16) beatCount=16;
        	
        	try {
	        	if (adManager.adsDisallowed()) {
	        		Toast.makeText(this, "To use more than 8 beats allow ads in [MENU - Ads preferences].", Toast.LENGTH_SHORT).show();
	        		if (beatCount>8) beatCount=8;
	        	}
	        } catch (Exception e) { } 
        	
            beatsPerRow = Integer.valueOf(prefs.getString("notesnumberinrow", "4"));
            
            // Example: with beatCount 3 and a stored row width of 4, the row width becomes 3, so
            // there is a single row.
            if (beatsPerRow>beatCount) beatsPerRow = beatCount;
            
            // The default melody and legato each hold 16 tokens, one per beat at the maximum beat
            // count.
            String melodyText = prefs.getString("melody", "1 1 3 6 1 1 1 1 3 3 3 3 1 1 6 6");
            String legatoText = prefs.getString("legato", "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0");
            String harmonyText = prefs.getString("harmony", "C - F - C - F - C - - - Am - G -");
            String lyricsText = prefs.getString("lyrics", "");
            String accentText = prefs.getString("accent", "");

            // Split on single spaces; the trailing space that savePreferences leaves produces no
            // empty last token, because String.split drops trailing empty strings.
            String[] melodyTextSplitted = melodyText.split(" ");
            MainActivity.melodyText = melodyText;

            MainActivity.accentText = accentText;
            
            // With legato off every "1" becomes "0": "0 1 1 0" is kept as "0 0 0 0" in the static
            // field.
            if (useLegato)
                MainActivity.legatoText = legatoText;
            else
            	MainActivity.legatoText = legatoText.replace("1","0");
            
            String[] legatoTextSplitted = legatoText.split(" ");
                        
            MainActivity.lyricsText = lyricsText;

            String[] harmonyTextSplitted = harmonyText.split(" ");
            
            MainActivity.harmonyText = harmonyText;

            // Both are stored as strings, which is why savePreferences writes them with
            // String.valueOf.
            tempo = Integer.valueOf(prefs.getString("tempo", "120"));
            noteType = Integer.valueOf(prefs.getString("notetype", "8"));	            

            vibrateEnabled = prefs.getBoolean("vibrate", false);
            alternativeVibration = prefs.getBoolean("alternativevibration", false);

            melodyHuntCount = Integer.valueOf(prefs.getString("nummelodyhunt", "4"));
            
            try {
            	// A corrupt correction value falls back to 0 here instead of skipping the rest of
            	// the setup.
            	timingCorrectionMs = Integer.valueOf(prefs.getString("timingcorrection1", "0"));
            } catch (Exception e) { timingCorrectionMs = 0; }

            // Determine the click sound.
            clickSoundName = prefs.getString("soundclick", "click");
        	// Suffix naming: a click named "note" pairs with "notemuted" and "noteaccent".
        	mutedSoundName = clickSoundName + "muted";
        	accentSoundName = clickSoundName + "accent";
        	            
        	useLegato = prefs.getBoolean("uselegato", false);
            useStress = prefs.getBoolean("usestress", false);
            useOldSound = prefs.getBoolean("useoldsound", false);
            useAlternativeSound = prefs.getBoolean("usealternativesound", false);
            
                        
            // While calibrating, any stored correction is ignored, so calibration measures without
            // an offset.
            calibrating = prefs.getBoolean("calibrate2", true);
            
            if (calibrating)
            	timingCorrectionMs = 0;
            
            try {
	            keepScreenOn = prefs.getBoolean("keepscreenon", false);
	            playInBackground = prefs.getBoolean("backgroundplay", false);
	            playIntroClick = prefs.getBoolean("playintroclick", false);
	            useMediumStress = prefs.getBoolean("usemediumstress", false);
	            reverseSort = prefs.getBoolean("reversesort", true);
	            clearDictionary = prefs.getBoolean("cleardictionary", false);
	            useOneSyllableStress = prefs.getBoolean("useonesyllablewordsstress", true);
	            rhymingEnabled = prefs.getBoolean("rhyming", true);
	            rhymeRow = Integer.valueOf(prefs.getString("rhymerow", "2"));            
	            usePartOfSpeech = prefs.getBoolean("usepartofspeech", true); 
	            rhymeEveryWord = prefs.getBoolean("rhymeeveryword", false);  
	            rhymingEnabled = prefs.getBoolean("rhyming", true);
	            rhymeRow = Integer.valueOf(prefs.getString("rhymerow", "2"));          
	            wordLengthVariation = Integer.valueOf(prefs.getString("wordlengthvariation", "50"));
	            anchorBeat = prefs.getBoolean("anchorbeat", false);
	            
	            // Example: a stored "150" or "-5" both become 50.
	            if (wordLengthVariation<0 || wordLengthVariation>100)
	            	wordLengthVariation = 50; 
	                    
	            // The keep-screen-on flag is only added here; onPause clears it again when the
	            // setting is off.
	            if (keepScreenOn) { // Keep the screen on.
	            	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	            }
            } catch (Exception e) { }
            
            // Sound path choice: SoundPoolLoader when the alternative sound is chosen; otherwise
            // the native player is built and SoundMapLoader loads the samples. If the PlayerJNI
            // constructor throws, useAlternativeSound is switched on for this run only (the
            // preference is not changed) and SoundPoolLoader is used instead.
            try {
		        if (useAlternativeSound)
		        	new SoundPoolLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Load sounds.
		    	else {
		    		try {
		    			nativePlayer = new PlayerJNI(this, 2, 1);
		    			new SoundMapLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Load internal samples.
		    		} catch (Exception e) {
		    			try {
			    			useAlternativeSound = true;
			    			new SoundPoolLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Load sounds.
		    			} catch (Exception e2) { }
		    		}
		    	}
            } catch (Exception e) { }
        	
            // Put current sound id to the easy access variables.
            try {
            	// The loaders run on the thread-pool executor, so the map may not be filled yet
            	// when this runs; a missing name throws on unboxing and leaves that id and the
            	// ones after it unchanged. onResume repeats these lookups.
            	clickId = (Integer) soundIdsByName.get(clickSoundName);
            	mutedId = (Integer) soundIdsByName.get(mutedSoundName);
            	accentId = (Integer) soundIdsByName.get(accentSoundName);
            	pauseId = (Integer) soundIdsByName.get("pause");
            } catch (Exception e) { }
            
            // Clear the first run flag when there is no custom dictionary.
            try {
                // The first-run flag is cleared when it is still set and no custom_dictionary.txt
                // exists in dictionaryFolder.
                File file = new File(dictionaryFolder, "custom_dictionary.txt");
                boolean first_run_given = file.exists();
                boolean isFirstRun = prefs.getBoolean("firstrun", true);
                if (isFirstRun && !first_run_given) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstrun", false);
                    editor.commit();

                }
            } catch (Exception e) { }

            // Set the value of the tempo numberpicker from the User Preferences.
            NumberPicker tempoPicker = findViewById(R.id.numberTempo);
            // Picker range 1..480 without wrapping; the listener changes only the tempo field, and
            // the value is written to preferences on the next savePreferences.
            tempoPicker.setMinValue(1);
            tempoPicker.setMaxValue(480);
            tempoPicker.setWrapSelectorWheel(false);
            tempoPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    tempo = newVal;    
                    
                }
            });

            // Puts the tempo from preferences into the picker; this runs after the range is set,
            // so the picker keeps the value inside 1..480.
            updateTempoPicker();

            LinearLayout melodyLayout = findViewById(R.id.melodylayout);        

            // Number of the rows. If beatsPerRow=beatCount there is only one row.
            MainActivity.beatViews = new ArrayList<>();
            
            // Rows are rounded up: 10 beats with 4 per row gives ceil(2.5) = 3 rows holding 4, 4
            // and 2 beats.
            int rowCount = (int) Math.ceil((double) beatCount / beatsPerRow);
            for (int i = 0; i < rowCount; i++) 
            {
                LinearLayout horizontal = new LinearLayout(this);
                horizontal.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                
                horizontal.setOrientation(LinearLayout.HORIZONTAL);
                horizontal.setGravity(Gravity.TOP);
                // The second setGravity call replaces the first, so the row ends up with
                // CENTER_HORIZONTAL gravity only.
                horizontal.setGravity(Gravity.CENTER_HORIZONTAL);
                
                melodyLayout.addView(horizontal);
                
                // Number for the rows.
                TextView numberView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);            
                lp.setMargins(0, 15, 2, 0);
                numberView.setLayoutParams(lp);
				numberView.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
                // Row labels start at 1, while beat indexes start at 0.
                numberView.setText(String.valueOf(i + 1));
                numberView.setTextSize(12);
                horizontal.addView(numberView);
                
                Display display = getWindowManager().getDefaultDisplay(); 
                Point size = new Point();
                display.getSize(size);
                // Each view gets four fifths of the screen width divided by the row width, minus
                // 20 px with legato on, and a height of width*60/85. Example: a 1080 px screen
                // with 4 per row gives 864/4 = 216 px wide and 152 px high; with legato on, 196 px
                // wide and 138 px high.
                int screenWidth = size.x*4/5; // Find the width of the screen.                
                int patternWidth = screenWidth / beatsPerRow;
                
                int recalculatedWidth = screenWidth / beatsPerRow;
                if (useLegato) recalculatedWidth -= 20;

                int recalulatedHeight = recalculatedWidth*60/85;
                
                // ADD COLUMNS
                for (int j=0; j < beatsPerRow; j++) 
                {
                	// Stops the last, shorter row: with 10 beats and 4 per row, row i=2 breaks at
                	// j=2 because index 10 is past beat 9.
                	if (beatsPerRow*i+j>beatCount-1) break;    
                    RhythmPatternView customView = new RhythmPatternView(this,recalculatedWidth,recalulatedHeight);
                    customView.index = beatsPerRow * i + j;
                                        

                    try {
                        // A missing or non-numeric melody token gives pattern 2 for that beat.
                        customView.patternIndex = Integer.parseInt(melodyTextSplitted[customView.index]); // Initialize the position of the Spinner from the User Preferences.  
                    } catch (Exception e) { customView.patternIndex = 2; }
                                        
                    try {
                        String[] tempArray;
                        String delimiter = " ";
                        tempArray = accentText.split(delimiter);                            
                        // An empty accent text splits into a single empty token, so beat 0 gets
                        // the empty-string fallback and later beats hit the out-of-range fallback;
                        // both give "-:-:-:-".
                        customView.accentSelection = tempArray[beatsPerRow * i + j];

                        if (customView.accentSelection.equals(""))
                        	customView.accentSelection = "-:-:-:-";
                    } catch (Exception e) { customView.accentSelection = "-:-:-:-"; }
                    
                    try {                                                     	
                        if (useLegato) {
                        	// A beat gets alternative notation only when legato is on and its
                        	// legato token parses to 1; a missing or bad token leaves it false.
                        	if (Integer.parseInt(legatoTextSplitted[customView.index]) == 1)
                        		customView.alternativeNotation = true;
                        	else
                        		customView.alternativeNotation = false;
                        }
                        else
                        	customView.alternativeNotation = false;                            
                        
                        
                    } catch (Exception e) { customView.alternativeNotation = false; }
                    
                    
                    // Called only after patternIndex, accentSelection and alternativeNotation are
                    // all set, so the view starts with the stored values.
                    customView.restoreState();

                    beatViews.add(customView);
                    
                    horizontal.addView(customView);
                }
            }
            
    		ScrollView scroller = findViewById(R.id.scrollView1);
    		// Asking the parent not to intercept lets this scroll view keep its gestures;
    		// returning false lets the scroll view still handle the event itself.
    		scroller.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View view, MotionEvent event) {
    				view.getParent().requestDisallowInterceptTouchEvent(true);
    				return false;
    			}
    		});


        } catch (Exception e) { }

        // Fetched last; vibrateDuringSleep, vibrateMs, PlaySound and onPause use this static
        // field.
        try { vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);} catch (Exception e) { }

    }

    /**
     * Vibrates on a new thread so the caller is not blocked. On O and later it starts a waveform
     * that repeats from index 0 and cancels it after duration ms; before O it requests 2000 ms and
     * cancels after duration ms, so a duration of 150 gives about 150 ms on both, while 3000
     * before O gives at most 2000.
     */
    static void vibrateDuringSleep(final int duration)
    {
    	try {
	    	Runnable resetVibrator = new Runnable(){
	            public void run()
	            {
	                // O is Android 8.0, the first version with VibrationEffect; the
	                // AudioAttributes mark the vibration as alarm sonification.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	                	long millis = 10000;
	                    long[] pattern = { 0, millis };
	                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
					} else {
		            	long millis = 2000;
		            	vibrator.vibrate(millis);
					}
	                SystemClock.sleep(duration);
	                vibrator.cancel();
	            }
	        };
	        new Thread(resetVibrator).start();
    	} catch (Exception e) { }
    }
    
    /**
     * Before O it vibrates for duration ms. On O and later it starts the same repeating waveform
     * as vibrateDuringSleep without cancelling it here; it runs until vibrator.cancel() is called,
     * as in PlaySound on stop and in onPause.
     */
    static void vibrateMs(final int duration)
    {
    	try {
	    	Runnable resetVibrator = new Runnable(){
	            public void run()
	            {
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	                	long millis = 10000;
	                    long[] pattern = { 0, millis };
	                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
					} else {
		            	long millis = duration;
		            	vibrator.vibrate(millis);
					}
	            }
	        };
	        new Thread(resetVibrator).start(); 
    	} catch (Exception e) { }
    }

    // Edge-to-edge handling: pad the content by the system bars insets.
    private static i_2 applyWindowInsetsPadding(View view, i_2 windowInsets) {
        try {
            androidx.core.graphics.e_2 systemBars =
                    windowInsets.f(i_2.m_2.b());

            view.setPadding(systemBars.a, systemBars.b, systemBars.c, systemBars.d);

        } catch (Exception e) { }
        return i_2.b;
    }

    /**
     * Resets the correction and sets the static calibrating flag without writing either to
     * preferences. If playback is running, the first PlaySound call stops it and a second call one
     * second later starts a fresh run; otherwise one call starts it.
     */
    void calibrate()
    {
    	try {
			calibrating = true;
			timingCorrectionMs = 0;
	
			// Execute rhythm calibration 
			TextView hintText = findViewById(R.id.notice);
			// The notice view is shown with a fixed English message; onResume later replaces or
			// hides it depending on the timing correction.
			hintText.setVisibility(View.VISIBLE);
			hintText.setText("Calibration is running...");
	                    
			if (playback != null && playback.running)  {
				PlaySound(null);
				// A Handler built without arguments posts to the current thread's looper, here the
				// main thread, so the delayed PlaySound runs on the UI thread.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						PlaySound(null);
					}
		  		}, 1000);
			}
			else 
				PlaySound(null);
    	} catch (Exception e) { }
    }
    
    /**
     * Set language for UI elements. 
     * 
     * @param mLang
     * Language code to set.
     */
    void setLanguage(String mLang) 
    {
    	// PlaySound decides between start and stop by comparing the button text with res's stop
    	// string; stopping before res is swapped keeps that check working, because afterwards the
    	// old-language label would no longer match.
    	try {
	        Button playbutton = findViewById(R.id.playbutton);
	        if (playbutton.getText().equals(res.getString(R.string.stop)))
	        	PlaySound(null);
    	} catch (Exception e) { }
        
    	try {
	        // An empty code changes nothing: the locale, res and labels all stay as they were.
	        if(!mLang.equals("")){
	        	// zh-rTW is a resource qualifier rather than a language tag, so it is mapped to
	        	// Locale.TRADITIONAL_CHINESE; every other code goes straight to new Locale.
	        	if (mLang.equals("zh-rTW")) 
	        		myLocale = Locale.TRADITIONAL_CHINESE; 
	        	else 
	        		myLocale = new Locale(mLang);
	        	
	        	Locale.setDefault(myLocale);
	        	// The new configuration is used only to build a context whose resources replace
	        	// res; views are not inflated again, so only the labels and strings that
	        	// updateLabels and loadStrings rewrite change language.
	        	Configuration config2 = getResources().getConfiguration();
	        	config2.setLocale(myLocale);
	            Context context = getBaseContext().createConfigurationContext(config2);
	        	res = context.getResources();
	        	    	
	        	// Update main page labels.
	        	try { updateLabels();} catch (Exception e) { }
	        	
	        	// Update localized settings texts.
	        	loadStrings();
	        }
    	} catch (Exception e) { }        
    }
    
    /**
     * Sets every beat to pattern 1 with no legato and a neutral accent; each view has its own try,
     * so one failing view does not stop the others. Nothing is saved until the next
     * savePreferences.
     */
    void resetBeats()
    {    	
    	try {
	    	for (int i=0; i< beatViews.size();i++)  {
	        	try{
	        		beatViews.get(i).patternIndex = 1;
	        		beatViews.get(i).alternativeNotation = false;
	        		beatViews.get(i).accentSelection = "-:-:-:-";
	        		beatViews.get(i).restoreState();
	        	} catch (Exception e) { }
	    	}
    	} catch (Exception e) { }
    }
    
    /**
     * Pushes the static tempo into the picker, which is needed after tempo changes outside the
     * picker, for example when a file is opened.
     */
    void updateTempoPicker()
    {
        NumberPicker current = findViewById(R.id.numberTempo);
        current.setValue(tempo);        
    }

    // Randomize patterns selected in the settings. 
    void randomizePatterns()
    {
        try {
            // Collects the pattern numbers 1..18 whose preference box is checked, in a fixed
            // order; every key defaults to true, so with no settings saved all 18 are candidates.
            ArrayList<Integer> activePatterns = new ArrayList<>();            
        
            try {
            // Add patterns to the list based on the checkboxes.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean i4= prefs.getBoolean("i4",true);
            boolean ipause4 = prefs.getBoolean("ipause4",true);
            boolean i88= prefs.getBoolean("i88",true);
            boolean i8p= prefs.getBoolean("i8p",true);
            boolean ip8= prefs.getBoolean("ip8",true);
            boolean i16161616= prefs.getBoolean("i16161616",true);
            boolean i888= prefs.getBoolean("i888",true);
            boolean i161616p = prefs.getBoolean("i161616p",true);
            boolean i16168 = prefs.getBoolean("i16168",true);
            boolean i1616p16 = prefs.getBoolean("i1616p16",true);
            boolean i16816 = prefs.getBoolean("i16816",true);
            boolean i1616p = prefs.getBoolean("i1616p",true);
            boolean i81616 = prefs.getBoolean("i81616",true);
            boolean i168t = prefs.getBoolean("i168t",true);
            boolean i8t16 = prefs.getBoolean("i8t16",true);
            boolean ip161616 = prefs.getBoolean("ip161616",true);
            boolean ip1616 = prefs.getBoolean("ip1616",true);
            boolean ipp16 = prefs.getBoolean("ipp16",true);
      
            if (i4) activePatterns.add(1);
            if (ipause4) activePatterns.add(2);
            if (i88) activePatterns.add(3);
            if (i8p) activePatterns.add(4);
            if (ip8) activePatterns.add(5);
            if (i16161616) activePatterns.add(6);
            if (i888) activePatterns.add(7);   
            if (i161616p) activePatterns.add(8);
            if (i16168) activePatterns.add(9);
            if (i1616p16) activePatterns.add(10);
            if (i16816) activePatterns.add(11);
            if (i1616p) activePatterns.add(12);   
            if (i81616) activePatterns.add(13);
            if (i168t) activePatterns.add(14);
            if (i8t16) activePatterns.add(15);
            if (ip161616) activePatterns.add(16);
            if (ip1616) activePatterns.add(17);
            if (ipp16) activePatterns.add(18);
            } catch (Exception e) { }
            
            try {
                // Each beat draws uniformly from the candidates: with only "i88" and "i888"
                // checked the list is [3, 7], and randomInt(0, 1) picks index 0 or 1.
                if (activePatterns.size()>0) {
                	for (int i=0; i< beatViews.size();i++) {
	                	try {
	                		RhythmPatternView temp = beatViews.get(i);
	                		try {                    		                		
	                			temp.patternIndex = activePatterns.get((randomInt(0,activePatterns.size()-1)));
	                			
	                			// A coin flip is made for every beat but applied only with legato
	                			// on; with legato off, alternativeNotation keeps its earlier
	                			// value.
	                			int alt = randomInt(0,1);
	                			
	                			if (useLegato) {
		                			if (alt==1)
		                				beatViews.get(i).alternativeNotation = true;
		                			else
		                				beatViews.get(i).alternativeNotation = false;
	                			}
	                			
								beatViews.get(i).restoreState();
	                		} catch (Exception e) { }
	                	} catch (Exception e) { }                	
                	}
                    
                } else
                    Toast.makeText(this, "There are no selected patterns in SETTINGS - RANDOMIZE PATTERNS", Toast.LENGTH_LONG).show();
            
            } catch (Exception e) { }
        } catch (Exception e) { }
    }

    /**
     * Has the public void (View) signature Android requires for a layout onClick handler, and only
     * opens the confirmation dialog.
     */
    public void ButtonRequestHideAds(View view) {
    	showRemoveAdsDialog();
    }
    
	/**
	 * Dialog asking the user to watch an ad to remove the ads.
	 */
    void showRemoveAdsDialog()
    {
        try {
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		    alertDialogBuilder.setMessage("REMOVE ADS?" + "\n\n" + "You will see an ad and after this all ads will be removed for this app session. Do you want to remove ads?");
		    alertDialogBuilder.setCancelable(true);
		    // YES starts loading the reward ad; NO and the back key (the dialog is cancelable)
		    // just close the dialog.
		    alertDialogBuilder.setPositiveButton("YES",
			    new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
				    	try {
				    		loadRewardAd();
				    	} catch (Exception e) { }
				    }
		    });
		    
		    alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
		
		    AlertDialog alertDialog = alertDialogBuilder.create();
		    alertDialog.show();
        } catch (Exception e) { }
    }
    

    /* 
     * Save melody, legato, harmony, lyrics, accents and tempo to the preferences.
     */
    void savePreferences()
    {
    	// The texts are rebuilt from the views with a space after each token: patterns 1, 3 and 6
    	// give "1 3 6 ". The legato token is 1 only when legato is on and the beat uses
    	// alternative notation.
    	MainActivity.melodyText = ""; 
    	MainActivity.legatoText = "";
        MainActivity.accentText = "";

    	for (int i=0; i< beatViews.size();i++) {
    		try {
	    		MainActivity.melodyText += String.valueOf(beatViews.get(i).patternIndex) + " ";
	    		MainActivity.accentText += beatViews.get(i).accentSelection + " ";

	    		MainActivity.legatoText += String.valueOf((useLegato && beatViews.get(i).alternativeNotation) ? 1 : 0) + " ";	    		
    		} catch (Exception e) { }
        }   
         
    	// Harmony and lyrics are saved unchanged; tempo and note type are stored as strings
    	// because every reader uses getString followed by Integer.valueOf. commit writes
    	// synchronously.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("melody", melodyText);
        editor.putString("legato", legatoText);        
        editor.putString("harmony", harmonyText);
        editor.putString("lyrics", lyricsText);
        editor.putString("accent", accentText);
        editor.putString("tempo", String.valueOf(tempo));
        editor.putString("locked", lockedText); 
        editor.putString("notetype", String.valueOf(noteType));
        editor.commit();
    }    
    
    /**
     * Rebuilds the grid with the same parsing and sizing rules as onCreate, after removing the old
     * rows; onResume calls it when the beat count or row width has changed. Tempo and the other
     * settings are not read again here.
     */
    public void loadBeats()
    {	
    	String selectedPatterns = res.getString(R.string.loading_beats);
    	    	
    	Toast.makeText(this,selectedPatterns, Toast.LENGTH_SHORT).show();
    	
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);            
            // The same caps as onCreate: at most 16 beats, at most 8 while ads are disallowed, and
            // a row width no larger than the beat count.
            beatCount = Integer.valueOf(prefs.getString("notesnumber", "16"));
        	if (beatCount>16) beatCount=16;
        	
        	try {
	        	if (adManager.adsDisallowed()) {
	        		Toast.makeText(this, "To use more than 8 beats allow ads in [MENU - Ads preferences].", Toast.LENGTH_SHORT).show();
	        		if (beatCount>8) beatCount=8;
	        	}
	        } catch (Exception e) { } 
        	
            beatsPerRow = Integer.valueOf(prefs.getString("notesnumberinrow", "4"));
            
            if (beatsPerRow>beatCount) beatsPerRow = beatCount;
            
            String melodyText = prefs.getString("melody", "1 1 3 6 1 1 1 1 3 3 3 3 1 1 6 6");
            String legatoText = prefs.getString("legato", "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0");
            String harmonyText = prefs.getString("harmony", "C - F - C - F - C - - - Am - G -");
            String lyricsText = prefs.getString("lyrics", "");
            String accentText = prefs.getString("accent", "");

            
            
            String[] melodyTextSplitted = melodyText.split(" ");
            MainActivity.melodyText = melodyText;

            MainActivity.accentText = accentText;
            
            if (useLegato)
                MainActivity.legatoText = legatoText;
            else
            	MainActivity.legatoText = legatoText.replace("1","0");
            
            String[] legatoTextSplitted = legatoText.split(" ");
                        
            MainActivity.lyricsText = lyricsText;

            String[] harmonyTextSplitted = harmonyText.split(" ");
            
            MainActivity.harmonyText = harmonyText;

            	            
                                                             
        LinearLayout melodyLayout = findViewById(R.id.melodylayout);
        // Old rows are removed first, so views from the previous grid do not stay next to the new
        // list.
        melodyLayout.removeAllViews();
        
        // Number of the rows. If beatsPerRow=beatCount there is only one row.
        MainActivity.beatViews = new ArrayList<>();
        // Same row math as onCreate: 6 beats with 4 per row gives ceil(1.5) = 2 rows.
        int rowCount = (int) Math.ceil((double) beatCount / beatsPerRow);
        for (int i = 0; i < rowCount; i++) 
        {
            LinearLayout horizontal = new LinearLayout(this);
            horizontal.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            
            horizontal.setOrientation(LinearLayout.HORIZONTAL);
            horizontal.setGravity(Gravity.TOP);
            horizontal.setGravity(Gravity.CENTER_HORIZONTAL);
            
            melodyLayout.addView(horizontal);
            
            // Number for the rows.
            TextView numberView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);            
                        
            lp.setMargins(0, 15, 2, 0);
            numberView.setLayoutParams(lp);
			numberView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			numberView.setText(String.valueOf(i + 1));
			numberView.setTextSize(12);
            horizontal.addView(numberView);
            
            Display display = getWindowManager().getDefaultDisplay(); 
            Point size = new Point();
            display.getSize(size);
            // Same sizing as onCreate: a 720 px screen with 2 per row gives 576/2 = 288 px wide
            // and 288*60/85 = 203 px high.
            int screenWidth = size.x*4/5; // Find the width of the screen.                
            int patternWidth = screenWidth / beatsPerRow;
            
            int recalculatedWidth = screenWidth / beatsPerRow;
            if (useLegato) recalculatedWidth -= 20;

            int recalulatedHeight = recalculatedWidth*60/85;
            
            // ADD COLUMNS
            for (int j=0; j < beatsPerRow; j++) 
            {
            	if (beatsPerRow*i+j>beatCount-1) break;    
                RhythmPatternView customView = new RhythmPatternView(this,recalculatedWidth,recalulatedHeight);
                customView.index = beatsPerRow * i + j;
                
                try {
                    // A token that is missing because the saved melody is shorter than the new
                    // beat count falls back to pattern 2.
                    customView.patternIndex = Integer.parseInt(melodyTextSplitted[customView.index]); // Initialize the position of the Spinner from the User Preferences.  
                } catch (Exception e) { customView.patternIndex = 2; }
                                    
                try {
                    String[] tempArray;
                    String delimiter = " ";
                    tempArray = accentText.split(delimiter);                            
                    customView.accentSelection = tempArray[beatsPerRow * i + j];
                    
                    if (customView.accentSelection.equals(""))
                    	customView.accentSelection = "-:-:-:-";
                } catch (Exception e) { customView.accentSelection = "-:-:-:-"; }
                
                try {                                                  	
                    if (useLegato) {
                    	if (Integer.parseInt(legatoTextSplitted[customView.index]) == 1)
                    		customView.alternativeNotation = true;
                    	else
                    		customView.alternativeNotation = false;
                    }
                    else
                    	customView.alternativeNotation = false;                            
                    
                    
                } catch (Exception e) { customView.alternativeNotation = false; }
                
                customView.restoreState();

                beatViews.add(customView);
                
                horizontal.addView(customView);
            }
        }
        
        
        }
    

    /**
     * Shows the 36 languages in a single-choice list; languageName and languageCodes are parallel,
     * so the index tapped selects the code.
     */
    public void showLanguageDialog(){
    	    	    	
    	final String[] languageName = new String[]{"English","Български","Afrikaans","Deutsch","Español","Français","Indonesia","Italiano","Javanese","Melayu","Polski","Português","Sundanis","TiếngViệt","Türkçe","Монгол","Русский","Українська","اَلْعَرَبِيَّة","اردو","پښتو","سنڌي","فارسی","मराठी","हिंदी","বাংলা","ਪੰਜਾਬੀ","ગુજરાતી","தமிழ்","తెలుగు","ಕನ್ನಡ","ภาษาไทย","한국어","中文(简体)","中文(繁體)","日本人"};
    	final String[] languageCodes = new String[]{"en","bg","af","de","es","fr","in","it","jv","ms","pl","pt","su","vi","tr","mn","ru","uk","ar","ur","ps","sd","fa","mr","hi","bn","pa","gu","ta","te","kn","th","ko","zh","zh-rTW","ja"};

        // Preselect the current language.
        int languageIndex = -1;
        // If no code matches, the index stays -1 and no item is preselected.
        for (int i=0; i<languageCodes.length;i++)
        	if (languageCodes[i].equals(languageCode)) {
        		// The preselection matches the saved code exactly, so a device language that was
        		// saved outside this list leaves nothing selected.
        		languageIndex = i;
        		break;
        	}        
    	
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(res.getString(R.string.select_language));	
   	   	
	    builder.setSingleChoiceItems(languageName, languageIndex, new DialogInterface.OnClickListener() {	    
	    	
	    	@Override
	        public void onClick(DialogInterface dialog, int which) {
	    		
	    		// The choice is saved before setLanguage runs, so the next launch starts in the
	    		// same language even though the current screen is only partly refreshed.
	    		languageCode = languageCodes[which];               
	    		
	    		dialog.dismiss();
	    		
	    		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                prefsEditor.putString("language", languageCode);
                prefsEditor.commit();

	    		setLanguage(languageCode);               
	        }
	    });

	    AlertDialog myDialog = builder.create();   
	    
	    myDialog.show();

    }
    
    /* 
     * Set localized menu titles.
     */
    void updateMenuTitles(Menu menu)
    {
    	try {
	    	// A missing item makes findItem return null and setTitle throw; the catch then leaves
	    	// that item and every later one with its old title.
	    	MenuItem item = menu.findItem(R.id.resetbeats);
			item.setTitle(res.getString(R.string.reset_beats));
			
			item = menu.findItem(R.id.randompatterns);
			item.setTitle(res.getString(R.string.random_pattern));
	        
			item = menu.findItem(R.id.settings);
			item.setTitle(res.getString(R.string.settings));

			item = menu.findItem(R.id.language);
	        item.setTitle(res.getString(R.string.language));

			item = menu.findItem(R.id.openpage);
	        item.setTitle(res.getString(R.string.full_version));
	        
			item = menu.findItem(R.id.gotoapphtml);
	        item.setTitle(res.getString(R.string.about));
	
			item = menu.findItem(R.id.exit);
	        item.setTitle(res.getString(R.string.exit));
    	} catch (Exception e) { }
    }
    
    void loadStrings()
    {
    	try {
	        // Copies localized titles, hints and option arrays from res into the static fields;
	        // randomizeTitle and randomizeHint both receive the randomize_patterns string.
	        randomizeTitle = res.getString(R.string.randomize_patterns);
	        randomizeHint = res.getString(R.string.randomize_patterns);
	        beatsNumberTitle = res.getString(R.string.beats_number);
	        beatsPerRowTitle = res.getString(R.string.beats_per_row);
	        clickSoundTitle = res.getString(R.string.click_sound);
	
	        playIntroTitle= res.getString(R.string.play_intro);
	        legatoTitle = res.getString(R.string.use_legato);
	        articulationTitle = res.getString(R.string.use_articulation);
	        anchorBeatTitle = res.getString(R.string.anchorbeat_title);
	        playInBackgroundTitle = res.getString(R.string.play_in_background);
	        keepScreenOnTitle = res.getString(R.string.keep_screen_on);
	        timingCorrectionTitle = res.getString(R.string.timing_correction);
	        selectBeatsHint = res.getString(R.string.select_beats);
	        selectBeatsInRowHint = res.getString(R.string.select_beats_in_row);
	        accentMuteTitle = res.getString(R.string.use_accent);
	        accentFirstBeatHint = res.getString(R.string.play_first_beat_of_the_row);
	        timingCorrectionHint = res.getString(R.string.timing_correction_explained);
	        
	        rhymeOptions = res.getStringArray(R.array.rhyme_options);
	        lengthOptions = res.getStringArray(R.array.word_length_variation_options);
	        articulationOptions = res.getStringArray(R.array.articulation_options);
	        partOfSpeechOptions = res.getStringArray(R.array.part_of_speech_options);
    	} catch (Exception e) { }
    }
    
    void updateLabels()
    {
    	// Buttons
    	try {
	    	yesLabel = res.getString(R.string.yes);
	    	okLabel = res.getString(R.string.ok);
	    	noLabel = res.getString(R.string.no);
	    	saveLabel = res.getString(R.string.save);
	    	cancelLabel = res.getString(R.string.cancel);
	    			
	    	Button playButton = findViewById(R.id.playbutton);
	    	// The play label is rewritten on every language change; setLanguage stops playback
	    	// first, so the button is not left showing stop while a task runs.
	    	playButton.setText(res.getString(R.string.play));
	
	    	((TextView) findViewById(R.id.notice)).setText(res.getString(R.string.notice));
	    	
	    	((TextView) findViewById(R.id.hint)).setText(res.getString(R.string.hint));
	        
	    	cannotOpenFolderText = res.getString(R.string.cannot_open_folder);
	    	selectPrefix = res.getString(R.string.select);    		
	    } catch (Exception e) { }
    }    
    
    public void confirmExit()
    {
        try {
        	// adManager.destroy() runs before the question is shown, whatever the user answers.
        	adManager.destroy();
        } catch (Exception e) { }

        try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(res.getString(R.string.exit_app_question))
	                .setCancelable(false)
	                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialogInterface, int id) {
	    					// System.exit(0) ends the whole process at once, without the usual
	    					// activity shutdown callbacks.
	    					System.exit(0);
	                    }
	                })
	                .setNegativeButton("No", new DialogInterface.OnClickListener() {
	
	                    public void onClick(DialogInterface dialog, int id) {
	    					dialog.cancel();
	                    }
	                });
	        
			AlertDialog alert = builder.create();
			alert.show();
        } catch (Exception e) { }
    }
    
    /**
     * Returns a value in [min, max] with both ends included: randomInt(0, 1) calls nextInt(2) and
     * gives 0 or 1. When max < min the bound is not positive, nextInt throws, and min is returned,
     * for example randomInt(0, -1) gives 0.
     */
    int randomInt(int min, int max)
    {
    	int ranInt = min;
    	
    	try {
	    	Random rand = new Random();
	        ranInt = min + rand.nextInt((max+1) - min);
    	} catch (Exception e) { }
    	
    	return ranInt;
    }
    
    /*
     * Load the ad.
     */
    public void loadRewardAd()
	{
        // The spinner stays up until one of the load callbacks dismisses it, and the user can also
        // cancel it.
        progress = new ProgressDialog(this);
        progress.setMessage("Ad is loading. Please wait.");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle(appName);        
        progress.setCancelable(true);
       
        progress.show();
        
        // Both listener callbacks dismiss the spinner: the first sets rewardAd back to null, the
        // second passes the received object to onAdLoaded, which keeps it and registers the
        // listener below.
        f0.a_2.b(this, "YOUR_AD_UNIT_ID", new J.g_2.a_2().g(), new f0.b_2() {
    	
    		@Override
			public void a(l_2 adError) {
    			try {    				
                    // Handle the error
                    rewardAd = null;
                    progress.dismiss();
                } catch (Exception e) { }
    		}
    		@Override
			public void b(Object ad) {
    			onAdLoaded((f0.a_2)ad);
    		}
    		
    		public void onAdLoaded(f0.a_2 ad) {
    			try {
                // The rewardAd reference will be null until
                // an ad is loaded.
                rewardAd = ad;
                // Two of this listener's three callbacks set rewardAd to null, so a finished or
                // failed ad cannot be used again.
                rewardAd.c(new k_2() {
                	@Override	
                	public void b()
                    {
						rewardAd = null;
                    }
                	@Override	
                    public void c(J.b_2 adError) {                		
                		rewardAd = null;
                    }
                	@Override	
                    public void e() {

                    }
                });
                // The activity is passed twice: as the context, and as the object of the interface
                // it implements, whose a(...) override below sets adsRemoved.
                rewardAd.d(MainActivity.this, MainActivity.this);
	            progress.dismiss();                }
                catch (Exception e) { }
            
            }
		});
    	
	}
    
    /**
     * Sets adsRemoved and tells the user; onPrepareOptionsMenu then hides the remove-ads item.
     */
    @Override
	public void a(e0.b_2 reward) {
    	Toast.makeText(MainActivity.this, "Ads will be removed. You can return to app now.", Toast.LENGTH_LONG).show();
		adsRemoved = true;
	}
    
    /**
    * Open the publisher's website in default browser.
    */
   public  void openWebsite()
   {
       Intent i;
       // An ActivityNotFoundException, thrown when no app can handle ACTION_VIEW, is caught
       // silently.
       try {
	       i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example"));
	       startActivity(i);
       } catch (Exception e) { }
    }

   public void openPrivacyPolicy()
   {
   	try {
	       Intent intent = new Intent(Intent.ACTION_VIEW);
	       intent.setData(Uri.parse("https://www.developer.example/rhythm-engineer-lite-privacy-policy"));
	       startActivity(intent);
   	} catch (Exception e) { }
   }
   
   /**
    * Opens the store listing address with ACTION_VIEW; if no app can open it, the exception is
    * caught silently.
    */
   public void openStoreListing()
   {
    try {
       String storeAddress="";
       Intent goToMarket = null;
       
       storeAddress = "http://play.google.com/store/apps/details?id=com.example.rhythmengineer";
       goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(storeAddress));               
       	
       startActivity(goToMarket);
       
    } catch (Exception e) { }
   }
    
    /**
     * A real view (a button tap) asks first and on Yes resets only each beat's extraSpinner; a
     * null view resets all six spinners of every beat at once without asking.
     */
    public void ClearAll(View view)
    {
        if(view != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to clear all notes?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            for (int i = 0; i < beatViews.size(); i++) {
                                try {
                                    beatViews.get(i).extraSpinner.setSelection(0);
                                } catch (Exception e) {}
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
        	for (int i=0; i< beatViews.size();i++)  {
                try{
                    beatViews.get(i).extraSpinner.setSelection(0);
                    beatViews.get(i).patternSelect.setSelection(0);
                    beatViews.get(i).PriSpin.setSelection(0);
                    beatViews.get(i).SecSpin.setSelection(0);
                    beatViews.get(i).TerSpin.setSelection(0);
                    beatViews.get(i).QuatSpin.setSelection(0);
                }catch (Exception e) {}
            }
        }
    }

    public void PlaySound(View v)
    {
		// The current state comes from the button label alone: a label equal to res's stop string
		// means playback is running, and any other label starts it.
		Button playbutton = findViewById(R.id.playbutton);
		
        if (playbutton.getText().equals(res.getString(R.string.stop))) {
        	playbutton.setText(res.getString(R.string.play));
        	// Stopping only raises the task's flag; the task reads it and ends on its own.
        	playback.cancelled = true;
        	
        	try{
                // With the native path the click id is stopped at once; with SoundPool nothing is
                // stopped here.
                if (!useAlternativeSound)
        		nativePlayer.stopSound(clickId);
              } catch (Exception e) {}

        	try {vibrator.cancel();} catch (Exception e) { }
        }
        else {
        	playbutton.setText(res.getString(R.string.stop));
        	
        	// Pending flags are rebuilt from the views at each start, two characters per beat (see
        	// lockedText).
        	lockedText = "";
            
        	if(!hidePlayToast) Toast.makeText(this,res.getString(R.string.hold_volume), Toast.LENGTH_SHORT).show();
        	
            MainActivity.melodyText = ""; 
        	MainActivity.legatoText = "";
            MainActivity.accentText = "";

            // Also clears each view's highlight, so a new run starts with no beat marked. The loop
            // runs before savePreferences because lockedText is built only here and saved there.
            for (int i=0; i< beatViews.size();i++) try {               
            		MainActivity.melodyText += String.valueOf(beatViews.get(i).patternIndex) + " ";
					MainActivity.accentText += beatViews.get(i).accentSelection + " ";
					MainActivity.legatoText += String.valueOf((useLegato && beatViews.get(i).alternativeNotation) ? 1 : 0) + " ";
					lockedText += ((beatViews.get(i).locked) ? "x" : " ") + " "; // Save pending flags.
					
					beatViews.get(i).clearHighlight();
            } catch (Exception e) { }

            // Saved before the task starts, so the texts and tempo it may read from preferences
            // match what is on screen.
            savePreferences();
            playback = new BeatTask(this);
            playback.startPlayback();
        }    
    }

    public void Swing(View view)
    {
    	// The view must be a CheckBox; the state is kept only in the static field and is not
    	// saved.
    	swingChecked = ((CheckBox) view).isChecked();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Accepts only request code 1 with RESULT_OK; the result holds a file path in the
    	// "selectedfile" extra.
    	if (resultCode == Activity.RESULT_OK && requestCode == 1) {	    	    	   
		    try {
		    	String filename=data.getStringExtra("selectedfile");
		
		    	// Read the text from the file that is selected in the [Open] dialog and load it as melody.	        	   
			   	File file = new File(filename);
			   	BufferedReader br = new BufferedReader(new FileReader(file));
			   	String line;
	
			   	// The first line is tab-separated: melody, tempo, then optional legato and accent,
			   	// for example "1 3 6\t100\t0 1 0\t-:-:-:- -:-:-:- -:-:-:-". A missing or
			   	// non-numeric tempo aborts the load after melodyText has been replaced but before
			   	// any view changes.
			   	line = br.readLine();
			   	// Only the first line is read, so the file is closed before the line is parsed.
			   	br.close();
			   	MainActivity.melodyText = line.split("\t")[0];
			   	    			   	   	
			   	tempo = Integer.parseInt(line.split("\t")[1]);
			   	
			   	try {
			   		// These assign the static legatoText and accentText; when a column is missing
			   		// the previous text is kept and used for the beats below.
			   		legatoText = line.split("\t")[2];
			   	} catch (Exception e) { }
	
			   	try {
			   		accentText = line.split("\t")[3];
			   	} catch (Exception e) { }
			   	
			   	updateTempoPicker();
			   	
			   	String[] tempArrayMelody;
				String delimiter = " ";
				tempArrayMelody = melodyText.split(delimiter);
				
		   		String[] tempArrayLegato;							
				tempArrayLegato = legatoText.split(delimiter);
				
		   		String[] tempArrayAccent;							
				tempArrayAccent = accentText.split(delimiter);
				
				// Set the position of the Spinners from the file.
			   	for (int i=0; i< beatViews.size();i++)  {
			   		try {
			   			// Beats with no token in the file throw and are skipped by the per-beat
			   			// catch, so they keep their patterns. Legato is applied whatever useLegato
			   			// is set to, and nothing is saved until the next savePreferences.
			   			beatViews.get(i).patternIndex = Integer.parseInt(tempArrayMelody[i]);
			   			
			   			try {
				   			if (Integer.parseInt(tempArrayLegato[i]) == 1)
		                		beatViews.get(i).alternativeNotation = true;
		                	else
		                		beatViews.get(i).alternativeNotation = false;

			   			} catch (Exception e) { }
			   			
			   			try {
			   				beatViews.get(i).accentSelection = tempArrayAccent[i];
			   			} catch (Exception e) { }
			   			beatViews.get(i).restoreState();
			   		} catch (Exception e) { }
			   	}
            } catch (Exception e){ }
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    protected void onNewIntent(Intent intent) 
    {
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // started the activity.
        if (intent != null) 
            this.setIntent(intent);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each handled item does its work, and super.onOptionsItemSelected is still called
        // afterwards for every item, handled or not.
        switch (item.getItemId())
        {
        
            case R.id.adspreferences: adManager.showAdsPreferences();
            	break;
            case R.id.calibrate : calibrate();
            	break;
            case R.id.resetbeats :
            	resetBeats();
            	break;
            case R.id.removeadbutton:
            	adManager.removeAds();
	            break;
			case R.id.randompatterns:
	            // Randomizing is not offered while ads are disallowed; only a toast is shown.
	            if (adManager.adsDisallowed())
	            	Toast.makeText(this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT).show(); 
				else
					randomizePatterns();	            
	            break;
			case R.id.gotowebsite: 
				openWebsite();
					break;
            case R.id.settings:
                Intent settingsIntent = new Intent(this, SettingsActivity2.class);
                startActivity(settingsIntent);
                break;

            case R.id.vibrate:
				// The check state is flipped by hand, mirrored into vibrateEnabled, and saved at
				// once so onResume reads the same value.
				item.setChecked(!item.isChecked());
				
	    		vibrateEnabled = item.isChecked();
	    		
	    		try {
	    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    			SharedPreferences.Editor editor = prefs.edit();            
	    			editor.putBoolean("vibrate", vibrateEnabled);
	    			editor.commit(); 
		        } catch (Exception e) { }
				
				break;			     
			case R.id.language:
	            showLanguageDialog();
				break;
			case R.id.exit:
                confirmExit();
				break;
			case R.id.privacypolicy:
                openPrivacyPolicy();
                break;
            case R.id.openpage:
                openStoreListing();
                break;
			case R.id.gotoapphtml: 
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(res.getString(R.string.website)));
		    		startActivity(browserIntent);
		    	} catch (Exception e) { }					
				break;		
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        try {
	        // Clears the keep-screen-on flag that onCreate or onResume added, unless the setting
	        // is on.
	        if (!keepScreenOn)
	        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        if (!playInBackground) {  
	        
		        // Stop playback.
		        try {
					if ((playback)!= null) {
			        	Button playbutton = findViewById(R.id.playbutton);
	                    // A fixed "PLAY" label differs from the localized stop string in every
	                    // language, so the next PlaySound call starts playback.
	                    playbutton.setText("PLAY");
	                    playback.cancelled = true;
			        } 
				} catch (Exception e1) { }
					
				try {vibrator.cancel();} catch (Exception e) { }
	        }               
	     
	        // The native player is stopped only on the native path and only when background play
	        // is off; onResume starts it again under the same condition.
	        if (!useAlternativeSound && !playInBackground)
	        	nativePlayer.stopNative();
	        
        } catch (Exception e) { }
        
		try{adManager.pause();} catch(Exception e) { }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

    	// Titles are refreshed each time the menu is prepared, so a language change shows on the
    	// next menu open.
    	try {updateMenuTitles(menu);} catch (Exception e) { }
    	// Add application version number to the menu title.
        MenuItem item;
        try {
	        item = menu.findItem(R.id.gotoapphtml);
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        // The about item gets the installed versionName appended to its localized title, for
	        // example "About v" followed by the version.
	        item.setTitle(res.getString(R.string.about) + " v" + pInfo.versionName);
        } catch (Exception e) { }
		
        try {
	        // Hide the remove ads item if ads are already removed.
	        item = menu.findItem(R.id.removeadbutton);
			if(adsRemoved) item.setVisible(false);
			
			// Keeps the vibrate check mark in step with the static flag, which onResume may have
			// changed from preferences.
			menu.findItem(R.id.vibrate).setChecked(vibrateEnabled);
        } catch (Exception e) { }
		
		try {
			adManager.updateMenu(menu);
        } catch (Exception e) { }
        
		return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        try {
        	adManager.resume();
        } catch (Exception e) { }
        
        // Resume native player.         
        try {
	        // Mirrors the stop in onPause: the native player is restarted only on the native path
	        // and when background play is off.
	        if (!useAlternativeSound && !playInBackground)
	        	nativePlayer.startNative();
        } catch (Exception e) { }
		
        try {
			// Preferences may have changed while the activity was paused, so the same settings
			// onCreate reads are read again, with the same fallbacks and the same 0..100 range for
			// word length variation.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			melodyHuntCount = Integer.valueOf(prefs.getString("nummelodyhunt", "4"));
	        keepScreenOn = prefs.getBoolean("keepscreenon", false);
	        playInBackground = prefs.getBoolean("backgroundplay", false);
	        playIntroClick = prefs.getBoolean("playintroclick", false);
	        useMediumStress = prefs.getBoolean("usemediumstress", false);
	        reverseSort = prefs.getBoolean("reversesort", true);
	        clearDictionary = prefs.getBoolean("cleardictionary", false);
	        useOneSyllableStress = prefs.getBoolean("useonesyllablewordsstress", true);
	        rhymingEnabled = prefs.getBoolean("rhyming", true);
	        rhymeRow = Integer.valueOf(prefs.getString("rhymerow", "2"));            
	        usePartOfSpeech = prefs.getBoolean("usepartofspeech", true); 
	        rhymeEveryWord = prefs.getBoolean("rhymeeveryword", false);
	        rhymingEnabled = prefs.getBoolean("rhyming", true);
	        rhymeRow = Integer.valueOf(prefs.getString("rhymerow", "2"));
	        wordLengthVariation = Integer.valueOf(prefs.getString("wordlengthvariation", "50"));
	        anchorBeat = prefs.getBoolean("anchorbeat", false);

	        if (wordLengthVariation<0 || wordLengthVariation>100)
	        	wordLengthVariation = 50; 
	                
	        if (keepScreenOn) { // Keep the screen on.
	        	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
                
										
			clickSoundName = prefs.getString("soundclick", "click");			
			mutedSoundName = clickSoundName + "muted";
        	accentSoundName = clickSoundName + "accent";
        	
        	vibrateEnabled = prefs.getBoolean("vibrate", false);
			alternativeVibration = prefs.getBoolean("alternativevibration", false);
						
			try {
				timingCorrectionMs = Integer.valueOf(prefs.getString("timingcorrection1", "0"));
			} catch (Exception e) { timingCorrectionMs = 0; }			
			
			TextView hint = findViewById(R.id.notice);
			
			// The notice shows the correction only when it is above zero; a correction of 0 hides
			// it, which also removes the calibration message set by calibrate.
			if (timingCorrectionMs > 0) {
                hint.setVisibility(View.VISIBLE);
				hint.setText("Timing correction: " + String.valueOf(timingCorrectionMs) + "ms");
			} else
				hint.setVisibility(View.GONE);
        } catch (Exception e) { }
        
		try {
			// The lookups are repeated because the sound setting may have changed and the async
			// loaders may have filled the map since onCreate.
			clickId = (Integer) soundIdsByName.get(clickSoundName);
	    	mutedId = (Integer) soundIdsByName.get(mutedSoundName);
	    	accentId = (Integer) soundIdsByName.get(accentSoundName);
	    	pauseId = (Integer) soundIdsByName.get("pause");
		} catch (Exception e) { }
    	
    	try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    	// The caps are worked out on temporary copies first, so the grid is rebuilt only on a
	    	// real change. Example: a stored "12" with ads disallowed becomes 8; if beatCount is
	    	// already 8 and the row width is unchanged, nothing is rebuilt.
	    	int beatCountTemp = beatCount, beatsPerRowTemp = beatsPerRow;
	    	// Reload the beats if the beat counts in the preferences changed.
            beatCountTemp = Integer.valueOf(prefs.getString("notesnumber", "16"));
            if (beatCountTemp>16) beatCountTemp=16;
            
        	try {if (adManager.adsDisallowed() && beatCountTemp>8) beatCountTemp=8;} catch (Exception e) { }
    	    	
        	beatsPerRowTemp = Integer.valueOf(prefs.getString("notesnumberinrow", "4"));
        	if (beatsPerRowTemp>beatCountTemp) beatsPerRowTemp = beatCountTemp;
        	
	        if (beatCountTemp != beatCount || beatsPerRowTemp != beatsPerRow) {
        		beatCount = beatCountTemp;
	        	if (beatCount>16) beatCount=16;
        		try {if (adManager.adsDisallowed() && beatCount>8) beatCount=8;} catch (Exception e) { }
        		beatsPerRow = Integer.valueOf(prefs.getString("notesnumberinrow", "4"));
		        if (beatsPerRow>beatCount) beatsPerRow = beatCount;
		        // loadBeats builds the grid from the saved texts, so changes to the views since
		        // the last savePreferences are dropped.
		        loadBeats(); 
	        }			        	
    	} catch (Exception e) { }
	}
}
