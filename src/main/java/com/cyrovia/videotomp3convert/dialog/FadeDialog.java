/*
 * Shows the audio cutter's fade and speed settings dialog and writes the user's choices to
 * CutterPreferences and to static fields of AudioCutterActivity. FadeDialogBuilder holds the
 * listeners and the working state. show() inflates the layout, restores the saved fade positions
 * and speed mode, and wires up the speed segments and both spinners; their listeners update the
 * fade seconds, positions and speedMode as the user changes them. Only the apply button commits:
 * onApplyClicked stores the fades, checks that they fit inside the current selection, and then
 * saves the positions and speed mode and calls the apply listener. The builder must be created
 * with an AudioCutterActivity and configured before show().
 */
package com.cyrovia.videotomp3convert.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import adapter.SpinnerTextAdapter;

import prefs.PrefsManager;
import prefs.CutterPreferences;

import app.util.AppUiHelper;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.ui.main.AudioCutterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; show() returns a new, empty instance, and all of the work lives in
 * the nested builder.
 */
public class FadeDialog {

    /**
     * Serves as the type of both the apply listener and the cancel listener; onApply takes no
     * arguments, so callers read the results from preferences or from AudioCutterActivity.
     */
    public interface FadeCallback {
        void onApply();
    }

    public static class FadeDialogBuilder {
        /**
         * Built once in show() from four string resources: the fade-in label and its text, a blank
         * line, then the fade-out label and its text.
         */
        String fadeDescription = "";
        /**
         * Seconds for the current fade-in choice, set by the spinner listener from the selected
         * position; it stays 0 until a selection arrives.
         */
        public int fadeInSeconds;
        public int fadeOutSeconds;
        public Spinner fadeInSpinner, fadeOutSpinner;

        CutterPreferences settings;

        /**
         * Called when the cancel button is pressed, before the dialog closes, but only if it is
         * non-null.
         */
        private FadeDialog.FadeCallback cancelListener;
        /**
         * Without an apply listener, onApplyClicked does nothing at all, so the apply button
         * neither saves nor closes the dialog.
         */
        private FadeDialog.FadeCallback applyListener;
        /**
         * The activity whose computeSelectionLength and static selection and fade fields are used
         * when applying.
         */
        private final AudioCutterActivity activity;
        private boolean cancelable;
        private ImageView fadingHelpImage;
        private TextView fadingDescLabel;
        private TextView speed1;
        private TextView speed2;
        private TextView speed3;
        private TextView speed4;
        private TextView speed5;
        private View divider2;
        private View divider3;
        private View divider1;
        private View divider4;
        /**
         * The spinner positions, 0 to 5, that were last selected; they are saved to preferences
         * only on a successful apply.
         */
        private int fadeInPosition;
        private int fadeOutPosition;
        /**
         * The currently highlighted speed segment, 1 to 5; it is loaded from preferences in show()
         * and saved only on a successful apply.
         */
        private int speedMode;


        /**
         * The cast requires an AudioCutterActivity; passing any other Activity throws
         * ClassCastException here.
         */
        public FadeDialogBuilder(Activity activity) {
            this.activity = (AudioCutterActivity) activity;
            settings = new CutterPreferences(activity);

        }

        /**
         * Returns the builder so that calls can be chained before show().
         */
        public FadeDialogBuilder setApplyListener(FadeDialog.FadeCallback onApplyListener) {
            applyListener = onApplyListener;
            return this;
        }


