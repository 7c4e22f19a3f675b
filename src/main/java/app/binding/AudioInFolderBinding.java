/*
 * Binds the activity_audio_in_folder layout, whose root is a RelativeLayout, to ten typed final
 * view fields. inflate builds the tree and gives its root to bind. bind looks up each child by id
 * in a fixed order, then either passes them all to the private constructor or throws a
 * NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.cyrovia.videotomp3convert.R;

public final class AudioInFolderBinding implements ViewBinding {
   private final RelativeLayout rootView;

   public final AppBarLayout appBar;

   public final ImageView back;

   public final ImageView imgClose;

   public final ImageView imgSearch;

   public final TextView lblNoSong;

   public final RecyclerView listviewItem;

   public final ProgressBar loading;

   public final RelativeLayout search;

   public final Toolbar toolbar;

   public final EditText txtSearch;

   /**
    * Only bind calls this, after checking every view for null. The argument order must follow that
    * call: three parameters are ImageView, and a swap among them would still compile.
    */
   private AudioInFolderBinding(RelativeLayout rootView, AppBarLayout appBar,
       ImageView back, ImageView imgClose, ImageView imgSearch,
       TextView lblNoSong, RecyclerView listviewItem, ProgressBar loading,
       RelativeLayout search, Toolbar toolbar, EditText txtSearch) {
     this.rootView = rootView;
     this.appBar = appBar;
     this.back = back;
     this.imgClose = imgClose;
     this.imgSearch = imgSearch;
     this.lblNoSong = lblNoSong;
     this.listviewItem = listviewItem;
     this.loading = loading;
     this.search = search;
     this.toolbar = toolbar;
     this.txtSearch = txtSearch;
  }

  @Override
  public RelativeLayout getRoot() {
     return rootView;
  }

  /**
   * No parent is given, so the root gets no LayoutParams from a container until the caller
   * attaches it.
   */
  public static AudioInFolderBinding inflate(LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  public static AudioInFolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
     // Attaching is kept out of the inflater call so that it returns the root for bind, while the
     // parent, if any, still supplies LayoutParams.
     View root = inflater.inflate(R.layout.activity_audio_in_folder, parent, false);
     // parent must be non-null when attachToParent is true.
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  public static AudioInFolderBinding bind(View rootView) {
     // Leaves the block with the id of the first missing view.
     int id;
     missingId: {
       // Lookups run in this order and stop at the first null, so only the earliest missing id is
       // reported. findChildViewById searches below rootView, not rootView itself.
       id = R.id.app_bar;
       AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
       if (appBar == null) {
         break missingId;
       }

       id = R.id.back;
       ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (back == null) {
         break missingId;
       }

       id = R.id.img_close;
       ImageView imgClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (imgClose == null) {
         break missingId;
       }

       id = R.id.img_search;
       ImageView imgSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
       if (imgSearch == null) {
         break missingId;
       }

       id = R.id.lbl_no_song;
       TextView lblNoSong = (TextView) ViewBindings.findChildViewById(rootView, id);
       if (lblNoSong == null) {
         break missingId;
       }

       id = R.id.listview_item;
       RecyclerView listviewItem = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (listviewItem == null) {
         break missingId;
       }

       id = R.id.loading;
       ProgressBar loading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
       if (loading == null) {
         break missingId;
       }

       id = R.id.search;
       RelativeLayout search = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
       if (search == null) {
         break missingId;
       }

       id = R.id.toolbar;
       // The androidx Toolbar class is expected under this id. A view of another class here fails
       // the cast with ClassCastException instead of the missing-view exception.
       Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
       if (toolbar == null) {
         break missingId;
       }

       id = R.id.txt_search;
       EditText txtSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
       if (txtSearch == null) {
         break missingId;
       }

       // The root cast to RelativeLayout happens only after all ten children are found.
       return new AudioInFolderBinding((RelativeLayout) rootView, appBar, back, imgClose, imgSearch,
           lblNoSong, listviewItem, loading, search, toolbar, txtSearch);
     }
     // For example, if app_bar and back are found but img_close is not, id still holds
     // R.id.img_close and its full resource name ends the message.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
