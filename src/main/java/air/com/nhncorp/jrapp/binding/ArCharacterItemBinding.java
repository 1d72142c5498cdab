/*
 * Wraps the layout_ar_character_item view tree in an object whose fields point straight at its
 * five child views: two text views, two image views and a Lottie animation view. inflate creates
 * the tree from the layout and delegates to bind, and bind also works on a view that was inflated
 * elsewhere. Each field is set once, in the private constructor, which bind calls only after every
 * lookup has succeeded.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class ArCharacterItemBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final TextView count;

    @androidx.annotation.NonNull
    public final LottieAnimationView favoriteView;

    @androidx.annotation.NonNull
    public final ImageView isNewView;

    @androidx.annotation.NonNull
    public final ImageView thumb;

    @androidx.annotation.NonNull
    public final TextView title;

    private ArCharacterItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull TextView count, @androidx.annotation.NonNull LottieAnimationView favoriteView,
            @androidx.annotation.NonNull ImageView isNewView, @androidx.annotation.NonNull ImageView thumb,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.count = count;
        this.favoriteView = favoriteView;
        this.isNewView = isNewView;
        this.thumb = thumb;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ArCharacterItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With no parent the inflater has no layout params to apply, so the root's layout width
        // and height are not turned into LayoutParams until it is added to some parent.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ArCharacterItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_ar_character_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ArCharacterItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        // Lookups run in field order and the first null ends them. Example: if count and
        // favorite_view are present but is_new_view is absent, id holds R.id.is_new_view when the
        // break fires, and thumb and title are never searched.
        missingId: {
            id = R.id.count;
            TextView count = rootView.findViewById(R.id.count);
            if (count == null) {
                break missingId;
            }

            id = R.id.favorite_view;
            LottieAnimationView favoriteView = rootView.findViewById(R.id.favorite_view);
            if (favoriteView == null) {
                break missingId;
            }

            id = R.id.is_new_view;
            ImageView isNewView = rootView.findViewById(R.id.is_new_view);
            if (isNewView == null) {
                break missingId;
            }

            id = R.id.thumb;
            ImageView thumb = rootView.findViewById(R.id.thumb);
            if (thumb == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(R.id.title);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here, even though all five children were found.
            return new ArCharacterItemBinding((ConstraintLayout) rootView, count, favoriteView,
                    isNewView, thumb, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
