/*
 * Binds the views of the fragment_search layout to typed final fields. The root of that layout
 * must be a TransitionFrameLayout. inflate builds the tree and passes it to bind, which looks up
 * every required child by id in a fixed order. The view with id layer_voice_search_view is wrapped
 * in its own nested binding rather than stored raw. The private constructor runs only after all
 * lookups succeed. The first id that finds nothing ends binding with a NullPointerException naming
 * that resource.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.JrNaverEditText;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  private final TransitionFrameLayout rootView;

  /**
   * First of five TextViews, ac01View to ac05View. Each is found under its own id, ac_01_view to
   * ac_05_view, and they keep that numbered order in the constructor and in bind.
   */
  @NonNull
  public final TextView ac01View;

  @NonNull
  public final TextView ac02View;

  @NonNull
  public final TextView ac03View;

  @NonNull
  public final TextView ac04View;

  @NonNull
  public final TextView ac05View;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnVoiceView;

  @NonNull
  public final ImageView clearKeywordView;

  @NonNull
  public final ImageView confirmKeywordView;

  /**
   * A Guideline taken from the ConstraintLayout package, looked up by id like any other child.
   */
  @NonNull
  public final Guideline contentGuide;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout frameAcView;

  @NonNull
  public final ConstraintLayout guideToConversationView;

  @NonNull
  public final JrNaverEditText inputKeywordView;

  /**
   * Holds a nested binding, not a view. bind builds it with LayoutVoiceSearchBinding.bind from the
   * view with id layer_voice_search_view, so children of that included layout are reached through
   * this object.
   */
  @NonNull
  public final LayoutVoiceSearchBinding layerVoiceSearchView;

  /**
   * This Space comes from androidx.legacy.widget, not android.widget, and the lookup in bind uses
   * the same type.
   */
  @NonNull
  public final Space listBottomGuide;

  @NonNull
  public final Space listTopGuide;

  @NonNull
  public final LottieAnimationView lottieAnimView;

  @NonNull
  public final ImageView lottiePlaceholderView;

  @NonNull
  public final RecyclerView recycler;

  /**
   * A ConstraintLayout found by the id R.id.root somewhere in the tree. It is a different object
   * from rootView, which is what getRoot returns and which is a TransitionFrameLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView searchResultView;

  /**
   * The type-head fields come as a count TextView plus a LinearLayout for audio, character,
   * content and theme. Play has only a count view, typeHeadPlayCountView, and interactive play has
   * only a container, typeHeadInteractivePlayView.
   */
  @NonNull
  public final TextView typeHeadAudioCountView;

  @NonNull
  public final LinearLayout typeHeadAudioView;

  @NonNull
  public final TextView typeHeadCharacterCountView;

  @NonNull
  public final LinearLayout typeHeadCharacterView;

  @NonNull
  public final TextView typeHeadContentCountView;

  @NonNull
  public final LinearLayout typeHeadContentView;

  @NonNull
  public final LinearLayout typeHeadInteractivePlayView;

  @NonNull
  public final TextView typeHeadPlayCountView;

  @NonNull
  public final TextView typeHeadThemeCountView;

  @NonNull
  public final LinearLayout typeHeadThemeView;

  /**
   * The only RelativeLayout in this binding.
   */
  @NonNull
  public final RelativeLayout typeHeadViews;

  /**
   * Typed as a plain View, so any view class under the id underline is accepted.
   */
  @NonNull
  public final View underline;

  @NonNull
  public final ImageView voiceView;

  /**
   * Private: only bind calls it, and only after every lookup has returned a non-null view. It
   * takes 36 arguments, the root plus one for each public field.
   */
  private SearchFragmentBinding(@NonNull TransitionFrameLayout rootView, @NonNull TextView ac01View,
      @NonNull TextView ac02View, @NonNull TextView ac03View, @NonNull TextView ac04View,
      @NonNull TextView ac05View, @NonNull ImageView btnBack, @NonNull ImageView btnVoiceView,
      @NonNull ImageView clearKeywordView, @NonNull ImageView confirmKeywordView,
      @NonNull Guideline contentGuide, @NonNull LinearLayout emptyView, @NonNull LinearLayout frameAcView,
      @NonNull ConstraintLayout guideToConversationView, @NonNull JrNaverEditText inputKeywordView,
      @NonNull LayoutVoiceSearchBinding layerVoiceSearchView, @NonNull Space listBottomGuide,
      @NonNull Space listTopGuide, @NonNull LottieAnimationView lottieAnimView,
      @NonNull ImageView lottiePlaceholderView, @NonNull RecyclerView recycler, @NonNull ConstraintLayout root,
      @NonNull TextView searchResultView, @NonNull TextView typeHeadAudioCountView,
      @NonNull LinearLayout typeHeadAudioView, @NonNull TextView typeHeadCharacterCountView,
      @NonNull LinearLayout typeHeadCharacterView, @NonNull TextView typeHeadContentCountView,
      @NonNull LinearLayout typeHeadContentView, @NonNull LinearLayout typeHeadInteractivePlayView,
      @NonNull TextView typeHeadPlayCountView, @NonNull TextView typeHeadThemeCountView,
      @NonNull LinearLayout typeHeadThemeView, @NonNull RelativeLayout typeHeadViews, @NonNull View underline,
      @NonNull ImageView voiceView) {
    // Many parameters share a type, and the call in bind passes them by position. Swapping two
    // TextViews there would still compile but would put each view in the other's field, so the
    // argument order must follow this parameter list.
    this.rootView = rootView;
    this.ac01View = ac01View;
    this.ac02View = ac02View;
    this.ac03View = ac03View;
    this.ac04View = ac04View;
    this.ac05View = ac05View;
    this.btnBack = btnBack;
    this.btnVoiceView = btnVoiceView;
    this.clearKeywordView = clearKeywordView;
    this.confirmKeywordView = confirmKeywordView;
    this.contentGuide = contentGuide;
    this.emptyView = emptyView;
    this.frameAcView = frameAcView;
    this.guideToConversationView = guideToConversationView;
    this.inputKeywordView = inputKeywordView;
    this.layerVoiceSearchView = layerVoiceSearchView;
    this.listBottomGuide = listBottomGuide;
    this.listTopGuide = listTopGuide;
    this.lottieAnimView = lottieAnimView;
    this.lottiePlaceholderView = lottiePlaceholderView;
    this.recycler = recycler;
    this.root = root;
    this.searchResultView = searchResultView;
    this.typeHeadAudioCountView = typeHeadAudioCountView;
    this.typeHeadAudioView = typeHeadAudioView;
    this.typeHeadCharacterCountView = typeHeadCharacterCountView;
    this.typeHeadCharacterView = typeHeadCharacterView;
    this.typeHeadContentCountView = typeHeadContentCountView;
    this.typeHeadContentView = typeHeadContentView;
    this.typeHeadInteractivePlayView = typeHeadInteractivePlayView;
    this.typeHeadPlayCountView = typeHeadPlayCountView;
    this.typeHeadThemeCountView = typeHeadThemeCountView;
    this.typeHeadThemeView = typeHeadThemeView;
    this.typeHeadViews = typeHeadViews;
    this.underline = underline;
    this.voiceView = voiceView;
  }

  @Override
  @NonNull
  public TransitionFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; addView below attaches instead when asked, so
    // bind receives the inflated root. parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id of the first view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks to the error path after the block, so the
    // constructor is reached only when all lookups succeed.
    missingId: {
      id = R.id.ac_01_view;
      TextView ac01View = rootView.findViewById(R.id.ac_01_view);
      if (ac01View == null) {
        break missingId;
      }

      id = R.id.ac_02_view;
      TextView ac02View = rootView.findViewById(R.id.ac_02_view);
      if (ac02View == null) {
        break missingId;
      }

      id = R.id.ac_03_view;
      TextView ac03View = rootView.findViewById(R.id.ac_03_view);
      if (ac03View == null) {
        break missingId;
      }

      id = R.id.ac_04_view;
      TextView ac04View = rootView.findViewById(R.id.ac_04_view);
      if (ac04View == null) {
        break missingId;
      }

      id = R.id.ac_05_view;
      TextView ac05View = rootView.findViewById(R.id.ac_05_view);
      if (ac05View == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_voice_view;
      ImageView btnVoiceView = rootView.findViewById(R.id.btn_voice_view);
      if (btnVoiceView == null) {
        break missingId;
      }

      id = R.id.clear_keyword_view;
      ImageView clearKeywordView = rootView.findViewById(R.id.clear_keyword_view);
      if (clearKeywordView == null) {
        break missingId;
      }

      id = R.id.confirm_keyword_view;
      ImageView confirmKeywordView = rootView.findViewById(R.id.confirm_keyword_view);
      if (confirmKeywordView == null) {
        break missingId;
      }

      id = R.id.content_guide;
      Guideline contentGuide = rootView.findViewById(R.id.content_guide);
      if (contentGuide == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = rootView.findViewById(R.id.empty_view);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.frame_ac_view;
      LinearLayout frameAcView = rootView.findViewById(R.id.frame_ac_view);
      if (frameAcView == null) {
        break missingId;
      }

      id = R.id.guide_to_conversation_view;
      ConstraintLayout guideToConversationView = rootView.findViewById(R.id.guide_to_conversation_view);
      if (guideToConversationView == null) {
        break missingId;
      }

      id = R.id.input_keyword_view;
      JrNaverEditText inputKeywordView = rootView.findViewById(R.id.input_keyword_view);
      if (inputKeywordView == null) {
        break missingId;
      }

      id = R.id.layer_voice_search_view;
      // Looked up as a plain View and checked for null before being wrapped. An absent include is
      // therefore reported under layer_voice_search_view by this method's own error path.
      View layerVoiceSearchView = rootView.findViewById(R.id.layer_voice_search_view);
      if (layerVoiceSearchView == null) {
        break missingId;
      }
      // Only this nested binding is passed to the constructor; the raw view is not kept in any
      // field.
      LayoutVoiceSearchBinding binding_layerVoiceSearchView = LayoutVoiceSearchBinding.bind(layerVoiceSearchView);

      id = R.id.list_bottom_guide;
      Space listBottomGuide = rootView.findViewById(R.id.list_bottom_guide);
      if (listBottomGuide == null) {
        break missingId;
      }

      id = R.id.list_top_guide;
      Space listTopGuide = rootView.findViewById(R.id.list_top_guide);
      if (listTopGuide == null) {
        break missingId;
      }

      id = R.id.lottie_anim_view;
      LottieAnimationView lottieAnimView = rootView.findViewById(R.id.lottie_anim_view);
      if (lottieAnimView == null) {
        break missingId;
      }

      id = R.id.lottie_placeholder_view;
      ImageView lottiePlaceholderView = rootView.findViewById(R.id.lottie_placeholder_view);
      if (lottiePlaceholderView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(R.id.recycler);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.root;
      // Found by id like the other children. It is not the TransitionFrameLayout passed in, even
      // though the local is named root.
      ConstraintLayout root = rootView.findViewById(R.id.root);
      if (root == null) {
        break missingId;
      }

      id = R.id.search_result_view;
      TextView searchResultView = rootView.findViewById(R.id.search_result_view);
      if (searchResultView == null) {
        break missingId;
      }

      id = R.id.type_head_audio_count_view;
      TextView typeHeadAudioCountView = rootView.findViewById(R.id.type_head_audio_count_view);
      if (typeHeadAudioCountView == null) {
        break missingId;
      }

      id = R.id.type_head_audio_view;
      LinearLayout typeHeadAudioView = rootView.findViewById(R.id.type_head_audio_view);
      if (typeHeadAudioView == null) {
        break missingId;
      }

      id = R.id.type_head_character_count_view;
      TextView typeHeadCharacterCountView = rootView.findViewById(R.id.type_head_character_count_view);
      if (typeHeadCharacterCountView == null) {
        break missingId;
      }

      id = R.id.type_head_character_view;
      LinearLayout typeHeadCharacterView = rootView.findViewById(R.id.type_head_character_view);
      if (typeHeadCharacterView == null) {
        break missingId;
      }

      id = R.id.type_head_content_count_view;
      TextView typeHeadContentCountView = rootView.findViewById(R.id.type_head_content_count_view);
      if (typeHeadContentCountView == null) {
        break missingId;
      }

      id = R.id.type_head_content_view;
      LinearLayout typeHeadContentView = rootView.findViewById(R.id.type_head_content_view);
      if (typeHeadContentView == null) {
        break missingId;
      }

      id = R.id.type_head_interactive_play_view;
      LinearLayout typeHeadInteractivePlayView = rootView.findViewById(R.id.type_head_interactive_play_view);
      if (typeHeadInteractivePlayView == null) {
        break missingId;
      }

      id = R.id.type_head_play_count_view;
      TextView typeHeadPlayCountView = rootView.findViewById(R.id.type_head_play_count_view);
      if (typeHeadPlayCountView == null) {
        break missingId;
      }

      id = R.id.type_head_theme_count_view;
      TextView typeHeadThemeCountView = rootView.findViewById(R.id.type_head_theme_count_view);
      if (typeHeadThemeCountView == null) {
        break missingId;
      }

      id = R.id.type_head_theme_view;
      LinearLayout typeHeadThemeView = rootView.findViewById(R.id.type_head_theme_view);
      if (typeHeadThemeView == null) {
        break missingId;
      }

      id = R.id.type_head_views;
      RelativeLayout typeHeadViews = rootView.findViewById(R.id.type_head_views);
      if (typeHeadViews == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = rootView.findViewById(R.id.underline);
      if (underline == null) {
        break missingId;
      }

      id = R.id.voice_view;
      ImageView voiceView = rootView.findViewById(R.id.voice_view);
      if (voiceView == null) {
        break missingId;
      }

      // The cast of rootView to TransitionFrameLayout happens only here, after all lookups pass. A
      // root of another type throws ClassCastException, not the missing-view exception.
      return new SearchFragmentBinding((TransitionFrameLayout) rootView, ac01View, ac02View,
          ac03View, ac04View, ac05View, btnBack, btnVoiceView, clearKeywordView, confirmKeywordView,
          contentGuide, emptyView, frameAcView, guideToConversationView, inputKeywordView,
          binding_layerVoiceSearchView, listBottomGuide, listTopGuide, lottieAnimView,
          lottiePlaceholderView, recycler, root, searchResultView, typeHeadAudioCountView,
          typeHeadAudioView, typeHeadCharacterCountView, typeHeadCharacterView,
          typeHeadContentCountView, typeHeadContentView, typeHeadInteractivePlayView,
          typeHeadPlayCountView, typeHeadThemeCountView, typeHeadThemeView, typeHeadViews,
          underline, voiceView);
    }
    // For example, if the recycler view is absent, every lookup up to lottie_placeholder_view
    // succeeds and then the recycler lookup breaks with id holding R.id.recycler. The message
    // carries that resource name, and the views after it in the order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
