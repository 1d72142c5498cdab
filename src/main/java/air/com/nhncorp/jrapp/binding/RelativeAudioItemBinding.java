/*
 * Gives typed access to the five children of the layout_relative_audio_item layout. The inflate
 * overloads create the view tree, optionally add it to a parent, and pass its root to bind. bind
 * looks up each child by id and either throws for the first missing one or builds the binding
 * around a ConstraintLayout root.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RelativeAudioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView imageCd;

  @NonNull
  public final FrameLayout layoutThumbnail;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView title;

  private RelativeAudioItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView duration,
      @NonNull ImageView imageCd, @NonNull FrameLayout layoutThumbnail, @NonNull ImageView thumb,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.duration = duration;
    this.imageCd = imageCd;
    this.layoutThumbnail = layoutThumbnail;
    this.thumb = thumb;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeAudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than parent; parent,
    // if given, only supplies its layout params.
    View root = inflater.inflate(R.layout.layout_relative_audio_item, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeAudioItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // These ids are searched anywhere under rootView. If the tree holds two views with one of
      // these ids, whichever one findViewById reaches first is bound.
      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.image_cd;
      ImageView imageCd = rootView.findViewById(id);
      if (imageCd == null) {
        break missingId;
      }

      id = R.id.layout_thumbnail;
      FrameLayout layoutThumbnail = rootView.findViewById(id);
      if (layoutThumbnail == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups are non-null. The root is cast to ConstraintLayout
      // only here, so another root type throws a ClassCastException instead of the missing-view
      // error.
      return new RelativeAudioItemBinding((ConstraintLayout) rootView, duration, imageCd,
          layoutThumbnail, thumb, title);
    }
    // Resolves the id kept from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
