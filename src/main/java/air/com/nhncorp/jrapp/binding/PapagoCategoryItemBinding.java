/*
 * Binds the Papago category item layout to typed fields for its rounded container, category image,
 * shadow image and title text. inflate creates the tree and passes it to bind; bind finds each
 * child by ID in a fixed order and throws a NullPointerException naming the first ID it cannot
 * find. No state is kept beyond the view references.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nhncorp.jrapp.common.RoundConstraintLayout;

/**
 * A view binding class for the layout {@code res/layout/layout_papago_category_item.xml}.
 */
public final class PapagoCategoryItemBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Root of the item layout, cast from the View passed to bind and returned by getRoot.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final RoundConstraintLayout container;

    @androidx.annotation.NonNull
    public final ImageView ivCategory;

    @androidx.annotation.NonNull
    public final ImageView shadow;

    @androidx.annotation.NonNull
    public final TextView tvTitle;

    private PapagoCategoryItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull RoundConstraintLayout container,
            @androidx.annotation.NonNull ImageView ivCategory, @androidx.annotation.NonNull ImageView shadow,
            @androidx.annotation.NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.container = container;
        this.ivCategory = ivCategory;
        this.shadow = shadow;
        this.tvTitle = tvTitle;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PapagoCategoryItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Shortcut that inflates with no parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PapagoCategoryItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by the addView call below rather than by the inflater, so bind
        // always gets the layout root. Passing a null parent with attachToParent true fails at
        // addView.
        View root = inflater.inflate(R.layout.layout_papago_category_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PapagoCategoryItemBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The label gives one exit for every missing view; construction below is reached only if
        // all four lookups return non-null.
        missingId: {
            // id is updated before each lookup so that, if container is found but shadow is not,
            // the message reports the shadow ID.
            id = R.id.container;
            RoundConstraintLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.iv_category;
            ImageView ivCategory = rootView.findViewById(id);
            if (ivCategory == null) {
                break missingId;
            }

            id = R.id.shadow;
            ImageView shadow = rootView.findViewById(id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or the cast throws ClassCastException.
            return new PapagoCategoryItemBinding((ConstraintLayout) rootView, container, ivCategory,
                    shadow, tvTitle);
        }
        // Resolves the failing ID to its resource name; an ID with no resource entry makes this
        // call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
