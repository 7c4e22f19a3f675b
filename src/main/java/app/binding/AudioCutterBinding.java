/*
 * Wraps the activity_audio_cutter layout so callers reach its thirty-three required child views
 * through typed final fields rather than repeated lookups. An instance can only be made through
 * inflate or bind. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind finds each child by id in a fixed order, casts it to its declared type, and passes
 * all of them, with the root, to the private constructor. If any child is absent, bind throws a
 * NullPointerException naming the first missing id, so a returned binding has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.customview.CustomSpinner;
import com.cyrovia.videotomp3convert.customview.MarkerView;
import com.cyrovia.videotomp3convert.customview.WaveformView;

/**
 * Holds no state beyond view references, all final and set once in the constructor, so one
 * instance stays tied to the single tree it was bound from; re-inflating needs a new binding.
 */
public final class AudioCutterBinding implements ViewBinding {
   /**
    * Must be a FrameLayout, since bind casts the root to that type and getRoot returns it as such.
    */
   private final FrameLayout rootView;

   public final ImageView actionFade;

   public final ImageView actionReset;

   public final ImageView back;

   /**
    * Taken from id bgr_WaveformView. Several fields differ from their ids, such as endText from
    * endtext1 and increaseTimeStart from increasetimestar, so a renamed id has to be followed in
    * bind rather than searched for by field name.
    */
   public final AbsoluteLayout bgrWaveform;

   public final MarkerView endMarker;

   public final EditText endText;

   public final AppCompatImageView ffwd;

   public final ImageView increaseTimeEnd;

   public final ImageView increaseTimeStart;

   public final ImageView lblImgOmit;

   public final LinearLayout lblTotalTime;

   public final FrameLayout lblTypeCutter;

   public final LinearLayout llZoom;

   public final TextView markEnd;

   public final TextView markStart;

   public final AppCompatImageView play;

   public final TextView progress;

   public final ImageView reduceTimeEnd;

   public final ImageView reduceTimeStart;

   public final AppCompatImageView rew;

   public final AppCompatButton saveAfterCutter;

   public final CustomSpinner spnType;

   public final MarkerView startMarker;

   public final EditText startText;

   public final AppCompatTextView timeCut;

   public final TextView timeEnd;

   public final TextView timeSong;

   public final TextView timeStar;

   public final SeekBar timeline;

   public final TextView toolbar;

   public final WaveformView waveform;

   public final LinearLayout zoomIn;

   public final LinearLayout zoomOut;

   /**
    * Private, so bind is the only caller and has already rejected every null. The argument order
    * must match that call exactly. Many parameters share a type, like the runs of ImageView and
    * TextView, so swapping two would still compile and bind the wrong view to a field.
    */
   private AudioCutterBinding(FrameLayout rootView, ImageView actionFade,
       ImageView actionReset, ImageView back,
       AbsoluteLayout bgrWaveform, MarkerView endMarker,
       EditText endText, AppCompatImageView ffwd,
       ImageView increaseTimeEnd, ImageView increaseTimeStart,
       ImageView lblImgOmit, LinearLayout lblTotalTime,
       FrameLayout lblTypeCutter, LinearLayout llZoom, TextView markEnd,
       TextView markStart, AppCompatImageView play, TextView progress,
       ImageView reduceTimeEnd, ImageView reduceTimeStart,
       AppCompatImageView rew, AppCompatButton saveAfterCutter,
       CustomSpinner spnType, MarkerView startMarker, EditText startText,
       AppCompatTextView timeCut, TextView timeEnd, TextView timeSong,
       TextView timeStar, SeekBar timeline, TextView toolbar,
       WaveformView waveform, LinearLayout zoomIn, LinearLayout zoomOut) {
     this.rootView = rootView;
     this.actionFade = actionFade;
     this.actionReset = actionReset;
     this.back = back;
     this.bgrWaveform = bgrWaveform;
     this.endMarker = endMarker;
     this.endText = endText;
     this.ffwd = ffwd;
     this.increaseTimeEnd = increaseTimeEnd;
     this.increaseTimeStart = increaseTimeStart;
     this.lblImgOmit = lblImgOmit;
     this.lblTotalTime = lblTotalTime;
     this.lblTypeCutter = lblTypeCutter;
     this.llZoom = llZoom;
     this.markEnd = markEnd;
     this.markStart = markStart;
     this.play = play;
     this.progress = progress;
     this.reduceTimeEnd = reduceTimeEnd;
     this.reduceTimeStart = reduceTimeStart;
     this.rew = rew;
     this.saveAfterCutter = saveAfterCutter;
     this.spnType = spnType;
     this.startMarker = startMarker;
     this.startText = startText;
     this.timeCut = timeCut;
     this.timeEnd = timeEnd;
     this.timeSong = timeSong;
     this.timeStar = timeStar;
     this.timeline = timeline;
     this.toolbar = toolbar;
     this.waveform = waveform;
     this.zoomIn = zoomIn;
     this.zoomOut = zoomOut;
  }

