/*
 * Binds the layout_setting view tree, two image views and a text view under a ConstraintLayout
 * root. inflate builds the tree and passes its root to bind, which looks up the three views by id
 * in order and returns a binding only when all of them are found.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SettingBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView btnSettingIconView;

    @androidx.annotation.NonNull
    public final ImageView settingIcon;

    @androidx.annotation.NonNull
    public final TextView settingPreview;

    private SettingBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull ImageView btnSettingIconView,
            @androidx.annotation.NonNull ImageView settingIcon,
            @androidx.annotation.NonNull TextView settingPreview) {
        this.rootView = rootView;
        this.btnSettingIconView = btnSettingIconView;
        this.settingIcon = settingIcon;
        this.settingPreview = settingPreview;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent: the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SettingBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        // Example: given a root with btn_setting_icon_view and setting_preview but no
        // setting_icon, the second check breaks out with id set to R.id.setting_icon, and
        // setting_preview is never looked up.
        missingId: {
            id = R.id.btn_setting_icon_view;
            ImageView btnSettingIconView = rootView.findViewById(R.id.btn_setting_icon_view);
            if (btnSettingIconView == null) {
                break missingId;
            }

            id = R.id.setting_icon;
            ImageView settingIcon = rootView.findViewById(R.id.setting_icon);
            if (settingIcon == null) {
                break missingId;
            }

            id = R.id.setting_preview;
            TextView settingPreview = rootView.findViewById(R.id.setting_preview);
            if (settingPreview == null) {
                break missingId;
            }

            return new SettingBinding((ConstraintLayout) rootView, btnSettingIconView, settingIcon,
                    settingPreview);
        }
        // The failing id is turned into its resource name for the message; the exception type is
        // NullPointerException even though nothing was dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