        @SuppressLint("SetTextI18n")
        public FadeDialog show() {
            // Each call builds a new Dialog and rebinds every view field, so the builder's view
            // references point at the most recently shown dialog.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_advanced_custom_audio);
            // The window is made as tall as the screen and as wide as the screen less 100 pixels;
            // on a 1080 by 2340 display that gives 980 by 2340.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.height = getScreenSize(activity).y;
            layoutParams.width = getScreenSize(activity).x - 100;
            dialog.getWindow().setAttributes(layoutParams);
            fadeInSpinner = dialog.findViewById(R.id.txtFadeIn);
            fadeOutSpinner = dialog.findViewById(R.id.txtFadeOut);
            TextView yes = dialog.findViewById(R.id.btn_yes);
            TextView no = dialog.findViewById(R.id.btn_no);
//      fading help
            fadingHelpImage = dialog.findViewById(R.id.img_fading_help);
            fadingDescLabel = dialog.findViewById(R.id.lbl_fading_desc);
            speed1 = dialog.findViewById(R.id.speed_1);
            speed2 = dialog.findViewById(R.id.speed_2);
            speed3 = dialog.findViewById(R.id.speed_3);
            speed4 = dialog.findViewById(R.id.speed_4);
            speed5 = dialog.findViewById(R.id.speed_5);
            divider1 = dialog.findViewById(R.id.view_1);
            divider2 = dialog.findViewById(R.id.view_2);
            divider3 = dialog.findViewById(R.id.view_3);
            divider4 = dialog.findViewById(R.id.view_4);
            fadeDescription = dialog.getContext()
                    .getString(R.string.txt_fade_in) + " : " +
                    dialog.getContext().getResources().getString(R.string.fading_in) + "\n\n" +
                    dialog.getContext().getResources().getString(R.string.txt_fade_out) + " : " +
                    dialog.getContext().getResources().getString(R.string.fading_out);
            fadingDescLabel.setText(fadeDescription);
            // The first time the dialog is ever shown, the flag is set and the MotionLayout runs
            // to its end state; later showings skip the transition because the flag is already
            // true.
            if (!PrefsManager.getInstance(activity)
                    .getBoolean("is_show_guide_fade_first", false)) {
                PrefsManager.getInstance(activity)
                        .putBoolean("is_show_guide_fade_first", true);
                MotionLayout motionLayout = dialog.findViewById(R.id.ll_motion);
                motionLayout.transitionToEnd();
            }
            // Six entries holding the values 1 to 6 at indexes 0 to 5; the click handlers index
            // into it with the current speedMode.
            List<Integer> speedModeList = new ArrayList<>();
            speedModeList.add(1);
            speedModeList.add(2);
            speedModeList.add(3);
            speedModeList.add(4);
            speedModeList.add(5);
            speedModeList.add(6);
            // Paints the saved mode before any click, so the highlighted segment matches the
            // stored setting.
            speedMode = settings.getSpeedMode();
            updateSpeedViews();
            // Sets speedMode to this segment's number when the list entry at index speedMode is
            // positive, which holds for every mode from 0 to 5 because the entries are 1 to 6, and
            // then repaints the segments.
            speed1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < speedModeList.size(); i++) {
                        if (speedModeList.get(speedMode) > 0) {
                            speedMode = 1;
                        }
                    }
                    updateSpeedViews();
                }
            });
            // Works as for speed1 but selects mode 2; the speed3 to speed5 handlers follow the
            // same pattern with modes 3 to 5.
            speed2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < speedModeList.size(); i++) {
                        if (speedModeList.get(speedMode) > 0) {
                            speedMode = 2;
                        }
                    }
                    updateSpeedViews();
                }
            });
            speed3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < speedModeList.size(); i++) {
                        if (speedModeList.get(speedMode) > 0) {
                            speedMode = 3;
                        }
                    }
                    updateSpeedViews();
                }
            });
            speed4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < speedModeList.size(); i++) {
                        if (speedModeList.get(speedMode) > 0) {
                            speedMode = 4;
                        }
                    }
                    updateSpeedViews();
                }
            });
            speed5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < speedModeList.size(); i++) {
                        if (speedModeList.get(speedMode) > 0) {
                            speedMode = 5;
                        }
                    }
                    updateSpeedViews();
                }
            });
//      fading in und out
            ArrayList<String> fadeInOptions = new ArrayList<>();
            // Labels for positions 0 to 5; the listener below maps them to 0, 1, 2, 4, 6 and 8
            // seconds, so a position is not its number of seconds.
            fadeInOptions.add("OFF");
            fadeInOptions.add("1s");
            fadeInOptions.add("2s");
            fadeInOptions.add("4s");
            fadeInOptions.add("6s");
            fadeInOptions.add("8s");
            final SpinnerTextAdapter fadeInAdapter = new SpinnerTextAdapter(activity, fadeInOptions);
            fadeInSpinner.setAdapter(fadeInAdapter);
            // The saved position is turned into its label and then back into an adapter index, so
            // it must lie between 0 and 5 or get throws IndexOutOfBoundsException.
            fadeInSpinner.setSelection(fadeInAdapter.indexOf(fadeInOptions.get(settings.getFadeInPosition())));
            fadeInSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // Maps the position to seconds: for example, position 3 gives 4 and position 5
                    // gives 8, while any other position, including 0 for OFF, gives 0.
                    switch (position) {
                        case 1:
                            fadeInSeconds = 1;
                            break;
                        case 2:
                            fadeInSeconds = 2;
                            break;
                        case 3:
                            fadeInSeconds = 4;
                            break;
                        case 4:
                            fadeInSeconds = 6;
                            break;
                        case 5:
                            fadeInSeconds = 8;
                            break;
                        default:
                            fadeInSeconds = 0;
                            break;
                    }
                    if (!fadeInSpinner.toString().equals(" ") && !fadeInSpinner.toString().equals("0") &&
                            !fadeInSpinner.toString().equals("00")) {
                        // Stores the choice as milliseconds in text form as soon as it is
                        // selected, for example 6 seconds as "6000", before apply is pressed.
                        settings.setFadeInText(String.valueOf(fadeInSeconds * 1000));
                    }
                    // Remembered for onApplyClicked, which saves it as the fade-in position only
                    // if the fades fit inside the selection.
                    fadeInPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Uses the same labels and mapping as fade-in, but this listener writes nothing to
            // preferences before apply.
            ArrayList<String> fadeOutOptions = new ArrayList<>();
            fadeOutOptions.add("OFF");
            fadeOutOptions.add("1s");
            fadeOutOptions.add("2s");
            fadeOutOptions.add("4s");
            fadeOutOptions.add("6s");
            fadeOutOptions.add("8s");
            final SpinnerTextAdapter fadeOutAdapter = new SpinnerTextAdapter(activity, fadeOutOptions);
            fadeOutSpinner.setAdapter(fadeOutAdapter);
            // The same 0 to 5 precondition as for fade-in applies to the saved fade-out position.
            fadeOutSpinner.setSelection(fadeOutAdapter.indexOf(fadeOutOptions.get(settings.getFadeOutPosition())));
            fadeOutSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    switch (position) {
                        case 1:
                            fadeOutSeconds = 1;
                            break;
                        case 2:
                            fadeOutSeconds = 2;
                            break;
                        case 3:
                            fadeOutSeconds = 4;
                            break;
                        case 4:
                            fadeOutSeconds = 6;
                            break;
                        case 5:
                            fadeOutSeconds = 8;
                            break;
                        default:
                            fadeOutSeconds = 0;
                            break;
                    }
                    fadeOutPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
