/*
 * Holds typed references to the views of the activity_setting layout: a frame container and an
 * embedded toast whose own views are bound through UiBlackToastBinding. Both inflate overloads
 * build the view tree and pass its root to bind. bind resolves each required view by id and fails
 * on the first one it cannot find, so a caller gets either a complete binding or an exception.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActivitySettingBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final FrameLayout frame;

    @androidx.annotation.NonNull
    public final UiBlackToastBinding toastView;

    private ActivitySettingBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull FrameLayout frame, @androidx.annotation.NonNull UiBlackToastBinding toastView) {
        this.rootView = rootView;
        this.frame = frame;
        this.toastView = toastView;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ActivitySettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ActivitySettingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build layout params for the root; attaching is done by
        // hand below, so attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ActivitySettingBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId: {
            id = R.id.frame;
            FrameLayout frame = rootView.findViewById(R.id.frame);
            if (frame == null) {
                break missingId;
            }

            id = R.id.jrToastView;
            // The toast is an included layout found by its own root id. UiBlackToastBinding then checks
            // the toast's children itself and may throw.
            View jrToastView = rootView.findViewById(R.id.jrToastView);
            if (jrToastView == null) {
                break missingId;
            }
            UiBlackToastBinding toastView = UiBlackToastBinding.bind(jrToastView);

            return new ActivitySettingBinding((ConstraintLayout) rootView, frame, toastView);
        }
        // getResourceName turns the numeric id into a package:type/entry name for the message, and
        // it throws Resources.NotFoundException if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
