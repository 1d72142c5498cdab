/*
 * Inflates fragment_sketchbook_list, or wraps an existing root, and binds eight required children
 * by id. They are a LinearLayout, three ImageViews, two ConstraintLayouts, a LottieAnimationView
 * and a ViewPager. The root is a TransitionFrameLayout from the app's own screen package, so bind
 * casts to that type. inflate only builds the tree; bind does every lookup in a fixed order and
 * either returns a complete instance or throws naming the first missing id.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public final class SketchbookListBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final TransitionFrameLayout root;

  /**
   * Declared as a LinearLayout, unlike the other btn_ fields, which are ImageViews. The layout's
   * btn_back element must therefore be a LinearLayout, or the implicit cast on the lookup's result
   * throws ClassCastException.
   */
  @androidx.annotation.NonNull
  public final LinearLayout btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnNext;

  @androidx.annotation.NonNull
  public final ImageView btnPrev;

  @androidx.annotation.NonNull
  public final ImageView btnSave;

  @androidx.annotation.NonNull
  public final ConstraintLayout layout;

  @androidx.annotation.NonNull
  public final ConstraintLayout loadingLayout;

  @androidx.annotation.NonNull
  public final LottieAnimationView loadingView;

  @androidx.annotation.NonNull
  public final ViewPager viewPager;

  private SketchbookListBinding(@androidx.annotation.NonNull TransitionFrameLayout root,
      @androidx.annotation.NonNull LinearLayout btnBack, @androidx.annotation.NonNull ImageView btnNext,
      @androidx.annotation.NonNull ImageView btnPrev, @androidx.annotation.NonNull ImageView btnSave,
      @androidx.annotation.NonNull ConstraintLayout layout,
      @androidx.annotation.NonNull ConstraintLayout loadingLayout,
      @androidx.annotation.NonNull LottieAnimationView loadingView,
      @androidx.annotation.NonNull ViewPager viewPager) {
    this.root = root;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnSave = btnSave;
    this.layout = layout;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.viewPager = viewPager;
  }

  @Override
  @androidx.annotation.NonNull
  public TransitionFrameLayout getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static SketchbookListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SketchbookListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; a given parent only supplies layout params, and
    // attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_sketchbook_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SketchbookListBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each of the eight lookups, so a break leaves it on the failing view.
    // If btn_back through layout exist but loading_layout is missing, id holds
    // R.id.loading_layout, and loading_view and viewPager are never looked up.
    missingId: {
      id = R.id.btn_back;
      LinearLayout btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      ImageView btnPrev = rootView.findViewById(id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      ConstraintLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a TransitionFrameLayout; the
      // arguments follow constructor order.
      return new SketchbookListBinding((TransitionFrameLayout) rootView, btnBack, btnNext, btnPrev,
          btnSave, layout, loadingLayout, loadingView, viewPager);
    }
    // Reached only through break; the resource name gives the message the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