//      showDialog
            yes.setOnClickListener(v -> onApplyClicked(dialog, v));
            // The apply handler may leave the dialog open, whereas the cancel handler always
            // closes it.
            no.setOnClickListener(v -> onCancelClicked(dialog, v));
            dialog.show();
            // The returned object has no link to the Dialog that was just shown.
            return new FadeDialog();
        }

        private void onApplyClicked(Dialog dialog, View v) {


            if (applyListener != null) {
                // Fades are stored in milliseconds, and a choice of 0 stores 0 directly.
                if (fadeInSeconds != 0) {
                    settings.putLong("FADE_IN", fadeInSeconds * 1000);
                } else {
                    settings.putLong("FADE_IN", 0);
                }
                if (fadeOutSeconds != 0) {
                    settings.putLong("FADE_OUT", fadeOutSeconds * 1000);
                } else {
                    settings.putLong("FADE_OUT", 0);
                }
                // The stored values are read back and divided by 1000, so a 4-second fade stored
                // as 4000 comes back as 4; the cast applies to the long before the integer
                // division.
                int fadeOutSec = (int) settings.getLong("FADE_OUT", 0) / 1000;
                int fadeInSec = (int) settings.getLong("FADE_IN", 0) / 1000;

                // Refreshes AudioCutterActivity.selectionSeconds so that the check below uses the
                // current selection length.
                activity.computeSelectionLength();
                // Both fades must fit strictly inside the selection: with a 10-second selection, 4
                // seconds in and 6 seconds out sum to 10 and are rejected, while 4 and 4 pass.
                if (AudioCutterActivity.selectionSeconds > fadeInSec + fadeOutSec) {
                    // On success, the positions, the activity's static fade seconds and the speed
                    // mode are saved; then the listener runs and the dialog closes.
                    settings.setFadeInPosition(fadeInPosition);
                    settings.setFadeOutPosition(fadeOutPosition);

                    AudioCutterActivity.fadeInSeconds = fadeInSec;
                    AudioCutterActivity.fadeOutSeconds = fadeOutSec;
                    settings.setSpeedMode(speedMode);
                    applyListener.onApply();
                    dialog.dismiss();
                } else {
                    // On failure, both stored fades are reset to 0, and the dialog stays open
                    // while the toast is shown.
                    settings.putLong("FADE_OUT", 0);
                    settings.putLong("FADE_IN", 0);
                    // A spinner is reset to OFF only when the activity's current fade for that
                    // side is 0; otherwise the spinner keeps the rejected choice.
                    if (AudioCutterActivity.fadeOutSeconds == 0) {
                        fadeOutSpinner.setSelection(0);
                        settings.setFadeOutPosition(0);
                    }

                    if (AudioCutterActivity.fadeInSeconds == 0) {
                        fadeInSpinner.setSelection(0);
                        settings.setFadeInPosition(0);
                    }
                    AppUiHelper.showToast(activity, R.string.alert_select_fade);
                }

            }


        }

        /**
         * Runs the cancel listener if one is set and always closes the dialog; speed, position and
         * fade-out choices from this showing are not saved, though fade-in text may already have
         * been written by its spinner listener.
         */
        private void onCancelClicked(Dialog dialog, View v) {
            if (cancelListener != null) {
                cancelListener.onApply();
            }
            dialog.dismiss();
        }


