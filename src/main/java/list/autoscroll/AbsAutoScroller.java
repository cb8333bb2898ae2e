/*
 * Scrolls a ListView while a touch stays near its top or bottom edge. onTouch turns the touch
 * position into a signed velocity per axis and stores it in scrollState, then starts
 * ScrollRunnable. The runnable reposts itself every animation frame and scrolls the list by an
 * amount that ramps up and, after the touch ends, ramps down, until the ramp-down runs out or the
 * list can't move further. Only the vertical axis scrolls, and both the runnable and
 * canScrollInDirection cast this to ListViewAutoScroller. onTouch always returns false, so the
 * view still receives every event.
 */
package list.autoscroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public abstract class AbsAutoScroller implements View.OnTouchListener {

    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();

    public final ScrollState scrollState = new ScrollState();

    /**
     * Each per-axis array is indexed by HORIZONTAL or VERTICAL.
     */
    public float[] edgeRatio = new float[]{0f, 0f};

    public float[] maxRelativeEdge = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

    public float[] velocityScale = new float[]{0f, 0f};

    public float[] minVelocity = new float[]{0f, 0f};

    public float[] maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

    @NonNull
    public final View view;

    public int edgeType;

    /**
     * False by default, so onTouch ignores every event until this is set.
     */
    public boolean enabled;

    public int delay;

    /**
     * Reset on ACTION_DOWN. Once a scroll has started in a gesture, a restart in the same gesture
     * runs immediately instead of waiting for delay.
     */
    public boolean animationStarted;

    /**
     * The runnable keeps reposting itself only while this is true.
     */
    public boolean active;

    /**
     * Set on ACTION_DOWN, so the first frame of a scroll sends one synthetic ACTION_CANCEL to the
     * view.
     */
    public boolean sendCancelEvent;
    public ScrollRunnable scrollRunnable;

    /**
     * Tells the runnable to call scrollState.start() on its first frame, and tells scheduleScroll
     * that the scroll never ran.
     */
    public boolean justStarted;

    public AbsAutoScroller(@NonNull View view) {
        this.view = view;

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        final float density = metrics.density;
        // 1575 and 315 dp per second, converted to px per ms. At density 2 this gives 3150 px, so
        // a maximum of 3.15 and a minimum of 0.63.
        final int maxVelocityDp = (int) (1575 * density + 0.5f);
        final int minVelocityDp = (int) (315 * density + 0.5f);
        maxVelocity[HORIZONTAL] = maxVelocity[VERTICAL] = (float) maxVelocityDp / 1000;
        minVelocity[HORIZONTAL] = minVelocity[VERTICAL] = (float) minVelocityDp / 1000;

        edgeType = EDGE_TYPE_INSIDE_EXTEND;

        maxRelativeEdge[HORIZONTAL] = Float.MAX_VALUE;
        maxRelativeEdge[VERTICAL] = Float.MAX_VALUE;

        // The edge band is 20% of the view size on each side.
        edgeRatio[HORIZONTAL] = 0.2f;
        edgeRatio[VERTICAL] = 0.2f;

        // Target speed is 0.001 px per ms for every pixel of view size, so 1.08 for 1080 px.
        velocityScale[HORIZONTAL] = 1e-3f;
        velocityScale[VERTICAL] = 1e-3f;

        delay = TAP_TIMEOUT;

        scrollState.rampUpMillis = 500;
        scrollState.rampDownMillis = 500;
    }

    public static float clamp(float n, float min, float max) {
        return n > max ? max : (n < min ? min : n);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            // There is no break, so a down event also computes the velocities and may start a
            // scroll.
            case MotionEvent.ACTION_DOWN: {
                // Make sure we cancel any ongoing source event stream.
                sendCancelEvent = true;
                animationStarted = false;
            }
            case MotionEvent.ACTION_MOVE: {
                float targetVelocityX = computeTargetVelocity(HORIZONTAL,
                        event.getX(),
                        v.getWidth(),
                        view.getWidth());
                float targetVelocityY = computeTargetVelocity(VERTICAL,
                        event.getY(),
                        v.getHeight(),
                        view.getHeight());

                scrollState.deltaX = targetVelocityX;
                scrollState.deltaY = targetVelocityY;

                // While a scroll is running, only deltaX and deltaY change, and the next frame
                // picks them up.
                if (!active && canScrollInDirection()) {
                    if (scrollRunnable == null) {
                        scrollRunnable = new ScrollRunnable();
                    }

                    active = true;
                    justStarted = true;

                    if (!animationStarted && delay > 0) {
                        ViewCompat.postOnAnimationDelayed(view, scrollRunnable, delay);
                    } else {
                        scrollRunnable.run();
                    }

                    animationStarted = true;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ending the touch starts the ramp-down instead of stopping at once.
                scheduleScroll();
            }
            break;
        }

        return false;
    }

    /**
     * Worked example for a height of 1000: edge = 200. A touch at 950 gives computeEdge(50) = 0.75
     * and computeEdge(950) = 0, so leading = 0.75. The interpolator squares this to 0.5625. Target
     * = 0.001 × 1000 = 1.0, and 0.5625 is clamped between min and max, to 0.63 at density 2. A
     * touch at 50 gives -0.63. Any nonzero result is at least the minimum speed in magnitude.
     */
    public final float computeTargetVelocity(int direction,
                                             float coordinate,
                                             float size,
                                             float otherSize) {
        float scrollMultiplier = 0f;

        // Compute the relative size of the edge region.
        final float edge = edgeRatio[direction] * size;
        final float maxEdge = clamp(edge, 0f, maxRelativeEdge[direction]);

        final float leading = (computeEdge(size - coordinate, maxEdge) - computeEdge(coordinate, maxEdge));

        if (leading < 0f) {
            scrollMultiplier = -interpolator.getInterpolation(-leading);

            scrollMultiplier = clamp(scrollMultiplier, -1f, 1f);
        } else if (leading > 0f) {
            scrollMultiplier = interpolator.getInterpolation(leading);

            scrollMultiplier = clamp(scrollMultiplier, -1f, 1f);
        }

        if (scrollMultiplier == 0f) return 0f;

        final float targetVelocity = velocityScale[direction] * otherSize;
        final float minAbsVelocity = minVelocity[direction];
        final float maxAbsVelocity = maxVelocity[direction];

        if (scrollMultiplier > 0f) {
            return clamp(scrollMultiplier * targetVelocity, minAbsVelocity, maxAbsVelocity);
        } else {
            return -clamp(-scrollMultiplier * targetVelocity, minAbsVelocity, maxAbsVelocity);
        }
    }

    /**
     * position is the distance from one edge. INSIDE types fall linearly from 1 at the edge to 0
     * at range. A negative position, past the edge, gives 1 only for INSIDE_EXTEND while active.
     * OUTSIDE gives a value only past the edge: -50 with range 200 gives 0.25.
     */
    public final float computeEdge(float position, float range) {
        // Empty region on the edge
        if (range == 0f) {
            return 0f;
        }

        // Inside the range the value falls linearly from 1 at the edge
        // to 0 at the range boundary
        if (edgeType == EDGE_TYPE_INSIDE
                || edgeType == EDGE_TYPE_INSIDE_EXTEND) {
            if (position < range) {
                return (position >= 0) ? 1 - position / range : (active && edgeType == EDGE_TYPE_INSIDE_EXTEND) ? 1f : 0f;
            }
        } else if (edgeType == EDGE_TYPE_OUTSIDE && position < 0) {
            return position / -range;
        }

        return 0;
    }

    /**
     * If the runnable never ran, the scroll simply deactivates. Otherwise the ramp-down lasts as
     * long as the scroll has run, from 0 to 500 ms: 200 ms of scrolling gives 200. It starts from
     * the progress reached at stop. stateCopy refers to the shared scrollState.
     */
    public final void scheduleScroll() {
        if (justStarted) {
            active = false;
        } else {
            ScrollState stateCopy = scrollState;
            final long now = AnimationUtils.currentAnimationTimeMillis();
            final int deltaTime = (int) (now - stateCopy.startTime);
            final int rampDownMillis = (deltaTime > stateCopy.rampDownMillis)
                    ? stateCopy.rampDownMillis : (deltaTime < 0) ? 0 : deltaTime;

            stateCopy.clampedDelay = rampDownMillis;
            stateCopy.easeFactor = stateCopy.computeProgress(now);
            stateCopy.stopTime = now;
        }
    }

    public final boolean canScrollInDirection() {
        // A zero delta gives 0/0 = NaN, which casts to 0, so a zero velocity counts as no
        // direction. Only the vertical sign is used below.
        final int signHorizontal = (int) (scrollState.deltaX / Math.abs(scrollState.deltaX));
        final int signVertical = (int) (scrollState.deltaY / Math.abs(scrollState.deltaY));

        boolean result = false;

        if (signVertical != 0) {
            ListView listView = ((ListViewAutoScroller) this).listView;
            int rowsCount = listView.getCount();
            if (rowsCount != 0) {
                int childCount = listView.getChildCount();
                int firstPosition = listView.getFirstVisiblePosition();

                if (signVertical > 0) {
                    // Downward is possible while rows lie beyond the last visible one or the last
                    // child extends past the bottom. An empty list gives false.
                    if ((firstPosition + childCount < rowsCount) || (listView.getChildAt(childCount - 1).getBottom() > listView.getHeight())) {
                        result = true;
                    }
                } else if (signVertical < 0) {
                    if (firstPosition > 0 || (listView.getChildAt(0).getTop() < 0)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public final class ScrollRunnable implements Runnable {
        /**
         * One frame: stop if inactive, time out or blocked, otherwise scroll once and post the
         * next frame.
         */
        @Override
        public void run() {
            if (!active) {
                return;
            }

            if (justStarted) {
                justStarted = false;
                scrollState.start();
            }

            ScrollState state = scrollState;

            // Stops once the ramp-down after the touch ended has passed, or once the list can't
            // move further that way.
            if ((state.stopTime > 0
                    && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.clampedDelay)
                    || !canScrollInDirection()) {
                active = false;
                return;
            }

            if (sendCancelEvent) {
                sendCancelEvent = false;
                long maxDownTime;
                // The cancel uses the current time for both down and event time, at 0,0, and is
                // sent once per gesture.
                MotionEvent cancelEvent = MotionEvent.obtain(maxDownTime = SystemClock.uptimeMillis(),
                        maxDownTime,
                        MotionEvent.ACTION_CANCEL,
                        0f, 0f,
                        0);
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            final int dy = state.computeScrollDelta();

            ((ListViewAutoScroller) AbsAutoScroller.this).listView.scrollListBy(dy);

            // Reposting on the next animation frame is what keeps the scroll running.
            ViewCompat.postOnAnimation(view, this);
        }
    }

    /**
     * Indexes into the per-axis arrays.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Values of edgeType, which select the formula in computeEdge.
     */
    private static final int EDGE_TYPE_INSIDE = 0;
    private static final int EDGE_TYPE_INSIDE_EXTEND = 1;
    private static final int EDGE_TYPE_OUTSIDE = 2;

    /**
     * Timing state for one scroll. Progress runs from 0 to 0.5 during ramp-up, then from the stop
     * point up to 1 during ramp-down.
     */
    public static final class ScrollState {
        public int rampUpMillis;

        public int rampDownMillis;

        public int clampedDelay;

        public long lastTime;

        public long startTime = Long.MIN_VALUE;

        /**
         * -1 means the touch is still down.
         */
        public long stopTime = -1;

        public float easeFactor;

        public float deltaX;

        public float deltaY;

        private void start() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            stopTime = -1;
            lastTime = startTime;
            easeFactor = 0.5f;
        }

        /**
         * While held, progress = 0.5 × elapsed / rampUpMillis: 250 of 500 ms gives 0.25, and it is
         * capped at 0.5. After stop, easeFactor 0.5 rises from 0.5 to 1 over clampedDelay.
         */
        public final float computeProgress(long time) {
            if (time < startTime) return 0f;

            if (stopTime < 0 || time < stopTime) {
                return  0.5f * clamp((float) (time - startTime) / (float) (rampUpMillis), 0f, 1f);
            } else {
                return (1f - easeFactor) + (clamp((float) (time - stopTime) / (float) clampedDelay, 0f, 1f) * easeFactor);
            }
        }

        /**
         * 4v − 4v² gives 0 at 0, 1 at 0.5 and 0 at 1, so speed peaks at the end of ramp-up and
         * reaches 0 at the end of ramp-down.
         */
        private float interpolate(float value) {
            return value * 4f + -4f * value * value;
        }

        private int computeScrollDelta() {
            // lastTime starts at 0, so a call before start() throws.
            if (lastTime == 0L) throw new RuntimeException("Cannot compute scroll delta before calling start()");

            final long time = AnimationUtils.currentAnimationTimeMillis();
            final float scrollProgress = computeProgress(time);
            final float interpolatedProgress = interpolate(scrollProgress);
            final long elapsedTime = time - lastTime;
            lastTime = time;
            // Example: a 16 ms frame at progress 0.25 gives 0.75, and with deltaY 0.63 that is
            // 7.56, truncated to 7 px.
            final float delta = elapsedTime * interpolatedProgress;

            return (int) (delta * deltaY);
        }
    }
}
