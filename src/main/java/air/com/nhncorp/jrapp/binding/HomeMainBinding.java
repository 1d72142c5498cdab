/*
 * Holds typed references to the views of R.layout.fragment_home_main: relative-layout buttons,
 * image views, six Lottie views, a notice bar, sub-category text views, a RecyclerView and
 * guideline and Space anchors. inflate builds the tree and delegates to bind. bind looks each
 * child up by id in a fixed order and passes the results to the private constructor, so every
 * looked-up view in a finished instance is non-null. The btn_setting view is not stored as a view;
 * it is wrapped in its own SettingBinding. If any id is absent, bind throws instead of returning a
 * partial holder.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public final class HomeMainBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot(). bind gets it by casting the view it is
   * given, not by an id lookup.
   */
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnChildsongView;

  @androidx.annotation.NonNull
  public final android.widget.ImageView btnFavorite;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnForktaleView;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnInteractiveView;

  @androidx.annotation.NonNull
  public final android.widget.ImageView btnPlayZoneNew;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnPlayZoneView;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnRecommendView;

  @androidx.annotation.NonNull
  public final android.widget.ImageView btnSearch;

  /**
   * A nested binding, not a view. bind finds the btn_setting view and passes it to
   * SettingBinding.bind, so that view's children are reached through this object.
   */
  @androidx.annotation.NonNull
  public final SettingBinding settingButton;

  @androidx.annotation.NonNull
  public final android.widget.ImageView btnTvNew;

  @androidx.annotation.NonNull
  public final android.widget.RelativeLayout btnTvView;

  /**
   * Guideline and Space fields are layout anchors, but bind still requires them. Removing one from
   * the layout XML makes every bind fail, even if no other code reads the field.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.Guideline buttonsTopGuide;

  @androidx.annotation.NonNull
  public final androidx.legacy.widget.Space contentGuide;

  @androidx.annotation.NonNull
  public final android.widget.TextView currPresentedTypeView;

  @androidx.annotation.NonNull
  public final android.widget.ImageView firstSubCategoryNew;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageF;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageI;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageP;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageR;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageS;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView imageT;

  /**
   * Found by id, unlike rootView, which is the cast root itself, although both are
   * ConstraintLayouts.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layerGnb;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.Guideline listBottomGuide;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.Guideline listTopGuide;

  @androidx.annotation.NonNull
  public final androidx.legacy.widget.Space notiCloseSpace;

  @androidx.annotation.NonNull
  public final android.widget.ImageView notiCloseView;

  @androidx.annotation.NonNull
  public final android.widget.TextView notiTextView;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView noticeLottieView;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout noticeView;

  @androidx.annotation.NonNull
  public final android.widget.TextView playAllViewText;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView recycler;

  @androidx.annotation.NonNull
  public final android.widget.ImageView secondSubCategoryNew;

  @androidx.annotation.NonNull
  public final android.widget.TextView subCategoryAudioView;

  @androidx.annotation.NonNull
  public final android.widget.TextView subCategoryCharacterView;

  @androidx.annotation.NonNull
  public final android.widget.TextView subCategoryMovieView;

  @androidx.annotation.NonNull
  public final android.widget.TextView subCategoryThemeView;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout subCategoryView;

  @androidx.annotation.NonNull
  public final androidx.legacy.widget.Space subtitleBottomGuide;

  @androidx.annotation.NonNull
  public final androidx.legacy.widget.Space subtitleTopGuide;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check. Many
   * parameters share a type, such as seven ImageViews, six RelativeLayouts and eight TextViews.
   * The order must match the call in bind exactly, because a swap would still compile and would
   * silently put views into the wrong fields.
   */
  private HomeMainBinding(@androidx.annotation.NonNull
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnChildsongView,
      @androidx.annotation.NonNull android.widget.ImageView btnFavorite,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnForktaleView,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnInteractiveView,
      @androidx.annotation.NonNull android.widget.ImageView btnPlayZoneNew,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnPlayZoneView,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnRecommendView,
      @androidx.annotation.NonNull android.widget.ImageView btnSearch,
      @androidx.annotation.NonNull SettingBinding settingButton,
      @androidx.annotation.NonNull android.widget.ImageView btnTvNew,
      @androidx.annotation.NonNull android.widget.RelativeLayout btnTvView,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.Guideline buttonsTopGuide,
      @androidx.annotation.NonNull androidx.legacy.widget.Space contentGuide,
      @androidx.annotation.NonNull android.widget.TextView currPresentedTypeView,
      @androidx.annotation.NonNull android.widget.ImageView firstSubCategoryNew,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageF,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageI,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageP,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageR,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageS,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView imageT,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout layerGnb,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.Guideline listBottomGuide,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.Guideline listTopGuide,
      @androidx.annotation.NonNull androidx.legacy.widget.Space notiCloseSpace,
      @androidx.annotation.NonNull android.widget.ImageView notiCloseView,
      @androidx.annotation.NonNull android.widget.TextView notiTextView,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView noticeLottieView,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout noticeView,
      @androidx.annotation.NonNull android.widget.TextView playAllViewText,
      @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recycler,
      @androidx.annotation.NonNull android.widget.ImageView secondSubCategoryNew,
      @androidx.annotation.NonNull android.widget.TextView subCategoryAudioView,
      @androidx.annotation.NonNull android.widget.TextView subCategoryCharacterView,
      @androidx.annotation.NonNull android.widget.TextView subCategoryMovieView,
      @androidx.annotation.NonNull android.widget.TextView subCategoryThemeView,
      @androidx.annotation.NonNull android.widget.LinearLayout subCategoryView,
      @androidx.annotation.NonNull androidx.legacy.widget.Space subtitleBottomGuide,
      @androidx.annotation.NonNull androidx.legacy.widget.Space subtitleTopGuide) {
    this.rootView = rootView;
    this.btnChildsongView = btnChildsongView;
    this.btnFavorite = btnFavorite;
    this.btnForktaleView = btnForktaleView;
    this.btnInteractiveView = btnInteractiveView;
    this.btnPlayZoneNew = btnPlayZoneNew;
    this.btnPlayZoneView = btnPlayZoneView;
    this.btnRecommendView = btnRecommendView;
    this.btnSearch = btnSearch;
    this.settingButton = settingButton;
    this.btnTvNew = btnTvNew;
    this.btnTvView = btnTvView;
    this.buttonsTopGuide = buttonsTopGuide;
    this.contentGuide = contentGuide;
    this.currPresentedTypeView = currPresentedTypeView;
    this.firstSubCategoryNew = firstSubCategoryNew;
    this.imageF = imageF;
    this.imageI = imageI;
    this.imageP = imageP;
    this.imageR = imageR;
    this.imageS = imageS;
    this.imageT = imageT;
    this.layerGnb = layerGnb;
    this.listBottomGuide = listBottomGuide;
    this.listTopGuide = listTopGuide;
    this.notiCloseSpace = notiCloseSpace;
    this.notiCloseView = notiCloseView;
    this.notiTextView = notiTextView;
    this.noticeLottieView = noticeLottieView;
    this.noticeView = noticeView;
    this.playAllViewText = playAllViewText;
    this.recycler = recycler;
    this.secondSubCategoryNew = secondSubCategoryNew;
    this.subCategoryAudioView = subCategoryAudioView;
    this.subCategoryCharacterView = subCategoryCharacterView;
    this.subCategoryMovieView = subCategoryMovieView;
    this.subCategoryThemeView = subCategoryThemeView;
    this.subCategoryView = subCategoryView;
    this.subtitleBottomGuide = subtitleBottomGuide;
    this.subtitleTopGuide = subtitleTopGuide;
  }

  /**
   * Satisfies ViewBinding. It returns the same object that was passed to bind.
   */
  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static HomeMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no LayoutParams from a
    // container until it is added to one.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static HomeMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. The parent is used only to build fitting layout params, and
    // attaching is done by the addView below. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_home_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static HomeMainBinding bind(@androidx.annotation.NonNull View rootView) {
    // Labelled block: every lookup writes its id first. A break jumps straight to the error path
    // with id still naming the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_childsong_view;
      // findViewById searches rootView and its descendants, and its generic result is cast to the
      // declared type. A view that has this id but a different class throws ClassCastException
      // here instead of reaching the null check.
      RelativeLayout btnChildsongView = rootView.findViewById(id);
      if (btnChildsongView == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = rootView.findViewById(id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_forktale_view;
      RelativeLayout btnForktaleView = rootView.findViewById(id);
      if (btnForktaleView == null) {
        break missingId;
      }

      id = R.id.btn_interactive_view;
      RelativeLayout btnInteractiveView = rootView.findViewById(id);
      if (btnInteractiveView == null) {
        break missingId;
      }

      // btn_play_zone_new and btn_play_zone_view share a prefix but bind to different types,
      // ImageView and RelativeLayout. Swapping the ids in the XML fails at the typed assignment,
      // not at the null check.
      id = R.id.btn_play_zone_new;
      ImageView btnPlayZoneNew = rootView.findViewById(id);
      if (btnPlayZoneNew == null) {
        break missingId;
      }

      id = R.id.btn_play_zone_view;
      RelativeLayout btnPlayZoneView = rootView.findViewById(id);
      if (btnPlayZoneView == null) {
        break missingId;
      }

      id = R.id.btn_recommend_view;
      RelativeLayout btnRecommendView = rootView.findViewById(id);
      if (btnRecommendView == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      // Looked up as a plain View, because what it must contain is checked by SettingBinding.bind,
      // not here.
      id = R.id.btn_setting;
      View settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so it is executed even when a later id turns out to be
      // missing and the whole bind throws.
      SettingBinding binding_settingButton = SettingBinding.bind(settingButton);

      // btn_tv_new and btn_tv_view follow the same pairing as the play-zone ids: an ImageView,
      // then a RelativeLayout.
      id = R.id.btn_tv_new;
      ImageView btnTvNew = rootView.findViewById(id);
      if (btnTvNew == null) {
        break missingId;
      }

      id = R.id.btn_tv_view;
      RelativeLayout btnTvView = rootView.findViewById(id);
      if (btnTvView == null) {
        break missingId;
      }

      // A ConstraintLayout Guideline. Declaring a different guide class under this id would throw
      // at the assignment.
      id = R.id.buttons_top_guide;
      Guideline buttonsTopGuide = rootView.findViewById(id);
      if (buttonsTopGuide == null) {
        break missingId;
      }

      // androidx.legacy.widget.Space, not android.widget.Space. A framework Space in the XML with
      // this id would throw ClassCastException here.
      id = R.id.content_guide;
      Space contentGuide = rootView.findViewById(id);
      if (contentGuide == null) {
        break missingId;
      }

      id = R.id.curr_presented_type_view;
      TextView currPresentedTypeView = rootView.findViewById(id);
      if (currPresentedTypeView == null) {
        break missingId;
      }

      id = R.id.first_sub_category_new;
      ImageView firstSubCategoryNew = rootView.findViewById(id);
      if (firstSubCategoryNew == null) {
        break missingId;
      }

      // The six Lottie views image_f through image_t are checked one at a time, so only the first
      // absent one is named in the exception. For example, if both image_p and image_s are
      // missing, the message names image_p.
      id = R.id.image_f;
      LottieAnimationView imageF = rootView.findViewById(id);
      if (imageF == null) {
        break missingId;
      }

      id = R.id.image_i;
      LottieAnimationView imageI = rootView.findViewById(id);
      if (imageI == null) {
        break missingId;
      }

      id = R.id.image_p;
      LottieAnimationView imageP = rootView.findViewById(id);
      if (imageP == null) {
        break missingId;
      }

      id = R.id.image_r;
      LottieAnimationView imageR = rootView.findViewById(id);
      if (imageR == null) {
        break missingId;
      }

      id = R.id.image_s;
      LottieAnimationView imageS = rootView.findViewById(id);
      if (imageS == null) {
        break missingId;
      }

      id = R.id.image_t;
      LottieAnimationView imageT = rootView.findViewById(id);
      if (imageT == null) {
        break missingId;
      }

      // Must be a ConstraintLayout. A different layout class under this id throws at the
      // assignment.
      id = R.id.layer_gnb;
      ConstraintLayout layerGnb = rootView.findViewById(id);
      if (layerGnb == null) {
        break missingId;
      }

      id = R.id.list_bottom_guide;
      Guideline listBottomGuide = rootView.findViewById(id);
      if (listBottomGuide == null) {
        break missingId;
      }

      id = R.id.list_top_guide;
      Guideline listTopGuide = rootView.findViewById(id);
      if (listTopGuide == null) {
        break missingId;
      }

      // The notice group, noti_close_space through notice_view, is all required, so the notice bar
      // has to exist in the layout even when it is hidden at runtime.
      id = R.id.noti_close_space;
      Space notiCloseSpace = rootView.findViewById(id);
      if (notiCloseSpace == null) {
        break missingId;
      }

      id = R.id.noti_close_view;
      ImageView notiCloseView = rootView.findViewById(id);
      if (notiCloseView == null) {
        break missingId;
      }

      id = R.id.noti_text_view;
      TextView notiTextView = rootView.findViewById(id);
      if (notiTextView == null) {
        break missingId;
      }

      id = R.id.notice_lottie_view;
      LottieAnimationView noticeLottieView = rootView.findViewById(id);
      if (noticeLottieView == null) {
        break missingId;
      }

      // A ConstraintLayout found by id inside the tree, just like layerGnb.
      id = R.id.notice_view;
      ConstraintLayout noticeView = rootView.findViewById(id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.play_all_view_text;
      TextView playAllViewText = rootView.findViewById(id);
      if (playAllViewText == null) {
        break missingId;
      }

      // Only found here. The binding sets no adapter or layout manager on it.
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      // second_sub_category_new is checked long after first_sub_category_new, because lookups go
      // in alphabetical id order, not layout order.
      id = R.id.second_sub_category_new;
      ImageView secondSubCategoryNew = rootView.findViewById(id);
      if (secondSubCategoryNew == null) {
        break missingId;
      }

      // The four sub-category TextViews are checked before their LinearLayout container,
      // sub_category_view, so a missing child is reported before a missing container.
      id = R.id.sub_category_audio_view;
      TextView subCategoryAudioView = rootView.findViewById(id);
      if (subCategoryAudioView == null) {
        break missingId;
      }

      id = R.id.sub_category_character_view;
      TextView subCategoryCharacterView = rootView.findViewById(id);
      if (subCategoryCharacterView == null) {
        break missingId;
      }

      id = R.id.sub_category_movie_view;
      TextView subCategoryMovieView = rootView.findViewById(id);
      if (subCategoryMovieView == null) {
        break missingId;
      }

      id = R.id.sub_category_theme_view;
      TextView subCategoryThemeView = rootView.findViewById(id);
      if (subCategoryThemeView == null) {
        break missingId;
      }

      id = R.id.sub_category_view;
      LinearLayout subCategoryView = rootView.findViewById(id);
      if (subCategoryView == null) {
        break missingId;
      }

      // subtitle_bottom_guide and subtitle_top_guide are androidx.legacy Spaces, like
      // content_guide and noti_close_space.
      id = R.id.subtitle_bottom_guide;
      Space subtitleBottomGuide = rootView.findViewById(id);
      if (subtitleBottomGuide == null) {
        break missingId;
      }

      // Last lookup. Getting past this check means every required id resolved.
      id = R.id.subtitle_top_guide;
      Space subtitleTopGuide = rootView.findViewById(id);
      if (subtitleTopGuide == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, after all children were found. binding_settingButton takes the
      // settingButton position in the constructor call.
      return new HomeMainBinding((ConstraintLayout) rootView, btnChildsongView, btnFavorite,
          btnForktaleView, btnInteractiveView, btnPlayZoneNew, btnPlayZoneView, btnRecommendView,
          btnSearch, binding_settingButton, btnTvNew, btnTvView, buttonsTopGuide, contentGuide,
          currPresentedTypeView, firstSubCategoryNew, imageF, imageI, imageP, imageR, imageS,
          imageT, layerGnb, listBottomGuide, listTopGuide, notiCloseSpace, notiCloseView,
          notiTextView, noticeLottieView, noticeView, playAllViewText, recycler, secondSubCategoryNew,
          subCategoryAudioView, subCategoryCharacterView, subCategoryMovieView, subCategoryThemeView,
          subCategoryView, subtitleBottomGuide, subtitleTopGuide);
    }
    // Reached only through a break. For example, a missing image_s leaves id equal to
    // R.id.image_s, and the resource name ends in id/image_s.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no try block. The failure propagates to
    // whoever called inflate or bind unless it is caught there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
