/*
 * Binds the activity_convert_success layout, rooted in a LinearLayout, to seventeen typed final
 * view fields. inflate creates the tree from the resource and passes the root to bind, which
 * searches for each child by id in a fixed order and casts each to its declared class. When all
 * are found, they go to the private constructor along with the root. The first absent one ends the
 * search and raises a NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ConvertSuccessBinding implements ViewBinding {
   /**
    * Returned by getRoot. The toolbar field is a separate LinearLayout child, not this root.
    */
   private final LinearLayout rootView;

   public final ImageView backMerge;

   public final AppCompatImageView forwardPlayMerge;

   public final ImageView homeMerge;

   public final TextView infoFile;

   public final ImageView itemMusic;

   public final BannerNativeContainerLayout layoutBannerNative;

   public final ImageView lblMyfile;

   public final AppCompatImageView playMerge;

   public final AppCompatImageView replayMerge;

   public final SeekBar seekbarMerge;

   public final TextView timeDuration;

   public final TextView timeProgress;

   public final LinearLayout toolbar;

   public final TextView tvShare;

   public final TextView txtCutter;

   public final TextView txtName;

   public final TextView txtRingtone;

   /**
    * Private, so bind, which has already rejected nulls, is the only caller. Several runs of
    * parameters share a type, such as the three AppCompatImageView and the many TextView ones. The
    * call in bind must keep this exact order, because a swap compiles but binds fields to the
    * wrong views.
    */
   private ConvertSuccessBinding(LinearLayout rootView, ImageView backMerge,
       AppCompatImageView forwardPlayMerge, ImageView homeMerge,
       TextView infoFile, ImageView itemMusic,
       BannerNativeContainerLayout layoutBannerNative, ImageView lblMyfile,
       AppCompatImageView playMerge, AppCompatImageView replayMerge,
       SeekBar seekbarMerge, TextView timeDuration,
       TextView timeProgress, LinearLayout toolbar, TextView tvShare,
       TextView txtCutter, TextView txtName, TextView txtRingtone) {
     this.rootView = rootView;
     this.backMerge = backMerge;
     this.forwardPlayMerge = forwardPlayMerge;
     this.homeMerge = homeMerge;
     this.infoFile = infoFile;
     this.itemMusic = itemMusic;
     this.layoutBannerNative = layoutBannerNative;
     this.lblMyfile = lblMyfile;
     this.playMerge = playMerge;
     this.replayMerge = replayMerge;
     this.seekbarMerge = seekbarMerge;
     this.timeDuration = timeDuration;
     this.timeProgress = timeProgress;
     this.toolbar = toolbar;
     this.tvShare = tvShare;
     this.txtCutter = txtCutter;
     this.txtName = txtName;
     this.txtRingtone = txtRingtone;
  }

  @Override
  public LinearLayout getRoot() {
     return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into LayoutParams
   * here.
   */
  public static ConvertSuccessBinding inflate(LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  public static ConvertSuccessBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
     // attachToRoot is false so this returns the inflated root for bind. The parent, when given,
     // still lets the inflater build the root's LayoutParams.
     View root = inflater.inflate(R.layout.activity_convert_success, parent, false);
     // attachToParent true with a null parent throws at addView.
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  public static ConvertSuccessBinding bind(View rootView) {
     // Leaves the block with the id of the first missing view.
     int id;
     missingId: {
       // Order decides which id is reported when several are absent: only the first null ends the
       // block, and later ids are not searched.
       id = R.id.back_merge;
       ImageView backMerge = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (backMerge == null) {
         break missingId;
       }

       id = R.id.forward_play_merge;
       AppCompatImageView forwardPlayMerge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (forwardPlayMerge == null) {
         break missingId;
       }

       id = R.id.home_merge;
       ImageView homeMerge = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (homeMerge == null) {
         break missingId;
       }

       id = R.id.info_file;
       TextView infoFile = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (infoFile == null) {
         break missingId;
       }

       id = R.id.item_music;
       ImageView itemMusic = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (itemMusic == null) {
         break missingId;
       }

       // The same layout_banner_native id is bound in the change-language binding too. Each
       // binding finds it only within its own tree, so the views are distinct.
       id = R.id.layout_banner_native;
       BannerNativeContainerLayout layoutBannerNative = (BannerNativeContainerLayout) ViewBindings.findChildViewById(rootView, id);
       if (layoutBannerNative == null) {
         break missingId;
       }

       id = R.id.lbl_myfile;
       ImageView lblMyfile = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (lblMyfile == null) {
         break missingId;
       }

       id = R.id.play_merge;
       AppCompatImageView playMerge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (playMerge == null) {
         break missingId;
       }

       id = R.id.replay_merge;
       AppCompatImageView replayMerge = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (replayMerge == null) {
         break missingId;
       }

       id = R.id.seekbar_merge;
       SeekBar seekbarMerge = (SeekBar) ViewBindings.findChildViewById(rootView, id);
       if (seekbarMerge == null) {
         break missingId;
       }

       id = R.id.time_duration;
       TextView timeDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (timeDuration == null) {
         break missingId;
       }

       id = R.id.time_progress;
       TextView timeProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (timeProgress == null) {
         break missingId;
       }

       // Here R.id.toolbar must be a LinearLayout, while the cutter screen binds it as a TextView
       // and the folder screen as a Toolbar. A view of the wrong class under this id throws
       // ClassCastException instead of the missing-view exception.
       id = R.id.toolbar;
       LinearLayout toolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
       if (toolbar == null) {
         break missingId;
       }

       id = R.id.tv_share;
       TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (tvShare == null) {
         break missingId;
       }

       id = R.id.txt_cutter;
       TextView txtCutter = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (txtCutter == null) {
         break missingId;
       }

       id = R.id.txt_name;
       TextView txtName = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (txtName == null) {
         break missingId;
       }

       id = R.id.txt_ringtone;
       TextView txtRingtone = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (txtRingtone == null) {
         break missingId;
       }

       // Reached only after all seventeen lookups succeed. The root is cast to LinearLayout at
       // this point, so a root of another class fails here even with every child present.
       return new ConvertSuccessBinding((LinearLayout) rootView, backMerge, forwardPlayMerge,
           homeMerge, infoFile, itemMusic, layoutBannerNative, lblMyfile, playMerge, replayMerge,
           seekbarMerge, timeDuration, timeProgress, toolbar, tvShare, txtCutter, txtName,
           txtRingtone);
     }
     // For example, if back_merge, forward_play_merge and home_merge are found but info_file is
     // not, id holds R.id.info_file and getResourceName returns its full name ending in
     // :id/info_file.
     String missingId = rootView.getResources().getResourceName(id);
     // Failing here, as soon as the binding is made, keeps a missing view from surfacing later as
     // a null field at first use.
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
