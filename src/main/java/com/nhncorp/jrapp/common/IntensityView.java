/*
 * Draws a three-dot voice level indicator and animates it through recording, searching, cancel,
 * failure and done sequences using a state machine held in `state`. Most public methods check
 * `state` and post a message to mainHandler on the main looper. The handler cases start or stop
 * ValueAnimators and move `state`, and animator end listeners post follow-up messages
 * (MSG_RECOG_READY, MSG_STEP, MSG_FADE_DONE, MSG_SWEEP_DONE, MSG_FAIL_DONE) that advance the
 * sequence. onDraw reads `state`, the animators' current values and `levels` to place and size the
 * dots, a connecting polyline and the icon. Separately, updateLevel and colorHandler tween the
 * background's color filter between onColor and offColor according to loudness.
 */
package com.nhncorp.jrapp.common;

import air.com.nhncorp.jrapp.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Arrays;

/**
 * 레벨(Intensity)를 애니메이션으로 표현하는 View
 *
 */
public class IntensityView extends View {
	// view state
	private enum ViewState {
		WAIT_IDLE,                      // finish 이후 sending 끝나기 기다리는 상태
		IDLE,                           // initial state
		RECOG_PREPARE_ANIM,             // 녹음 시작하고 bar가 애니메이션하면서 sliding out되는 동안 상태
		ON_RECOG,                         // 녹음 상태에서 bar를 위아래로 움직이는 애니메이션 중인 상태
		RECOG_CANCEL_ANIM,              // RECOG 상태에서 퍼지거나 다시 작아지면서 사라지는 애니메이션중 상태
		RECOG_FAIL_ANIM,                // RECOG 상태에서 failed 애니메이션 상태
		RECOG_FAIL_ANIM_KEEP_STATE,     // RECOG 상태에서 failed 애니메이션 중 WAIT_IDLE로 전이 상태
		RECOG_DONE_ANIM,
		ON_SEARCH,                      // 녹음이 완료된 후 서버로부터 응답을 기다리는 상태
		ON_SEARCH_SCALING,              // 녹음이 완료된 후 bar들이 commit되는 효과 상태
		SEARCH_DONE_ANIM,               // 서버로부터 응답을 받은 이후 마이크가 사운드가 빨라지면서 노래인식 아이콘으로 전이되는 상태
		SEARCH_DONE_ANIM_KEEP_STATE,    // finish(서버 응답이 올 때까지 sending 중) 상태로 전이되기를 기다리는 상태
	};
	
	/**
	 * Sweep timeline in ms as onDraw reads it: stage 1 runs 0–300, stage 2 runs 300–400, stage 3
	 * starts at STAGE3_START_MS and runs 400–640, stage 4 lasts STAGE3_MS + 60 and runs 640–940,
	 * and the final pose holds after that; the icon crossfade covers the last FADE_OUT_MS,
	 * 1340–1540.
	 */
	private static final int STAGE1_MS = 300;
	private static final int STAGE2_MS = 100;
	private static final int STAGE3_MS = 240;
	private static final int FADE_OUT_MS = 200;
	
	private static final int STAGE2_START_MS = 300;
	private static final int STAGE3_START_MS = 400;
	
	/**
	 * Equals the range and the duration of the linear sweep animator, so its animated int value is
	 * the elapsed time in ms.
	 */
	private static final int SWEEP_MS = 1540;
	/**
	 * Passed to setRepeatMode; 1 is ValueAnimator.RESTART, so each repeat starts again from the
	 * start value.
	 */
	private static final int ANIM_REPEAT_RESTART = 1;
	
	/**
	 * onFinished is called from mainHandler when the closing fade or sweep ends, or when a
	 * keep-state failure wave ends; the cancel, finish and fail methods register it, and
	 * resetAnimations clears it.
	 */
	public static interface AnimationCallback {
		public void onFinished();
	}
	
	/**
	 * Produces one eased cycle 0 → -1 → 1 → 0 over f in 0..1: at f=0 it gives 1-2*0.5=0, at f=0.25
	 * it gives -1, at f=0.75 it gives 1, and at f=1 it gives 0 again. Because it is 0 at both
	 * ends, a wave stopped at a repeat boundary leaves its dot at rest.
	 */
	private static class WaveInterpolator implements TimeInterpolator {
		private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

		@Override
		public float getInterpolation(float f) {
			if (f < 0.25f) return 1 - 2 * interpolator.getInterpolation(0.5f + 2 * f);
			if (f < 0.75f) return -1 + 2 * interpolator.getInterpolation(2 * (f - 0.25f));

			return 1 - 2 * interpolator.getInterpolation(2 * (f - 0.75f));
		}
	}
	
	/**
	 * Rises 0→1 over the first half of the cycle and falls back 1→0 over the second half; on the
	 * 1..1.5 scale animators this gives 1 → 1.5 → 1 in each cycle.
	 */
	private static class PingPongInterpolator implements TimeInterpolator {
		private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

		@Override
		public float getInterpolation(float f) {
			if (f < 0.5f) return interpolator.getInterpolation(2 * f);
			return 1 - interpolator.getInterpolation(2 * (f - 0.5f));
		}
	}
	
	/**
	 * The dot positioning in onDraw and the polyline drawing index bars 0, 1 and 2 directly, so
	 * they depend on this count being 3.
	 */
	private static final int BAR_COUNT = 3;   // bar(dot indicator) 개수
	private static final int DEFAULT_MAX_LEVEL = 10; // bar 최대 레벨
	private static final int DEFAULT_BAR_SLOTS = DEFAULT_MAX_LEVEL + 1;
	private static final int DEFAULT_REPEAT_RESTART = 1;
	
	// default values
	private static final int DEFAULT_ON_COLOR = 0xFF00C73C;             // on color
	private static final int DEFAULT_OFF_COLOR = 0xFF2F96F9;            // off color
	private static final int DEFAULT_LEVEL_MS = 200;                    // animaton duration. how long view remain at level.
	private static final int DEFAULT_FADE_MS = 350;                     // fade duration
	/**
	 * These defaults are non-final statics filled in by initAttributes from dp values for the
	 * current context. The instance field initializers below therefore see 0, and the real
	 * defaults are assigned again in initAttributes.
	 */
	private static int DEFAULT_DOT_RADIUS;                              // dot radius(px)
	private static int DEFAULT_DOT_GAP;                                 // distance between dots
	private static int DEFAULT_STROKE_WIDTH;                            // default wave height
	private static int DEFAULT_BAR_HEIGHT;                              // bar max height

	// handler message fields
	private static final int MSG_RECOG_START = 0;                       // message to start recog animation
	private static final int MSG_RECOG_READY = 1;                       // message to sign that recog animation animation is ready
	private static final int MSG_SEARCH_START = 2;                      // message to start search animation
	private static final int MSG_CANCEL = 3;                            // message to signal cancel message
	private static final int MSG_FADE_DONE = 4;                         // message to signal animation finished
	private static final int MSG_SEARCH_DONE = 5;                       // message to finish search state
	private static final int MSG_STEP = 6;                              // message to signal next step for animation
	private static final int MSG_SWEEP_DONE = 7;                        // message to signal sweep animation finished
	private static final int MSG_RESET = 8;                             // message to reset state
	private static final int MSG_LEVEL = 9;                             // message to set intensity level
	private static final int MSG_FAIL_DONE = 11;                        // message to signal fail animation finished

