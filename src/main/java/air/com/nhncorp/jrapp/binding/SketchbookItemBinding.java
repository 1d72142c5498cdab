/*
 * Binds the layout_sketchbook_item view tree to eleven typed child fields; its root is a
 * RelativeLayout, unlike the ConstraintLayout roots of the other bindings in this package. inflate
 * builds the tree and delegates to bind, which checks each id in field order. bind either builds
 * the binding or throws a NullPointerException naming the first absent view. The fields cover a
 * RelativeLayout, three LinearLayouts, two text views, three image views, a Lottie favorite
 * animation and a RoundRelativeLayout frame.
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

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundRelativeLayout;

public final class SketchbookItemBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final RelativeLayout btnLayout;

    @androidx.annotation.NonNull
    public final TextView character;

    @androidx.annotation.NonNull
    public final LinearLayout deleteView;

    /**
     * editLayout and editView are separate LinearLayout lookups with different ids, and bind does
     * not check how they nest.
     */
    @androidx.annotation.NonNull
    public final LinearLayout editLayout;

    @androidx.annotation.NonNull
    public final LinearLayout editView;

    @androidx.annotation.NonNull
    public final LottieAnimationView favoriteView;

    @androidx.annotation.NonNull
    public final RoundRelativeLayout frameThumbView;

    @androidx.annotation.NonNull
    public final ImageView thumb;

    @androidx.annotation.NonNull
    public final ImageView thumbBottom;

    @androidx.annotation.NonNull
    public final ImageView thumbShadow;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * The constructor is private; bind is the only path that creates an instance, and only after
     * all eleven lookups have succeeded.
     */
    private SketchbookItemBinding(@androidx.annotation.NonNull RelativeLayout rootView,
            @androidx.annotation.NonNull RelativeLayout btnLayout,
            @androidx.annotation.NonNull TextView character,
            @androidx.annotation.NonNull LinearLayout deleteView,
            @androidx.annotation.NonNull LinearLayout editLayout,
            @androidx.annotation.NonNull LinearLayout editView,
            @androidx.annotation.NonNull LottieAnimationView favoriteView,
            @androidx.annotation.NonNull RoundRelativeLayout frameThumbView,
            @androidx.annotation.NonNull ImageView thumb,
            @androidx.annotation.NonNull ImageView thumbBottom,
            @androidx.annotation.NonNull ImageView thumbShadow,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.btnLayout = btnLayout;
        this.character = character;
        this.deleteView = deleteView;
        this.editLayout = editLayout;
        this.editView = editView;
        this.favoriteView = favoriteView;
        this.frameThumbView = frameThumbView;
        this.thumb = thumb;
        this.thumbBottom = thumbBottom;
        this.thumbShadow = thumbShadow;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SketchbookItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SketchbookItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself, which bind needs;
        // passing true would return the parent instead.
        View root = inflater.inflate(R.layout.layout_sketchbook_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SketchbookItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        // Example: a root lacking only thumb_bottom passes the first eight checks, breaks at the
        // ninth with id equal to R.id.thumb_bottom, and never searches for thumb_shadow or title.
        missingId: {
            id = R.id.btn_layout;
            RelativeLayout btnLayout = rootView.findViewById(R.id.btn_layout);
            if (btnLayout == null) {
                break missingId;
            }

            id = R.id.character;
            TextView character = rootView.findViewById(R.id.character);
            if (character == null) {
                break missingId;
            }

            id = R.id.delete_view;
            LinearLayout deleteView = rootView.findViewById(R.id.delete_view);
            if (deleteView == null) {
                break missingId;
            }

            id = R.id.edit_layout;
            LinearLayout editLayout = rootView.findViewById(R.id.edit_layout);
            if (editLayout == null) {
                break missingId;
            }

            id = R.id.edit_view;
            LinearLayout editView = rootView.findViewById(R.id.edit_view);
            if (editView == null) {
                break missingId;
            }

            id = R.id.favorite_view;
            LottieAnimationView favoriteView = rootView.findViewById(R.id.favorite_view);
            if (favoriteView == null) {
                break missingId;
            }

            id = R.id.frame_thumb_view;
            // A view with this id whose class is not RoundRelativeLayout throws ClassCastException
            // at this assignment, which the labelled block does not turn into the missing-view
            // error.
            RoundRelativeLayout frameThumbView = rootView.findViewById(R.id.frame_thumb_view);
            if (frameThumbView == null) {
                break missingId;
            }

            id = R.id.thumb;
            ImageView thumb = rootView.findViewById(R.id.thumb);
            if (thumb == null) {
                break missingId;
            }

            id = R.id.thumb_bottom;
            ImageView thumbBottom = rootView.findViewById(R.id.thumb_bottom);
            if (thumbBottom == null) {
                break missingId;
            }

            id = R.id.thumb_shadow;
            ImageView thumbShadow = rootView.findViewById(R.id.thumb_shadow);
            if (thumbShadow == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(R.id.title);
            if (title == null) {
                break missingId;
            }

            // If the root is not a RelativeLayout this cast throws ClassCastException, even after
            // every child lookup has succeeded.
            return new SketchbookItemBinding((RelativeLayout) rootView, btnLayout, character,
                    deleteView, editLayout, editView,
                    favoriteView, frameThumbView, thumb,
                    thumbBottom, thumbShadow, title);
        }
        // id holds the last id assigned before the break, so the message always names the view
        // that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
