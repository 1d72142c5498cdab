/*
 * Binds the child info screen's layout. Both inflate overloads produce the root view and pass it
 * to bind. bind looks up twelve child views by id in a fixed order and, only when every one is
 * found, builds the binding with the root cast to ConstraintLayout. The fields are final and set
 * once in the private constructor, so a binding always reflects the view tree it was built from. A
 * new tree needs a new bind call.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A view binding class for fragment_child_info.xml layout file.
 *
 * Provides direct references to the views of the associated layout file.
 * Use {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * to programmatically create a new instance of this view binding class for a layout file.
 */
public final class FragmentChildInfoBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnEdit;

  @androidx.annotation.NonNull
  public final View dateUnderline;

  @androidx.annotation.NonNull
  public final TextView deleteView;

  @androidx.annotation.NonNull
  public final View genderUnderline;

  /**
   * Bound from R.id.img, not from an id that matches the field name. The view under that id must
   * stay an ImageView.
   */
  @androidx.annotation.NonNull
  public final ImageView profileImage;

  @androidx.annotation.NonNull
  public final View nameUnderline;

  @androidx.annotation.NonNull
  public final TextView nameView;

  @androidx.annotation.NonNull
  public final TextView textDateView;

  @androidx.annotation.NonNull
  public final TextView textGenderView;

  @androidx.annotation.NonNull
  public final TextView textNameView;

  @androidx.annotation.NonNull
  public final View topBg;

  private FragmentChildInfoBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnBack, @androidx.annotation.NonNull ImageView btnEdit,
      @androidx.annotation.NonNull View dateUnderline, @androidx.annotation.NonNull TextView deleteView,
      @androidx.annotation.NonNull View genderUnderline, @androidx.annotation.NonNull ImageView profileImage,
      @androidx.annotation.NonNull View nameUnderline, @androidx.annotation.NonNull TextView nameView,
      @androidx.annotation.NonNull TextView textDateView, @androidx.annotation.NonNull TextView textGenderView,
      @androidx.annotation.NonNull TextView textNameView, @androidx.annotation.NonNull View topBg) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.dateUnderline = dateUnderline;
    this.deleteView = deleteView;
    this.genderUnderline = genderUnderline;
    this.profileImage = profileImage;
    this.nameUnderline = nameUnderline;
    this.nameView = nameView;
    this.textDateView = textDateView;
    this.textGenderView = textGenderView;
    this.textNameView = textNameView;
    this.topBg = topBg;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentChildInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentChildInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root and not the parent.
    // bind then searches the correct tree.
    View root = inflater.inflate(R.layout.fragment_child_info, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it unguarded.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentChildInfoBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null. If both delete_view and top_bg are missing, only delete_view
    // is reported, because it is checked fourth.
    missingId: {
      id = R.id.btn_back_view;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_edit_view;
      // findViewById casts to the declared type. A view under this id with another type fails with
      // ClassCastException, not with the missing-view message.
      ImageView btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.date_underline;
      View dateUnderline = rootView.findViewById(id);
      if (dateUnderline == null) {
        break missingId;
      }

      id = R.id.delete_view;
      TextView deleteView = rootView.findViewById(id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.gender_underline;
      View genderUnderline = rootView.findViewById(id);
      if (genderUnderline == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.name_underline;
      View nameUnderline = rootView.findViewById(id);
      if (nameUnderline == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.text_date_view;
      TextView textDateView = rootView.findViewById(id);
      if (textDateView == null) {
        break missingId;
      }

      id = R.id.text_gender_view;
      TextView textGenderView = rootView.findViewById(id);
      if (textGenderView == null) {
        break missingId;
      }

      id = R.id.text_name_view;
      TextView textNameView = rootView.findViewById(id);
      if (textNameView == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = rootView.findViewById(id);
      if (topBg == null) {
        break missingId;
      }

      // The root is cast unchecked after all twelve lookups succeed. A root of another type fails
      // here rather than in a lookup.
      return new FragmentChildInfoBinding((ConstraintLayout) rootView, btnBack, btnEdit,
          dateUnderline, deleteView, genderUnderline, profileImage, nameUnderline, nameView,
          textDateView, textGenderView, textNameView, topBg);
    }
    // id still holds the constant of the lookup that failed, so the message names that view's
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