	// animation callback
	private AnimationCallback callback;
	
	// animation fields
	private ValueAnimator[] waveAnimators;                              // wave animators of all bars
	private ValueAnimator[] scaleAnimators;                             // scale animators of all bars
	private ValueAnimator colorAnimator;                                // background color animator
	private ValueAnimator fadeAnimator;                                 // animator for fading bars in and out
	/**
	 * Holds at most one rise-then-fall AnimatorSet per bar; a higher incoming level replaces the
	 * running set.
	 */
	private Animator[] levelAnimators;                                  // animators for level values
	private ValueAnimator sweepAnimator;                                // icon sweep animator
	
	/**
	 * Per-bar length as a fraction of barMaxLength. updateLevel supplies values as level/maxLevel,
	 * the level animators write them, and onDraw reads them.
	 */
	private float[] levels;
	
	private Drawable icon;                                              // 아이콘 이미지 
	
	// custom XML attributes
	private int iconRes = 0;                                            // 아이콘 resource ID
	private int onColor = DEFAULT_ON_COLOR;                             // on color
	private int offColor = DEFAULT_OFF_COLOR;                           // off color
	private int levelDuration = DEFAULT_LEVEL_MS;                       // animaton duration. how long view remain at level.
	private int fadeDuration = DEFAULT_FADE_MS;                         //  fade duration
	private int dotRadius = DEFAULT_DOT_RADIUS;
	private int dotGap = DEFAULT_DOT_GAP;
	private int iconTint = 0xFFFFFFFF;
	private int waveHeight = DEFAULT_STROKE_WIDTH;
	private int barMaxLength = DEFAULT_BAR_HEIGHT;
	
	/**
	 * Changes only inside mainHandler. A public method's check therefore sees the state before any
	 * of its own still-pending messages have run.
	 */
	private ViewState state = ViewState.IDLE;                           // initial state
	
	/**
	 * The color last applied as the background filter; both color tweens start from it, and
	 * MSG_RESET sets it back to onColor.
	 */
	private int currentColor = DEFAULT_ON_COLOR;
	
