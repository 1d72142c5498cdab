/*
 * Binds the child edit screen's layout. Either overload inflates it, or bind takes an inflated
 * view. bind resolves twenty child views by id and hands them, with the root, to a private
 * constructor that stores them in public final fields. Two fields hold the root itself: rootView
 * backs getRoot, and rootLayout exposes the same ConstraintLayout publicly. Both inflate overloads
 * funnel into bind, so a renamed or removed id in the layout surfaces as an exception there, never
 * as a null field later.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for fragment_child_edit.xml layout file.
 *
 * Provides direct references to the views of the associated layout file.
 * Use {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * to programmatically create a new instance of this view binding class for a layout file.
 */
public final class FragmentChildEditBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. It is the same object as rootLayout, because bind passes the cast root
   * for both constructor parameters.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView birthdayTitle;

  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnCheck;

  @androidx.annotation.NonNull
  public final TextView childGender;

  @androidx.annotation.NonNull
  public final TextView dateGuideView;

  @androidx.annotation.NonNull
  public final View dateUnderline;

  @androidx.annotation.NonNull
  public final TextView dateWrongView;

  @androidx.annotation.NonNull
  public final RadioButton genderPresetFemale;

  @androidx.annotation.NonNull
  public final RadioButton genderPresetMale;

  @androidx.annotation.NonNull
  public final RadioGroup genderPresetGroup;

  @androidx.annotation.NonNull
  public final View genderUnderline;

  @androidx.annotation.NonNull
  public final TextView genderWrongView;

  @androidx.annotation.NonNull
  public final TextView nameGuideView;

  @androidx.annotation.NonNull
  public final TextInputLayout nameInputLayout;

  @androidx.annotation.NonNull
  public final TextInputEditText nameInputView;

  @androidx.annotation.NonNull
  public final TextView nameTitle;

  @androidx.annotation.NonNull
  public final View nameUnderline;

  @androidx.annotation.NonNull
  public final TextView nameWrongView;

  /**
   * Not looked up by id: it is the root view itself, so it never triggers the missing-view error.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final TextView textDateView;

  @androidx.annotation.NonNull
  public final View topBg;

  /**
   * Parameters arrive in the order bind passes them. None can be null, because bind throws before
   * construction if any lookup fails.
   */
  private FragmentChildEditBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView birthdayTitle, @androidx.annotation.NonNull ImageView btnBack,
      @androidx.annotation.NonNull ImageView btnCheck, @androidx.annotation.NonNull TextView childGender,
      @androidx.annotation.NonNull TextView dateGuideView, @androidx.annotation.NonNull View dateUnderline,
      @androidx.annotation.NonNull TextView dateWrongView,
      @androidx.annotation.NonNull RadioButton genderPresetFemale,
      @androidx.annotation.NonNull RadioButton genderPresetMale,
      @androidx.annotation.NonNull RadioGroup genderPresetGroup,
      @androidx.annotation.NonNull View genderUnderline,
      @androidx.annotation.NonNull TextView genderWrongView,
      @androidx.annotation.NonNull TextView nameGuideView,
      @androidx.annotation.NonNull TextInputLayout nameInputLayout,
      @androidx.annotation.NonNull TextInputEditText nameInputView,
      @androidx.annotation.NonNull TextView nameTitle, @androidx.annotation.NonNull View nameUnderline,
      @androidx.annotation.NonNull TextView nameWrongView,
      @androidx.annotation.NonNull ConstraintLayout rootLayout,
      @androidx.annotation.NonNull TextView textDateView, @androidx.annotation.NonNull View topBg) {
    this.rootView = rootView;
    this.birthdayTitle = birthdayTitle;
    this.btnBack = btnBack;
    this.btnCheck = btnCheck;
    this.childGender = childGender;
    this.dateGuideView = dateGuideView;
    this.dateUnderline = dateUnderline;
    this.dateWrongView = dateWrongView;
    this.genderPresetFemale = genderPresetFemale;
    this.genderPresetMale = genderPresetMale;
    this.genderPresetGroup = genderPresetGroup;
    this.genderUnderline = genderUnderline;
    this.genderWrongView = genderWrongView;
    this.nameGuideView = nameGuideView;
    this.nameInputLayout = nameInputLayout;
    this.nameInputView = nameInputView;
    this.nameTitle = nameTitle;
    this.nameUnderline = nameUnderline;
    this.nameWrongView = nameWrongView;
    this.rootLayout = rootLayout;
    this.textDateView = textDateView;
    this.topBg = topBg;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentChildEditBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentChildEditBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's root rather than the parent, so bind
    // gets the view that holds these ids. Attaching, if asked for, happens below.
    View root = inflater.inflate(R.layout.fragment_child_edit, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentChildEditBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Checks run top to bottom and stop at the first null. For example, if both name_title and
    // top_bg are absent, the message names only name_title.
    missingId: {
      id = R.id.birthday_title;
      TextView birthdayTitle = rootView.findViewById(id);
      if (birthdayTitle == null) {
        break missingId;
      }

      // Field names and ids differ in places: btnBack reads btn_back_view and btnCheck reads
      // btn_check_view. Renaming an id in the layout means changing the constant here, not the
      // field.
      id = R.id.btn_back_view;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_check_view;
      ImageView btnCheck = rootView.findViewById(id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.child_gender;
      TextView childGender = rootView.findViewById(id);
      if (childGender == null) {
        break missingId;
      }

      id = R.id.date_guide_view;
      TextView dateGuideView = rootView.findViewById(id);
      if (dateGuideView == null) {
        break missingId;
      }

      id = R.id.date_underline;
      View dateUnderline = rootView.findViewById(id);
      if (dateUnderline == null) {
        break missingId;
      }

      id = R.id.date_wrong_view;
      TextView dateWrongView = rootView.findViewById(id);
      if (dateWrongView == null) {
        break missingId;
      }

      id = R.id.gender_preset_female_view;
      // The two radio buttons and their group are bound as separate fields. findViewById searches
      // the whole tree under rootView, so each button is found by its own id wherever it sits.
      RadioButton genderPresetFemale = rootView.findViewById(id);
      if (genderPresetFemale == null) {
        break missingId;
      }

      id = R.id.gender_preset_male_view;
      RadioButton genderPresetMale = rootView.findViewById(id);
      if (genderPresetMale == null) {
        break missingId;
      }

      id = R.id.gender_preset_view;
      RadioGroup genderPresetGroup = rootView.findViewById(id);
      if (genderPresetGroup == null) {
        break missingId;
      }

      id = R.id.gender_underline;
      View genderUnderline = rootView.findViewById(id);
      if (genderUnderline == null) {
        break missingId;
      }

      id = R.id.gender_wrong_view;
      TextView genderWrongView = rootView.findViewById(id);
      if (genderWrongView == null) {
        break missingId;
      }

      id = R.id.name_guide_view;
      TextView nameGuideView = rootView.findViewById(id);
      if (nameGuideView == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      // nameInputLayout and nameInputView are distinct views under distinct ids, the
      // TextInputLayout and the TextInputEditText, and both are required.
      TextInputLayout nameInputLayout = rootView.findViewById(id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.name_input_view;
      TextInputEditText nameInputView = rootView.findViewById(id);
      if (nameInputView == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = rootView.findViewById(id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.name_underline;
      View nameUnderline = rootView.findViewById(id);
      if (nameUnderline == null) {
        break missingId;
      }

      id = R.id.name_wrong_view;
      TextView nameWrongView = rootView.findViewById(id);
      if (nameWrongView == null) {
        break missingId;
      }

      // The root is cast here without a null check, and id is not changed. A later failure
      // therefore still reports its own id. A root that is not a ConstraintLayout throws
      // ClassCastException at this point.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.text_date_view;
      TextView textDateView = rootView.findViewById(id);
      if (textDateView == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = rootView.findViewById(id);
      if (topBg == null) {
        break missingId;
      }

      // The argument list must follow the constructor's parameter order exactly. Many neighbours
      // share a type, such as View or TextView, so a swap would still compile and put the wrong
      // view in a field.
      return new FragmentChildEditBinding((ConstraintLayout) rootView, birthdayTitle, btnBack,
          btnCheck, childGender, dateGuideView, dateUnderline, dateWrongView, genderPresetFemale,
          genderPresetMale, genderPresetGroup, genderUnderline, genderWrongView, nameGuideView,
          nameInputLayout, nameInputView, nameTitle, nameUnderline, nameWrongView, rootLayout,
          textDateView, topBg);
    }
    // getResourceName turns the saved id into its package:type/entry form. A missing R.id.top_bg
    // would give a message ending in id/top_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
