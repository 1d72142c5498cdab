/*
 * Wraps a single-item layout with a LinearLayout root and one TextView, title. inflate produces
 * the root and bind finds the title by id.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class VideoGroupItemBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView title;

  private VideoGroupItemBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static VideoGroupItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so it needs a non-null parent; the inflation step
   * itself never attaches.
   */
  @androidx.annotation.NonNull
  public static VideoGroupItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_video_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one required child there is no labeled block. A missing title throws
   * NullPointerException at once, naming the id through getResourceName, and a title that is not a
   * TextView or a root that is not a LinearLayout fails its cast.
   */
  @androidx.annotation.NonNull
  public static VideoGroupItemBinding bind(@androidx.annotation.NonNull View rootView) {
    int id = R.id.title;
    TextView title = (TextView) rootView.findViewById(id);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new VideoGroupItemBinding((LinearLayout) rootView, title);
  }
}
