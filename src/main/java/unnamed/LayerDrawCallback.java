/*
 * A draw node that caches a result built by the onDraw callback and replays it on every draw. The
 * first draw after a reset builds the result under snapshot read observation, and that build must
 * leave a DrawResultHolder in the shared layer's lastResult; later draws skip the build. reset
 * clears the flag and the result and requests a new draw, so the next draw rebuilds.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class LayerDrawCallback extends ModifierNode implements ObserverNode, CacheDrawNode, DrawCacheParams {

    public final ScalingState layer;

    public boolean drawn;

    public Function1 onDraw;

    public LayerDrawCallback(ScalingState layer, Function1 onDraw) {
        this.layer = layer;
        this.onDraw = onDraw;
        // Registers this node as the layer's provider; the node and the layer share lastResult
        // from here on.
        layer.provider = this;
    }

    @Override
    public void onMeasured() {
        this.reset();
    }

    @Override
    public void draw(DrawingScope scope) {
        if (!this.drawn) {
            // Cleared before building so the null check below catches a build that never produced
            // a result.
            this.layer.lastResult = null;
            // Builds the cached draw result while observing the reads it makes.
            SnapshotReads.observeReads(this, new DispatchCallback(18, this, this.layer));
            if (this.layer.lastResult == null) {
                throw ExceptionFactory.illegalState("DrawResult not defined, did you forget to call onDraw?");
            }
            // Set only after a result exists; if the build throws, drawn stays false and the next
            // draw retries.
            this.drawn = true;
        }
        DrawResultHolder result = this.layer.lastResult;
        // The cached block runs with the current scope on every draw, whether it was just built or
        // reused.
        Function1 function1 = (Function1) result.block;
        function1.invoke(scope);
    }

    @Override
    public void onReadsChanged() {
        this.reset();
    }

    @Override
    public void onDensityChanged() {
        this.reset();
    }

    @Override
    public void onLayoutDirectionChanged() {
        this.reset();
    }

    @Override
    public ScreenDensity getDensity() {
        return ItemKeyTag.ownerNode(this).density;
    }

    @Override
    public void invalidateCache() {
        this.reset();
    }

    /**
     * Runs on changed reads, density, layout direction, measured size, detach and explicit invalidation, so the
     * next draw rebuilds the result.
     */
    public final void reset() {
        this.drawn = false;
        this.layer.lastResult = null;
        CoroutineScopeFactory.invalidateDraw(this);
    }

    @Override
    public long getSize() {
        // Size comes from the measured size of this node's coordinator, converted by
        // BitUtils.toSize.
        return BitUtils.toSize(ItemKeyTag.nodeCoordinator(this, 4).measuredSize);
    }

    @Override
    public void onDetached() {
        this.reset();
    }

    @Override
    public DirectionMode getLayoutDirection() {
        return ItemKeyTag.ownerNode(this).layoutDirection;
    }
}
