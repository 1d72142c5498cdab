/*
 * Inflates layout_parent_check, or accepts an already inflated root, and resolves twenty-two child
 * views by id into typed fields. These are a button, a nested ConstraintLayout, three text views,
 * ten pad image views numbered 0 to 9, four more image views and three plain views. inflate only
 * creates the tree and hands it to bind, which performs every lookup and is the single place where
 * a missing id is detected and reported. The resulting object is immutable, with every field final
 * and set once in the private constructor.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ParentCheckBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout root;

  @androidx.annotation.NonNull
  public final Button btnSkip;

  @androidx.annotation.NonNull
  public final ConstraintLayout center;

  @androidx.annotation.NonNull
  public final ImageView clearNumbView;

  @androidx.annotation.NonNull
  public final ImageView firstNumbView;

  @androidx.annotation.NonNull
  public final TextView guide;

  @androidx.annotation.NonNull
  public final TextView numberTextView;

  /**
   * pad0View through pad9View are separate fields rather than an array, so code that wants a pad
   * by its digit must map the digit to the matching field itself.
   */
  @androidx.annotation.NonNull
  public final ImageView pad0View;

  @androidx.annotation.NonNull
  public final ImageView pad1View;

  @androidx.annotation.NonNull
  public final ImageView pad2View;

  @androidx.annotation.NonNull
  public final ImageView pad3View;

  @androidx.annotation.NonNull
  public final ImageView pad4View;

  @androidx.annotation.NonNull
  public final ImageView pad5View;

  @androidx.annotation.NonNull
  public final ImageView pad6View;

  @androidx.annotation.NonNull
  public final ImageView pad7View;

  @androidx.annotation.NonNull
  public final ImageView pad8View;

  @androidx.annotation.NonNull
  public final ImageView pad9View;

  @androidx.annotation.NonNull
  public final ImageView secondNumbView;

  @androidx.annotation.NonNull
  public final ImageView thirdNumbView;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final View underlineCenter;

  @androidx.annotation.NonNull
  public final View underlineLeft;

  @androidx.annotation.NonNull
  public final View underlineRight;

  /**
   * Only bind calls this, after every argument has passed its null check, so the NonNull
   * annotations hold for each instance; parameter order must match the call at the end of bind.
   */
  private ParentCheckBinding(@androidx.annotation.NonNull ConstraintLayout root,
      @androidx.annotation.NonNull Button btnSkip, @androidx.annotation.NonNull ConstraintLayout center,
      @androidx.annotation.NonNull ImageView clearNumbView,
      @androidx.annotation.NonNull ImageView firstNumbView, @androidx.annotation.NonNull TextView guide,
      @androidx.annotation.NonNull TextView numberTextView, @androidx.annotation.NonNull ImageView pad0View,
      @androidx.annotation.NonNull ImageView pad1View, @androidx.annotation.NonNull ImageView pad2View,
      @androidx.annotation.NonNull ImageView pad3View, @androidx.annotation.NonNull ImageView pad4View,
      @androidx.annotation.NonNull ImageView pad5View, @androidx.annotation.NonNull ImageView pad6View,
      @androidx.annotation.NonNull ImageView pad7View, @androidx.annotation.NonNull ImageView pad8View,
      @androidx.annotation.NonNull ImageView pad9View, @androidx.annotation.NonNull ImageView secondNumbView,
      @androidx.annotation.NonNull ImageView thirdNumbView, @androidx.annotation.NonNull TextView title,
      @androidx.annotation.NonNull View underlineCenter, @androidx.annotation.NonNull View underlineLeft,
      @androidx.annotation.NonNull View underlineRight) {
    this.root = root;
    this.btnSkip = btnSkip;
    this.center = center;
    this.clearNumbView = clearNumbView;
    this.firstNumbView = firstNumbView;
    this.guide = guide;
    this.numberTextView = numberTextView;
    this.pad0View = pad0View;
    this.pad1View = pad1View;
    this.pad2View = pad2View;
    this.pad3View = pad3View;
    this.pad4View = pad4View;
    this.pad5View = pad5View;
    this.pad6View = pad6View;
    this.pad7View = pad7View;
    this.pad8View = pad8View;
    this.pad9View = pad9View;
    this.secondNumbView = secondNumbView;
    this.thirdNumbView = thirdNumbView;
    this.title = title;
    this.underlineCenter = underlineCenter;
    this.underlineLeft = underlineLeft;
    this.underlineRight = underlineRight;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call; it is the view bind received.
    return root;
  }

  @androidx.annotation.NonNull
  public static ParentCheckBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ParentCheckBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater never attaches; the parent, if given, only supplies
    // layout params. Attachment is then done explicitly, which requires a non-null parent when
    // attachToParent is true, otherwise addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_parent_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ParentCheckBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, btn_skip first and underline_right last, and stop at the first
    // null. The id variable is assigned before each findViewById, so after a break it holds the id
    // that failed. For example, with every view present except pad_3_view, the walk passes
    // btn_skip through pad_2_view, breaks at pad_3_view, and the exception names pad_3_view even
    // if pad_4_view onward are also missing.
    missingId: {
      id = R.id.btn_skip;
      Button btnSkip = rootView.findViewById(id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.center;
      // findViewById searches all descendants, so the views below are found from rootView whether
      // or not they sit inside center.
      ConstraintLayout center = rootView.findViewById(id);
      if (center == null) {
        break missingId;
      }

      id = R.id.clear_numb_view;
      ImageView clearNumbView = rootView.findViewById(id);
      if (clearNumbView == null) {
        break missingId;
      }

      id = R.id.first_numb_view;
      ImageView firstNumbView = rootView.findViewById(id);
      if (firstNumbView == null) {
        break missingId;
      }

      id = R.id.guide;
      TextView guide = rootView.findViewById(id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.number_text_view;
      TextView numberTextView = rootView.findViewById(id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.pad_0_view;
      ImageView pad0View = rootView.findViewById(id);
      if (pad0View == null) {
        break missingId;
      }

      id = R.id.pad_1_view;
      ImageView pad1View = rootView.findViewById(id);
      if (pad1View == null) {
        break missingId;
      }

      id = R.id.pad_2_view;
      ImageView pad2View = rootView.findViewById(id);
      if (pad2View == null) {
        break missingId;
      }

      id = R.id.pad_3_view;
      ImageView pad3View = rootView.findViewById(id);
      if (pad3View == null) {
        break missingId;
      }

      id = R.id.pad_4_view;
      ImageView pad4View = rootView.findViewById(id);
      if (pad4View == null) {
        break missingId;
      }

      id = R.id.pad_5_view;
      ImageView pad5View = rootView.findViewById(id);
      if (pad5View == null) {
        break missingId;
      }

      id = R.id.pad_6_view;
      ImageView pad6View = rootView.findViewById(id);
      if (pad6View == null) {
        break missingId;
      }

      id = R.id.pad_7_view;
      ImageView pad7View = rootView.findViewById(id);
      if (pad7View == null) {
        break missingId;
      }

      id = R.id.pad_8_view;
      ImageView pad8View = rootView.findViewById(id);
      if (pad8View == null) {
        break missingId;
      }

      id = R.id.pad_9_view;
      ImageView pad9View = rootView.findViewById(id);
      if (pad9View == null) {
        break missingId;
      }

      id = R.id.second_numb_view;
      ImageView secondNumbView = rootView.findViewById(id);
      if (secondNumbView == null) {
        break missingId;
      }

      id = R.id.third_numb_view;
      ImageView thirdNumbView = rootView.findViewById(id);
      if (thirdNumbView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.underline_center;
      View underlineCenter = rootView.findViewById(id);
      if (underlineCenter == null) {
        break missingId;
      }

      id = R.id.underline_left;
      View underlineLeft = rootView.findViewById(id);
      if (underlineLeft == null) {
        break missingId;
      }

      id = R.id.underline_right;
      View underlineRight = rootView.findViewById(id);
      if (underlineRight == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new ParentCheckBinding((ConstraintLayout) rootView, btnSkip, center, clearNumbView,
          firstNumbView, guide, numberTextView, pad0View, pad1View, pad2View, pad3View, pad4View,
          pad5View, pad6View, pad7View, pad8View, pad9View, secondNumbView, thirdNumbView, title,
          underlineCenter, underlineLeft, underlineRight);
    }
    // getResourceName renders the failing id as package:id/entry so the message points at the
    // exact layout id. The exception type is NullPointerException even though nothing was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
