/*
 * View binding for the layout_jr_ddadori_dialog layout, whose root is a LinearLayout with seven
 * required child views. inflate creates the tree detached, adds it to the parent only when asked,
 * then calls bind. bind looks up each child by id in a fixed order and builds the holder. The
 * first missing child ends the lookup and raises NullPointerException naming that id's resource,
 * so a partially filled binding is never returned.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class DdadoriDialogBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of another type
   * fails with ClassCastException.
   */
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final View agreeView;

  @androidx.annotation.NonNull
  public final TextView category;

  @androidx.annotation.NonNull
  public final ImageView checkBtn;

  @androidx.annotation.NonNull
  public final TextView closeText;

  @androidx.annotation.NonNull
  public final View closeView;

  @androidx.annotation.NonNull
  public final TextView description;

  @androidx.annotation.NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private DdadoriDialogBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull View agreeView, @androidx.annotation.NonNull TextView category,
      @androidx.annotation.NonNull ImageView checkBtn, @androidx.annotation.NonNull TextView closeText,
      @androidx.annotation.NonNull View closeView, @androidx.annotation.NonNull TextView description,
      @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.agreeView = agreeView;
    this.category = category;
    this.checkBtn = checkBtn;
    this.closeText = closeText;
    this.closeView = closeView;
    this.description = description;
    this.title = title;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DdadoriDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DdadoriDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root view itself is returned rather than the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_jr_ddadori_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DdadoriDialogBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block for the error below as soon as a required view is missing.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed;
      // example: if the category view is missing, id equals R.id.category when the block is left.
      id = R.id.agree_view;
      View agreeView = rootView.findViewById(id);
      if (agreeView == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.check_btn;
      ImageView checkBtn = rootView.findViewById(id);
      if (checkBtn == null) {
        break missingId;
      }

      id = R.id.close_text;
      TextView closeText = rootView.findViewById(id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.close_view;
      View closeView = rootView.findViewById(id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast to LinearLayout runs last.
      return new DdadoriDialogBinding((LinearLayout) rootView, agreeView, category, checkBtn,
          closeText, closeView, description, title);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message; it throws Resources.NotFoundException if the id is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
