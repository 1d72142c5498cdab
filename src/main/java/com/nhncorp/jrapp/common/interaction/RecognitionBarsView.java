/*
 * Draws three rounded vertical bars centred in the view and animates them through a recognition
 * cycle: a listening bob, bars that grow with fed-in intensities, a stroke-width pulse for search,
 * and a short failure shake. Public calls such as startListening, sendIntensity, cancelRecog,
 * failRecog and searchDone check the shared RecogState, then either act directly or post a message
 * to a main-looper Handler. That handler makes most state changes and starts or stops the
 * ValueAnimators. Animator update listeners only request a redraw, and onDraw reads the current
 * animator values and per-line intensities to place and size each bar. Cancel and fail sequences
 * end by notifying both listeners and returning to IDLE, or to WAIT_IDLE when the state is
 * SEARCH_DONE_ANIM_KEEP_STATE.
 */
package com.nhncorp.jrapp.common.interaction;

import air.com.nhncorp.jrapp.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nhncorp.jrapp.common.UIUtil;

import androidx.core.view.ViewCompat;

import java.util.Arrays;

/**
 * One RecogState value is shared by the public methods, the handler and onDraw. Every per-line
 * array is indexed by bar, with 0 on the left and 2 on the right.
 */
public class RecognitionBarsView extends View {
    /**
     * Only fadeAnimators is sized from this; the other per-line arrays and loops use a literal 3,
     * so changing this value alone does not change the number of bars.
     */
    private static final int LINE_COUNT = 3;

    private static final int REPEAT_RESTART = ValueAnimator.RESTART;
    
    /**
     * Milliseconds for a full rise from 0 to 1; animateIntensity scales it by the size of each
     * rise.
     */
    private static final int DEFAULT_RECOG_DURATION = 200;    //int millisecond
    private static final int DEFAULT_FADE_DURATION = 350;    //int millisecond

