/*
 * Builds one beat row: a pattern spinner whose position picks one of 18 rhythm patterns, each
 * mapped to pattern strings, display text and a four-field accent mask. When
 * MainActivity.useStress is on, four accent spinners each rewrite one field of accentSelection,
 * and refreshAccentState hides the masked spinners and copies accentSelection back into them. When
 * MainActivity.useLegato is on, a checkbox switches the shown text between notationText and
 * altNotationText. Every user change ends with activity.savePreferences(), and restoreState pushes
 * the stored patternIndex, alternativeNotation and accentSelection back into the widgets.
 */
package com.minevan.rhythmengineerlite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import adapters.ImageAdapter;

/**
 * Widget references and the plain pattern fields live side by side; the fields are what
 * restoreState copies back into the widgets, while the widgets only mirror them.
 */
public class RhythmPatternView extends LinearLayout {

    // state fields
    String thirdPartAccent = "-";
    String emptyText = "";
    Spinner patternSelect;
    Spinner extraSpinner;
    Spinner PriSpin;
    CheckBox checkBox1;
    /**
     * Default pattern spinner size in pixels; the constructor overwrites both before initViews
     * reads them.
     */
    int heightPattern = 85;
    int widthPattern = 60;
    ImageView alternative;
    Spinner SecSpin;
    /**
     * Lets the first pattern callback through without resetting accentSelection; any later
     * callback clears the accents.
     */
    boolean firstSelectionDone = false;
    /**
     * Touch-down position shared by every spinner given attachTouchHandling; one pair serves all
     * of them because each gesture writes it on ACTION_DOWN before ACTION_UP reads it.
     */
    float prevX = 0;
    float prevY = 0;
    ArrayList<View> entries = new ArrayList<View>();
    Spinner TerSpin;
    Spinner QuatSpin;

