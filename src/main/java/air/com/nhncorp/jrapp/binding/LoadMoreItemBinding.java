/*
 * Gives typed access to a ConstraintLayout root holding one TextView. The two inflate overloads
 * inflate the layout and pass the root to bind. bind finds the text view by ID and throws
 * NullPointerException naming the ID when it is missing.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LoadMoreItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout mRootView;

    @NonNull
    public final TextView buttonView;

    private LoadMoreItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView buttonView) {
        this.mRootView = rootView;
        this.buttonView = buttonView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static LoadMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadMoreItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching and then added manually, so bind always gets the layout's own
        // root. A null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.layout_load_more_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadMoreItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.button_view;
            TextView buttonView = rootView.findViewById(id);
            if (buttonView == null) {
                break missingId;
            }

            return new LoadMoreItemBinding((ConstraintLayout) rootView, buttonView);
        }
        // The break above lands here, and the error message names the missing resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