  @Override
  public FrameLayout getRoot() {
     return rootView;
  }

  /**
   * Passing no parent leaves the inflater with no container to build the root's LayoutParams from,
   * so the root's layout_ attributes in the XML are not turned into LayoutParams.
   */
  public static AudioCutterBinding inflate(LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  public static AudioCutterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
     // attachToRoot stays false even when attachToParent is true. The parent still lets the
     // inflater build LayoutParams for the root, and attaching separately below means inflate
     // returns the root itself, which bind needs, rather than the parent.
     View root = inflater.inflate(R.layout.activity_audio_cutter, parent, false);
     // With attachToParent true, parent must be non-null or addView throws; with false, parent may
     // be null.
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  /**
   * Works on any inflated tree that holds these children. findChildViewById searches only below
   * rootView, not rootView itself, so a root that is not a ViewGroup fails the very first lookup
   * and is reported as missing action_fade.
   */
  public static AudioCutterBinding bind(View rootView) {
     // Leaves the block with the id of the first missing view.
     int id;
     missingId: {
       // Each assignment must come before its lookup; if it were moved after, a failed lookup
       // would report the id of the previous view instead.
       id = R.id.action_fade;
       // A view found under this id but of another class fails the cast with ClassCastException,
       // not with the missing-view exception below.
       ImageView actionFade = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (actionFade == null) {
         break missingId;
       }

       id = R.id.action_reset;
       ImageView actionReset = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (actionReset == null) {
         break missingId;
       }

       id = R.id.back;
       ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (back == null) {
         break missingId;
       }

       id = R.id.bgr_WaveformView;
       AbsoluteLayout bgrWaveform = (AbsoluteLayout) ViewBindings.findChildViewById(rootView, id);
       if (bgrWaveform == null) {
         break missingId;
       }

       id = R.id.endmarker;
       // MarkerView, and later CustomSpinner and WaveformView, are app classes. The layout must
       // declare these classes, or subclasses of them, for the casts to pass.
       MarkerView endMarker = (MarkerView) ViewBindings.findChildViewById(rootView, id);
       if (endMarker == null) {
         break missingId;
       }

       id = R.id.endtext1;
       EditText endText = (EditText) ViewBindings.findChildViewById(rootView, id);
       if (endText == null) {
         break missingId;
       }

       id = R.id.ffwd;
       AppCompatImageView ffwd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (ffwd == null) {
         break missingId;
       }

       id = R.id.increasetimeend;
       ImageView increaseTimeEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (increaseTimeEnd == null) {
         break missingId;
       }

       id = R.id.increasetimestar;
       ImageView increaseTimeStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (increaseTimeStart == null) {
         break missingId;
       }

       id = R.id.lbl_img_omit;
       ImageView lblImgOmit = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (lblImgOmit == null) {
         break missingId;
       }

       id = R.id.lbl_total_time;
       LinearLayout lblTotalTime = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (lblTotalTime == null) {
         break missingId;
       }

       id = R.id.lbl_type_cutter;
       FrameLayout lblTypeCutter = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
       if (lblTypeCutter == null) {
         break missingId;
       }

       id = R.id.ll_zoom;
       LinearLayout llZoom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (llZoom == null) {
         break missingId;
       }

       id = R.id.mark_end;
       TextView markEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (markEnd == null) {
         break missingId;
       }

       id = R.id.mark_start;
       TextView markStart = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (markStart == null) {
         break missingId;
       }

       id = R.id.play;
       AppCompatImageView play = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (play == null) {
         break missingId;
       }

       id = R.id.progress;
       TextView progress = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (progress == null) {
         break missingId;
       }

       id = R.id.reducetimeend;
       ImageView reduceTimeEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (reduceTimeEnd == null) {
         break missingId;
       }

       id = R.id.reducetimestar;
       ImageView reduceTimeStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (reduceTimeStart == null) {
         break missingId;
       }

       id = R.id.rew;
       AppCompatImageView rew = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (rew == null) {
         break missingId;
       }

       id = R.id.save_after_cutter;
       AppCompatButton saveAfterCutter = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
       if (saveAfterCutter == null) {
         break missingId;
       }

       id = R.id.spn_type;
       CustomSpinner spnType = (CustomSpinner) ViewBindings.findChildViewById(rootView, id);
       if (spnType == null) {
         break missingId;
       }

       id = R.id.startmarker;
       MarkerView startMarker = (MarkerView) ViewBindings.findChildViewById(rootView, id);
       if (startMarker == null) {
         break missingId;
       }

       id = R.id.starttext1;
       EditText startText = (EditText) ViewBindings.findChildViewById(rootView, id);
       if (startText == null) {
         break missingId;
       }

       id = R.id.timeCut;
       AppCompatTextView timeCut = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (timeCut == null) {
         break missingId;
       }

       id = R.id.timeEnd;
       TextView timeEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (timeEnd == null) {
         break missingId;
       }

       id = R.id.timeSong;
       TextView timeSong = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (timeSong == null) {
         break missingId;
       }

       id = R.id.timeStar;
       TextView timeStar = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (timeStar == null) {
         break missingId;
       }

       id = R.id.timeline;
       SeekBar timeline = (SeekBar) ViewBindings.findChildViewById(rootView, id);
       if (timeline == null) {
         break missingId;
       }

       id = R.id.toolbar;
       // R.id.toolbar is bound as a TextView here, while other layouts bind the same id to other
       // classes. This works because each binding casts only within its own layout.
       TextView toolbar = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (toolbar == null) {
         break missingId;
       }

       id = R.id.waveform;
       WaveformView waveform = (WaveformView) ViewBindings.findChildViewById(rootView, id);
       if (waveform == null) {
         break missingId;
       }

       id = R.id.zoomIn;
       LinearLayout zoomIn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (zoomIn == null) {
         break missingId;
       }

       // Last lookup. Control reaches the return only after all thirty-three have been found, and
       // later ids are never searched once an earlier one fails.
       id = R.id.zoomOut;
       LinearLayout zoomOut = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (zoomOut == null) {
         break missingId;
       }

       // The root is cast only here, after every child is found. A root of another class that
       // still holds all the children therefore fails with ClassCastException at this point.
       return new AudioCutterBinding((FrameLayout) rootView, actionFade, actionReset, back,
           bgrWaveform, endMarker, endText, ffwd, increaseTimeEnd, increaseTimeStart, lblImgOmit,
           lblTotalTime, lblTypeCutter, llZoom, markEnd, markStart, play, progress, reduceTimeEnd,
           reduceTimeStart, rew, saveAfterCutter, spnType, startMarker, startText, timeCut, timeEnd,
           timeSong, timeStar, timeline, toolbar, waveform, zoomIn, zoomOut);
     }
     // Reached only by a break. getResourceName turns the integer into the full resource name. For
     // example, if action_fade and action_reset are found but back is not, id holds R.id.back and
     // the name is the package followed by :id/back.
     String missingId = rootView.getResources().getResourceName(id);
     // The layout is checked once, when the binding is made, so a missing view fails here rather
     // than later at first use.
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
