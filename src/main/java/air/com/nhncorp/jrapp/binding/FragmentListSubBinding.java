/*
 * Finds and holds typed references to the views of the fragment_list_sub layout, whose root is a
 * TransitionFrameLayout; one entry, btnSetting, is a nested binding for an included layout rather
 * than a view. The inflate overloads create the layout and pass its root to bind, and bind can
 * also be called on an existing view tree. bind looks up each required id in order, stops at the
 * first one missing with a NullPointerException naming it, and otherwise builds the instance
 * through the private constructor. Callers then use the public final fields and getRoot.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.nhncorp.jrapp.screen.TransitionFrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Instances are built only by bind, so every field is non-null for any instance that exists.
 */
public final class FragmentListSubBinding implements ViewBinding {
  /**
   * The layout's top-level view; getRoot returns it as TransitionFrameLayout, so callers need no
   * cast.
   */
  @NonNull
  private final TransitionFrameLayout rootView;

  @NonNull
  public final ImageView bigCharacterView;

  @NonNull
  public final ImageView btnBack;

  /**
   * A nested binding for the included setting layout, not a view; its children are reached through
   * that binding's fields.
   */
  @NonNull
  public final SettingBinding btnSetting;

  /**
   * Guideline and Space fields are layout helpers with no drawn content, yet bind still requires
   * them, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline contentGuide;

  @NonNull
  public final Space listBottomGuide;

  @NonNull
  public final TextView listSubTitleView;

  @NonNull
  public final Space listTopGuide;

  @NonNull
  public final TextView playAllViewText;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final LinearLayout sortEpisodeView;

  @NonNull
  public final LinearLayout sortNewView;

  @NonNull
  public final LinearLayout sortPopularView;

  @NonNull
  public final TextView sortTextPrimary;

  @NonNull
  public final TextView sortTextSecondary;

  @NonNull
  public final ConstraintLayout subCategoryView;

  /**
   * Copies each reference as given; bind is the only caller and has null-checked every argument
   * first.
   */
  private FragmentListSubBinding(@NonNull TransitionFrameLayout rootView, @NonNull ImageView bigCharacterView,
      @NonNull ImageView btnBack, @NonNull SettingBinding btnSetting, @NonNull Guideline contentGuide,
      @NonNull Space listBottomGuide, @NonNull TextView listSubTitleView, @NonNull Space listTopGuide,
      @NonNull TextView playAllViewText, @NonNull RecyclerView recycler, @NonNull LinearLayout sortEpisodeView,
      @NonNull LinearLayout sortNewView, @NonNull LinearLayout sortPopularView,
      @NonNull TextView sortTextPrimary, @NonNull TextView sortTextSecondary,
      @NonNull ConstraintLayout subCategoryView) {
    this.rootView = rootView;
    this.bigCharacterView = bigCharacterView;
    this.btnBack = btnBack;
    this.btnSetting = btnSetting;
    this.contentGuide = contentGuide;
    this.listBottomGuide = listBottomGuide;
    this.listSubTitleView = listSubTitleView;
    this.listTopGuide = listTopGuide;
    this.playAllViewText = playAllViewText;
    this.recycler = recycler;
    this.sortEpisodeView = sortEpisodeView;
    this.sortNewView = sortNewView;
    this.sortPopularView = sortPopularView;
    this.sortTextPrimary = sortTextPrimary;
    this.sortTextSecondary = sortTextSecondary;
    this.subCategoryView = subCategoryView;
  }

  /**
   * Returns the view passed to bind, cast there to TransitionFrameLayout.
   */
  @Override
  @NonNull
  public TransitionFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and stays unattached.
   */
  @NonNull
  public static FragmentListSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since addView is called on it; with
   * false it only supplies layout params for the root.
   */
  @NonNull
  public static FragmentListSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the layout's own root; true would make
    // LayoutInflater return the parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_list_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and the first missing id ends the search: if
   * big_character_view is present but btn_back is absent, the error names btn_back and btn_setting
   * is never looked up.
   */
  @NonNull
  public static FragmentListSubBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.big_character_view;
      ImageView bigCharacterView = rootView.findViewById(id);
      if (bigCharacterView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // btn_setting marks an included layout; SettingBinding.bind then checks the views inside it,
      // and a missing one there throws from that call before content_guide and the later ids are
      // checked.
      id = R.id.btn_setting;
      View btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }
      SettingBinding binding_btnSetting = SettingBinding.bind(btnSetting);

      id = R.id.content_guide;
      Guideline contentGuide = rootView.findViewById(id);
      if (contentGuide == null) {
        break missingId;
      }

      id = R.id.list_bottom_guide;
      Space listBottomGuide = rootView.findViewById(id);
      if (listBottomGuide == null) {
        break missingId;
      }

      id = R.id.list_sub_title_view;
      TextView listSubTitleView = rootView.findViewById(id);
      if (listSubTitleView == null) {
        break missingId;
      }

      id = R.id.list_top_guide;
      Space listTopGuide = rootView.findViewById(id);
      if (listTopGuide == null) {
        break missingId;
      }

      id = R.id.play_all_view_text;
      TextView playAllViewText = rootView.findViewById(id);
      if (playAllViewText == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.sort_episode_view;
      LinearLayout sortEpisodeView = rootView.findViewById(id);
      if (sortEpisodeView == null) {
        break missingId;
      }

      id = R.id.sort_new_view;
      LinearLayout sortNewView = rootView.findViewById(id);
      if (sortNewView == null) {
        break missingId;
      }

      id = R.id.sort_popular_view;
      LinearLayout sortPopularView = rootView.findViewById(id);
      if (sortPopularView == null) {
        break missingId;
      }

      id = R.id.sort_text;
      TextView sortTextPrimary = rootView.findViewById(id);
      if (sortTextPrimary == null) {
        break missingId;
      }

      id = R.id.sort_text;
      TextView sortTextSecondary = rootView.findViewById(id);
      if (sortTextSecondary == null) {
        break missingId;
      }

      id = R.id.sub_category_view;
      ConstraintLayout subCategoryView = rootView.findViewById(id);
      if (subCategoryView == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded; the cast throws ClassCastException if
      // the layout's root is not a TransitionFrameLayout.
      return new FragmentListSubBinding((TransitionFrameLayout) rootView, bigCharacterView,
          btnBack, binding_btnSetting, contentGuide, listBottomGuide, listSubTitleView,
          listTopGuide, playAllViewText, recycler, sortEpisodeView, sortNewView, sortPopularView,
          sortTextPrimary, sortTextSecondary, subCategoryView);
    }
    // getResourceName yields the full package:type/entry name, so the message ends in, for
    // example, id/sub_category_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
