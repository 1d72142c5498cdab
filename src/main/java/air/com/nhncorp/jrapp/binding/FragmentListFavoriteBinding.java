/*
 * Holds typed references to the fourteen views of the fragment_list_favorite layout under a
 * TransitionFrameLayout root. Either inflate overload builds the tree and hands its root to bind.
 * bind looks up every required id under that root and runs the private constructor only when all
 * are found, so a returned instance never has a null field. If any view is absent, bind throws
 * instead of returning a partial holder.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public final class FragmentListFavoriteBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows View to
   * TransitionFrameLayout.
   */
  @androidx.annotation.NonNull
  private final TransitionFrameLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnSearch;

  /**
   * The four Guideline fields are required like any other view, so a layout without one of them
   * makes bind throw.
   */
  @androidx.annotation.NonNull
  public final Guideline buttonsTopGuide;

  @androidx.annotation.NonNull
  public final Guideline contentGuide;

  @androidx.annotation.NonNull
  public final Guideline listBottomGuide;

  @androidx.annotation.NonNull
  public final Guideline listTopGuide;

  @androidx.annotation.NonNull
  public final TextView playAllViewText;

  @androidx.annotation.NonNull
  public final RecyclerView recycler;

  @androidx.annotation.NonNull
  public final TextView subCategoryLike;

  @androidx.annotation.NonNull
  public final TextView subCategoryRecent;

  @androidx.annotation.NonNull
  public final TextView subCategorySketchbook;

  @androidx.annotation.NonNull
  public final LinearLayout subCategoryView;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final TextView typeTitleView;

  private FragmentListFavoriteBinding(@androidx.annotation.NonNull TransitionFrameLayout rootView,
      @androidx.annotation.NonNull ImageView btnBack, @androidx.annotation.NonNull ImageView btnSearch,
      @androidx.annotation.NonNull Guideline buttonsTopGuide, @androidx.annotation.NonNull Guideline contentGuide,
      @androidx.annotation.NonNull Guideline listBottomGuide, @androidx.annotation.NonNull Guideline listTopGuide,
      @androidx.annotation.NonNull TextView playAllViewText, @androidx.annotation.NonNull RecyclerView recycler,
      @androidx.annotation.NonNull TextView subCategoryLike, @androidx.annotation.NonNull TextView subCategoryRecent,
      @androidx.annotation.NonNull TextView subCategorySketchbook,
      @androidx.annotation.NonNull LinearLayout subCategoryView, @androidx.annotation.NonNull TextView title,
      @androidx.annotation.NonNull TextView typeTitleView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.buttonsTopGuide = buttonsTopGuide;
    this.contentGuide = contentGuide;
    this.listBottomGuide = listBottomGuide;
    this.listTopGuide = listTopGuide;
    this.playAllViewText = playAllViewText;
    this.recycler = recycler;
    this.subCategoryLike = subCategoryLike;
    this.subCategoryRecent = subCategoryRecent;
    this.subCategorySketchbook = subCategorySketchbook;
    this.subCategoryView = subCategoryView;
    this.title = title;
    this.typeTitleView = typeTitleView;
  }

  @androidx.annotation.NonNull
  @Override
  public TransitionFrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentListFavoriteBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentListFavoriteBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent still supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.fragment_list_favorite, parent, false);
    // When attaching, parent must be non-null, otherwise addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentListFavoriteBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so when a break leaves the block it still names the view
    // just found missing, and later views are never searched. For example, if btn_back and
    // btn_search exist but buttons_top_guide does not, id ends as R.id.buttons_top_guide.
    missingId: {
      id = R.id.btn_back;
      // findViewById searches rootView and its descendants. This bind has no explicit null check,
      // so a null rootView throws NullPointerException here.
      ImageView btnBack = rootView.findViewById(R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = rootView.findViewById(R.id.btn_search);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.buttons_top_guide;
      Guideline buttonsTopGuide = rootView.findViewById(R.id.buttons_top_guide);
      if (buttonsTopGuide == null) {
        break missingId;
      }

      id = R.id.content_guide;
      Guideline contentGuide = rootView.findViewById(R.id.content_guide);
      if (contentGuide == null) {
        break missingId;
      }

      id = R.id.list_bottom_guide;
      Guideline listBottomGuide = rootView.findViewById(R.id.list_bottom_guide);
      if (listBottomGuide == null) {
        break missingId;
      }

      id = R.id.list_top_guide;
      Guideline listTopGuide = rootView.findViewById(R.id.list_top_guide);
      if (listTopGuide == null) {
        break missingId;
      }

      id = R.id.play_all_view_text;
      TextView playAllViewText = rootView.findViewById(R.id.play_all_view_text);
      if (playAllViewText == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(R.id.recycler);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.sub_category_like;
      TextView subCategoryLike = rootView.findViewById(R.id.sub_category_like);
      if (subCategoryLike == null) {
        break missingId;
      }

      id = R.id.sub_category_recent;
      TextView subCategoryRecent = rootView.findViewById(R.id.sub_category_recent);
      if (subCategoryRecent == null) {
        break missingId;
      }

      id = R.id.sub_category_sketchbook;
      TextView subCategorySketchbook = rootView.findViewById(R.id.sub_category_sketchbook);
      if (subCategorySketchbook == null) {
        break missingId;
      }

      id = R.id.sub_category_view;
      LinearLayout subCategoryView = rootView.findViewById(R.id.sub_category_view);
      if (subCategoryView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.type_title_view;
      TextView typeTitleView = rootView.findViewById(R.id.type_title_view);
      if (typeTitleView == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups succeed. A root of another type raises
      // ClassCastException here rather than the missing-view error.
      return new FragmentListFavoriteBinding((TransitionFrameLayout) rootView, btnBack, btnSearch,
          buttonsTopGuide, contentGuide, listBottomGuide, listTopGuide, playAllViewText, recycler,
          subCategoryLike, subCategoryRecent, subCategorySketchbook, subCategoryView, title,
          typeTitleView);
    }
    // getResourceName turns the numeric id into its package:type/entry form. The message then
    // reads, for example, Missing required view with ID: <package>:id/buttons_top_guide.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
