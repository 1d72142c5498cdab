/*
 * Resolves the thirteen child views of layout_audio_item into public final fields, so callers
 * reach the text, the images, a Lottie favorite animation and a RoundRelativeLayout thumbnail
 * frame without repeated lookups. inflate builds the tree and delegates to bind, which checks the
 * ids in a fixed order inside a labelled block. bind either constructs the binding with every view
 * or throws a NullPointerException naming the first absent id. The object keeps no state beyond
 * these references, which are fixed at construction.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundRelativeLayout;

public final class AudioItemBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    @androidx.annotation.NonNull
    public final TextView character;

    @androidx.annotation.NonNull
    public final TextView duration;

    @androidx.annotation.NonNull
    public final LottieAnimationView favoriteView;

    @androidx.annotation.NonNull
    public final RoundRelativeLayout frameThumbView;

    @androidx.annotation.NonNull
    public final ImageView isNewView;

    @androidx.annotation.NonNull
    public final ImageView lockView;

    @androidx.annotation.NonNull
    public final TextView popularRanking;

    /**
     * popularRanking and this holder are bound as separate fields; bind only checks that each id
     * resolves somewhere under the root, not how the views nest.
     */
    @androidx.annotation.NonNull
    public final FrameLayout popularRankingHolder;

    @androidx.annotation.NonNull
    public final ImageView thumb;

    @androidx.annotation.NonNull
    public final ImageView thumbBottom;

    @androidx.annotation.NonNull
    public final ImageView thumbCd;

    @androidx.annotation.NonNull
    public final ImageView thumbShadow;

    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Only bind calls this constructor, and only after it has checked each argument for null, so
     * every field holds a view found in the tree.
     */
    private AudioItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull TextView character, @androidx.annotation.NonNull TextView duration,
            @androidx.annotation.NonNull LottieAnimationView favoriteView,
            @androidx.annotation.NonNull RoundRelativeLayout frameThumbView,
            @androidx.annotation.NonNull ImageView isNewView, @androidx.annotation.NonNull ImageView lockView,
            @androidx.annotation.NonNull TextView popularRanking,
            @androidx.annotation.NonNull FrameLayout popularRankingHolder,
            @androidx.annotation.NonNull ImageView thumb, @androidx.annotation.NonNull ImageView thumbBottom,
            @androidx.annotation.NonNull ImageView thumbCd, @androidx.annotation.NonNull ImageView thumbShadow,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.character = character;
        this.duration = duration;
        this.favoriteView = favoriteView;
        this.frameThumbView = frameThumbView;
        this.isNewView = isNewView;
        this.lockView = lockView;
        this.popularRanking = popularRanking;
        this.popularRankingHolder = popularRankingHolder;
        this.thumb = thumb;
        this.thumbBottom = thumbBottom;
        this.thumbCd = thumbCd;
        this.thumbShadow = thumbShadow;
        this.title = title;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static AudioItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static AudioItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflater returns the layout root itself rather than
        // the parent; attaching separately keeps the returned root the same in both cases.
        View root = inflater.inflate(R.layout.layout_audio_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static AudioItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        // With thirteen lookups, an absent view is reported by the last id assigned before the
        // break. Example: if every view through popular_ranking exists but popular_ranking_holder
        // does not, the eighth lookup fails, id is R.id.popular_ranking_holder and the remaining
        // five ids are never searched.
        missingId: {
            id = R.id.character;
            TextView character = rootView.findViewById(R.id.character);
            if (character == null) {
                break missingId;
            }

            id = R.id.duration;
            TextView duration = rootView.findViewById(R.id.duration);
            if (duration == null) {
                break missingId;
            }

            id = R.id.favorite_view;
            LottieAnimationView favoriteView = rootView.findViewById(R.id.favorite_view);
            if (favoriteView == null) {
                break missingId;
            }

            id = R.id.frame_thumb_view;
            // findViewById's generic return lets the result be assigned to RoundRelativeLayout
            // directly; a view with this id but another class throws ClassCastException at this
            // assignment, not the missing-view error.
            RoundRelativeLayout frameThumbView = rootView.findViewById(R.id.frame_thumb_view);
            if (frameThumbView == null) {
                break missingId;
            }

            id = R.id.is_new_view;
            ImageView isNewView = rootView.findViewById(R.id.is_new_view);
            if (isNewView == null) {
                break missingId;
            }

            id = R.id.lock_view;
            ImageView lockView = rootView.findViewById(R.id.lock_view);
            if (lockView == null) {
                break missingId;
            }

            id = R.id.popular_ranking;
            TextView popularRanking = rootView.findViewById(R.id.popular_ranking);
            if (popularRanking == null) {
                break missingId;
            }

            id = R.id.popular_ranking_holder;
            FrameLayout popularRankingHolder = rootView.findViewById(R.id.popular_ranking_holder);
            if (popularRankingHolder == null) {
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

            id = R.id.thumb_cd;
            ImageView thumbCd = rootView.findViewById(R.id.thumb_cd);
            if (thumbCd == null) {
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

            // Argument order must match the constructor's parameter order; several ImageView
            // parameters share a type, so swapping two of them would still compile.
            return new AudioItemBinding((ConstraintLayout) rootView, character, duration,
                    favoriteView, frameThumbView, isNewView,
                    lockView, popularRanking, popularRankingHolder,
                    thumb, thumbBottom, thumbCd,
                    thumbShadow, title);
        }
        // Reached only through a break, so id always names a view for which findViewById returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
