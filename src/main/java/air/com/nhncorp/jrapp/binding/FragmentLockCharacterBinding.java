/*
 * Finds and holds typed references to the views of the fragment_lock_character layout: a back
 * button, text views, a tab row of text views, a recycler and two top bar layouts. The inflate
 * overloads create the layout and pass its root to bind, which can also be called directly on an
 * existing view tree. bind checks each required id in order, throws a NullPointerException naming
 * the first one missing, and otherwise builds the instance through the private constructor, after
 * which callers use the public final fields and getRoot.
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
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Only bind creates instances, so every field is non-null once one exists.
 */
public final class FragmentLockCharacterBinding implements ViewBinding {
  /**
   * The layout's top-level view; getRoot returns it as ConstraintLayout, matching the cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackView;

  /**
   * Bound to the id count, not count_view; renaming that id in the layout needs the lookup in bind
   * changed to match.
   */
  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout frameTabView;

  @NonNull
  public final TextView guideTextView;

  @NonNull
  public final TextView lockTabKidsEntView;

  @NonNull
  public final TextView lockTabLockedView;

  @NonNull
  public final TextView lockTabSongView;

  @NonNull
  public final TextView lockTabStoryView;

  @NonNull
  public final TextView lockTabTvView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final RelativeLayout topBarInner;

  /**
   * Stores each reference unchanged; bind is the only caller and has already null-checked all of
   * them.
   */
  private FragmentLockCharacterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBackView,
      @NonNull TextView countView, @NonNull TextView emptyView, @NonNull LinearLayout frameTabView,
      @NonNull TextView guideTextView, @NonNull TextView lockTabKidsEntView, @NonNull TextView lockTabLockedView,
      @NonNull TextView lockTabSongView, @NonNull TextView lockTabStoryView, @NonNull TextView lockTabTvView,
      @NonNull RecyclerView recycler, @NonNull RelativeLayout topBar, @NonNull RelativeLayout topBarInner) {
    this.rootView = rootView;
    this.btnBackView = btnBackView;
    this.countView = countView;
    this.emptyView = emptyView;
    this.frameTabView = frameTabView;
    this.guideTextView = guideTextView;
    this.lockTabKidsEntView = lockTabKidsEntView;
    this.lockTabLockedView = lockTabLockedView;
    this.lockTabSongView = lockTabSongView;
    this.lockTabStoryView = lockTabStoryView;
    this.lockTabTvView = lockTabTvView;
    this.recycler = recycler;
    this.topBar = topBar;
    this.topBarInner = topBarInner;
  }

  /**
   * Returns the same view bind received, not a fresh lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent layout params and stays unattached.
   */
  @NonNull
  public static FragmentLockCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, as parent.addView is called on it; with false the
   * parent only provides layout params.
   */
  @NonNull
  public static FragmentLockCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's root; true would make LayoutInflater return
    // the parent, so bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_lock_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow declaration order and the first missing id ends the search: if btn_back_view
   * and count are found but empty_view is not, the error names empty_view and frame_tab_view
   * onward are not checked.
   */
  @NonNull
  public static FragmentLockCharacterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.btn_back_view;
      ImageView btnBackView = rootView.findViewById(id);
      if (btnBackView == null) {
        break missingId;
      }

      id = R.id.count;
      TextView countView = rootView.findViewById(id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.frame_tab_view;
      LinearLayout frameTabView = rootView.findViewById(id);
      if (frameTabView == null) {
        break missingId;
      }

      id = R.id.guide_text_view;
      TextView guideTextView = rootView.findViewById(id);
      if (guideTextView == null) {
        break missingId;
      }

      id = R.id.lock_tab_kids_ent_view;
      TextView lockTabKidsEntView = rootView.findViewById(id);
      if (lockTabKidsEntView == null) {
        break missingId;
      }

      id = R.id.lock_tab_locked_view;
      TextView lockTabLockedView = rootView.findViewById(id);
      if (lockTabLockedView == null) {
        break missingId;
      }

      id = R.id.lock_tab_song_view;
      TextView lockTabSongView = rootView.findViewById(id);
      if (lockTabSongView == null) {
        break missingId;
      }

      id = R.id.lock_tab_story_view;
      TextView lockTabStoryView = rootView.findViewById(id);
      if (lockTabStoryView == null) {
        break missingId;
      }

      id = R.id.lock_tab_tv_view;
      TextView lockTabTvView = rootView.findViewById(id);
      if (lockTabTvView == null) {
        break missingId;
      }

      // The same recycler id also appears in other layouts; findViewById searches only this root's
      // subtree, so the match comes from this layout.
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_bar_inner;
      RelativeLayout topBarInner = rootView.findViewById(id);
      if (topBarInner == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentLockCharacterBinding((ConstraintLayout) rootView, btnBackView, countView,
          emptyView, frameTabView, guideTextView, lockTabKidsEntView, lockTabLockedView,
          lockTabSongView, lockTabStoryView, lockTabTvView, recycler, topBar, topBarInner);
    }
    // getResourceName returns the full package:type/entry name, so the message ends in, for
    // example, id/top_bar_inner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