    /**
     * Message codes for the handler below. Public methods post these rather than touching
     * animators themselves, so transitions run in queue order on the main looper.
     */
    private static final int MSG_NONE = 0;
    private static final int MSG_INTENSITY = 1;
    private static final int MSG_SEARCH_DONE = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_FINISH = 4;
    private static final int MSG_FAIL = 5;
    private static final int MSG_FINISH_ALT = 6;
    private static final int MSG_ADVANCE = 7;
    private static final int MSG_RESET = 8;
    /**
     * Default sizes are converted from dp to pixels once per instance; styled attributes can
     * replace them in initView.
     */
    private final int defaultLineWidth = (int) UIUtil.INSTANCE.dp2px(2.5F);
    private final int defaultGap = (int) UIUtil.INSTANCE.dp2px(8.0F);
    private final int defaultOffset = (int) UIUtil.INSTANCE.dp2px(4.0F);
    private final int defaultMaxLength = (int) UIUtil.INSTANCE.dp2px(25.0F);
    /**
     * Each palette holds one color per bar, and onDraw uses entry i for bar i.
     */
    private final int[] voiceColors = new int[] { 0xff02cb9e, 0xff00dd58, 0xff00b9eb };
    private final int[] musicColors = new int[] { 0xffffffff, 0xccffffff, 0xb3ffffff };
    /**
     * Bob or shake animators, one per bar. onDraw turns their values into vertical offsets, and
     * cancelRecogAnimation nulls each slot as its animator stops.
     */
    private ValueAnimator[] recogAnimators;
    /**
     * Stroke-scale animators while a search runs; null otherwise, in which case onDraw uses a
     * scale of 1.
     */
    private ValueAnimator[] searchAnimators;
    /**
     * The current rise-then-fade set for each bar, cleared when that set ends.
     */
    private Animator[] fadeAnimators;
    /**
     * Normalized bar lengths, written by the intensity animators' update listeners and multiplied
     * by maxLength in onDraw.
     */
    private float[] intensities;
    private int intensityDuration = DEFAULT_RECOG_DURATION;
    private int fadeOutDuration = DEFAULT_FADE_DURATION;
    private int lineWidth = defaultLineWidth;
    private int lineGap = defaultGap;
    private int lineOffset = defaultOffset;
    private int maxLength = defaultMaxLength;
    private int[] lineColors = voiceColors;
    private IntensityListener intensityListener;
    /**
     * Ensures onRecogStart fires only once per startRecog, on the first draw in ON_RECOG.
     */
    private boolean intensityNotified;
    private RecogState state = RecogState.IDLE;
    private InteractionListener recogListener;
    /**
     * All message handling runs on the main looper, so the handler's state changes are ordered
     * with onDraw and the animator callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int index = 0;
            switch (msg.what) {
                case MSG_INTENSITY: {
                    index = msg.arg1;
                    float value = (Float) msg.obj;
                    animateIntensity(index, value);
                    break;
                }

                case MSG_ADVANCE: {
                    // MSG_ADVANCE marks the end of a stage, such as all bob animators having
                    // stopped or a prepare state being skipped. It moves on according to whichever
                    // flow set the current state.
                    if (state == RecogState.RECOG_CANCEL_ANIM) {
                        requestStop();
                    } else if (state == RecogState.RECOG_FAIL_ANIM) {
                        startFailAnimation();
                    } else if ((state == RecogState.SEARCH_DONE_ANIM)
                            || ((state == RecogState.SEARCH_DONE_ANIM_KEEP_STATE))) {
                        onSearchDone();
                    } else if (state == RecogState.ON_SEARCH) {
                        startSearchAnimation();
                        state = RecogState.ON_SEARCH_SCALING;
                    }
                    break;
                }

                // From ON_RECOG, the bob animators are first allowed to stop; the MSG_ADVANCE this
                // produces then reaches onSearchDone through the SEARCH_DONE_ANIM branch.
                case MSG_SEARCH_DONE: {
                    if (state == RecogState.ON_SEARCH_SCALING) {
                        stopSearchAnimation();
                        onSearchDone();
                        state = RecogState.SEARCH_DONE_ANIM_KEEP_STATE;
                    } else if (state == RecogState.ON_RECOG) {
                        cancelRecogAnimation();
                        state = RecogState.SEARCH_DONE_ANIM;
                    }
                    break;
                }

                // requestStop sends MSG_FINISH once a cancel completes, and the last fail animator
                // sends MSG_FINISH_ALT; both are handled the same way.
                case MSG_FINISH: {
                    // fall-through
                }
                case MSG_FINISH_ALT: {
                    if (intensityListener != null) {
                        intensityListener.onFinish();
                    }
                    if (recogListener != null) {
                        recogListener.onAnimationFinished();
                        recogListener.onInteractionFinished();
                    }
                    // A kept search result stops here at WAIT_IDLE. Every other state falls
                    // through into MSG_RESET and goes back to IDLE.
                    if (state == RecogState.SEARCH_DONE_ANIM_KEEP_STATE) {
                        state = RecogState.WAIT_IDLE;
                        break;
                    }
                }

                // Ends the animators and clears intensities, then redraws; IDLE draws no bars.
                case MSG_RESET: {
                    state = RecogState.IDLE;
                    resetAnimations();
                    ViewCompat.postInvalidateOnAnimation(RecognitionBarsView.this);
                    break;
                }

                case MSG_CANCEL: {
                    // A cancel that arrives after a reset is ignored.
                    if (state == RecogState.IDLE) {
                        break;
                    }

                    // No animators run while preparing, so the view advances at once. The queued
                    // MSG_ADVANCE is handled after the state below is set, so it reaches
                    // requestStop.
                    if (state == RecogState.RECOG_PREPARE_ANIM) {
                        sendEmptyMessage(MSG_ADVANCE);
                    } else if (state == RecogState.ON_SEARCH_SCALING) {
                        stopSearchAnimation();
                        requestStop();
                    } else {
                        // cancelRecogAnimation posts MSG_ADVANCE only after every bob animator has
                        // stopped. If recogAnimators is null, nothing is posted.
                        cancelRecogAnimation();
                    }

                    state = RecogState.RECOG_CANCEL_ANIM;
                    break;
                }

                case MSG_FAIL: {
                    if (state == RecogState.IDLE) {
                        break;
                    }

                    // Mirrors MSG_CANCEL, except that the following MSG_ADVANCE leads to
                    // startFailAnimation instead of requestStop.
                    if (state == RecogState.RECOG_PREPARE_ANIM) {
                        sendEmptyMessage(MSG_ADVANCE);
                    } else if (state == RecogState.ON_SEARCH_SCALING) {
                        stopSearchAnimation();
                        startFailAnimation();
                    } else {
                        cancelRecogAnimation();
                    }

                    state = RecogState.RECOG_FAIL_ANIM;
                    break;
                }
            }
        }
    };

    public RecognitionBarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognitionBarsView(Context context) {
        super(context);
        initView(context, null);
    }

    public RecognitionBarsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Durations and line sizes may be overridden by styled attributes
        if (attrs != null) {
            // The attributes are read by index from the styleable array, and each one falls back
            // to its default when absent.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.RecognitionBarsView, 0, 0);
            try {
                intensityDuration = a.getInteger(16, DEFAULT_RECOG_DURATION);
                fadeOutDuration = a.getInteger(14, DEFAULT_FADE_DURATION);
                lineWidth = a.getDimensionPixelSize(10, defaultLineWidth);
                lineGap = a.getDimensionPixelSize(6, defaultGap);
                lineOffset = a.getDimensionPixelSize(12, defaultOffset);
                maxLength = a.getDimensionPixelSize(8, defaultMaxLength);
            } finally {
                a.recycle();
            }
        }

        // Below API 19 the view is drawn in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        fadeAnimators = new Animator[LINE_COUNT];
        intensities = new float[]{0, 0, 0};
        lineColors = voiceColors;
    }

    /**
     * Feeds an intensity, divided by the maximum intensity, to the lines one after another.
     * @param intensity
     *      current intensity
     * @param maxIntensity
     *      maximum intensity
     */
    public void sendIntensity(float intensity, float maxIntensity) {
        // Ignored unless listening. Each queued message checks the state again in
        // animateIntensity, because a stop may arrive before the message does.
        if (state != RecogState.ON_RECOG) {
            return;
        }
        
        // For example, intensity 30 with max 60 gives 0.5. Bar 0 receives it at once, bar 1 after
        // 100 ms and bar 2 after 200 ms, so the rise sweeps left to right.
        float normalized = (intensity / maxIntensity);
        for (int i = 0; i < intensities.length; ++i) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_INTENSITY, i, 0, normalized), i * 100);
        }
    }

    /**
     * Moves the view into the preparing state.
     * @return whether the view was idle before
     */
    public boolean prepareRecog() {
        // The state becomes RECOG_PREPARE_ANIM from any state, including WAIT_IDLE, but the method
        // reports true only when it started from IDLE.
        boolean ready = state == RecogState.IDLE;
        state = RecogState.RECOG_PREPARE_ANIM;
        return ready;
    }

    /**
     * Starts the recognition animation if the view is being prepared.
     */
    public void startRecog() {
        // Cleared on every call, so the next draw in ON_RECOG calls onRecogStart again.
        intensityNotified = false;

        if (state == RecogState.RECOG_PREPARE_ANIM) {
            // Starts each bar from zero length so earlier values don't carry over.
            Arrays.fill(intensities, 0);
            state = RecogState.ON_RECOG;
            startRecogAnimation();
        }
    }
    
    /**
     * Prepares and starts recognition at once, keeping the listener for the finish message.
     * @return whether the view was idle before
     */
    public boolean startListening(InteractionListener listener) {
        // Stored before starting so a later finish message can call onAnimationFinished and
        // onInteractionFinished on it.
        recogListener = listener;
        boolean ready = prepareRecog();
        startRecog();
        return ready;
    }

    /**
     * Starts the cancel animation; returns false if recognition is not running.
     */
    public boolean cancelRecog(InteractionListener listener) {
        // Accepted only while preparing or listening. Any other state is reported through
        // onRejected, and the stored listener is left as it was.
        if (state != RecogState.RECOG_PREPARE_ANIM && state != RecogState.ON_RECOG) {
            if (intensityListener != null) {
                intensityListener.onRejected();
            }
            return false;
        }
        recogListener = listener;
        handler.sendEmptyMessage(MSG_CANCEL);
        return true;
    }
    
    /**
     * Uses the same gate as cancelRecog, but the sequence plays the fail shake before the finish
     * callbacks.
     */
    public boolean failRecog(InteractionListener listener) {
        if (state != RecogState.RECOG_PREPARE_ANIM && state != RecogState.ON_RECOG) {
            if (intensityListener != null) {
                intensityListener.onRejected();
            }
            return false;
        }
        recogListener = listener;
        handler.sendEmptyMessage(MSG_FAIL);
        return true;
    }

    /**
     * Ends the recognition or search animation.
     */
    public boolean searchDone(boolean keepState) {
        // Returns false outside the listening and search states, without notifying anyone.
        if ((state != RecogState.ON_SEARCH)
                && (state != RecogState.ON_RECOG)
                && (state != RecogState.ON_SEARCH_SCALING)) {
            return false;
        }
        // Clearing the listener here means no InteractionListener is called if a finish message
        // follows.
        recogListener = null;
        handler.obtainMessage(MSG_SEARCH_DONE, keepState).sendToTarget();
        return true;
    }

    /**
     * Only a kept search result moves to WAIT_IDLE, which isWaitIdle reports; every other state is
     * left unchanged.
     */
    public void finishSearch() {
        if (state == RecogState.SEARCH_DONE_ANIM_KEEP_STATE) {
            state = RecogState.WAIT_IDLE;
        }
    }

    public void resetState() {
        // Dropping every pending message, including delayed intensity and advance messages, keeps
        // any of them from running after the reset.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_RESET);
    }

    public boolean isWaitIdle() {
        return state == RecogState.WAIT_IDLE;
    }

    /**
     * Set color of lines for corresponding interaction mode for {@link InteractionMode}
     * @param mode clova mode
     */
    public void setClovaRecogMode(InteractionMode mode) {
        // Any other mode keeps the current colors. Nothing is invalidated here, so the change
        // shows on the next draw.
        switch (mode) {
            case Voice:
                lineColors = voiceColors;
                break;
            case Music:
                lineColors = musicColors;
                break;
            default:
        }
    }

    /**
     * Sets custom color of lines.
     * Note that it changes the color of lines manually.
     * @param color1 1st line color
     * @param color2 2nd line color
     * @param color3 3rd line color
     */
    public void setColors(int color1, int color2, int color3) {
        // A new array is built, so the palettes are left untouched; the colors take effect on the
        // next draw.
        lineColors = new int[]{ color1, color2, color3 };
    }

    public void setOnIntensityListener(IntensityListener listener) {
        intensityListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw lines
        boolean needToDraw = false;
        // Bars are drawn only in these five states; every other state leaves the canvas empty.
        switch (state) {
            case SEARCH_DONE_ANIM: // FALL-THROUGH
            case ON_SEARCH: // FALL-THROUGH
            case RECOG_FAIL_ANIM: // FALL-THROUGH
            case RECOG_CANCEL_ANIM: // FALL-THROUGH
                needToDraw = true;
                break;
            case ON_RECOG:
                needToDraw = true;
                // ON_RECOG then falls into default, which does nothing more.
                if (!intensityNotified && intensityListener != null) {
                    intensityListener.onRecogStart();
                    intensityNotified = true;
                }
            default:
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        int[] x = new int[3];
        x[1] = width / 2;

        for (int i = 1; i <= 1; i++) {
            // Bars are spaced one stroke width plus lineGap apart. With width 100, lineWidth 3 and
            // gap 8, the step is 14 and x is 36, 50 and 64; the strokes are 6 wide, so the space
            // between their edges is exactly the gap.
            x[1 - i] = x[1] - ((lineWidth * 2 + lineGap) * i);
            x[1 + i] = x[1] + ((lineWidth * 2 + lineGap) * i);
        }

        float lineWidth = this.lineWidth;
        float position = height / 2;
        Paint basePaint = new Paint();
        // The stroke is twice lineWidth, so lineWidth acts as the half-width of a bar.
        basePaint.setStrokeWidth(lineWidth * 2);
        basePaint.setDither(true);
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeJoin(Paint.Join.ROUND);
        basePaint.setStrokeCap(Paint.Cap.ROUND);
        
        int[] line = new int[3];
        for (int i = 0; i < 3; i++) {
            // For example, a maxLength of 50 and an intensity of 0.5 give a bar length of 25 px.
            line[i] = (int) (maxLength * intensities[i]);
        }

        int[] offsetY = new int[3];
        int[] offsetX = new int[3];
        float[] scale = new float[3];
        Arrays.fill(offsetY, 0);
        Arrays.fill(offsetX, 0);
        Arrays.fill(scale, 1);
        
        if (searchAnimators != null) {
            for (int i = 0; i < searchAnimators.length; ++i) {
                // Search scaling widens the stroke; values under 1 are raised to 1, so a bar never
                // gets thinner than its base width.
                scale[i] = (Float) searchAnimators[i].getAnimatedValue();
                if (scale[i] < 1) {
                    scale[i] = 1;
                }
            }
        }

        if (recogAnimators != null) {
            for (int i = 0; i < 3; i++) {
                if (recogAnimators[i] != null) {
                    // The bob runs between -lineOffset and +lineOffset, and the fail shake, whose
                    // range ends at 0.3, between about ±0.3 of it.
                    offsetY[i] = (int) (((Float) recogAnimators[i]
                            .getAnimatedValue()) * lineOffset);
                }
            }
        }

        // The animator values above are read before this check, but nothing is drawn unless the
        // state calls for it.
        if (needToDraw == false) {
            return;
        }
        
        for (int i = 0; i < 3; i++) {
            if (x[i] == -1) {
                continue;
            }
            int length = line[i];
            int dy = offsetY[i];
            if (length > 1) {
                // The offset fades quickly as the bar grows. With length 25 of 50, the factor is
                // 0.5^20, about 1e-6, and the int compound assignment makes dy 0; lengths of 0 or
                // 1 keep the full offset.
                dy *= Math.pow(1 - (float) length / maxLength, 20);
            }
            // length / 2 is integer division, so a length of 25 gives y1 = position - 12 and y2 =
            // position + 12.
            float y1 = position - length / 2;
            float y2 = position + length / 2;
            // Lengths 0 and 1 give equal ends. Moving y1 up one pixel gives a non-empty segment,
            // so the round cap still draws a dot.
            if (y1 == y2) {
                --y1;
            }

            int targetX = x[i] + offsetX[i];
            // Each bar gets a copy of the base paint so its scale and color don't affect the other
            // bars.
            Paint paint = new Paint(basePaint);
            paint.setStrokeWidth(basePaint.getStrokeWidth() * scale[i]);
            paint.setColor(lineColors[i]);
            canvas.drawLine(targetX, y1 + dy, targetX, y2 + dy, paint);
        }
    }

    /**
     * Starts three endless 1200 ms pulses staggered by 100 ms, so the bars bob one after another.
     */
    private void startRecogAnimation() {
        recogAnimators = new ValueAnimator[3];
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewCompat.postInvalidateOnAnimation(RecognitionBarsView.this);
            }
        };
        
        int i = 0;
        for (TimeInterpolator interpolator : new TimeInterpolator[] { new PulseInterpolator(),
                new PulseInterpolator(), new PulseInterpolator() }) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setInterpolator(interpolator);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(REPEAT_RESTART);
            animator.setDuration(1200);
            animator.setStartDelay(i * 100);
            animator.addUpdateListener(listener);
            recogAnimators[i++] = animator;
            animator.start();
        }
    }

    /**
     * Starts a smaller shake: five 300 ms passes, the first plus four repeats. Bar 2 starts 80 ms
     * late and finishes last, at about 1580 ms, then posts MSG_FINISH_ALT.
     */
    private void startFailAnimation() {
        recogAnimators = new ValueAnimator[3];
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewCompat.postInvalidateOnAnimation(RecognitionBarsView.this);
            }
        };
        
        int i = 0;
        for (TimeInterpolator interpolator : new TimeInterpolator[] { new PulseInterpolator(),
                new PulseInterpolator(), new PulseInterpolator() }) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 0.3f);
            animator.setInterpolator(interpolator);
            animator.setRepeatMode(REPEAT_RESTART);
            animator.setDuration(300);
            animator.setRepeatCount(4);
            animator.setStartDelay(i*40);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The check is against the current array, so an animator from a replaced set
                    // cannot post the finish.
                    if (animation == recogAnimators[recogAnimators.length - 1]) {
                        handler.sendEmptyMessage(MSG_FINISH_ALT);
                    }
                }
            });
            animator.addUpdateListener(listener);
            recogAnimators[i++] = animator;
            animator.start();
        }
    }

    /**
     * Stops each bob animator. Once every slot is null, it posts a single MSG_ADVANCE so the
     * handler can start the next stage.
     */
    private void cancelRecogAnimation() {
        if (recogAnimators != null) {
            for (final ValueAnimator animator : recogAnimators) {
                if (animator != null) {
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Counts the slots that are null after clearing this animator's slot.
                            // Only the last animator to stop sees all three empty and posts the
                            // message.
                            int count = 0;
                            for (int i = 0; i < recogAnimators.length; ++i) {
                                if (recogAnimators[i] == animator) {
                                    recogAnimators[i] = null;
                                } else if (recogAnimators[i] != null) {
                                    continue;
                                }
                                ++count;
                            }
                            if (count == recogAnimators.length) {
                                handler.sendEmptyMessage(MSG_ADVANCE);
                            }
                        }
                    };

                    // An animator still in its start delay is cancelled at once. A running one is
                    // stopped at its next repeat, where PulseInterpolator returns 0 because inputs
                    // 0 and 1 both map to 0, so the bar stops at rest without a jump.
                    if (!animator.isRunning()) {
                        animator.cancel();
                        runnable.run();
                    } else {
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                animator.cancel();
                                runnable.run();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The finish goes through the handler, so listeners are called after the current message has
     * finished changing state.
     */
    private void requestStop() {
        handler.sendEmptyMessage(MSG_FINISH);
    }

    /**
     * The state moves to SEARCH_DONE_ANIM_KEEP_STATE only when an IntensityListener is set.
     * Without one, the state stays as it was.
     */
    private void onSearchDone() {
        if (intensityListener != null) {
            intensityListener.onSearchFinished();
            state = RecogState.SEARCH_DONE_ANIM_KEEP_STATE; 
        }
    }

    /**
     * Scales the stroke from 1 to 1.5 and back every 600 ms, without end, staggered 100 ms per
     * bar.
     */
    private void startSearchAnimation() {
        searchAnimators = new ValueAnimator[3];
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewCompat.postInvalidateOnAnimation(RecognitionBarsView.this);
            }
        };

        int i = 0;
        for (TimeInterpolator interpolator : new TimeInterpolator[] { new MirroredInterpolator(),
                new MirroredInterpolator(), new MirroredInterpolator() }) {
            ValueAnimator animator = ValueAnimator.ofFloat(1, 1.5f);
            animator.setInterpolator(interpolator);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(REPEAT_RESTART);
            animator.setDuration(600);
            animator.setStartDelay(i * 100);
            animator.addUpdateListener(listener);
            searchAnimators[i++] = animator;
            animator.start();
        }
    }

    private void stopSearchAnimation() {
        if (searchAnimators != null) {
            for (final ValueAnimator animator : searchAnimators) {
                // With a repeat count of 0, each animator ends after its current pass instead of
                // being cut off mid-scale.
                animator.setRepeatCount(0);
            }
        }
        // Nulling the array makes onDraw use a scale of 1 right away.
        searchAnimators = null;
    }

    private void animateIntensity(final int index, final float value) {
        if (state != RecogState.ON_RECOG) {
            return;
        }
        
        // Only a rise starts an animation; a lower value is dropped and the running fade
        // continues. With a duration of 200, a rise from 0.2 to 0.7 takes 100 ms, then a 350 ms
        // fade goes from 0.7 to 0.
        if (intensities[index] < value) {
            final ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    intensities[index] = (Float) animator.getAnimatedValue();
                    ViewCompat.postInvalidateOnAnimation(RecognitionBarsView.this);
                }
            };

            ValueAnimator recog = ValueAnimator.ofFloat(intensities[index], value);
            recog.setDuration((long) (intensityDuration * (value - intensities[index])));
            recog.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
            recog.addUpdateListener(listener);

            ValueAnimator fadeout = ValueAnimator.ofFloat(value, 0);
            fadeout.setDuration(fadeOutDuration);
            fadeout.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
            fadeout.addUpdateListener(listener);

            AnimatorSet animator = new AnimatorSet();
            animator.playSequentially(recog, fadeout);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation == fadeAnimators[index]) {
                        fadeAnimators[index] = null;
                    }
                }
            });

            // The new set starts before the old one ends. Ending the old set pushes its fade to 0
            // and runs its end listener while the slot still holds it, clearing the slot, which is
            // then overwritten with the new set.
            animator.start();
            if (fadeAnimators[index] != null) {
                fadeAnimators[index].end();
            }
            fadeAnimators[index] = animator;
        }
    }

    /**
     * Animator listeners are removed before ending, so ending the fail set does not post another
     * MSG_FINISH_ALT.
     */
    private void resetAnimations() {
        if (searchAnimators != null) {
            for (final ValueAnimator animator : searchAnimators) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.end();
                }
            }
        }
        if (recogAnimators != null) {
            for (final ValueAnimator animator : recogAnimators) {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.end();
                }
            }
        }
        recogListener = null;
        Arrays.fill(intensities, 0.0f);
    }

    /**
     * Traces one wave per pass: input 0 gives 0, 0.25 gives -1, 0.75 gives +1 and 1 gives 0, so
     * every pass starts and ends at rest.
     */
    private static class PulseInterpolator implements TimeInterpolator {
        private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        @Override
        public float getInterpolation(float input) {
            if (input < 0.25f) {
                return 1 - interpolator.getInterpolation(0.5f + input * 2) * 2;
            }
            if (input < 0.75f) {
                return -1 + interpolator.getInterpolation((input - 0.25f) * 2) * 2;
            }
            return 1 - interpolator.getInterpolation((input - 0.75f) * 2) * 2;
        }
    }

    /**
     * Rises from 0 to 1 by input 0.5 and returns to 0 at 1; with a 1 to 1.5 range, the scale goes
     * up and back once per pass.
     */
    private static class MirroredInterpolator implements TimeInterpolator {
        private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        @Override
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return interpolator.getInterpolation(input * 2);
            }
            return 1 - interpolator.getInterpolation((input - 0.5f) * 2);
        }
    }

    /**
     * States driven by the public methods and the handler messages; onDraw uses the current one to
     * decide whether to draw.
     */
    private enum RecogState {
        WAIT_IDLE,
        IDLE,
        RECOG_PREPARE_ANIM,
        ON_RECOG,
        RECOG_CANCEL_ANIM,
        RECOG_FAIL_ANIM,
        RECOG_DONE_ANIM,
        ON_SEARCH,
        ON_SEARCH_SCALING,
        SEARCH_DONE_ANIM,
        SEARCH_DONE_ANIM_KEEP_STATE,
    };

    /**
     * onRecogStart comes from the first draw while listening, onSearchFinished from onSearchDone,
     * onFinish from the finish messages, and onRejected from a cancel or fail request outside
     * recognition.
     */
    public interface IntensityListener {
        void onRecogStart();
        void onSearchFinished();
        void onFinish();
        void onRejected();
    }
}
