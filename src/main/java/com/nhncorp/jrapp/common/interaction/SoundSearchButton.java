/*
 * Drives a search button by playing segments of one Lottie animation over a RecognitionBarsView
 * stacked in the same frame. Each segment is a ValueAnimator from fromProgress to toProgress. When
 * a segment ends, stateListener picks the next one from toProgress and the stopRequested,
 * replyPending, useCheckIconAnim and busy flags. In a typical run, startListening plays 0→0.16,
 * and the bars then start recognition. After that, onSearchFinished from the bars loops 0.16→0.32
 * until a stop or reply flag routes play into the completion and reset segments. Bar events come
 * back through intensityCallback, and searchListener hears onStart, onStop and onReset.
 */
package com.nhncorp.jrapp.common.interaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

public class SoundSearchButton extends FrameLayout {
	/**
	 * Ids are given to the two children built in code by initViews.
	 */
	public static final int LOTTIE_VIEW_ID = 1;
	public static final int INTENSITY_VIEW_ID = 2;

	/**
	 * Added after lottieView, so it is drawn on top; click listener, clickable and enabled state
	 * are all forwarded to it.
	 */
	protected RecognitionBarsView intensityView;
	protected LottieAnimationView lottieView;
	/**
	 * Holds the current segment; startAnimation replaces it with a fresh animator each time
	 * instead of reusing it.
	 */
	protected ValueAnimator progressAnimator;

	/**
	 * fromProgress and toProgress bound the current segment; toProgress is read again in
	 * stateListener after the segment ends to choose what plays next.
	 */
	private float fromProgress;
	private float toProgress;

	private boolean stopRequested;// 녹화 종료를 외부요청에 따라 중지한 경우
	/**
	 * Set by enableReply or setReplyPending and cleared by stopRecognition; once set, the next end
	 * of the 0.16→0.32 or 0.32→0.52 segment moves on to completion.
	 */
	private boolean replyPending;
	/**
	 * True from beginRecognition or cancelListening until the bars report onFinish or onRejected;
	 * while set, onStart and onReset are withheld and fadeIn does nothing.
	 */
	private boolean busy;
	/**
	 * Chooses the completion ending: 0.52→0.88 when true, otherwise 0.92→1.00.
	 */
	private boolean useCheckIconAnim;

	private InteractionListener searchListener;
	private RecognitionBarsView.IntensityListener intensityListener;

	/**
	 * The progress constants are fractions of the Lottie timeline. They are compared with == in
	 * stateListener, which works only because toProgress is assigned from these same constants.
	 */
	private final float PROGRESS_START = 0.00f;

	private final float PROGRESS_LISTEN = 0.16f;

	private final float PROGRESS_REPLY = 0.32f;

	private final float PROGRESS_COMPLETE_MID = 0.52f;

	private final float PROGRESS_COMPLETE_LATE = 0.88f;

	private final float PROGRESS_RESET = 0.92f;

	private final float PROGRESS_END = 1.00f;
	
	/**
	 * Milliseconds for the whole timeline; a segment lasts its span times this, e.g. 0.92→1.00 is
	 * about 400 ms and 0.52→0.88 about 1800 ms.
	 */
	private final int DURATION_SCALE_MS = 5000;