    /**
     * Inflates the row into this layout and wires every widget. The legato and stress parts are
     * built only when their MainActivity flags are on, so checkBox1, alternative and the four
     * accent spinners stay null otherwise, and changing the flags later does not rebuild an
     * existing row.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rhythm_pattern_view, this);
        // GONE rather than INVISIBLE, so the hidden legato section takes no space in the row.
        if (!MainActivity.useLegato) {
            ((LinearLayout) findViewById(R.id.legato_layout))
                    .setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.legato_layout))
                    .setVisibility(View.VISIBLE);
            alternative = (ImageView) findViewById(R.id.alt_notation_icon);
            // INVISIBLE keeps the icon's space, so toggling it later does not shift the rest of
            // the row.
            if (alternativeNotation) {
                alternative.setVisibility(View.VISIBLE);
            } else {
                alternative.setVisibility(View.INVISIBLE);
            }
            ((TextView) findViewById(R.id.textViewexplained))
                    .setTextSize(20 - (int) ((1.5) * MainActivity.beatsPerRow));
            checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
            checkBox1
                    .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // The flag is set before updateNotationText, which reads it, and the
                            // save comes last so the new choice is what gets stored.
                            if (checkBox1.isChecked()) {
                                alternativeNotation = true;
                                updateNotationText();
                                alternative.setVisibility(View.VISIBLE);
                            } else {
                                alternativeNotation = false;
                                updateNotationText();
                                alternative.setVisibility(View.INVISIBLE);
                            }
                            (activity)
                                    .savePreferences();
                        }
                    });
        }
        // drawable resources of the pattern images
        Integer[] mThumbIds = {2131099681, 2131099695, 2131099683, 2131099687, 2131099694, 2131099674,
                2131099684, 2131099675, 2131099676, 2131099678, 2131099679, 2131099677, 2131099682,
                2131099680, 2131099688, 2131099693, 2131099692, 2131099696};
        // A spinner position into this array becomes patternIndex after adding one, so the switch
        // in the listener depends on the images staying in this order.
        ImageAdapter pictureAdapter0 = new ImageAdapter(
                context, mThumbIds);

        // find the spinner inside the pattern row and store references
        patternSelect = (Spinner) findViewById(R.id.spinnerInside);
        // LinearLayout.LayoutParams takes raw pixel values, so the size does not scale with screen
        // density.
        LinearLayout.LayoutParams spinlp = new LinearLayout.LayoutParams(widthPattern,
                heightPattern);
        patternSelect.setLayoutParams(spinlp);
        patternSelect.setAdapter(pictureAdapter0);
        patternSelect.setSelection(0);

        patternSelect
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> adapter, View v,
                            int selection, long id) {
                        try {
                            // Spinner positions 0 to 17 become patternIndex 1 to 18, the numbering
                            // the switch uses; restoreState subtracts one to go back.
                            patternIndex = selection;
                            patternIndex = patternIndex + 1;
                            // the first selection keeps the stored accents
                            if (!firstSelectionDone) {
                                firstSelectionDone = true;
                            } else {
                                // Every pick after the first resets all four accents, so accents
                                // chosen under the previous pattern never carry over to the new
                                // one.
                                accentSelection = "-:-:-:-";
                            }
                            // Each case sets five strings together. The pattern strings are
                            // comma-separated "symbol:number" entries, notationText is the
                            // display text, and altNotationText is the same text with its first
                            // symbol replaced by "~". accentMask is a four-field ":" mask in which
                            // "x" hides that beat's accent spinner. Indices outside 1 to 18 keep
                            // the previous strings.
                            switch (patternIndex) {
                                default:
                                    break;
                                // Example: position 0 gives patternIndex 1, whose mask "-:x:x:x"
                                // leaves only the first accent spinner visible after
                                // refreshAccentState.
                                case 1:
                                    primaryPatternString = "1:1";
                                    swingPatternString = "1:1";
                                    notationText = "*";
                                    altNotationText = "~";
                                    accentMask = "-:x:x:x";
                                    break;
                                case 2:
                                    primaryPatternString = "P:1";
                                    swingPatternString = "P:1";
                                    notationText = "p";
                                    altNotationText = "~";
                                    accentMask = "x:x:x:x";
                                    break;
                                case 3:
                                    primaryPatternString = "1:2,1:2";
                                    swingPatternString = "1:1.5,1:3";
                                    notationText = "* * ";
                                    altNotationText = "~ * ";
                                    // The first and third fields are open, so only the first and
                                    // third accent spinners stay visible.
                                    accentMask = "-:x:-:x";
                                    break;
                                case 4:
                                    primaryPatternString = "1:2,P:2";
                                    swingPatternString = "1:1.5,P:3";
                                    notationText = "* p ";
                                    altNotationText = "~ p ";
                                    accentMask = "-:x:x:x";
                                    break;
                                case 5:
                                    primaryPatternString = "P:2,1:2";
                                    swingPatternString = "P:1.5,1:3";
                                    notationText = "p *";
                                    altNotationText = "~ *";
                                    accentMask = "x:x:-:x";
                                    break;
                                case 6:
                                    // The only mask in the table with all four fields open.
                                    primaryPatternString = "1:4,1:4,1:4,1:4";
                                    swingPatternString = "1:3,1:6,1:3,1:6";
                                    notationText = "* * * * ";
                                    altNotationText = "~ * * * ";
                                    accentMask = "-:-:-:-";
                                    break;
                                case 7:
                                    primaryPatternString = "1:3,1:3,1:3";
                                    swingPatternString = "1:3,1:3,1:3";
                                    notationText = "* * * ";
                                    altNotationText = "~ * * ";
                                    accentMask = "-:-:-:x";
                                    break;
                                case 8:
                                    primaryPatternString = "1:4,1:4,1:4,P:4";
                                    swingPatternString = "1:3,1:6,1:3,P:6";
                                    notationText = "* * * p ";
                                    altNotationText = "~ * * p ";
                                    accentMask = "-:-:-:x";
                                    break;
                                case 9:
                                    primaryPatternString = "1:4,1:4,1:2";
                                    swingPatternString = "1:3,1:6,1:2";
                                    notationText = "* * * - ";
                                    altNotationText = "~ * * - ";
                                    accentMask = "-:-:-:x";
                                    break;
                                case 10:
                                    primaryPatternString = "1:4,1:4,P:4,1:4";
                                    swingPatternString = "1:3,1:6,P:3,1:6";
                                    notationText = "* * p * ";
                                    altNotationText = "~ * p * ";
                                    accentMask = "-:-:x:-";
                                    break;
                                case 11:
                                    primaryPatternString = "1:4,1:2,1:4";
                                    swingPatternString = "1:3,1:2,1:6";
                                    notationText = "* * - * ";
                                    altNotationText = "~ * - * ";
                                    accentMask = "-:-:x:-";
                                    break;
                                case 12:
                                    primaryPatternString = "1:4,1:4,P:4,P:4";
                                    swingPatternString = "1:3,1:6,P:3,P:6";
                                    notationText = "* * - - ";
                                    altNotationText = "~ * - - ";
                                    accentMask = "-:-:x:x";
                                    break;
                                case 13:
                                    primaryPatternString = "1:2,1:4,1:4";
                                    swingPatternString = "1:2,1:3,1:6";
                                    notationText = "* - * * ";
                                    altNotationText = "~ - * * ";
                                    accentMask = "-:x:-:-";
                                    break;
                                case 14:
                                    primaryPatternString = "1:4,1:4,-:4,-:4";
                                    swingPatternString = "1:3,1:6,-:3,-:6";
                                    // Same display text and mask as case 12; only the pattern
                                    // strings differ, using "-" where case 12 uses "P".
                                    notationText = "* * - - ";
                                    altNotationText = "~ * - - ";
                                    accentMask = "-:-:x:x";
                                    break;
                                case 15:
                                    primaryPatternString = "1:4,-:4,-:4,1:4";
                                    swingPatternString = "1:3,-:6,-:3,1:6";
                                    notationText = "* - - * ";
                                    altNotationText = "~ - - * ";
                                    accentMask = "-:x:x:-";
                                    break;
                                case 16:
                                    primaryPatternString = "P:4,1:4,1:4,1:4";
                                    swingPatternString = "P:3,1:6,1:3,1:6";
                                    notationText = "- * * * ";
                                    altNotationText = "~ * * * ";
                                    accentMask = "x:-:-:-";
                                    break;
                                case 17:
                                    primaryPatternString = "P:4,P:4,1:4,1:4";
                                    swingPatternString = "P:3,P:6,1:3,1:6";
                                    notationText = "- - * * ";
                                    altNotationText = "~ - * * ";
                                    accentMask = "x:x:-:-";
                                    break;
                                case 18:
                                    primaryPatternString = "P:4,P:4,P:4,1:4";
                                    swingPatternString = "P:3,P:6,P:3,1:6";
                                    notationText = "- - - * ";
                                    altNotationText = "~ - - * ";
                                    accentMask = "x:x:x:-";
                                    break;
                            }
                            // Order matters: refreshAccentState reads the accentMask and
                            // accentSelection just set above, and the save must come last so
                            // it stores the finished state. Any exception skips the remaining
                            // steps, including the save.
                            updateNotationText();
                            refreshAccentState();
                            (activity)
                                    .savePreferences();
                        } catch (Exception exe) {

                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
        ((TextView) findViewById(R.id.textViewexplained))
                .setText(alternativeNotation && MainActivity.useLegato ? altNotationText
                        : notationText);

        if (MainActivity.useStress) {
            ((LinearLayout) findViewById(R.id.layout2)).setVisibility(View.VISIBLE);
            PriSpin = (Spinner) findViewById(R.id.pri_spin);
            // All four accent spinners share this array, and refreshAccentState and restoreState
            // map "-", "M" and "A" to positions 0, 1 and 2, so stored accents come back to the
            // right items only if the array keeps that order.
            ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
                    .createFromResource(context,
                            R.array.important_values_array,
                            R.layout.spinner_item);
            adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            PriSpin.setAdapter(adapter3);
            PriSpin.setSelection(0);
            PriSpin.setVisibility(View.VISIBLE);

            PriSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View v,
                        int selection, long id) {
                    // accent of the first beat
                    firstPartAccent = adapter.getItemAtPosition(selection)
                            .toString();
                    // accentSelection must always hold exactly four ":"-separated fields, and
                    // each accent listener rewrites only its own field. For example, "-:-:-:-"
                    // with "M" picked here becomes "M:-:-:-". Fewer than four fields throws
                    // ArrayIndexOutOfBoundsException, which nothing here catches.
                    String[] accents = accentSelection.split(":");
                    accentSelection = firstPartAccent + ":" + accents[1] + ":" + accents[2] + ":" + accents[3];
                    (activity)
                            .savePreferences();
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            SecSpin = (Spinner) findViewById(R.id.se_spin);
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                    .createFromResource(context,
                            R.array.important_values_array,
                            R.layout.spinner_item);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SecSpin.setAdapter(adapter2);
            SecSpin.setSelection(0);
            SecSpin.setVisibility(View.VISIBLE);

            SecSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View v,
                        int selection, long id) {
                    // accent of the second beat
                    secondPartAccent = adapter.getItemAtPosition(selection).toString();
                    String[] accents = accentSelection.split(":");
                    accentSelection = accents[0] + ":" + secondPartAccent + ":" + accents[2] + ":" + accents[3];
                    (activity)
                            .savePreferences();
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            TerSpin = (Spinner) findViewById(R.id.ter_spin);
            ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                    .createFromResource(context,
                            R.array.important_values_array,
                            R.layout.spinner_item);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            TerSpin.setAdapter(adapter1);
            TerSpin.setSelection(0);
            TerSpin.setVisibility(View.VISIBLE);

            TerSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View v,
                        int selection, long id) {
                    // accent of the third beat
                    thirdPartAccent = adapter.getItemAtPosition(selection).toString();
                    String[] accents = accentSelection.split(":");
                    // Replaces the third field: "M:-:-:-" with "A" picked becomes "M:-:A:-".
                    accentSelection = accents[0] + ":" + accents[1] + ":" + thirdPartAccent + ":" + accents[3];
                    (activity)
                            .savePreferences();
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            QuatSpin = (Spinner) findViewById(R.id.qua_spin);
            ArrayAdapter<CharSequence> adapter0 = ArrayAdapter
                    .createFromResource(context,
                            R.array.important_values_array,
                            R.layout.spinner_item);
            adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            QuatSpin.setAdapter(adapter0);
            QuatSpin.setSelection(0);
            QuatSpin.setVisibility(View.VISIBLE);

            QuatSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> adapter, View v,
                        int selection, long id) {
                    // accent of the fourth beat
                    fourthPartAccent = adapter.getItemAtPosition(selection).toString();
                    String[] accents = accentSelection.split(":");
                    // Replaces the fourth field, leaving the first three as they were.
                    accentSelection = accents[0] + ":" + accents[1] + ":" + accents[2] + ":" + fourthPartAccent;
                    (activity)
                            .savePreferences();
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
        } else {
            ((LinearLayout) findViewById(R.id.layout2)).setVisibility(View.GONE);
        }

        // With useStress off the first null spinner throws and the catch skips the rest;
        // patternSelect is handled first, so it still gets the touch handling.
        try {

            attachTouchHandling(patternSelect);
            attachTouchHandling(PriSpin);
            attachTouchHandling(SecSpin);
            attachTouchHandling(TerSpin);
            attachTouchHandling(QuatSpin);
        } catch (Exception e) {

        }

    }

    /**
     * Marks this row's pattern spinner red; clearHighlight goes back to transparent, not to any
     * earlier background.
     */
    void highlightPattern() {
        patternSelect.setBackgroundColor(Color.RED);
    }

