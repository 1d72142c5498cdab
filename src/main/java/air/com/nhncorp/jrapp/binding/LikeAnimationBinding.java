/*
 * Gives typed access to a layout whose root is a FrameLayout holding one LottieAnimationView.
 * inflate builds the layout and passes the root to bind, which looks up the animation view by ID.
 * If the view is absent, bind fails with NullPointerException instead of returning a partial
 * binding.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LikeAnimationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout mRootView;

    @NonNull
    public final LottieAnimationView likeAnimationView;

    private LikeAnimationBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView likeAnimationView) {
        this.mRootView = rootView;
        this.likeAnimationView = likeAnimationView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static LikeAnimationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LikeAnimationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached, then added by hand. This way bind receives the inflated root
        // rather than the parent. If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.layout_like_animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LikeAnimationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.like_animation_view;
            LottieAnimationView likeAnimationView = rootView.findViewById(id);
            if (likeAnimationView == null) {
                break missingId;
            }

            return new LikeAnimationBinding((FrameLayout) rootView, likeAnimationView);
        }
        // Only reached when the lookup returned null. The resource name makes the error point to
        // the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
