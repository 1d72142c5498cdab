/*
 * Caches the twelve child views of the conversation-search fragment layout under a
 * ConstraintLayout root. They include two Lottie animation views, a RecyclerView, layout guides
 * and an IntensityView. The inflate overloads produce a root view and pass it to bind, which
 * resolves every child by id and only then calls the private constructor, so no instance exists
 * with a missing view. Callers reach the widgets through the public final fields after that single
 * lookup pass.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.IntensityView;

public final class ConversationSearchBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBackView;

  @androidx.annotation.NonNull
  public final LinearLayout btnClickCoachView;

  @androidx.annotation.NonNull
  public final LottieAnimationView coachLottieView;

  @androidx.annotation.NonNull
  public final LottieAnimationView conversationAnimView;

  @androidx.annotation.NonNull
  public final RelativeLayout frameIntensity;

  @androidx.annotation.NonNull
  public final Guideline horizontalEndGuide;

  /**
   * bind casts this view to Space, so the layout element with this id has to be a Space; the same
   * holds for minusMarginGuide.
   */
  @androidx.annotation.NonNull
  public final Space horizontalStartGuide;

  /**
   * Kept as a plain View because bind applies no cast to it, so any view type with this id is
   * accepted.
   */
  @androidx.annotation.NonNull
  public final View intensityShadowView;

  @androidx.annotation.NonNull
  public final Space minusMarginGuide;

  @androidx.annotation.NonNull
  public final RecyclerView recycler;

  @androidx.annotation.NonNull
  public final Guideline verticalEndGuide;

  @androidx.annotation.NonNull
  public final IntensityView voiceSearchIntensityView;

  private ConversationSearchBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnBackView,
      @androidx.annotation.NonNull LinearLayout btnClickCoachView,
      @androidx.annotation.NonNull LottieAnimationView coachLottieView,
      @androidx.annotation.NonNull LottieAnimationView conversationAnimView,
      @androidx.annotation.NonNull RelativeLayout frameIntensity,
      @androidx.annotation.NonNull Guideline horizontalEndGuide,
      @androidx.annotation.NonNull Space horizontalStartGuide,
      @androidx.annotation.NonNull View intensityShadowView,
      @androidx.annotation.NonNull Space minusMarginGuide, @androidx.annotation.NonNull RecyclerView recycler,
      @androidx.annotation.NonNull Guideline verticalEndGuide,
      @androidx.annotation.NonNull IntensityView voiceSearchIntensityView) {
    this.rootView = rootView;
    this.btnBackView = btnBackView;
    this.btnClickCoachView = btnClickCoachView;
    this.coachLottieView = coachLottieView;
    this.conversationAnimView = conversationAnimView;
    this.frameIntensity = frameIntensity;
    this.horizontalEndGuide = horizontalEndGuide;
    this.horizontalStartGuide = horizontalStartGuide;
    this.intensityShadowView = intensityShadowView;
    this.minusMarginGuide = minusMarginGuide;
    this.recycler = recycler;
    this.verticalEndGuide = verticalEndGuide;
    this.voiceSearchIntensityView = voiceSearchIntensityView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ConversationSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses parent only for layout params. The view is added by hand when attachToParent is
   * true, which then needs a non-null parent.
   */
  @androidx.annotation.NonNull
  public static ConversationSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_conversation_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, and each stores its id before searching, so the exception reports
   * the first absent view. With btn_back_view and btn_click_coach_view present but
   * coach_lottie_view missing, the message names coach_lottie_view and the later ids are never
   * checked. A found view of the wrong class throws ClassCastException at its cast instead.
   */
  @androidx.annotation.NonNull
  public static ConversationSearchBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back_view;
      ImageView btnBackView = (ImageView) rootView.findViewById(id);
      if (btnBackView == null) {
        break missingId;
      }

      id = R.id.btn_click_coach_view;
      LinearLayout btnClickCoachView = (LinearLayout) rootView.findViewById(id);
      if (btnClickCoachView == null) {
        break missingId;
      }

      id = R.id.coach_lottie_view;
      LottieAnimationView coachLottieView = (LottieAnimationView) rootView.findViewById(id);
      if (coachLottieView == null) {
        break missingId;
      }

      id = R.id.conversation_anim_view;
      LottieAnimationView conversationAnimView = (LottieAnimationView) rootView.findViewById(id);
      if (conversationAnimView == null) {
        break missingId;
      }

      id = R.id.frame_intensity;
      RelativeLayout frameIntensity = (RelativeLayout) rootView.findViewById(id);
      if (frameIntensity == null) {
        break missingId;
      }

      id = R.id.horizontal_end_guide;
      Guideline horizontalEndGuide = (Guideline) rootView.findViewById(id);
      if (horizontalEndGuide == null) {
        break missingId;
      }

      id = R.id.horizontal_start_guide;
      Space horizontalStartGuide = (Space) rootView.findViewById(id);
      if (horizontalStartGuide == null) {
        break missingId;
      }

      id = R.id.intensity_shadow_view;
      View intensityShadowView = rootView.findViewById(id);
      if (intensityShadowView == null) {
        break missingId;
      }

      id = R.id.minus_margin_guide;
      Space minusMarginGuide = (Space) rootView.findViewById(id);
      if (minusMarginGuide == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.vertical_end_guide;
      Guideline verticalEndGuide = (Guideline) rootView.findViewById(id);
      if (verticalEndGuide == null) {
        break missingId;
      }

      id = R.id.voice_search_intensity_view;
      // The cast requires the element with this id to be an IntensityView or a subclass of it.
      IntensityView voiceSearchIntensityView = (IntensityView) rootView.findViewById(id);
      if (voiceSearchIntensityView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The root cast requires the layout's outer
      // element to be a ConstraintLayout.
      return new ConversationSearchBinding((ConstraintLayout) rootView, btnBackView,
          btnClickCoachView, coachLottieView, conversationAnimView, frameIntensity,
          horizontalEndGuide, horizontalStartGuide, intensityShadowView, minusMarginGuide, recycler,
          verticalEndGuide, voiceSearchIntensityView);
    }
    // id still holds the value set just before the failed lookup, so getResourceName names exactly
    // that view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