// fading help

        private void updateSpeedViews() {
            // Only modes 1 to 5 repaint; any other value leaves the segments as they are.
            switch (speedMode) {
                case 1:
                    showSpeed1();
                    break;
                case 2:
                    showSpeed2();
                    break;
                case 3:
                    showSpeed3();
                    break;
                case 4:
                    showSpeed4();
                    break;
                case 5:
                    showSpeed5();
                    break;
            }
        }

        /**
         * Each showSpeedN gives segment N white text on a green background and the other segments
         * black text on white, with the end segments using their left and right edge drawables.
         * Divider k sits between segments k and k+1 and is hidden beside the selected segment, so
         * mode 1 hides divider1, mode 3 hides divider2 and divider3, and mode 5 hides divider4.
         */
        private void showSpeed1() {
            speed5
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setTextColor(Color.parseColor("#FFFFFF"));
            speed2
                    .setTextColor(Color.parseColor("#000000"));
            speed3.setTextColor(Color.parseColor("#000000"));
            speed4
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setBackgroundResource(R.drawable.br_green_left_4);
            divider1.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            speed2.setBackgroundResource(
                    R.color.white);
            speed3.setBackgroundResource(
                    R.color.white);
            speed4.setBackgroundResource(
                    R.color.white);
            speed5.setBackgroundResource(
                    R.drawable.br_white_radius_ringht_4);
        }

        private void showSpeed2() {
            speed5
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setTextColor(Color.parseColor("#000000"));
            speed2
                    .setTextColor(Color.parseColor("#FFFFFF"));
            speed3.setTextColor(Color.parseColor("#000000"));
            speed4
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setBackgroundResource(
                    R.drawable.br_white_radius_left_4);
            divider1.setVisibility(View.INVISIBLE);
            speed2.setBackgroundResource(R.color.color_green_a);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            speed3.setBackgroundResource(
                    R.color.white);
            speed4.setBackgroundResource(
                    R.color.white);
            speed5.setBackgroundResource(
                    R.drawable.br_white_radius_ringht_4);
        }

        /**
         * For the middle segment, the dividers on both sides are hidden, while the outer two stay
         * visible.
         */
        private void showSpeed3() {
            speed5
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setTextColor(Color.parseColor("#000000"));
            speed2
                    .setTextColor(Color.parseColor("#000000"));
            speed3.setTextColor(Color.parseColor("#FFFFFF"));
            speed4
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setBackgroundResource(R.drawable.br_white_radius_left_4);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.INVISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider4.setVisibility(View.VISIBLE);
            speed2.setBackgroundResource(
                    R.color.white);
            speed3.setBackgroundResource(R.color.color_green_a);
            speed4.setBackgroundResource(
                    R.color.white);
            speed5.setBackgroundResource(
                    R.drawable.br_white_radius_ringht_4);
        }

        private void showSpeed4() {
            speed5
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setTextColor(Color.parseColor("#000000"));
            speed2
                    .setTextColor(Color.parseColor("#000000"));
            speed3.setTextColor(Color.parseColor("#000000"));
            speed4
                    .setTextColor(Color.parseColor("#FFFFFF"));
            speed1.setBackgroundResource(
                    R.drawable.br_white_radius_left_4);
            divider4.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.INVISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            speed2.setBackgroundResource(
                    R.color.white);
            speed3.setBackgroundResource(
                    R.color.white);
            speed4.setBackgroundResource(R.color.color_green_a);
            speed5.setBackgroundResource(
                    R.drawable.br_white_radius_ringht_4);
        }

        private void showSpeed5() {
            speed5
                    .setTextColor(Color.parseColor("#FFFFFF"));
            speed1.setTextColor(Color.parseColor("#000000"));
            speed2
                    .setTextColor(Color.parseColor("#000000"));
            speed3.setTextColor(Color.parseColor("#000000"));
            speed4
                    .setTextColor(Color.parseColor("#000000"));
            speed1.setBackgroundResource(
                    R.drawable.br_white_radius_left_4);
            divider4.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            speed2.setBackgroundResource(
                    R.color.white);
            speed3.setBackgroundResource(
                    R.color.white);
            speed4.setBackgroundResource(
                    R.color.white);
            speed5.setBackgroundResource(R.drawable.br_green_right_4);
        }


        /**
         * Returns the default display size in pixels, taken from the window service; show() calls
         * it twice, once for each dimension.
         */
        public Point getScreenSize(Context context) {
            Point point = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            return point;
        }


        /**
         * Stored and applied when show() builds the next dialog; it defaults to false, so a dialog
         * shown without this call cannot be closed by back presses or outside touches.
         */
        public FadeDialog.FadeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

    }
}
