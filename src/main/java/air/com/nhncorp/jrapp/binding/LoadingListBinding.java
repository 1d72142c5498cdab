/*
 * Gives typed access to the views of layout_loading_list. inflate creates the view tree and then
 * calls bind, which looks up the loading animation view and wraps the root. The root is a
 * ConstraintLayout that serves both as getRoot and as listContainer.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class LoadingListBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingLottie;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout listContainer;

    private LoadingListBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView loadingLottie,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout listContainer) {
        this.rootView = rootView;
        this.loadingLottie = loadingLottie;
        this.listContainer = listContainer;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static LoadingListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LoadingListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and the view is added by hand afterwards;
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_loading_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LoadingListBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        id = R.id.loading_lottie_view;
        com.airbnb.lottie.LottieAnimationView loadingLottie = (com.airbnb.lottie.LottieAnimationView) rootView
                .findViewById(id);
        // A missing view fails at once, with the resource name of the id in the message, rather
        // than leaving a null field.
        if (loadingLottie == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {

            // rootView is cast to ConstraintLayout, so bind fails with ClassCastException on any
            // other root type. The same object becomes both the root and listContainer.
            return new LoadingListBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    loadingLottie, (androidx.constraintlayout.widget.ConstraintLayout) rootView);
        }
    }
}
