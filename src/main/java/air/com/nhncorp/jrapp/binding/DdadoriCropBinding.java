/*
 * Binds the crop screen's layout to typed view fields: inflate creates the view tree and bind
 * looks up each required child by ID. bind stops at the first ID that is not found and throws a
 * NullPointerException that names that ID. The toast child is wrapped in its own
 * UiBlackToastBinding, so that binding's checks run in the middle of this one. The instance only
 * holds the views it is given; getRoot returns the root from the layout file.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.screen.ddadori.capture.view.DdadoriCaptureFocusView;
import com.ortiz.touchview.TouchImageView;

/**
 * A view binding class for the layout {@code res/layout/activity_ddadori_crop.xml}.
 */
public final class DdadoriCropBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Root of the inflated layout, cast from the View that was passed to bind; getRoot returns it
     * for the ViewBinding interface.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final ConstraintLayout btnClose;

    @androidx.annotation.NonNull
    public final ConstraintLayout btnConfirm;

    @androidx.annotation.NonNull
    public final DdadoriCaptureFocusView focusView;

    @androidx.annotation.NonNull
    public final TouchImageView imageView;

    /**
     * Nested binding for the included toast layout; the views inside it are reached through this
     * object, not through separate fields here.
     */
    @androidx.annotation.NonNull
    public final UiBlackToastBinding jrToastBinding;

    @androidx.annotation.NonNull
    public final ConstraintLayout loadingLayout;

    @androidx.annotation.NonNull
    public final LottieAnimationView loadingView;

    @androidx.annotation.NonNull
    public final ImageView targetView;

    private DdadoriCropBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull ConstraintLayout btnClose,
            @androidx.annotation.NonNull ConstraintLayout btnConfirm,
            @androidx.annotation.NonNull DdadoriCaptureFocusView focusView,
            @androidx.annotation.NonNull TouchImageView imageView,
            @androidx.annotation.NonNull UiBlackToastBinding jrToastBinding,
            @androidx.annotation.NonNull ConstraintLayout loadingLayout,
            @androidx.annotation.NonNull LottieAnimationView loadingView,
            @androidx.annotation.NonNull ImageView targetView
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.focusView = focusView;
        this.imageView = imageView;
        this.jrToastBinding = jrToastBinding;
        this.loadingLayout = loadingLayout;
        this.loadingView = loadingView;
        this.targetView = targetView;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DdadoriCropBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout parameters from the root tag are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DdadoriCropBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, even when attachToParent is true; the view is
        // added by hand below, so inflate returns the layout root rather than the parent. With
        // attachToParent true and a null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_ddadori_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DdadoriCropBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump to the single error path below with id
        // still set to the ID that failed.
        missingId: {
            // id is set before each lookup so the exception message names the view that failed,
            // for example the confirm button's ID if btn_close is found but btn_confirm is not.
            id = R.id.btn_close;
            ConstraintLayout btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            ConstraintLayout btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.focusview;
            DdadoriCaptureFocusView focusView = rootView.findViewById(id);
            if (focusView == null) {
                break missingId;
            }

            id = R.id.imageView;
            TouchImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.jrToastView;
            // The toast is found as a plain View and then wrapped by UiBlackToastBinding.bind. A view
            // missing inside the toast layout fails in that call, not through this label.
            View jrToastView = rootView.findViewById(id);
            if (jrToastView == null) {
                break missingId;
            }
            UiBlackToastBinding jrToastBinding = UiBlackToastBinding.bind(jrToastView);

            id = R.id.loading_layout;
            ConstraintLayout loadingLayout = rootView.findViewById(id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.loading_view;
            LottieAnimationView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.targetView;
            ImageView targetView = rootView.findViewById(id);
            if (targetView == null) {
                break missingId;
            }

            // The cast requires the bound root to be a ConstraintLayout; any other root type
            // throws ClassCastException here, after every child lookup has succeeded.
            return new DdadoriCropBinding((ConstraintLayout) rootView, btnClose, btnConfirm,
                    focusView, imageView, jrToastBinding, loadingLayout, loadingView, targetView);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message; it
        // throws if the ID has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
