/*
 * View binding for the setting_underline layout, which exposes no child views, so the holder keeps
 * only the root view. inflate creates the view detached, adds it to the parent when asked, and
 * wraps it through bind.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public final class SettingUnderlineBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final View rootView;

  private SettingUnderlineBinding(@androidx.annotation.NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @androidx.annotation.NonNull
  public View getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static SettingUnderlineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SettingUnderlineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is what gets wrapped.
    View root = inflater.inflate(R.layout.setting_underline, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SettingUnderlineBinding bind(@androidx.annotation.NonNull View rootView) {
    // With no ids to look up, a null root is the only failure bind checks, and it is reported
    // under the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is kept as a plain View, so bind accepts any view type without a cast.
    return new SettingUnderlineBinding(rootView);
  }
}