    /**
     * Only a near-stationary tap opens the spinner. onTouch returns true for every event, so the
     * spinner's own touch handling is bypassed and the drop-down opens only through performClick.
     */
    void attachTouchHandling(final Spinner spinner) {
        spinner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    prevX = event.getX();
                    prevY = event.getY();
                }
                // only a tap without movement opens the spinner
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A move of more than 4 pixels on either axis counts as a drag: down at (10,
                    // 10) and up at (13, 16) moves 6 on y, so no click happens.
                    if (Math.abs(event.getX() - prevX) > 4) {
                        return true;
                    }
                    if (Math.abs(event.getY() - prevY) > 4) {
                        return true;
                    }
                    v.performClick();
                }
                return true;
            }

        });
        // Consumes long clicks so they set off nothing else.
        spinner.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }

        });
    }

    void clearHighlight() {
        patternSelect.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Syncs the accent spinners with the current pattern. For beat k, an "x" in field k of
     * accentMask hides and disables that spinner, and any other value shows and enables it. Only
     * the first four fields are used.
     */
    void refreshAccentState() {
        try {
            if (MainActivity.useStress) {
                // Looks the spinners up again by id in the inflated layout, so the fields are
                // refreshed even if they were never assigned.
                PriSpin = (Spinner) findViewById(R.id.pri_spin);
                SecSpin = (Spinner) findViewById(R.id.se_spin);
                TerSpin = (Spinner) findViewById(R.id.ter_spin);
                QuatSpin = (Spinner) findViewById(R.id.qua_spin);
                // A hidden beat keeps its stored accent in accentSelection; only its spinner
                // disappears.
                String[] maskFields = accentMask.split(":");
                int fieldPosition = 0;
                // Example: case 4's "-:x:x:x" shows only PriSpin and hides the other three; a mask
                // with fewer than four fields leaves the remaining spinners as they were.
                for (String maskField : maskFields) {
                    fieldPosition = fieldPosition + 1;
                    if (maskField.equals("x")) {
                        if (fieldPosition == 1) {
                            PriSpin.setEnabled(false);
                            PriSpin.setVisibility(View.GONE);
                        }
                        if (fieldPosition == 2) {
                            SecSpin.setEnabled(false);
                            SecSpin.setVisibility(View.GONE);
                        }
                        if (fieldPosition == 3) {
                            TerSpin.setEnabled(false);
                            TerSpin.setVisibility(View.GONE);
                        }
                        if (fieldPosition == 4) {
                            QuatSpin.setEnabled(false);
                            QuatSpin.setVisibility(View.GONE);
                        }
                    } else {
                        if (fieldPosition == 1) {
                            PriSpin.setEnabled(true);
                            PriSpin.setVisibility(View.VISIBLE);
                        }
                        if (fieldPosition == 2) {
                            SecSpin.setEnabled(true);
                            SecSpin.setVisibility(View.VISIBLE);
                        }
                        if (fieldPosition == 3) {
                            TerSpin.setEnabled(true);
                            TerSpin.setVisibility(View.VISIBLE);
                        }
                        if (fieldPosition == 4) {
                            QuatSpin.setEnabled(true);
                            QuatSpin.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Codes other than "-", "M" and "A" leave that spinner's selection unchanged;
                // fewer than four fields throws, and the catch below drops it after the mask has
                // already been applied.
                String[] accentCodes = accentSelection.split(":");
                if (accentCodes[0].equals("-")) {
                    PriSpin.setSelection(0);
                } else if (accentCodes[0].equals("M")) {
                    PriSpin.setSelection(1);
                } else if (accentCodes[0].equals("A")) {
                    PriSpin.setSelection(2);
                }
                if (accentCodes[1].equals("-")) {
                    SecSpin.setSelection(0);
                } else if (accentCodes[1].equals("M")) {
                    SecSpin.setSelection(1);
                } else if (accentCodes[1].equals("A")) {
                    SecSpin.setSelection(2);
                }
                if (accentCodes[2].equals("-")) {
                    TerSpin.setSelection(0);
                } else if (accentCodes[2].equals("M")) {
                    TerSpin.setSelection(1);
                } else if (accentCodes[2].equals("A")) {
                    TerSpin.setSelection(2);
                }
                if (accentCodes[3].equals("-")) {
                    QuatSpin.setSelection(0);
                } else if (accentCodes[3].equals("M")) {
                    QuatSpin.setSelection(1);
                } else if (accentCodes[3].equals("A")) {
                    QuatSpin.setSelection(2);
                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Copies the stored pattern, notation flag and accents back into the widgets, each part in its
     * own try block so a failure in one still lets the others run.
     */
    void restoreState() {
        try {
            // patternIndex 1 to 18 goes back to spinner positions 0 to 17.
            patternSelect.setSelection(patternIndex - 1);
        } catch (Exception oi) {
        }
        try {
            checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
            // The box ends up checked only when legato is on and alternativeNotation is set; with
            // legato on, setChecked runs the initViews listener when the state changes, which also
            // updates the text and saves.
            if (MainActivity.useLegato) {
                if (alternativeNotation) {
                    checkBox1.setChecked(true);
                } else {
                    checkBox1.setChecked(false);
                }
            } else {
                checkBox1.setChecked(false);
            }
        } catch (Exception ou) {

        }
        try {
            // Same code-to-position mapping as refreshAccentState, but without the mask or the
            // useStress check; with stress off the null spinners throw and the catch ends this
            // part.
            String[] accentCodes = accentSelection.split(":");
            if (accentCodes[0].equals("-")) {
                PriSpin.setSelection(0);
            } else if (accentCodes[0].equals("M")) {
                PriSpin.setSelection(1);
            } else if (accentCodes[0].equals("A")) {
                PriSpin.setSelection(2);
            }
            if (accentCodes[1].equals("-")) {
                SecSpin.setSelection(0);
            } else if (accentCodes[1].equals("M")) {
                SecSpin.setSelection(1);
            } else if (accentCodes[1].equals("A")) {
                SecSpin.setSelection(2);
            }
            if (accentCodes[2].equals("-")) {
                TerSpin.setSelection(0);
            } else if (accentCodes[2].equals("M")) {
                TerSpin.setSelection(1);
            } else if (accentCodes[2].equals("A")) {
                TerSpin.setSelection(2);
            }
            if (accentCodes[3].equals("-")) {
                QuatSpin.setSelection(0);
            } else if (accentCodes[3].equals("M")) {
                QuatSpin.setSelection(1);
            } else if (accentCodes[3].equals("A")) {
                QuatSpin.setSelection(2);
            }
        } catch (Exception oi) {

        }

    }

    /**
     * The alternative text shows only when alternativeNotation and MainActivity.useLegato are both
     * true, so a stored true flag has no effect while legato is off.
     */
    void updateNotationText() {
        try {
            ((TextView) findViewById(R.id.textViewexplained))
                    .setText(alternativeNotation && MainActivity.useLegato ? altNotationText
                            : notationText);
        } catch (Exception ou) {

        }
    }

    /**
     * wid and heig must be set before initViews, which sizes the pattern spinner from them.
     * context must be a MainActivity or the cast throws ClassCastException; activity, which the
     * listeners use for savePreferences, is assigned only after initViews returns.
     */
    public RhythmPatternView(Context context, int wid, int heig) {

        super(context);
        widthPattern = wid;
        heightPattern = heig;
        initViews(context);
        this.context = context;
        this.activity = (MainActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        // Adds nothing to LinearLayout's behavior; the layout is inflated by initViews instead.
        super.onFinishInflate();
    }

    Context context;
    /**
     * Stays 0 until the first pattern callback; restoreState subtracts one to turn it back into a
     * spinner position.
     */
    int patternIndex = 0;
    String fourthPartAccent = "-";
    String primaryPatternString = "";
    String swingPatternString = "";
    String notationText = "";
    String altNotationText = "";
    /**
     * Four ":"-separated accent codes, one per beat; the default has the four fields that the
     * accent listeners and refreshAccentState index into.
     */
    String accentSelection = "-:-:-:-";
    int previousIndex = -1;
    /**
     * Set by the checkbox listener and read by initViews, updateNotationText and restoreState.
     */
    boolean alternativeNotation = false;
    String currentLevel = "-";
    String secondPartAccent = "-";
    /**
     * The default leaves all four accent spinners enabled until a pattern sets a mask.
     */
    String accentMask = "-:-:-:-";
    /**
     * This and the other per-beat accent fields hold only the last item picked in one spinner;
     * refreshAccentState and restoreState read accentSelection, not these.
     */
    String firstPartAccent = "-";
    boolean initialize = false;
    boolean loaded = false;
    int position = 0;
    int index = 0;
    boolean pressed = false;
    boolean dragged = false;
    boolean locked = false;
    /**
     * True while BeatTask plays this beat.
     */
    boolean backgroundEnabled = false;
    int multiplier = 1;
    int divider = 1;
    int offsetLeft = 0;
    int offsetTop = 0;
    int offsetRight = 0;
    int offsetBottom = 0;
    int spacing = 0;
    /**
     * Receives every savePreferences call made by the listeners; set in the constructor from
     * context.
     */
    MainActivity activity;
}