	private final Interpolator showInterpolator = androidx.core.view.animation.PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1f);
	private final Interpolator hideInterpolator = androidx.core.view.animation.PathInterpolatorCompat.create(0.215f, 0.610f, 0.355f, 1f);
	/**
	 * Read by setColor and resetColor; the Voice default matches voice.json, which initViews
	 * loads.
	 */
	private InteractionMode recogMode = InteractionMode.Voice;

	private Animator.AnimatorListener stateListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animator) {
			// The opening segment has finished, so the bars begin recognizing.
			if (toProgress == PROGRESS_LISTEN) {
				intensityView.startRecog();
			} else if (toProgress == PROGRESS_REPLY) {
				// stopRequested is cleared only by stopRecognition, so until then every end of
				// this segment takes this branch.
				if(stopRequested) {
					fromProgress = PROGRESS_REPLY;
					toProgress = PROGRESS_COMPLETE_MID;
					startAnimation();
					intensityView.finishSearch();
				} else if (replyPending) {
					if (useCheckIconAnim) {
						fromProgress = PROGRESS_COMPLETE_MID;
						toProgress = PROGRESS_COMPLETE_LATE;
					} else {
						fromProgress = PROGRESS_RESET;
						toProgress = PROGRESS_END;
					}
					startAnimation();
					intensityView.finishSearch();
				} else {
					// repeat the current segment
					startAnimation();
				}
			} else if (toProgress == PROGRESS_COMPLETE_MID) {
				// onStop is only sent when the 0.32→0.52 segment ends with a reply pending.
				if (replyPending) {
					if (searchListener != null) {
						searchListener.onStop();
					}
					if (useCheckIconAnim) {
						fromProgress = PROGRESS_COMPLETE_MID;
						toProgress = PROGRESS_COMPLETE_LATE;
					} else {
						fromProgress = PROGRESS_RESET;
						toProgress = PROGRESS_END;
					}
					startAnimation();
					intensityView.finishSearch();
				} else {
					// fromProgress and toProgress are unchanged, so 0.32→0.52 replays until
					// replyPending is set.
					startAnimation();
				}
			} else {
				// Only the two completion endings can reset, and only when not busy, so a
				// cancelled run does not report onReset.
				if ((toProgress == PROGRESS_COMPLETE_LATE || toProgress == PROGRESS_END)
						&& !busy) {
					if (searchListener != null) {
						searchListener.onReset();
					}
					intensityView.resetState();
				}
			}
		}

		@Override
		public void onAnimationStart(Animator animation) {
			// Jumps to the segment start before the first frame, because segments often start away
			// from the last shown frame (e.g. 0.52 to 0.92). It also reshows the view hidden by
			// onRecogStart.
			lottieView.setProgress(fromProgress);
			lottieView.setVisibility(View.VISIBLE);
			// Only the 0.92→1.00 segment starts with fromProgress at PROGRESS_RESET, so onStart
			// marks the reset ending.
			if (fromProgress == PROGRESS_RESET && !busy) {
				if (searchListener != null) {
					searchListener.onStart();
				}
			}
		}
	};

	private ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			lottieView.setProgress((float) animation.getAnimatedValue());
		}
	};

	/**
	 * Shared by both fade animators in setRecogMode.
	 */
	private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			lottieView.setAlpha((float) animation.getAnimatedValue());
		}
	};

	private RecognitionBarsView.IntensityListener intensityCallback = new RecognitionBarsView.IntensityListener() {
		@Override
		public void onFinish() {
			// The reset segment is started before busy is cleared, so busy is already false when
			// that segment ends and stateListener reaches its reset branch.
			finishAnimation();
			busy = false;
			if (intensityListener != null) {
				intensityListener.onFinish();
			}
		}

		@Override
		public void onRejected() {
			busy = false;
			if (intensityListener != null) {
				intensityListener.onRejected();
			}
		}

		@Override
		public void onRecogStart() {
			// Hides the Lottie layer so the bars underneath show; onAnimationStart makes it
			// visible again.
			lottieView.setVisibility(View.GONE);
			if (intensityListener != null) {
				intensityListener.onRecogStart();
			}
		}

		@Override
		public void onSearchFinished() {
			// Restarts the 0.16→0.32 loop, which repeats until a stop or reply flag redirects it.
			resetAnimation();
			if (intensityListener != null) {
				intensityListener.onSearchFinished();
			}
		}
	};

	public SoundSearchButton(Context context) {
		super(context);
		initViews(context);
	}

	public SoundSearchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SoundSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		lottieView = new LottieAnimationView(context);
		lottieView.setClickable(false);
		lottieView.setAnimation("lottie/sound/voice.json");
		lottieView.setId(LOTTIE_VIEW_ID);

		intensityView = new RecognitionBarsView(context);
		intensityView.setOnIntensityListener(intensityCallback);
		intensityView.setId(INTENSITY_VIEW_ID);

		// -1 is MATCH_PARENT, so both children fill the frame and overlap exactly.
		LayoutParams params = new LayoutParams(-1, -1);
		addView(lottieView, params);
		addView(intensityView, params);
	}

	/**
	 * The listener is removed before cancel because fromProgress and toProgress already hold the
	 * new segment; an end callback from the old animator would otherwise act on the new values and
	 * start an extra transition.
	 */
	private void startAnimation() {
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.removeListener(stateListener);
			progressAnimator.cancel();
		}

		progressAnimator = new ValueAnimator();
		progressAnimator.addListener(stateListener);
		progressAnimator.addUpdateListener(progressUpdateListener);
		progressAnimator.setFloatValues(fromProgress, toProgress);
		// Span times 5000, truncated to long; 0.00→0.16 gives about 800 ms, and float rounding can
		// make it a millisecond short.
		long duration = (long) ((toProgress - fromProgress) * DURATION_SCALE_MS);
		progressAnimator.setDuration(duration);
		progressAnimator.start();
	}

	public void resetAnimation() {
		fromProgress = PROGRESS_LISTEN;
		toProgress = PROGRESS_REPLY;
		startAnimation();
	}

	/**
	 * Applies the same move and scale to both children so they stay aligned.
	 */
	private void animateViews(long startDelay, long duration, float translationY, float scale) {
		lottieView.animate().setStartDelay(startDelay)
				.setDuration(duration).translationY(translationY)
				.scaleX(scale).scaleY(scale).start();
		intensityView.animate().setStartDelay(startDelay)
				.setDuration(duration).translationY(translationY)
				.scaleX(scale).scaleY(scale).start();
	}

	private void setMusicColor(int color) {
		// One filter instance is shared by every layer listed below; each KeyPath names a layer
		// and its stroke or fill, and only layers found in the loaded composition change.
		SimpleColorFilter colorValue = new SimpleColorFilter(color);
		LottieValueCallback<ColorFilter> colorCallback = new LottieValueCallback<ColorFilter>(colorValue);
		lottieView.addValueCallback(new KeyPath("readyNote_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_D", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_F", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyNote_G", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_D", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeCheck_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeCheck_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_D", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeNote_F", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_D", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetNote_F", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
	}

	private void setVoiceColor(int color) {
		// Same approach as setMusicColor, but for the layers of the voice composition.
		SimpleColorFilter colorValue = new SimpleColorFilter(color);
		LottieValueCallback<ColorFilter> colorCallback = new LottieValueCallback<ColorFilter>(colorValue);
		lottieView.addValueCallback(new KeyPath("readyMic_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyMic_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyMic_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyMic_D", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("readyMic_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("thinkingDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("replyingDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_C", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeDot_D", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeCheck_A", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeCheck_B", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeMic_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeMic_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeMic_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeMic_D", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("completeMic_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetMic_A", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetMic_B", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetMic_C", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetMic_D", "Fill"),
				LottieProperty.COLOR_FILTER, colorCallback);
		lottieView.addValueCallback(new KeyPath("resetMic_E", "Stroke"),
				LottieProperty.COLOR_FILTER, colorCallback);
	}

	/**
	 * The 0.92→1.00 ending; onAnimationStart sends onStart for it when not busy.
	 */
	private void finishAnimation() {
		fromProgress = PROGRESS_RESET;
		toProgress = PROGRESS_END;
		startAnimation();
	}

	private void applyMode(InteractionMode mode) {
		// Modes other than Voice and Music leave the current composition loaded.
		switch (mode) {
			case Voice:
				lottieView.setAnimation("lottie/sound/voice.json");
				break;
			case Music:
				lottieView.setAnimation("lottie/sound/music.json");
				break;
		}
	}

	public boolean isAnimating() {
		// && binds tighter than ||, so this is busy, or an existing animator that is running.
		return busy
				|| progressAnimator != null && progressAnimator.isRunning();
	}

	public void setIntensity(float ratio, int gain) {
		intensityView.sendIntensity(ratio, gain);
	}

	public void resetColor() {
		// Goes through setColor, so the fixed value is applied according to the current recogMode,
		// and then the bars are set back to that mode.
		setColor(0x00FFFFFF);
		intensityView.setClovaRecogMode(recogMode);
	}

	public void setRecogMode(final InteractionMode mode, boolean animated) {
		this.recogMode = mode;
		// When animated, the Lottie layer fades from 1 to 0 over 150 ms, the composition is
		// swapped, and then it fades from 0 to 1 over 150 ms.
		if (animated) {
			final ValueAnimator lottieAlphaAnimator = new ValueAnimator();
			lottieAlphaAnimator.setDuration(150);
			lottieAlphaAnimator.setFloatValues(1.0f, 0.0f);
			lottieAlphaAnimator.setInterpolator(showInterpolator);
			lottieAlphaAnimator.addUpdateListener(alphaUpdateListener);

			final ValueAnimator lottieAlphaAnimatorReverse = new ValueAnimator();
			lottieAlphaAnimatorReverse.setDuration(150);
			lottieAlphaAnimatorReverse.setFloatValues(0.0f, 1.0f);
			lottieAlphaAnimatorReverse.setInterpolator(showInterpolator);
			lottieAlphaAnimatorReverse.addUpdateListener(alphaUpdateListener);

			lottieAlphaAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The composition is swapped while alpha is 0, so the change is never seen.
					applyMode(mode);
					lottieAlphaAnimatorReverse.start();
				}
			});

			lottieAlphaAnimator.start();
		} else {
			applyMode(mode);
		}

		// The bars switch mode at once, without waiting for the fade.
		intensityView.setClovaRecogMode(mode);
	}

	public void startListening() {
		// busy is cleared so that the reset and onStart checks are active again for this run.
		busy = false;
		intensityView.prepareRecog();
		fromProgress = PROGRESS_START;
		toProgress = PROGRESS_LISTEN;
		startAnimation();
	}

	public boolean stopRecognition() {
		// Clears both routing flags so the loop no longer takes the stop or reply branches, then
		// returns whatever searchDone reports.
		stopRequested = false;
		replyPending = false;
		return intensityView.searchDone(true);
	}

	public void fadeIn() {
		// Brings both views back to their rest position and full scale over 400 ms, but only when
		// no recognition is in progress.
		if (!busy) {
			animateViews(0, 400, 0.0f, 1.0f);
		}
	}

	@Nullable
	public InteractionListener getOnAnimationEndListener() {
		return searchListener;
	}

	@Override
	public boolean isClickable() {
		// Reads the state from the bars, which is where setClickable stores it.
		return intensityView.isClickable();
	}

	@Override
	public boolean isEnabled() {
		return intensityView.isEnabled();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The state listener is removed before cancelling, so no end callback starts another segment.
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.removeListener(stateListener);
			progressAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	public void requestStop() {
		// Takes effect when the current 0.16→0.32 segment ends.
		stopRequested = true;
	}

	@Override
	public void setClickable(boolean clickable) {
		// The frame itself is never clickable; the requested state goes to the bars, which receive
		// the clicks.
		super.setClickable(false);
		intensityView.setClickable(clickable);
	}

	public void setColor(int color) {
		// Does nothing unless both children exist.
		if (lottieView != null && intensityView != null) {
			if (recogMode == InteractionMode.Voice) {
				setVoiceColor(color);
				intensityView.setColors(color, color, color);
			} else if (recogMode == InteractionMode.Music) {
				setMusicColor(color);
				// Music mode ANDs the alpha byte, e.g. 0xFF3366FF gives 0xCC3366FF and 0xB33366FF;
				// this is a bitwise mask, not a scale, so an alpha of 0x80 stays 0x80 in both.
				intensityView.setColors(color,
						color & 0xCCFFFFFF,
						color & 0xB3FFFFFF);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// As with setClickable, the frame stays disabled and the bars hold the real state.
		super.setEnabled(false);
		intensityView.setEnabled(enabled);
	}

	public void setIntensityListener(RecognitionBarsView.IntensityListener intensityListener) {
		this.intensityListener = intensityListener;
	}

	public void setOnAnimationEndListener(InteractionListener listener) {
		searchListener = listener;
	}

	@Override
	public void setOnClickListener(@Nullable View.OnClickListener l) {
		// Clicks are handled by the bars, the top child.
		intensityView.setOnClickListener(l);
	}

	public void setUseCheckIconAnim(boolean useCheckIconAnim) {
		this.useCheckIconAnim = useCheckIconAnim;
	}

	public boolean beginRecognition() {
		// busy is raised before the bars start, so reset and onStart stay withheld for this run.
		busy = true;
		return intensityView.startListening(searchListener);
	}

	public void enableReply() {
		replyPending = true;
	}

	public void setReplyPending(boolean replyPending) {
		this.replyPending = replyPending;
	}

	public boolean cancelListening() {
		// busy is set and the state listener removed before the cancel, so no end callback runs.
		busy = true;
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.removeListener(stateListener);
			progressAnimator.cancel();
		}
		// Returns whatever failRecog reports; the stopped segment sends no callbacks.
		return intensityView.failRecog(searchListener);
	}

	public void resetProgress() {
		// toProgress is set to PROGRESS_END and busy cleared before the cancel, while
		// stateListener stays attached. Animator.cancel then sends onAnimationEnd, so the reset
		// branch calls onReset and resetState. If no animator is running, only the frame is set
		// back to 0.
		toProgress = PROGRESS_END;
		busy = false;
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.cancel();
		}
		if (lottieView != null) {
			lottieView.setProgress(0f);
		}
	}
}
