/*
 * Declares typed references to the views of fragment_play_video, including a nested
 * LayoutControllerBinding for an included layout. The concrete data-binding subclass fills these
 * fields through the protected constructor. The static inflate and bind methods all delegate to
 * ViewDataBinding with that layout id; the overloads without a component argument supply
 * DataBindingUtil's default component. Callers therefore obtain an instance only through inflate
 * or bind, never by constructing this abstract class directly.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.ui.PrismPlayerView;
import com.nhncorp.jrapp.common.AnimRoundRelativeLayout;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;
import com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout;

/**
 * Holds only the view references; variables and executeBindings belong to the concrete subclass.
 */
public abstract class PlayVideoBinding extends ViewDataBinding {

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final ImageView fifthImage;

    @NonNull
    public final ImageView sixthImage;

    @NonNull
    public final ImageView seventhImage;

    @NonNull
    public final ImageView eighthImage;

    @NonNull
    public final ImageView entityIconOne;

    @NonNull
    public final ImageView entityIconTwo;

    @NonNull
    public final ImageView entityIconThree;

    @NonNull
    public final MediaRouteButton castButton;

    @NonNull
    public final TextView entityLabel;

    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AnimRoundRelativeLayout roundedLayout;

    @NonNull
    public final DdadoriPlayLayout playLayout;

    @NonNull
    public final View subtitleView;

    @NonNull
    public final RelativeLayout relativeContainer;

    @NonNull
    public final LottieAnimationView loadingLottie;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final TextView infoLabel;

    @NonNull
    public final View focusView;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final LinearLayout actionList;

    @NonNull
    public final PrismPlayerView playerView;

    @NonNull
    public final RecyclerView recyclerOne;

    @NonNull
    public final RecyclerView recyclerTwo;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final TransitionFrameLayout transitionLayout;

    /**
     * The four Guideline fields are constraint anchors, which have no drawing of their own.
     */
    @NonNull
    public final Guideline guideStart;

    @NonNull
    public final Guideline guideTop;

    @NonNull
    public final Guideline guideEnd;

    @NonNull
    public final Guideline guideBottom;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final ConstraintLayout controlLayout;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final ImageView shareIcon;

    @NonNull
    public final TextView timeLabel;

    @NonNull
    public final TextView durationLabel;

    @NonNull
    public final TextView currentTimeLabel;

    @NonNull
    public final TextView totalTimeLabel;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final ImageView menuIcon;

    @NonNull
    public final TextView statusLabel;

    /**
     * A binding object for the included layout rather than a view; its own views are reached
     * through it.
     */
    @NonNull
    public final LayoutControllerBinding includedLayout;

    @NonNull
    public final View dimView;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks and is passed
     * unchanged to ViewDataBinding. Each view argument is stored in the field of the same name, so
     * argument order must match the field it fills.
     */
    protected PlayVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView firstImage, ImageView secondImage, ImageView thirdImage,
        ImageView fourthImage, ImageView fifthImage, ImageView sixthImage,
        ImageView seventhImage, ImageView eighthImage, ImageView entityIconOne,
        ImageView entityIconTwo, ImageView entityIconThree, MediaRouteButton castButton,
        TextView entityLabel, View divider, ConstraintLayout contentLayout,
        AnimRoundRelativeLayout roundedLayout, DdadoriPlayLayout playLayout,
        View subtitleView, RelativeLayout relativeContainer,
        LottieAnimationView loadingLottie, ImageView infoImage, TextView infoLabel,
        View focusView, TextView titleLabel, LinearLayout actionList, PrismPlayerView playerView,
        RecyclerView recyclerOne, RecyclerView recyclerTwo, ConstraintLayout bottomLayout,
        TransitionFrameLayout transitionLayout, Guideline guideStart, Guideline guideTop,
        Guideline guideEnd, Guideline guideBottom, TextView headerTitle,
        ConstraintLayout controlLayout, FrameLayout frameContainer, TextView counterText,
        ImageView playIcon, ImageView shareIcon, TextView timeLabel, TextView durationLabel,
        TextView currentTimeLabel, TextView totalTimeLabel, TextView nameLabel, ImageView menuIcon,
        TextView statusLabel, LayoutControllerBinding includedLayout, View dimView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.seventhImage = seventhImage;
        this.eighthImage = eighthImage;
        this.entityIconOne = entityIconOne;
        this.entityIconTwo = entityIconTwo;
        this.entityIconThree = entityIconThree;
        this.castButton = castButton;
        this.entityLabel = entityLabel;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.roundedLayout = roundedLayout;
        this.playLayout = playLayout;
        this.subtitleView = subtitleView;
        this.relativeContainer = relativeContainer;
        this.loadingLottie = loadingLottie;
        this.infoImage = infoImage;
        this.infoLabel = infoLabel;
        this.focusView = focusView;
        this.titleLabel = titleLabel;
        this.actionList = actionList;
        this.playerView = playerView;
        this.recyclerOne = recyclerOne;
        this.recyclerTwo = recyclerTwo;
        this.bottomLayout = bottomLayout;
        this.transitionLayout = transitionLayout;
        this.guideStart = guideStart;
        this.guideTop = guideTop;
        this.guideEnd = guideEnd;
        this.guideBottom = guideBottom;
        this.headerTitle = headerTitle;
        this.controlLayout = controlLayout;
        this.frameContainer = frameContainer;
        this.counterText = counterText;
        this.playIcon = playIcon;
        this.shareIcon = shareIcon;
        this.timeLabel = timeLabel;
        this.durationLabel = durationLabel;
        this.currentTimeLabel = currentTimeLabel;
        this.totalTimeLabel = totalTimeLabel;
        this.nameLabel = nameLabel;
        this.menuIcon = menuIcon;
        this.statusLabel = statusLabel;
        this.includedLayout = includedLayout;
        this.dimView = dimView;
    }

    @NonNull
    public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component, which is null unless one was set through DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the inflated tree to root, which therefore must be non-null in
        // that case.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_play_video and returns the binding class the data
        // binding library maps to it; the cast fails if that class does not extend
        // PlayVideoBinding.
        return (PlayVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_play_video, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as above but never attaches, so layout params from a parent are not applied.
        return (PlayVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_play_video, null, false, component);
    }

    public static PlayVideoBinding bind(@NonNull View view) {
        // Wraps a view already inflated from fragment_play_video, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PlayVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind checks the view against fragment_play_video before building the
        // binding; the cast relies on that layout mapping to a PlayVideoBinding subclass.
        return (PlayVideoBinding) ViewDataBinding.bind(component, view, R.layout.fragment_play_video);
    }
}
