/*
 * View binding for the fragment_papago_content layout, whose ConstraintLayout root holds seven
 * required children, including a LottieAnimationView and a RoundConstraintLayout. inflate creates
 * the tree detached, optionally adds it to the parent, and passes it to bind. bind exposes the
 * root twice, as rootView and rootContainer, then looks up the seven children by id in order. The
 * first missing id ends the lookup with a NullPointerException naming it; otherwise the holder is
 * returned.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class PapagoContentBinding implements ViewBinding {

  /**
   * The same object as rootContainer; both come from the view passed to bind.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id but taken from the root itself, so it can never be missing and always
   * equals getRoot().
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout rootContainer;

  @androidx.annotation.NonNull
  public final ImageView contentImage;

  @androidx.annotation.NonNull
  public final LottieAnimationView eqAnimation;

  @androidx.annotation.NonNull
  public final RoundConstraintLayout roundLayout;

  @androidx.annotation.NonNull
  public final ImageView shadowImage;

  @androidx.annotation.NonNull
  public final TextView pronunciationText;

  @androidx.annotation.NonNull
  public final TextView spellText;

  @androidx.annotation.NonNull
  public final TextView valueText;

  /**
   * Private: only bind creates instances, after every lookup succeeded.
   */
  private PapagoContentBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout rootContainer,
      @androidx.annotation.NonNull ImageView contentImage,
      @androidx.annotation.NonNull LottieAnimationView eqAnimation,
      @androidx.annotation.NonNull RoundConstraintLayout roundLayout,
      @androidx.annotation.NonNull ImageView shadowImage,
      @androidx.annotation.NonNull TextView pronunciationText, @androidx.annotation.NonNull TextView spellText,
      @androidx.annotation.NonNull TextView valueText) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.contentImage = contentImage;
    this.eqAnimation = eqAnimation;
    this.roundLayout = roundLayout;
    this.shadowImage = shadowImage;
    this.pronunciationText = pronunciationText;
    this.spellText = spellText;
    this.valueText = valueText;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static PapagoContentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static PapagoContentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root view is returned; attaching, if wanted,
    // happens below.
    View root = inflater.inflate(R.layout.fragment_papago_content, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PapagoContentBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block for the error below as soon as a required view is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing id is reported.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.iv_content;
      ImageView contentImage = rootView.findViewById(id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.iv_eq;
      // findViewById infers the LottieAnimationView type from the assignment; a view of another
      // type under this id throws ClassCastException rather than taking the missing-view path.
      LottieAnimationView eqAnimation = rootView.findViewById(id);
      if (eqAnimation == null) {
        break missingId;
      }

      id = R.id.roundConstraintLayout;
      RoundConstraintLayout roundLayout = rootView.findViewById(id);
      if (roundLayout == null) {
        break missingId;
      }

      id = R.id.shadow;
      ImageView shadowImage = rootView.findViewById(id);
      if (shadowImage == null) {
        break missingId;
      }

      // The id is spelled tv_pronounciation while the field is pronunciationText; renaming either
      // side must keep them in step.
      id = R.id.tv_pronounciation;
      TextView pronunciationText = rootView.findViewById(id);
      if (pronunciationText == null) {
        break missingId;
      }

      id = R.id.tv_spell;
      TextView spellText = rootView.findViewById(id);
      if (spellText == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // Reached only once all seven children were found; rootView and rootContainer receive the
      // same view.
      return new PapagoContentBinding((ConstraintLayout) rootView, rootContainer, contentImage,
          eqAnimation, roundLayout, shadowImage, pronunciationText, spellText, valueText);
    }
    // Names the failing id through its resource name; if the resources do not know the id,
    // Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