	/**
	 * 생성자.
	 * 
     * @param context context
     */
	public IntensityView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	/**
	 * 생성자.
	 * 
     * @param context context
     */
	public IntensityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	public IntensityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IntensityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context, attrs);
	}
	
	/**
	 * custom XML attributes
	 * 
	 * @param context context
	 * @param attr 	  attributes
	 */
	private void initAttributes(Context context, AttributeSet attr) {
		// The static defaults are recomputed on every construction from this context's density: 4,
		// 5, 4 and 26 dp.
		DEFAULT_DOT_RADIUS = UIUtil.INSTANCE.dp2px(context, 4);
		DEFAULT_DOT_GAP = UIUtil.INSTANCE.dp2px(context, 5);
		DEFAULT_STROKE_WIDTH = UIUtil.INSTANCE.dp2px(context, 4);
		DEFAULT_BAR_HEIGHT = UIUtil.INSTANCE.dp2px(context, 26);
		dotRadius = DEFAULT_DOT_RADIUS;
		dotGap = DEFAULT_DOT_GAP;
		waveHeight = DEFAULT_STROKE_WIDTH;
		barMaxLength = DEFAULT_BAR_HEIGHT;

		if (attr != null) {
			// Custom attributes are read by fixed index from R.styleable.myapp; each missing
			// attribute falls back to the default given as the second argument.
			TypedArray a = context.getTheme().obtainStyledAttributes(attr, R.styleable.myapp, 0, 0);
			try {
				iconRes = a.getResourceId(17, 0x0);
				onColor = a.getColor(0, DEFAULT_ON_COLOR);
				offColor = a.getColor(2, DEFAULT_OFF_COLOR);
				levelDuration = a.getInteger(15, DEFAULT_LEVEL_MS);
				fadeDuration = a.getInteger(13, DEFAULT_FADE_MS);
				dotRadius = a.getDimensionPixelSize(9, DEFAULT_DOT_RADIUS);
				dotGap = a.getDimensionPixelSize(5, DEFAULT_DOT_GAP);
				iconTint = a.getColor(4, 0xFFFFFFFF);
				waveHeight = a.getDimensionPixelSize(11, DEFAULT_STROKE_WIDTH);
				barMaxLength = a.getDimensionPixelSize(7, DEFAULT_BAR_HEIGHT);
			} finally {
				// Recycling in finally returns the TypedArray even when one of the reads throws.
				a.recycle();
			}
		}
		
		// The first tween toward offColor starts from onColor.
		currentColor = onColor;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// levels starts at zero, so the bars have no length until updateLevel feeds values during
		// ON_RECOG.
		levelAnimators = new Animator[BAR_COUNT];
		levels = new float[BAR_COUNT];
		Arrays.fill(levels, 0);

		// The icon is loaded once and tinted with iconTint in SRC_ATOP mode. If iconRes is 0, icon
		// stays null and onDraw never draws it.
		if (icon == null) {
			if (iconRes != 0x0) {
				icon = context.getResources().getDrawable(iconRes);
				icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}
	
	/**
	 * index에 해당하는 level애니메이션 시작
	 * 
	 * @param index bar 인덱스
	 * @param value level
	 */
	private void animateLevel(final int index, float value) {
		// Ignored outside ON_RECOG. Only a value above the bar's current level starts a new pulse;
		// an equal or lower value lets the running fall continue.
		if (state != ViewState.ON_RECOG) return;
		if (levels[index] < value) {
			AnimatorUpdateListener listener = new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator ani) {
					levels[index] = (Float) ani.getAnimatedValue();
					ViewCompat.postInvalidateOnAnimation(IntensityView.this);
				}
			};
			ValueAnimator increase = ValueAnimator.ofFloat(levels[index], value);
			// The rise time scales with the distance: with levelDuration 200 and a rise from 0.1
			// to 0.6, it lasts 200 * 0.5 = 100 ms.
			increase.setDuration(((long) (levelDuration * (value - levels[index]))));
			increase.setInterpolator(new LinearOutSlowInInterpolator());
			increase.addUpdateListener(listener);


			// The fall starts at the target the rise ends on and returns to 0 over fadeDuration,
			// so every pulse settles back to an empty bar.
			ValueAnimator decrease = ValueAnimator.ofFloat(value, 0f);
			decrease.setDuration(fadeDuration);
			decrease.setInterpolator(new FastOutSlowInInterpolator());
			decrease.addUpdateListener(listener);


			AnimatorSet set = new AnimatorSet();
			set.playSequentially(increase, decrease);
			// The slot is cleared only if this set is still the one stored there, so a set that
			// ended after being replaced cannot null out its successor.
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator ani) {
					if (ani == levelAnimators[index]) {
						levelAnimators[index] = null;
					}
				}
			});
			set.start();

			// The previous set is ended while it is still stored in the slot; its end listener
			// then sees itself there and clears the slot, and the next statement installs the new
			// set.
			if (levelAnimators[index] != null) {
				levelAnimators[index].end();
			}
			levelAnimators[index] = set;
		}
	}
	
	/**
	 * bar들의 scale 애니메이션 시작
	 */
	private void startScaling() {
		// Old animators lose their update listeners before the cancel, so they stop requesting
		// redraws.
		if (scaleAnimators != null) {
			for (ValueAnimator ani : scaleAnimators) {
				ani.removeAllUpdateListeners();
				ani.cancel();
			}
		}
		
		scaleAnimators = new ValueAnimator[BAR_COUNT];
		
		AnimatorUpdateListener listener = new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		};
		
		for (int i = 0; i < scaleAnimators.length; i++) {
			// Each bar pulses 1 → 1.5 → 1 over STAGE2_MS*3*2 = 600 ms and repeats forever. Start
			// delays of 0, 100 and 200 ms make the pulse run left to right across the bars. It
			// stops through stopScaling, resetAnimations or stop.
			ValueAnimator ani = ValueAnimator.ofFloat(1, 1.5f);
			ani.setInterpolator(new PingPongInterpolator());
			ani.setRepeatCount(ValueAnimator.INFINITE);
			ani.setRepeatMode(ANIM_REPEAT_RESTART);
			ani.setDuration(STAGE2_MS * 3 * 2);
			ani.setStartDelay(i * STAGE2_MS);
			ani.addUpdateListener(listener);
			scaleAnimators[i] =  ani;
			ani.start();
		}
	}

	/**
	 * bar들의 wave 애니메이션 시작
	 */
	private void startWaveAnimations() {
		if (waveAnimators != null) {
			for (ValueAnimator ani: waveAnimators) {
				ani.removeAllUpdateListeners();
				ani.cancel();
			}
		}

		waveAnimators = new ValueAnimator[BAR_COUNT];

		AnimatorUpdateListener listener = new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		};

		for (int i = 0; i < waveAnimators.length; i++) {
			// Each cycle lasts 1200 ms and produces values from -1 to 1, which onDraw scales by
			// waveHeight. The 0, 100 and 200 ms delays offset the three bars so they move as a
			// travelling wave.
			ValueAnimator ani = ValueAnimator.ofFloat(0.0f, 1.0f);
			ani.setInterpolator(new	WaveInterpolator());
			ani.setRepeatCount(ValueAnimator.INFINITE);
			ani.setRepeatMode(ANIM_REPEAT_RESTART);
			ani.setDuration(1200);
			ani.setStartDelay(i * 100);
			ani.addUpdateListener(listener);

			waveAnimators[i] = ani;

			ani.start();
		}
	}
	
	/**
	 * fadeout 애니메이션 시작
	 */
	private void animateFadeOut() {
		// Runs 1 → 0 over 300 ms. In the bar view, onDraw uses this value to shrink and rotate the
		// icon away while the outer dots spread out from the centre and become opaque. On
		// completion it posts MSG_RECOG_READY, which starts the waves if the state is still
		// RECOG_PREPARE_ANIM.
		fadeAnimator = ValueAnimator.ofFloat(1.0f, 0f);
		fadeAnimator.setDuration(300);
		fadeAnimator.setInterpolator(new LinearOutSlowInInterpolator());
		fadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		});
		fadeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator ani) {
				mainHandler.sendEmptyMessage(MSG_RECOG_READY);
			}
		});

		fadeAnimator.start();
	}

	/**
	 * 애니메이션 끝나면  invalidate하여 bar들이 안보이게 함
	 */
	private void animateFadeIn() {
		// Runs 0 → 1, the reverse of animateFadeOut: the outer dots collapse into the centre and
		// vanish while the icon grows back to full size, unrotated. On completion it posts
		// MSG_FADE_DONE, which fires the callback and resets the view.
		fadeAnimator = ValueAnimator.ofFloat(0f, 1.0f);
		fadeAnimator.setDuration(300);
		fadeAnimator.setInterpolator(new LinearOutSlowInInterpolator());
		fadeAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		});
		fadeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator ani) {
				mainHandler.sendEmptyMessage(MSG_FADE_DONE);
			}
		});

		fadeAnimator.start();
	}

	/**
	 * 실패 시 wave 애니메이션 시작
	 */
	private void startFailWave() {
		waveAnimators = new ValueAnimator[BAR_COUNT];

		AnimatorUpdateListener listener = new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		};

		for (int i = 0; i < waveAnimators.length; i++) {
			// The fail wave has 0.3 of the normal amplitude, 300 ms cycles and repeatCount 4, so
			// each bar runs five cycles (1500 ms) after a delay of 0, 40 or 80 ms. The last bar
			// starts last and therefore ends last, at about 1580 ms. Only its end posts
			// MSG_FAIL_DONE.
			ValueAnimator ani = ValueAnimator.ofFloat(0.0f, 0.3f);
			ani.setInterpolator(new WaveInterpolator());
			ani.setRepeatCount(4);
			ani.setRepeatMode(ANIM_REPEAT_RESTART);
			ani.setDuration(300);
			ani.setStartDelay(i * 40);
			ani.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator ani) {
					if (ani == waveAnimators[waveAnimators.length - 1]) {
						mainHandler.sendEmptyMessage(MSG_FAIL_DONE);
					}
				}
			});
			ani.addUpdateListener(listener);
			waveAnimators[i] = ani;

			ani.start();
		}
	}
	
	/**
	 * sweep 애니메이션 시작
	 * 서버로부터 응답 받고 icon으로 변경하는 애니메이션
	 */
	private void startSweep() {
		sweepAnimator = ValueAnimator.ofInt(0, 1540);
		sweepAnimator.setStartDelay(0);
		sweepAnimator.setDuration(1540);
		sweepAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator ani) {
				ViewCompat.postInvalidateOnAnimation(IntensityView.this);
			}
		});
		sweepAnimator.setInterpolator(new LinearInterpolator());
		sweepAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator ani) {
				mainHandler.sendEmptyMessage(MSG_SWEEP_DONE);
			}
		});
		sweepAnimator.start();
	}
	
	/**
	 * wave 애니메이션 중지
	 */
	private void stopWaveAnimations() {
		if (waveAnimators != null) {
			for (final ValueAnimator ani : waveAnimators) {
				if (ani != null) {
					// 반복 애니메이션 상태를 해제하기 위해 필요
					final Runnable finisher = new Runnable() {
						@Override
						public void run() {
							int count = 0;
							for (int i = 0; i < waveAnimators.length; i++) {
								if (waveAnimators[i] == ani) {
									waveAnimators[i] = null;
								} else if (waveAnimators[i] != null) continue;

								count++;
							}

							if (count == waveAnimators.length) {
								mainHandler.sendEmptyMessage(MSG_STEP);
							}
						}
					};

					// An animator that is not running, for example one still in its start delay,
					// is cancelled at once. A running animator is cancelled at its next repeat,
					// where WaveInterpolator returns 0, so its dot stops at the rest position
					// instead of jumping.
					if (!ani.isRunning()) {
						ani.cancel();
						finisher.run();
					} else {
						ani.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationRepeat(Animator ani) {
								ani.cancel();
								finisher.run();
							}
						});
					}
				}
			}
		}
		
		// Independently of the waves, tweens the background color back to onColor.
		colorHandler.sendEmptyMessage(MSG_RECOG_READY);
	}

	
	/**
	 * scale 애니메이션 중지
	 */
	private void stopScaling() {
		if (scaleAnimators != null) {
			for (ValueAnimator ani: scaleAnimators) {
				// With a repeat count of 0, each animator finishes its current 1 → 1.5 → 1 cycle
				// and stops. Dropping the references makes onDraw use a scale of 1 straight away.
				ani.setRepeatCount(0);
			}
		}

		scaleAnimators = null;
	}

	/**
	 * animator 속성들 초기화
	 */
	private void resetAnimations() {
		// Listeners are removed before end() so that ending an animator does not post its
		// follow-up message (RECOG_READY, SWEEP_DONE, FADE_DONE or FAIL_DONE) into a view that is
		// resetting.
		if (fadeAnimator != null) {
			fadeAnimator.removeAllListeners();
			fadeAnimator.end();
			fadeAnimator = null;
		}
		
		if (sweepAnimator != null) {
			sweepAnimator.removeAllListeners();
			sweepAnimator.end();
			sweepAnimator = null;
		}
		
		if (colorAnimator != null) {
			colorAnimator.removeAllListeners();
			colorAnimator.end();
			colorAnimator = null;
		}
		
		if (scaleAnimators != null) {
			for (ValueAnimator ani: scaleAnimators) {
				if (ani != null) {
					ani.removeAllListeners();
					ani.end();
				}
			}
		}
		
		if (waveAnimators != null) {
			for (ValueAnimator ani: waveAnimators) {
				if (ani != null) {
					ani.removeAllListeners();
					ani.end();
				}
			}
		}
		
		// Clearing the callback means a later animation end cannot call a callback registered for
		// a finished sequence.
		callback = null;
		
		Arrays.fill(levels, 0);
	}
	
	/**
	 * All state transitions happen here on the main thread. Each message either starts an animator
	 * or waits for one to end and post the next message.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RECOG_START:
				{
					// Posted by startRecog after its delay; begins the transition from icon to
					// dots.
					animateFadeOut(); // bar request
					state = ViewState.RECOG_PREPARE_ANIM;
					break;
				}
				case MSG_RECOG_READY:
				{
					// Starts the waves only if the fade-out completed while still preparing. If a
					// failure arrived during the fade, only the finished fade animator is dropped.
					if (state == ViewState.RECOG_PREPARE_ANIM) {
						fadeAnimator = null;
						Arrays.fill(levels, 0f);
						startWaveAnimations(); // bar animation start
						state = ViewState.ON_RECOG;
					} else if (state == ViewState.RECOG_FAIL_ANIM) {
						fadeAnimator = null;
					}
					break;
				}
				case MSG_SEARCH_START:
				{
					// The waves stop at their next cycle boundary. The MSG_STEP they post then
					// arrives in ON_SEARCH and starts the scaling pulse.
					stopWaveAnimations();
					state = ViewState.ON_SEARCH;
					break;
				}
				case MSG_CANCEL:
				{
					// While preparing, no waves are running yet, so the step runs at once and its
					// fade-in replaces the fade-out. During scaling, the fade-in starts directly.
					// In ON_RECOG, the waves are stopped first and their MSG_STEP triggers the
					// fade-in. In ON_SEARCH, the step already pending from startSearch arrives
					// after the state has become RECOG_CANCEL_ANIM.
					if (state == ViewState.RECOG_PREPARE_ANIM) {
						sendEmptyMessage(MSG_STEP);
					} else if (state == ViewState.ON_SEARCH_SCALING) {
						stopScaling();
						animateFadeIn(); // bar request
					} else if (state != ViewState.ON_SEARCH) {
						stopWaveAnimations(); // bar request
					}
					state = ViewState.RECOG_CANCEL_ANIM;
					break;
				}
				case MSG_SEARCH_DONE:
				{
					// During scaling, the sweep starts immediately. From ON_RECOG or ON_SEARCH,
					// the sweep waits for the waves to stop, because MSG_STEP in a SEARCH_DONE
					// state starts it.
					if (state == ViewState.ON_SEARCH_SCALING) {
						stopScaling();
						startSweep();
					} else if (state == ViewState.ON_RECOG) {
						stopWaveAnimations(); // bar request
					}
					Object o = msg.obj;
					// Only a Boolean true in obj selects the keep-state variant; a missing or
					// non-Boolean obj is treated as false.
					if (o != null && o instanceof Boolean && (Boolean) o) {
						state = ViewState.SEARCH_DONE_ANIM_KEEP_STATE;
					} else {
						state = ViewState.SEARCH_DONE_ANIM;
					}
					break;
				}
				case MSG_STEP:
				{
					// Decides what follows once the waves have stopped (or when called directly):
					// cancel fades back to the icon, failure runs the fail wave, done runs the
					// sweep, and search starts the scaling pulse.
					if (state == ViewState.RECOG_CANCEL_ANIM) {
						animateFadeIn();
					} else if (state == ViewState.RECOG_FAIL_ANIM_KEEP_STATE ||
							state == ViewState.RECOG_FAIL_ANIM) {
						startFailWave(); // bar request
					} else if (state == ViewState.SEARCH_DONE_ANIM_KEEP_STATE ||
							state == ViewState.SEARCH_DONE_ANIM) {
						startSweep(); // icon request
					} else if (state == ViewState.ON_SEARCH) {
						startScaling(); // bar request
						state = ViewState.ON_SEARCH_SCALING;
					}
					break;
				}
				// A finished sweep is handled exactly like a finished fade.
				case MSG_SWEEP_DONE:
				{
					// fall-through
				}
				case MSG_FADE_DONE:
				{
					if (callback != null) {
						callback.onFinished();
					}
					
					// In keep-state mode the view stays in WAIT_IDLE and the reset is skipped, so
					// onDraw keeps showing the sweep's final pose until stop() posts MSG_RESET.
					// Otherwise control falls into the reset case below.
					if (state == ViewState.SEARCH_DONE_ANIM_KEEP_STATE) {
						state = ViewState.WAIT_IDLE;
						return;
					}
				}
				case MSG_RESET:
				{
					state = ViewState.IDLE; // idle reset
					resetAnimations(); // icon request
					currentColor = onColor;
					ViewCompat.postInvalidateOnAnimation(IntensityView.this);
					break;
				}
				case MSG_LEVEL:
				{
					int index = msg.arg1;
					// updateLevel sends the level as a boxed Float in obj and the bar index in
					// arg1.
					float level = (float) msg.obj;
					animateLevel(index, level);
					break;
				}
				// Failure, code 10. It follows the same three paths as cancel, but the step leads
				// to the fail wave: from RECOG_PREPARE_ANIM and ON_RECOG by way of MSG_STEP, and
				// from scaling directly. The state assigned below is in place before the queued
				// step runs.
				case MSG_RECOG_READY + 9:
				{
					if (state == ViewState.RECOG_PREPARE_ANIM) {
						sendEmptyMessage(MSG_STEP);
					} else if (state == ViewState.ON_SEARCH_SCALING) {
						stopScaling();
						startFailWave(); // icon request
					} else if (state != ViewState.ON_SEARCH) {
						stopWaveAnimations(); // bar request
					}
					
					Object o = msg.obj;
					if (o != null && o instanceof Boolean && (Boolean) o) {
						state = ViewState.RECOG_FAIL_ANIM_KEEP_STATE;
					} else {
						state = ViewState.RECOG_FAIL_ANIM;
					}
					break;
				}
				case MSG_FAIL_DONE:
				{
					// In keep-state mode the failure ends in WAIT_IDLE with the callback fired and
					// no reset. Otherwise the state becomes RECOG_CANCEL_ANIM, so the queued step
					// fades back to the icon, and MSG_FADE_DONE then fires the callback and
					// resets.
					if (state == ViewState.RECOG_FAIL_ANIM_KEEP_STATE) {
						state = ViewState.WAIT_IDLE; // idle reset
						if (callback != null) {
							callback.onFinished();
						}
					} else {
						sendEmptyMessage(MSG_STEP);
						state = ViewState.RECOG_CANCEL_ANIM;
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Handles a single code, MSG_RECOG_READY, which tweens the background filter from currentColor
	 * back to onColor over 500 ms.
	 */
	private Handler colorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RECOG_READY) {
				// A tween that is already running is left alone if the color is already onColor;
				// otherwise it is cancelled, and its end listener nulls colorAnimator before the
				// new tween replaces it.
				if (colorAnimator != null && currentColor == onColor) return;
				if (colorAnimator != null) colorAnimator.cancel();
				
				final int fromRed = Color.red(currentColor);
				final int fromGreen = Color.green(currentColor);
				final int fromBlue = Color.blue(currentColor);
				
				final int toRed = Color.red(onColor);
				final int toGreen = Color.green(onColor);
				final int toBlue = Color.blue(onColor);
				
				colorAnimator = ValueAnimator.ofFloat(0f, 1.0f);
				colorAnimator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator ani) {
						Drawable background = getBackground();
						if (background != null) {
							float frac = (Float) ani.getAnimatedValue();
							// Each RGB channel is interpolated linearly by the eased fraction, and
							// Color.rgb forces alpha to 255. For example, red going from
							// offColor's 0x2F (47) to onColor's 0 at frac 0.5 gives (int) 23.5 =
							// 23.
							currentColor = Color.rgb((int) (fromRed + (toRed - fromRed) * frac), 
									(int) (fromGreen + (toGreen - fromGreen) * frac), 
									(int) (fromBlue + (toBlue - fromBlue) * frac));
							// SRC_IN replaces every visible pixel of the background with the flat
							// color and keeps the background's own shape.
							background.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
						}
					}
				});
				colorAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator ani) {
						colorAnimator = null;
					}
				});
				colorAnimator.setInterpolator(new LinearOutSlowInInterpolator());
				colorAnimator.setDuration(500);
				colorAnimator.start();
				
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// showingState 1 draws the bars, 2 draws the polyline, and 0 draws neither. sweepState 1
		// means positions come from the sweep timeline instead of the waves.
		int showingState = 0; // 0 : none, 1 : bar view, 2 : audio view
		int sweepState = 0; // sweep state
		
		// define icon show
		switch (state) {
			case IDLE:
				showingState = sweepState = 0;
				break;

			case SEARCH_DONE_ANIM_KEEP_STATE:
			case SEARCH_DONE_ANIM:
				// A done state whose sweep has not started yet, because the waves are still
				// winding down, falls through and draws plain bars.
				if (sweepAnimator != null) {
					showingState = sweepState = 1;
					break;
				}
			case RECOG_PREPARE_ANIM:
			case ON_RECOG:
			case RECOG_CANCEL_ANIM:
			case RECOG_DONE_ANIM:
			case ON_SEARCH:
				showingState = 1;
				break;

			// WAIT_IDLE, scaling and the fail states draw bars; if a sweep animator is still held
			// (as in WAIT_IDLE after a keep-state sweep), they follow the sweep timeline instead.
			default:
				showingState = 1;
				if (sweepAnimator != null) {
					sweepState = 1;
				}
				break;
		}

		final int w = this.getMeasuredWidth();
		final int h = this.getMeasuredHeight();
		final float radius = dotRadius;
		final int middleY = h / 2;
		final int middleX = w / 2;
		final int[] barX = new int[BAR_COUNT];

		// calculate dot position
		for (int i = 1; 1 - i >= 0; i++) {
			// The loop body runs once, for i = 1, and centres the middle dot with the outer dots
			// one spacing away. For example, with dotRadius 8, dotGap 10 and width 200, the
			// spacing is 26 and the x positions are 74, 100 and 126.
			barX[1] = middleX;
			barX[1 - i] = barX[1] - (dotRadius * 2 + dotGap) * i;
			barX[i + 1] = barX[1] + (dotRadius * 2 + dotGap) * i;
		}
		barX[0] = barX[0] - 0;
		barX[2] = barX[2] - 0;
		
		// default paint setting
		Paint dotPaint = new Paint();
		// Because the stroke is as wide as the dot and has round caps, a very short vertical line
		// draws as a dot of dotRadius, and a longer one draws as a pill.
		dotPaint.setStrokeWidth(2 * radius);
		dotPaint.setDither(true);
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeJoin(Paint.Join.ROUND);
		dotPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// calculate each bar length
		final int[] barLengths = new int[BAR_COUNT];
		for (int i = 0; i < barLengths.length; i++) {
			// For example, a level of 0.5 with barMaxLength 52 gives a 26 px bar.
			barLengths[i] = (int) (barMaxLength * levels[i]);
		}
		
		// animation variables
		final int[] lengths = barLengths;
		final int[] offsets = new int[BAR_COUNT];
		final int[] xOffsets = new int[BAR_COUNT];
		final float[] scales = new float[BAR_COUNT];
		final float maxLength = barMaxLength;
		final int waveLen = waveHeight;

		Arrays.fill(offsets, 0);
		Arrays.fill(xOffsets, 0);
		Arrays.fill(scales, 1.0f);
		
		if (scaleAnimators != null) {
			for (int i = 0; i < scaleAnimators.length; i++) {
				scales[i] = (Float) scaleAnimators[i].getAnimatedValue();
				
				// The scale values are clamped so they never drop below 1.
				if (scales[i] < 1.0f) {
					scales[i] = 1.0f;
				}
			}
		}
		
		// animation process
		boolean showIcon = state == ViewState.IDLE;
		float audioAlpha = 1.0f;
		float audioScale = 1.0f;
		float iconScale = 1.0f;
		float iconAlpha = 1.0f;
		float iconRotation = 0f;
		
		if (sweepState == 1) {
			int now = (Integer) sweepAnimator.getAnimatedValue();
			
			// Stage 1
			if (now < STAGE1_MS) {
				// Stage 1 lifts all dots by 10 dp and spreads the outer ones (left by 7 dp, right
				// by 10 dp), eased by the fraction of the first 300 ms. The dp values are
				// converted to pixels on every frame.
				float frac = now / (float) (STAGE1_MS);
				TimeInterpolator interpolator = new FastOutSlowInInterpolator();
				frac = interpolator.getInterpolation(frac);

				Arrays.fill(offsets, UIUtil.INSTANCE.dp2px(getContext(), -10 * frac));
				xOffsets[0] = UIUtil.INSTANCE.dp2px(getContext(), -7 * frac);
				xOffsets[2] = UIUtil.INSTANCE.dp2px(getContext(), 10 * frac);
			}
			
			// Stage2
			if (now >= STAGE1_MS && now < STAGE1_MS + STAGE2_MS) {
				// Stage 2 moves each dot from its stage-1 end pose toward the pose at which stage
				// 3 begins; showingState stays 1, so the dots are still drawn as bars.
				float frac = (now - STAGE1_MS) / (float) STAGE2_MS;
				TimeInterpolator interpolator = new FastOutSlowInInterpolator();
				frac = interpolator.getInterpolation(frac);
				
				xOffsets[0] = UIUtil.INSTANCE.dp2px(getContext(), -7 + frac * 5);
				offsets[0] = UIUtil.INSTANCE.dp2px(getContext(), -10 + frac * 12);
				xOffsets[1] = UIUtil.INSTANCE.dp2px(getContext(), 0 + frac * -6);
				offsets[1] = UIUtil.INSTANCE.dp2px(getContext(), -10 + frac * 17);
				xOffsets[2] = UIUtil.INSTANCE.dp2px(getContext(), 10 + frac * -16);
				offsets[2] = UIUtil.INSTANCE.dp2px(getContext(), -10 + frac * 11);
			}
			
			// Stage3
			if (now >= STAGE3_START_MS && now < STAGE3_START_MS + STAGE3_MS) {
				// From stage 3 on, showingState 2 joins the three points into a polyline, and the
				// stroke thins from 5 dp to 4 dp.
				float frac = (now - STAGE3_START_MS) / (float) STAGE3_MS;
				TimeInterpolator interpolator = new LinearOutSlowInInterpolator();
				frac = interpolator.getInterpolation(frac);
				
				xOffsets[0] = UIUtil.INSTANCE.dp2px(getContext(), 0 + frac * -2);
				offsets[0] = UIUtil.INSTANCE.dp2px(getContext(), 8 + frac * -7);
				xOffsets[1] = UIUtil.INSTANCE.dp2px(getContext(), -7 + frac * 2);
				offsets[1] = UIUtil.INSTANCE.dp2px(getContext(), 14 + frac * -3);
				xOffsets[2] = UIUtil.INSTANCE.dp2px(getContext(), -15 + frac * 18);
				offsets[2] = UIUtil.INSTANCE.dp2px(getContext(), 9 + frac * -21);
				dotPaint.setStrokeWidth(UIUtil.INSTANCE.dp2px(getContext(), 5 + frac * -1));
				showingState = 2;
			}
			
			// Stage4
			if (now >= STAGE3_START_MS + STAGE3_MS && now < STAGE3_START_MS + STAGE3_MS + (STAGE3_MS + 60)) {
				// Stage 4 lasts STAGE3_MS + 60 = 300 ms and eases the points into the final pose
				// that is held below.
				float frac = (now - (STAGE3_START_MS + STAGE3_MS)) / (float) (STAGE3_MS + 60);
				TimeInterpolator interpolator = new LinearOutSlowInInterpolator();
				frac = interpolator.getInterpolation(frac);

				xOffsets[0] = UIUtil.INSTANCE.dp2px(getContext(), -2 + frac * 2);
				offsets[0] = UIUtil.INSTANCE.dp2px(getContext(), 1 + frac * 2);
				xOffsets[1] = UIUtil.INSTANCE.dp2px(getContext(), -5);
				offsets[1] = UIUtil.INSTANCE.dp2px(getContext(), 11 + frac * -1);
				xOffsets[2] = UIUtil.INSTANCE.dp2px(getContext(), 3 + frac * -3);
				offsets[2] = UIUtil.INSTANCE.dp2px(getContext(), -12 + frac * 1);

				dotPaint.setStrokeWidth(UIUtil.INSTANCE.dp2px(getContext(), 4));
				showingState = 2;
			}
			
			// 최종 위치
			if (now >= STAGE3_START_MS + STAGE3_MS + (STAGE3_MS + 60)) {
				xOffsets[0] = UIUtil.INSTANCE.dp2px(getContext(), 0);
				offsets[0] = UIUtil.INSTANCE.dp2px(getContext(), 3);
				xOffsets[1] = UIUtil.INSTANCE.dp2px(getContext(), -5);
				offsets[1] = UIUtil.INSTANCE.dp2px(getContext(), 10);
				xOffsets[2] = UIUtil.INSTANCE.dp2px(getContext(), 0);
				offsets[2] = UIUtil.INSTANCE.dp2px(getContext(), -11);
				
				dotPaint.setStrokeWidth(UIUtil.INSTANCE.dp2px(getContext(), 4));
				showingState = 2;
			}
			
			// icon 애니메이션 변경 및 alpha, scale 설정
			if (now >= SWEEP_MS - FADE_OUT_MS && state != ViewState.SEARCH_DONE_ANIM_KEEP_STATE && state != ViewState.WAIT_IDLE) {
				int fadeNow = SWEEP_MS - now;
				float frac = fadeNow / (float) FADE_OUT_MS;
				TimeInterpolator interpolator = new LinearOutSlowInInterpolator();
				frac = interpolator.getInterpolation(frac);

				showIcon = true;
				showingState = 2;
				
				audioScale = frac;
				audioAlpha = frac;
				iconScale = 1.0f - frac;
				iconAlpha = 1.0f - frac;
			}

		} else {
			// setting wave
			if (waveAnimators != null) {
				for (int i = 0; i < BAR_COUNT; i++) {
					if (waveAnimators[i] != null) {
						// The wave value in -1..1 times waveHeight gives a vertical offset; for
						// example, -0.5 with waveHeight 8 gives -4 px.
						offsets[i] = (int) ((Float) waveAnimators[i].getAnimatedValue() * waveLen);
					}
				}
			}
		}
		
		if (showingState == 1) {
			// bar view
			float dotAlpha = 1.0f;
			// During the icon/dot transition, the fade value f collapses the outer dots toward the
			// centre by f spacings, shrinks them to scale 1-f, fades all dots to alpha 1-f, and
			// shows the icon at scale f, rotated (1-f)*90 degrees.
			if (fadeAnimator != null) {
				DecelerateInterpolator interpolator = new DecelerateInterpolator();
				float frac = (Float) fadeAnimator.getAnimatedValue();

				float xOffset = (float) (dotRadius * 2 + dotGap) * 1.0f;

				scales[0] -= (1 * frac);
				offsets[0] = xOffsets[0] = (int) (xOffset * frac);
				scales[2] -= (1 * frac);
				offsets[2] = xOffsets[2] = (int) (-xOffset * frac);

				showIcon = true;

				iconScale = frac;
				iconRotation = 1.0f - frac;
				dotAlpha = 1.0f - frac;
			}
			
			for (int i = 0; i < BAR_COUNT; i++) {
				if (barX[i] != -1) {
					int length = lengths[i];
					int offset = offsets[i];

					if (length > 1) {
						// The wave offset is damped by (1 - length/max)^20, so only quiet bars
						// visibly wave: a bar at 10% of full length keeps 0.9^20 ≈ 0.12 of its
						// offset, and a bar at half length keeps almost none.
						float invertedLength = 1.0f - length / maxLength;
						double pow = Math.pow(invertedLength, 20);
						offset = (int) (offset * pow);
					}
					int top = middleY - length / 2;
					int bottom = middleY + length / 2;
					// A length of 0 or 1 gives top == bottom after integer halving, so a 1 px
					// segment is kept for the capped stroke to draw as a dot.
					if (top == bottom)
						top--;
					int xPos = barX[i] + xOffsets[i];
					float scale = scales[i];

					// draw dot
					Paint miniDotPaint = new Paint(dotPaint);
					// The scaling pulse widens the stroke, so a 1.5 scale draws the dot 1.5 times
					// as thick.
					miniDotPaint.setStrokeWidth(dotPaint.getStrokeWidth() * scale);
					miniDotPaint.setColor(iconTint);
					miniDotPaint.setAlpha((int) (255 * dotAlpha));
					canvas.drawLine(xPos, top + offset, xPos, bottom + offset, miniDotPaint);
				}
			}
		}
		else if (showingState == 2) {
			int[] yPos = new int[BAR_COUNT];
			Arrays.fill(yPos, middleY);
			
			for (int i = 0; i < BAR_COUNT; i++) {
				// The polyline points are the base dot positions shifted by the sweep offsets.
				barX[i] += xOffsets[i];
				yPos[i] += offsets[i];
			}

			Paint audioPaint = new Paint(dotPaint);
			audioPaint.setColor(iconTint);
			audioPaint.setAlpha((int) (255 * audioAlpha));

			canvas.save();
			// The polyline is scaled about the view centre by audioScale, which stays 1 except
			// during the final crossfade.
			canvas.scale(audioScale, audioScale, canvas.getWidth() / 2, canvas.getHeight() / 2);

			canvas.drawLines(new float[] {
					barX[0], yPos[0], barX[1], yPos[1],
					barX[1], yPos[1], barX[2], yPos[2]
			}, audioPaint);

			canvas.restore();
		}

		if (showIcon && icon != null) {
			// The icon is drawn at its intrinsic size times iconScale, centred in the measured
			// size, and rotated about the canvas centre.
			int width = (int) (icon.getIntrinsicWidth() * iconScale);
			int height = (int) (icon.getIntrinsicHeight() * iconScale);
			
			Rect bounds = new Rect();
			bounds.left = (w - width) / 2;
			bounds.top = (h - height) / 2;
			bounds.right = bounds.left + width;
			bounds.bottom = bounds.top + height;

			icon.setBounds(bounds);
			
			canvas.save();
			
			canvas.rotate(iconRotation * 90f, canvas.getWidth()/2, canvas.getHeight()/2);
			// Drawable alpha persists on the drawable, so every draw sets it again, including back
			// to 255 when iconAlpha is 1.
			icon.setAlpha((int) (iconAlpha * 255));
			icon.draw(canvas);
			
			canvas.restore();
		}
	}

	/**
	 * <PRE>
	 * 시작 버튼 클릭했을 때 애니메이션을 켬.
	 * </PRE>
	 * 
     * @param delay 음성 인식 시작 시 딜레이, 없으면 0
     * @return 시작되면 true, 아니면 false
     */	
	public boolean startRecog(long delay) {
		// Accepted only from IDLE. The state stays IDLE until the delayed MSG_RECOG_START runs, so
		// the icon keeps showing during the delay.
		if (state != ViewState.IDLE) return false;
		
		mainHandler.sendEmptyMessageDelayed(MSG_RECOG_START, delay);
		
		return true;
	}
	
	/**
	 * <PRE>
	 * 음성 인식 애니메이션 취소, callback 등록
	 * </PRE>
	 * 
	 * @param callback 애니메이션 callback
	 * @return 취소 애니메이션이 시작되면 true, 아니면 false
	 */
	public boolean cancelRecog(AnimationCallback callback) {
		// Accepted during recording or its opening fade. The callback fires after the view has
		// faded back to the icon, and the reset that follows clears it.
		if (state != ViewState.ON_RECOG && state != ViewState.RECOG_PREPARE_ANIM) return false;
		
		this.callback = callback;
		
		mainHandler.sendEmptyMessage(MSG_CANCEL);
		
		return true;
	}
	
	/**
	 * <PRE>
	 * search 애니메이션 취소, callback 등록
	 * </PRE>
	 * 
	 * @param callback 애니메이션 callback
	 * @return 취소 애니메이션이 시작되면 true, 아니면 false
	 */
	public boolean cancelSearch(AnimationCallback callback) {
		// Accepted only while searching; from ON_SEARCH the pending wave stop leads to the
		// fade-in, and from scaling the fade-in starts at once.
		if (state != ViewState.ON_SEARCH && state != ViewState.ON_SEARCH_SCALING) return false;
		
		this.callback = callback;
		
		mainHandler.sendEmptyMessage(MSG_CANCEL);
		
		return true;
	}
	
	/**
	 * <PRE>
	 * search 애니메이션 중지, callback 등록
	 * </PRE>
	 * 
	 * @param callback 콜백 인터페이스
	 * @return 검색 중지 성공하면 true, 아니면 false
	 */
	public boolean finishSearch(AnimationCallback callback) {
		if (state == ViewState.ON_SEARCH || state == ViewState.ON_RECOG || state == ViewState.ON_SEARCH_SCALING) {
			this.callback = callback;
			
			// Sends obj false, so the sweep ends with the callback and a reset to IDLE.
			mainHandler.obtainMessage(MSG_SEARCH_DONE, false).sendToTarget();
			
			return true;
		}
		return false;
	}
	
	/**
	 * <PRE>
	 * search 애니메이션 중지, callback 등록
	 * </PRE>
	 * @param keepState 서버에 sending이 끝나기 전까지 멈추는 상태
	 * @param callback 콜백 인터페이스
	 * @return  검색 중지 성공하면 true, 아니면 false
	 */
	public boolean finishSearchKeepState(boolean keepState, AnimationCallback callback) {
		if (state == ViewState.ON_SEARCH || state == ViewState.ON_RECOG || state == ViewState.ON_SEARCH_SCALING) {
			this.callback = callback;

			// With true, the sweep ends in WAIT_IDLE with its final pose held until stop() is
			// called; isWaitIdle reports that state.
			mainHandler.obtainMessage(MSG_SEARCH_DONE, keepState).sendToTarget();

			return true;
		}

		return false;
	}

	/**
	 * <PRE>
	 * search 애니메이션 시작
	 * </PRE>
	 * @return 검색 애니메이션 시작되면 true, 아니면 false
	 */
	public boolean startSearch() {
		// Accepted only during ON_RECOG; the scaling pulse starts once every wave has stopped at a
		// cycle boundary.
		if (state != ViewState.ON_RECOG) return false;
		
		mainHandler.sendEmptyMessage(MSG_SEARCH_START);
		
		return true;
	}
	
	/**
	 * <PRE>
	 * 노래 인식에 실패하면 애니메이션을 켬
	 * </PRE>
	 * 
	 * @param callback 애니메이션 callback
	 * @return 실패 애니메이션이 동작하면 true, 아니면 false
	 */
	public boolean failRecog(AnimationCallback callback) {
		if (state != ViewState.ON_RECOG && state != ViewState.RECOG_PREPARE_ANIM) return false;
		
		this.callback = callback;
		// Sent without obj, so the handler does not take the keep-state path and the failure ends
		// with a fade back to the icon and a reset.
		mainHandler.sendEmptyMessage(MSG_RECOG_READY + 9/*MSG_FAIL*/);
		
		return true;
	}
	
	/**
	 * <PRE>
	 * 노래 인식에 실패하면 애니메이션을 켬
	 * </PRE>
	 * 
	 * @param callback 애니메이션 callback
     * @param keepState keepState
	 * @return 실패 애니메이션이 동작하면 true, 아니면 false
	 */
	public boolean failRecogKeepState(boolean keepState, AnimationCallback callback) {
		if (state != ViewState.ON_RECOG && state != ViewState.RECOG_PREPARE_ANIM) return false;

		this.callback = callback;
		// With keepState true, the fail wave ends in WAIT_IDLE with the callback fired and no
		// reset.
		mainHandler.obtainMessage(MSG_RECOG_READY + 9/*MSG_FAIL*/, keepState).sendToTarget();

		return true;
	}

	/**
	 * <PRE>
	 * serching 상태를 실패 처리, callback 등록
	 * </PRE>
	 * 
	 * @param callback 애니메이션 callback
	 * @return 실패 애니메이션이 동작하면 true, 아니면 false
	 */
	public boolean failSearch(AnimationCallback callback) {
		// Accepted only while searching; scaling stops and the fail wave starts at once, while
		// ON_SEARCH waits for the waves to finish stopping.
		if (state == ViewState.ON_SEARCH || state == ViewState.ON_SEARCH_SCALING) {
			this.callback = callback;
			
			mainHandler.sendEmptyMessage(MSG_RECOG_READY + 9/*MSG_FAIL*/);
			
			return true;
		}
		return false;
	}
	
	/**
	 * <PRE>
	 * WAIT_IDLE 상태인지 판단함.
	 * </PRE>
	 * 
	 * @return WAIT_IDLE 상태이면 true, 아니면 false
	 */
	public boolean isWaitIdle() {
		// True after a keep-state done or fail sequence has finished and before stop() resets the
		// view.
		return state == ViewState.WAIT_IDLE;
	}

	/**
	 * resource 해제
	 */
	public void stop() {
		// Drops every queued message, including delayed level updates and a pending recording
		// start, and then queues a reset that runs on the next handler turn.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.sendEmptyMessage(MSG_RESET);
		
		if (waveAnimators != null) {
			for (ValueAnimator ani: waveAnimators) {
				if (ani != null) {
					ani.removeAllUpdateListeners();
					// Removing the listeners means that cancelling a fail wave here cannot post
					// MSG_FAIL_DONE, and a wave being stopped cannot post MSG_STEP.
					ani.removeAllListeners();
					ani.cancel();
				}
			}
			
			waveAnimators = null;
		}
		
		if (scaleAnimators != null) {
			for (ValueAnimator ani: scaleAnimators) {
				if (ani != null) {
					ani.removeAllUpdateListeners();
					ani.cancel();
				}
			}
			
			scaleAnimators = null;
		}
	}
	
	/**
	 * level 업데이트
	 * 
	 * @param level 	업데이트하고자 하는 레벨
	 * @param maxLevel	최고 레벨
	 */
	public void updateLevel(float level, float maxLevel) {
		if (state != ViewState.ON_RECOG) return;

		// Normalises to a fraction of maxLevel; for example, 3 out of 10 gives 0.3.
		float value = level / maxLevel;
		
		for (int i = 0; i < levels.length; i++) {
			Message msg = mainHandler.obtainMessage(MSG_LEVEL, i, 0, value);
			// Sends the same value to each bar with delays of 0, 100 and 200 ms, so a loud sound
			// ripples across the bars.
			mainHandler.sendMessageDelayed(msg, i * 100);
		}
		
		// Silence schedules a return to onColor after 500 ms unless one is already pending. A
		// value above 0.3 cancels that return and tweens toward offColor. Values in (0, 0.3] leave
		// the color unchanged.
		if (level == 0) {
			if (!colorHandler.hasMessages(MSG_RECOG_READY)) {
				colorHandler.sendEmptyMessageDelayed(MSG_RECOG_READY, 500);
			}
		} else {
			if (value > 0.3f) {
				colorHandler.removeMessages(MSG_RECOG_READY);
				
				// No new tween starts while one is running or once the color is already offColor.
				if (colorAnimator != null) return;
				if (currentColor == offColor) return;
				if (colorAnimator != null) colorAnimator.cancel();

				final int fromRed = Color.red(currentColor);
				final int fromGreen = Color.green(currentColor);
				final int fromBlue = Color.blue(currentColor);
				
				final int toRed = Color.red(offColor);
				final int toGreen = Color.green(offColor);
				final int toBlue = Color.blue(offColor);
				
				colorAnimator = ValueAnimator.ofFloat(0f, 1.0f);
				colorAnimator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator ani) {
						Drawable background = getBackground();
						if (background != null) {
							float frac = (Float) ani.getAnimatedValue();
							currentColor = Color.rgb((int) (fromRed + (toRed - fromRed) * frac), 
									(int) (fromGreen + (toGreen - fromGreen) * frac), 
									(int) (fromBlue + (toBlue - fromBlue) * frac));
							background.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
						}
					}
				});
				colorAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator ani) {
						colorAnimator = null;
					}
				});
				colorAnimator.setInterpolator(new LinearOutSlowInInterpolator());
				colorAnimator.setDuration(500);
				colorAnimator.start();
			}
		}
	}
	
}
