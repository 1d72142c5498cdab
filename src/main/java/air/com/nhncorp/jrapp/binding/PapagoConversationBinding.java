/*
 * Holds typed references to the views of the activity_papago_conversation layout so callers can
 * reach them without their own lookups. Both inflate overloads inflate that layout and pass its
 * root to bind, which looks up the children by id, stops at the first one not found and throws
 * naming it, or else builds the binding through the private constructor. The object only stores
 * these references and keeps no other state. The views appear on screen only once getRoot's view
 * is added to a window or parent.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.interaction.SoundSearchButton;

public final class PapagoConversationBinding implements ViewBinding {
  /**
   * Root of the inflated layout. If btn_close_view is found but the view given to bind is not a
   * ConstraintLayout, bind throws a ClassCastException at its first cast instead of the
   * missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCloseView;

  /**
   * Same object as rootView: bind takes it from the root view itself rather than from a
   * findViewById lookup, so it has no id check and can never be the one reported missing.
   */
  @NonNull
  public final ConstraintLayout conversationRoot;

  @NonNull
  public final SoundSearchButton conversationIntensityView;

  @NonNull
  public final AppCompatTextView conversationKidView;

  @NonNull
  public final AppCompatTextView conversationPapagoView;

  @NonNull
  public final TextView conversationVolumeTurnedOffView;

  @NonNull
  public final RadioButton langCategoryChinese;

  @NonNull
  public final RadioButton langCategoryEnglish;

  @NonNull
  public final RadioButton langCategoryJapanese;

  @NonNull
  public final RadioGroup langCategoryView;

  /**
   * Group and Guideline are ConstraintLayout helper objects, yet bind requires them under their
   * ids just like the visible children.
   */
  @NonNull
  public final Group listenAgainFrame;

  @NonNull
  public final ImageView listenAgainIcon;

  @NonNull
  public final TextView listenAgainText;

  @NonNull
  public final LottieAnimationView papagoAnimView;

  @NonNull
  public final ImageView papagoConversationBackground;

  @NonNull
  public final Guideline papagoConversationBackgroundGuideline;

  @NonNull
  public final FrameLayout papagoConversationPanel;

  /**
   * Private, so instances come only from bind, which has already checked each looked-up view for
   * null before calling this.
   */
  private PapagoConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCloseView, @NonNull ConstraintLayout conversationRoot,
      @NonNull SoundSearchButton conversationIntensityView,
      @NonNull AppCompatTextView conversationKidView,
      @NonNull AppCompatTextView conversationPapagoView,
      @NonNull TextView conversationVolumeTurnedOffView, @NonNull RadioButton langCategoryChinese,
      @NonNull RadioButton langCategoryEnglish, @NonNull RadioButton langCategoryJapanese,
      @NonNull RadioGroup langCategoryView, @NonNull Group listenAgainFrame,
      @NonNull ImageView listenAgainIcon, @NonNull TextView listenAgainText,
      @NonNull LottieAnimationView papagoAnimView,
      @NonNull ImageView papagoConversationBackground,
      @NonNull Guideline papagoConversationBackgroundGuideline,
      @NonNull FrameLayout papagoConversationPanel) {
    this.rootView = rootView;
    this.btnCloseView = btnCloseView;
    this.conversationRoot = conversationRoot;
    this.conversationIntensityView = conversationIntensityView;
    this.conversationKidView = conversationKidView;
    this.conversationPapagoView = conversationPapagoView;
    this.conversationVolumeTurnedOffView = conversationVolumeTurnedOffView;
    this.langCategoryChinese = langCategoryChinese;
    this.langCategoryEnglish = langCategoryEnglish;
    this.langCategoryJapanese = langCategoryJapanese;
    this.langCategoryView = langCategoryView;
    this.listenAgainFrame = listenAgainFrame;
    this.listenAgainIcon = listenAgainIcon;
    this.listenAgainText = listenAgainText;
    this.papagoAnimView = papagoAnimView;
    this.papagoConversationBackground = papagoConversationBackground;
    this.papagoConversationBackgroundGuideline = papagoConversationBackgroundGuideline;
    this.papagoConversationPanel = papagoConversationPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PapagoConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container and the
    // view is left unattached, so the caller must add getRoot's view somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PapagoConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent, and parent only supplies layout params for it. Attaching is then
    // done explicitly below.
    View root = inflater.inflate(R.layout.activity_papago_conversation, parent, false);
    // A true attachToParent needs a non-null parent despite the @Nullable mark, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a view is missing the exception is thrown
    // with the root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static PapagoConversationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error code
    // below. id keeps the last id tried. For example, if btn_close_view is found but
    // conversation_intensity_view is not, id still holds conversation_intensity_view when the
    // break fires.
    missingId: {
      id = R.id.btn_close_view;
      // findViewById checks the root itself and then its descendants, so a matching id anywhere in
      // the tree satisfies the lookup. If an id appears twice, whichever match the search reaches
      // first is bound.
      ImageView btnCloseView = rootView.findViewById(id);
      if (btnCloseView == null) {
        break missingId;
      }

      ConstraintLayout conversationRoot = (ConstraintLayout) rootView;

      id = R.id.conversation_intensity_view;
      // The result is assigned to a declared type, so a view with this id but of an unrelated
      // class throws a ClassCastException here rather than the missing-view error.
      SoundSearchButton conversationIntensityView = rootView.findViewById(id);
      if (conversationIntensityView == null) {
        break missingId;
      }

      id = R.id.conversation_kid_view;
      AppCompatTextView conversationKidView = rootView.findViewById(id);
      if (conversationKidView == null) {
        break missingId;
      }

      id = R.id.conversation_papago_view;
      AppCompatTextView conversationPapagoView = rootView.findViewById(id);
      if (conversationPapagoView == null) {
        break missingId;
      }

      id = R.id.conversation_volume_turned_off_view;
      TextView conversationVolumeTurnedOffView = rootView.findViewById(id);
      if (conversationVolumeTurnedOffView == null) {
        break missingId;
      }

      id = R.id.lang_category_chinese;
      RadioButton langCategoryChinese = rootView.findViewById(id);
      if (langCategoryChinese == null) {
        break missingId;
      }

      id = R.id.lang_category_english;
      RadioButton langCategoryEnglish = rootView.findViewById(id);
      if (langCategoryEnglish == null) {
        break missingId;
      }

      id = R.id.lang_category_japanese;
      RadioButton langCategoryJapanese = rootView.findViewById(id);
      if (langCategoryJapanese == null) {
        break missingId;
      }

      id = R.id.lang_category_view;
      RadioGroup langCategoryView = rootView.findViewById(id);
      if (langCategoryView == null) {
        break missingId;
      }

      id = R.id.listen_again_frame;
      Group listenAgainFrame = rootView.findViewById(id);
      if (listenAgainFrame == null) {
        break missingId;
      }

      id = R.id.listen_again_icon;
      ImageView listenAgainIcon = rootView.findViewById(id);
      if (listenAgainIcon == null) {
        break missingId;
      }

      id = R.id.listen_again_text;
      TextView listenAgainText = rootView.findViewById(id);
      if (listenAgainText == null) {
        break missingId;
      }

      id = R.id.papago_anim_view;
      LottieAnimationView papagoAnimView = rootView.findViewById(id);
      if (papagoAnimView == null) {
        break missingId;
      }

      id = R.id.papago_conversation_background;
      ImageView papagoConversationBackground = rootView.findViewById(id);
      if (papagoConversationBackground == null) {
        break missingId;
      }

      id = R.id.papago_conversation_background_guideline;
      Guideline papagoConversationBackgroundGuideline = rootView.findViewById(id);
      if (papagoConversationBackgroundGuideline == null) {
        break missingId;
      }

      id = R.id.papago_conversation_panel;
      FrameLayout papagoConversationPanel = rootView.findViewById(id);
      if (papagoConversationPanel == null) {
        break missingId;
      }

      // Reached only when all 16 id lookups returned non-null.
      return new PapagoConversationBinding((ConstraintLayout) rootView, btnCloseView,
          conversationRoot, conversationIntensityView, conversationKidView, conversationPapagoView,
          conversationVolumeTurnedOffView, langCategoryChinese, langCategoryEnglish,
          langCategoryJapanese, langCategoryView, listenAgainFrame, listenAgainIcon, listenAgainText,
          papagoAnimView, papagoConversationBackground, papagoConversationBackgroundGuideline,
          papagoConversationPanel);
    }
    // Resolves the numeric id to its full package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never created in this case; the unchecked exception surfaces the missing id
    // by name instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
