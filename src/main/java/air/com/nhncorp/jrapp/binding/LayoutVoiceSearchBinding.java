/*
 * Gives typed access to four views of the layout_voice_search layout under a ConstraintLayout
 * root: a LottieAnimationView, an ImageView, an IntensityView and a TextView. Either inflate
 * overload creates the tree and passes its root to bind. bind checks each id in field order and
 * builds the holder only when all are found. The first absent id is reported through a
 * NullPointerException.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.IntensityView;

public final class LayoutVoiceSearchBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final LottieAnimationView listenAnimView;

  @androidx.annotation.NonNull
  public final ImageView voiceLottiePlaceholder;

  @androidx.annotation.NonNull
  public final IntensityView voiceSearchIntensityView;

  @androidx.annotation.NonNull
  public final TextView voiceSearchPartialyResultView;

  private LayoutVoiceSearchBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull LottieAnimationView listenAnimView,
      @androidx.annotation.NonNull ImageView voiceLottiePlaceholder,
      @androidx.annotation.NonNull IntensityView voiceSearchIntensityView,
      @androidx.annotation.NonNull TextView voiceSearchPartialyResultView) {
    this.rootView = rootView;
    this.listenAnimView = listenAnimView;
    this.voiceLottiePlaceholder = voiceLottiePlaceholder;
    this.voiceSearchIntensityView = voiceSearchIntensityView;
    this.voiceSearchPartialyResultView = voiceSearchPartialyResultView;
  }

  @androidx.annotation.NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LayoutVoiceSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutVoiceSearchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; when attachToParent is true, the step below
    // adds the root to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.layout_voice_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutVoiceSearchBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups stop at the first failure. With listen_anim_view and voice_lottie_placeholder
    // present but voice_search_intensity_view absent, id stays R.id.voice_search_intensity_view
    // and the last lookup never runs.
    missingId: {
      id = R.id.listen_anim_view;
      LottieAnimationView listenAnimView = rootView.findViewById(R.id.listen_anim_view);
      if (listenAnimView == null) {
        break missingId;
      }

      id = R.id.voice_lottie_placeholder;
      ImageView voiceLottiePlaceholder = rootView.findViewById(R.id.voice_lottie_placeholder);
      if (voiceLottiePlaceholder == null) {
        break missingId;
      }

      id = R.id.voice_search_intensity_view;
      // The result is cast to IntensityView on assignment, so a view of another type under this id
      // throws ClassCastException rather than breaking out.
      IntensityView voiceSearchIntensityView = rootView.findViewById(R.id.voice_search_intensity_view);
      if (voiceSearchIntensityView == null) {
        break missingId;
      }

      id = R.id.voice_search_partialy_result_view;
      TextView voiceSearchPartialyResultView = rootView.findViewById(R.id.voice_search_partialy_result_view);
      if (voiceSearchPartialyResultView == null) {
        break missingId;
      }

      // The root is cast only after every child is found, and a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new LayoutVoiceSearchBinding((ConstraintLayout) rootView, listenAnimView,
          voiceLottiePlaceholder, voiceSearchIntensityView, voiceSearchPartialyResultView);
    }
    // The resource name of the id held at the break is appended to the message, so the exception
    // names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
