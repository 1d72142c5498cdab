/*
 * Binds the lock character item layout to typed fields for its thumbnail frame, lock image,
 * thumbnail image and title. inflate builds the view tree and hands it to bind, which looks up all
 * four children by ID and throws on the first one that is missing. The object keeps only the
 * references it was given.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nhncorp.jrapp.common.CircleRelativeLayout;

/**
 * A view binding class for the layout {@code res/layout/layout_lock_character_item.xml}.
 */
public final class LockCharacterItemBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Root view of the item, cast from the View passed to bind and returned by getRoot.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final CircleRelativeLayout frameThumb;

    @androidx.annotation.NonNull
    public final ImageView thumbLockView;

    @androidx.annotation.NonNull
    public final ImageView thumbView;

    @androidx.annotation.NonNull
    public final TextView titleView;

    private LockCharacterItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull CircleRelativeLayout frameThumb,
            @androidx.annotation.NonNull ImageView thumbLockView, @androidx.annotation.NonNull ImageView thumbView,
            @androidx.annotation.NonNull TextView titleView
    ) {
        this.rootView = rootView;
        this.frameThumb = frameThumb;
        this.thumbLockView = thumbLockView;
        this.thumbView = thumbView;
        this.titleView = titleView;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static LockCharacterItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller adds the root to a container
        // itself.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static LockCharacterItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches through the inflater; attaching is done by addView below, so
        // the returned binding's root is always this layout's root. A null parent with
        // attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.layout_lock_character_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static LockCharacterItemBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block, skipping construction and reaching the
        // error path with id still holding the ID that was not found.
        missingId: {
            // The lookups run in a fixed order, so if both frame_thumb and title_view are missing,
            // the message names frame_thumb.
            id = R.id.frame_thumb;
            CircleRelativeLayout frameThumb = rootView.findViewById(id);
            if (frameThumb == null) {
                break missingId;
            }

            id = R.id.thumb_lock_view;
            ImageView thumbLockView = rootView.findViewById(id);
            if (thumbLockView == null) {
                break missingId;
            }

            id = R.id.thumb_view;
            ImageView thumbView = rootView.findViewById(id);
            if (thumbView == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, otherwise the cast throws ClassCastException.
            return new LockCharacterItemBinding((ConstraintLayout) rootView, frameThumb,
                    thumbLockView, thumbView, titleView);
        }
        // Converts the failing numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
