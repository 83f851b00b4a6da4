/*
 * Splits a two-axis scroll delta between stretched edge effects and a dispatcher function, then
 * feeds what is left back into the edges. Deltas are longs packing the raw bits of two floats, x
 * in the high 32 bits and y in the low 32. consumeFling first lets stretched edges absorb part of
 * the delta, passes the remainder to state.dispatcher and, for source 1, stretches edges with what
 * the dispatcher leaves over. It then releases active edges matched by the delta's sign, flushes
 * the locator when edges changed, and returns the edges' share plus the dispatcher's. All working
 * state lives in the shared FlowProducer and its Callbacks locator.
 */
package unnamed;

import android.widget.EdgeEffect;

import kotlin.jvm.functions.Function1;

public final class OverscrollDelegate {

    public final FlowProducer state;

    public OverscrollDelegate(FlowProducer focusOverscrollState) {
        super();
        this.state = focusOverscrollState;
    }

    public final long consumeFling(long available, int source) {
        boolean edgeMisaligned;
        FlowProducer state = this.state;
        // Stored before any early return, so later readers of state.source see this call's source,
        // including on the fallback path.
        state.source = source;
        Callbacks located = state.locator;
        // Without a locator, or while disabled, the whole call goes to consultOlder and no edge is
        // touched.
        if (located == null || !state.isEnabled()) {
            return state.consultOlder(state.fallback, available, source);
        }
        int verticalFlagMask = state.source;
        Function1 dispatcherMode = state.dispatcher;
        EdgeEffectFactory edges = located.edgeEffects;
        // When the supported directions block pulls, the dispatcher gets the full delta and its
        // result is returned as is, skipping all edge handling.
        if (ScrollDirections.pullsBlockedByAncestor(located.supportedDirections)) {
            LongResult longResult = new LongResult(available);
            return ((LongResult) dispatcherMode.invoke(longResult)).remaining;
        }
        // Runs once per locator: each edge still holding a distance is pulled by zero, then
        // pullsInitialised stops this from repeating.
        boolean staleLeft = !located.pullsInitialised;
        if (staleLeft) {
            if (EdgeEffectFactory.hasNonZeroDistance(edges.leftEdge)) {
                located.pullLeft(0);
            }
            if (EdgeEffectFactory.hasNonZeroDistance(edges.rightEdge)) {
                located.pullRight(0);
            }
            if (EdgeEffectFactory.hasNonZeroDistance(edges.startEdge)) {
                located.pullTop(0);
            }
            if (EdgeEffectFactory.hasNonZeroDistance(edges.endEdge)) {
                located.pullBottom(0);
            }
            located.pullsInitialised = true;
        }
        int dX = OverscrollDefaults.marker;
        float f = 1;
        // Source 2 scales the pull delta by 4 while other sources keep 1; pulled amounts are
        // divided by the same f to return to the original scale.
        if (verticalFlagMask == 2) {
            f = 4f;
        }
        // For available (0, -10) from source 2, previewDragDelta is (0, -40).
        long previewDragDelta = LongResult.times(f, available);

        // Stretched edges absorb the delta first, one axis at a time.
        int y = (int) (available & 4294967295L);
        float remainingAvailableY = 0;
        // Only one vertical edge can take the delta: the start edge when y is negative, or else
        // the end edge when y is positive.
        if (Float.intBitsToFloat(y) != 0) {
            if (EdgeEffectFactory.hasNonZeroDistance(edges.startEdge) && Float.intBitsToFloat(y) < 0) {
                float pulled = located.pullTop(previewDragDelta);
                if (!EdgeEffectFactory.hasNonZeroDistance(edges.startEdge)) {
                    // An edge whose distance has reached zero is finished at once.
                    edges.getStartEdge().finish();
                }
                // If the pull returns exactly the scaled y, the unscaled y is kept as is;
                // otherwise the result is rescaled, so pulled -20 with f 4 gives -5.
                remainingAvailableY = pulled == Float.intBitsToFloat((int) (previewDragDelta & 4294967295L))
                        ? Float.intBitsToFloat(y) : pulled / f;
            } else if (EdgeEffectFactory.hasNonZeroDistance(edges.endEdge) && Float.intBitsToFloat(y) > 0) {
                float pulled = located.pullBottom(previewDragDelta);
                if (!EdgeEffectFactory.hasNonZeroDistance(edges.endEdge)) {
                    edges.getEndEdge().finish();
                }
                remainingAvailableY = pulled == Float.intBitsToFloat((int) (previewDragDelta & 4294967295L))
                        ? Float.intBitsToFloat(y) : pulled / f;
            }
        }

        int x = (int) (available >> 32);
        float remainingAvailableX = 0;
        // Same scheme on the x axis, with the left edge for negative x and the right edge for
        // positive x.
        if (Float.intBitsToFloat(x) != 0) {
            if (EdgeEffectFactory.hasNonZeroDistance(edges.leftEdge) && Float.intBitsToFloat(x) < 0) {
                float pulled = located.pullLeft(previewDragDelta);
                if (!EdgeEffectFactory.hasNonZeroDistance(edges.leftEdge)) {
                    edges.getLeftEdge().finish();
                }
                if (pulled == Float.intBitsToFloat((int) (previewDragDelta >> 32))) {
                    remainingAvailableX = Float.intBitsToFloat(x);
                } else {
                    remainingAvailableX = pulled / f;
                }
            } else if (EdgeEffectFactory.hasNonZeroDistance(edges.rightEdge) && Float.intBitsToFloat(x) > 0) {
                float pulled = located.pullRight(previewDragDelta);
                if (!EdgeEffectFactory.hasNonZeroDistance(edges.rightEdge)) {
                    edges.getRightEdge().finish();
                }
                if (pulled == Float.intBitsToFloat((int) (previewDragDelta >> 32))) {
                    remainingAvailableX = Float.intBitsToFloat(x);
                } else {
                    remainingAvailableX = pulled / f;
                }
            }
        }

        // Packs the amounts the edges absorbed, x high and y low.
        long remainingNestedPreConsumed = (((long) (Float.floatToRawIntBits(remainingAvailableX))) << 32) | (Float.floatToRawIntBits(remainingAvailableY) & 4294967295L);
        boolean nestedScrollTriggered = !LongResult.isEqual(remainingNestedPreConsumed, 0);
        if (nestedScrollTriggered) {
            // Any absorption by the edges is flushed before the dispatcher runs.
            located.flush();
        }

        // Only what the edges did not take reaches the dispatcher. Its returned remaining counts
        // as what it consumed, and remainingPostConsumed is what neither used: available (0, -10)
        // with edges taking (0, -5) sends (0, -5), and a return of (0, -3) leaves (0, -2).
        long remainingPreConsumed = LongResult.minus(available, remainingNestedPreConsumed);
        LongResult longResult2 = new LongResult(remainingPreConsumed);
        LongResult consumedLong = (LongResult) dispatcherMode.invoke(longResult2);
        long consumedPostConsumed = consumedLong.remaining;
        long remainingPostConsumed = LongResult.minus(remainingPreConsumed, consumedPostConsumed);
        int x2 = (int) (remainingPreConsumed >> 32);
        boolean dragPositiveXRemaining = Float.intBitsToFloat(x2) != 0;
        int y2 = (int) (remainingPreConsumed & 4294967295L);
        boolean dragPositiveYRemaining = Float.intBitsToFloat(y2) != 0;
        boolean upstreamAvailable = dragPositiveXRemaining || dragPositiveYRemaining;

        int x3 = (int) (consumedPostConsumed >> 32);
        boolean dragConsumedXRemaining = Float.intBitsToFloat(x3) != 0;
        int y3 = (int) (consumedPostConsumed & 4294967295L);
        boolean dragConsumedYRemaining = Float.intBitsToFloat(y3) != 0;
        boolean upstreamConsumed = dragConsumedXRemaining || dragConsumedYRemaining;
        // True only if something reached the dispatcher and it consumed something on some axis.
        upstreamAvailable = upstreamAvailable && upstreamConsumed;

        // If the dispatcher consumed while any edge still has distance, the locator is reset.
        if (upstreamAvailable && (EdgeEffectFactory.hasNonZeroDistance(edges.leftEdge) || EdgeEffectFactory.hasNonZeroDistance(edges.startEdge) || EdgeEffectFactory.hasNonZeroDistance(edges.rightEdge) || EdgeEffectFactory.hasNonZeroDistance(edges.endEdge))) {
            located.reset();
        }

        int flag1 = 1;
        // Only source 1 turns the leftover into new stretch; any other source skips this and
        // records no pull.
        if (verticalFlagMask == flag1) {
            // Whatever is left after dispatching stretches the edges directly.
            float verticalPull = 0.5f;

            int xF = (int) (remainingPostConsumed >> 32);
            boolean pulledX;
            // Leftover under 0.5 in magnitude on an axis is ignored; positive x pulls the left
            // edge and negative the right, and positive y pulls the top and negative the bottom.
            if (Float.intBitsToFloat(xF) > verticalPull) {
                located.pullLeft(remainingPostConsumed);
                pulledX = true;
            } else if (Float.intBitsToFloat(xF) < -verticalPull) {
                located.pullRight(remainingPostConsumed);
                pulledX = true;
            } else {
                pulledX = false;
            }

            int xFlagMask = (int) (remainingPostConsumed & 4294967295L);
            boolean pulledY;
            if (Float.intBitsToFloat(xFlagMask) > verticalPull) {
                located.pullTop(remainingPostConsumed);
                pulledY = true;
            } else if (Float.intBitsToFloat(xFlagMask) < -verticalPull) {
                located.pullBottom(remainingPostConsumed);
                pulledY = true;
            } else {
                pulledY = false;
            }
            edgeMisaligned = pulledX || pulledY;
        } else {
            edgeMisaligned = false;
        }

        // Runs only if some delta reached the dispatcher, and tests each active edge against the
        // sign of the original delta, not the leftover.
        if (!LongResult.isEqual(remainingPreConsumed, 0)) {
            boolean released;
            if (EdgeEffectFactory.isActive(edges.leftEdge) && Float.intBitsToFloat(x) < 0) {
                EdgeEffect leftEdge = edges.getLeftEdge();
                float drag = Float.intBitsToFloat(x);
                // A TrackingEdgeEffect adds the drag to pullDistance and is released only once the
                // magnitude passes releaseThreshold; any other EdgeEffect is released at once.
                if (leftEdge instanceof TrackingEdgeEffect) {
                    TrackingEdgeEffect edgeA = (TrackingEdgeEffect) leftEdge;
                    if (Math.abs(edgeA.pullDistance += drag) > edgeA.releaseThreshold) {
                        edgeA.onRelease();
                    }
                } else {
                    leftEdge.onRelease();
                }
                // released ends true if any checked edge is still active after this step.
                released = EdgeEffectFactory.isActive(edges.leftEdge);
            } else {
                released = false;
            }
            if (EdgeEffectFactory.isActive(edges.rightEdge) && Float.intBitsToFloat(x) > 0) {
                EdgeEffect rightEdge = edges.getRightEdge();
                float drag = Float.intBitsToFloat(x);
                if (rightEdge instanceof TrackingEdgeEffect) {
                    TrackingEdgeEffect edgeA = (TrackingEdgeEffect) rightEdge;
                    if (Math.abs(edgeA.pullDistance += drag) > edgeA.releaseThreshold) {
                        edgeA.onRelease();
                    }
                } else {
                    rightEdge.onRelease();
                }
                released = released || EdgeEffectFactory.isActive(edges.rightEdge);
            }
            if (EdgeEffectFactory.isActive(edges.startEdge) && Float.intBitsToFloat(y) < 0) {
                EdgeEffect startEdge = edges.getStartEdge();
                float drag = Float.intBitsToFloat(y);
                if (startEdge instanceof TrackingEdgeEffect) {
                    TrackingEdgeEffect edgeA = (TrackingEdgeEffect) startEdge;
                    if (Math.abs(edgeA.pullDistance += drag) > edgeA.releaseThreshold) {
                        edgeA.onRelease();
                    }
                } else {
                    startEdge.onRelease();
                }
                released = released || EdgeEffectFactory.isActive(edges.startEdge);
            }
            if (EdgeEffectFactory.isActive(edges.endEdge) && Float.intBitsToFloat(y) > 0) {
                EdgeEffect endEdge = edges.getEndEdge();
                float drag = Float.intBitsToFloat(y);
                if (endEdge instanceof TrackingEdgeEffect) {
                    TrackingEdgeEffect edgeA = (TrackingEdgeEffect) endEdge;
                    if (Math.abs(edgeA.pullDistance += drag) > edgeA.releaseThreshold) {
                        edgeA.onRelease();
                    }
                } else {
                    endEdge.onRelease();
                }
                released = released || EdgeEffectFactory.isActive(edges.endEdge);
            }
            // A still-active edge, or a new pull from the source-1 step, triggers a flush.
            edgeMisaligned = released || edgeMisaligned;
        }

        if (edgeMisaligned) {
            located.flush();
        }

        // Returns the edges' share plus the dispatcher's consumption, in the same packed form.
        return LongResult.plus(remainingNestedPreConsumed, consumedPostConsumed);
    }
}
