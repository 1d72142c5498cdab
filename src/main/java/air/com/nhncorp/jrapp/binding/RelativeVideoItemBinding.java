/*
 * Binds the layout_relative_video_item layout, whose root is a LinearLayout, exposing eight child
 * views as final fields. inflate builds the tree, adds it to parent only on request, and calls
 * bind. bind looks up the block, ddadori, duration, thumb and title views in that order, stops at
 * the first id not found, and throws with its name. If all are present it hands them to the
 * private constructor.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class RelativeVideoItemBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout. bind casts the given view to that type only after its
   * eight lookups have all succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blockImage;

  @NonNull
  public final TextView blockText;

  @NonNull
  public final ImageView ddadoriImage;

  @NonNull
  public final TextView ddadoriText;

  /**
   * ddadori_view is checked separately from ddadori_image and ddadori_text, so all three ids must
   * exist in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout ddadoriView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView title;

  private RelativeVideoItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView blockImage,
      @NonNull TextView blockText, @NonNull ImageView ddadoriImage,
      @NonNull TextView ddadoriText, @NonNull LinearLayout ddadoriView,
      @NonNull TextView duration, @NonNull ImageView thumb, @NonNull TextView title) {
    this.rootView = rootView;
    this.blockImage = blockImage;
    this.blockText = blockText;
    this.ddadoriImage = ddadoriImage;
    this.ddadoriText = ddadoriText;
    this.ddadoriView = ddadoriView;
    this.duration = duration;
    this.thumb = thumb;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the item root itself; a non-null parent only
    // provides layout params for it.
    View root = inflater.inflate(R.layout.layout_relative_video_item, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeVideoItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Each break leaves id at the value that failed. For example, a layout lacking only thumb
    // passes the first six lookups and reports thumb.
    missingId: {
      id = R.id.block_image;
      ImageView blockImage = rootView.findViewById(id);
      if (blockImage == null) {
        break missingId;
      }

      id = R.id.block_text;
      TextView blockText = rootView.findViewById(id);
      if (blockText == null) {
        break missingId;
      }

      id = R.id.ddadori_image;
      ImageView ddadoriImage = rootView.findViewById(id);
      if (ddadoriImage == null) {
        break missingId;
      }

      id = R.id.ddadori_text;
      TextView ddadoriText = rootView.findViewById(id);
      if (ddadoriText == null) {
        break missingId;
      }

      id = R.id.ddadori_view;
      LinearLayout ddadoriView = rootView.findViewById(id);
      if (ddadoriView == null) {
        break missingId;
      }

      // duration, thumb and title share their id names with the audio item binding; the lookups
      // are limited to this rootView, so the two layouts' bindings do not interfere.
      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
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

      // Only reached once all eight views were found.
      return new RelativeVideoItemBinding((LinearLayout) rootView, blockImage, blockText,
          ddadoriImage, ddadoriText, ddadoriView, duration, thumb, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resolved resource name, so the message identifies which id the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
