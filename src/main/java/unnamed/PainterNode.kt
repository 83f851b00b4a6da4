/*
 * Draw node that caches a painter built from the shape, size, alpha, color, filter and filter
 * quality, and rebuilds it only when one of those inputs or the density changes. Each setter
 * compares the new value with the stored one and, on a change, calls invalidateCache to drop both
 * cached objects and request a redraw. draw registers read observation once, then either replays
 * the cached painter or builds a new CachedResult and CachedPainter on a fresh graphics layer. The
 * child content is drawn last.
 */
package unnamed

class PainterNode : DelegatingNode(), DrawNode, ObserverNode, ShadowScope {
    /**
     * Null until a density is read from the layout node.
     */
    @JvmField var nodeDensity: Density? = null
    @JvmField var cachedResult: CachedResult? = null
    @JvmField var cachedPainter: CachedPainter? = null
    /**
     * Set once draw has started observing reads. It is cleared when the density changes or the
     * node resets, so the next draw registers observation again.
     */
    @JvmField var invalidated = false
    lateinit var shape: ShadowShape
    lateinit var block: Function1<*, *>
    @JvmField var size: Float = 0.0f
    /**
     * Holds the color value passed through setColor.
     */
    @JvmField var intrinsicSize: Long = 0L
    @JvmField var colorFilter: FilterProvider? = null
    @JvmField var alpha: Float = 0.0f
    @JvmField var filterQuality: Int = 0

    /**
     * Scale and density fall back to 1.0 while nodeDensity is null, so draw divides by 1 rather
     * than by a missing density.
     */
    override val scale: Float get() = nodeDensity?.scale ?: 1.0f
    override val density: Float get() = nodeDensity?.density ?: 1.0f

    override fun setSize(value: Float) {
        if (size == value) return
        size = value
        invalidateCache()
    }

    override fun applyOffset() {
        if (!Offsets.equal(0L, 0L)) {
            CommonUtils.invalidateDraw(this)
        }
    }

    override fun setAlpha(value: Float) {
        if (alpha == value) return
        alpha = value
        invalidateCache()
    }

    /**
     * Clearing both caches makes the next draw take the rebuild path, and the redraw request
     * ensures that draw happens.
     */
    fun invalidateCache() {
        cachedResult = null
        cachedPainter = null
        CommonUtils.invalidateDraw(this)
    }

    override fun setColor(color: Long) {
        // 16 marks an unspecified color.
        val converted = if (color == 16L) {
            ColorDefaults.DEFAULT
        } else {
            color
        }
        if (!ColorCompare.equal(intrinsicSize, converted)) {
            intrinsicSize = converted
            invalidateCache()
        }
    }

    override fun setFilter(filter: FilterProvider?) {
        if (colorFilter != filter) {
            colorFilter = filter
            invalidateCache()
        }
    }

    override fun setFilterQuality(quality: Int) {
        if (filterQuality == 3) return
        filterQuality = 3
        invalidateCache()
    }

    override fun onRelease() {
    }

    /**
     * A new density makes the density-scaled cached values stale, so observation and caches are
     * reset together.
     */
    override fun onObservedReadsChanged() {
        val current = ViewModelProvider.requireLayoutNode(this).density
        if (nodeDensity != current) {
            nodeDensity = current
            invalidated = false
            invalidateCache()
        }
    }

    override fun refreshDensity() {
        // Only reads the layout node while the node is attached.
        if (isAttached) {
            val current = ViewModelProvider.requireLayoutNode(this).density
            if (nodeDensity != current) {
                nodeDensity = current
                invalidated = false
                invalidateCache()
            }
        }
    }

    override fun onReset() {
        invalidated = false
        invalidateCache()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PainterNode) return false
        return alpha == other.alpha &&
            shape == other.shape &&
            block === other.block &&
            size == other.size &&
            Offsets.equal(0L, 0L) &&
            ColorCompare.equal(intrinsicSize, other.intrinsicSize) &&
            colorFilter == other.colorFilter &&
            filterQuality == other.filterQuality
    }

    /**
     * Mixes the equals fields with multiplier 31, so nodes that compare equal hash alike.
     */
    override fun hashCode(): Int {
        var result = alpha.hashCode() * 31
        result = (shape.hashCode() + result) * 31
        result = (block.hashCode() + result) * 31
        result = HashMixer.mixLong(HashHelpers.mixFloat(0.0f, HashHelpers.mixFloat(size, result, 31), 31), 31, 0L)
        result = HashMixer.mixLong(result, 31, intrinsicSize)
        result = (result + (colorFilter?.hashCode() ?: 0)) * 31
        return filterQuality.hashCode() + result
    }

    override fun draw(scope: DrawScope) {
        // The first draw after attach, a density change or a reset registers read observation.
        if (!invalidated) {
            invalidated = true
            NodeInvalidator.invalidate(this)
            ResultUnwrapper.observeReads(this, NodeCallback(27, this))
        }
        var cachedResult = this.cachedResult
        var cachedPainter = this.cachedPainter
        val ef: FilterProvider? = colorFilter
        // Dimensions are divided by density before caching. For example, size 8 at density 2 gives
        // 4.
        val noPadding = size / density
        val height = 0.0f / density
        val x = java.lang.Float.intBitsToFloat(0) / density
        val y = java.lang.Float.intBitsToFloat(0) / density
        // Packs the raw float bits of x into the high 32 bits and y into the low 32 bits of one
        // Long.
        val offset = (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL)

        // A null cache, or any mismatch between the cached result and the current inputs, forces a
        // rebuild.
        var update = false
        if (cachedPainter == null || cachedResult == null) {
            update = true
        } else if (!FloatCompare.equal(cachedResult.radius, noPadding) ||
            !FloatCompare.equal(cachedResult.spread, height)) {
            update = true
        } else if (!ColorCompare.equal(cachedResult.color, intrinsicSize) ||
            cachedResult.brush != ef ||
            cachedResult.alpha != alpha ||
            cachedResult.blendMode != filterQuality ||
            cachedResult.offset != offset) {
            update = true
        }

        if (!update) {
            // Fast path: replay the cached painter at the current draw size, then draw the
            // content.
            PaintFactory.draw(cachedPainter, scope, scope.drawContext.size())
            scope.drawContent()
            return
        }
        // With a filter, the color slot gets ColorDefaults.DEFAULT and the filter is stored.
        // Without one, the stored color is used instead.
        if (ef != null) {
            cachedResult = CachedResult(noPadding, height, offset, ColorDefaults.DEFAULT, ef, alpha, filterQuality)
        } else {
            cachedResult = CachedResult(noPadding, intrinsicSize, height, offset, alpha, filterQuality)
        }
        this.cachedResult = cachedResult
        // Each rebuild takes a new layer from the owner's graphics context. The cast throws if the
        // owner is not an OwnerView.
        val layer = (ViewModelProvider.requireOwner(this) as OwnerView).graphicsContext.createLayer()
        cachedPainter = CachedPainter(shape, cachedResult, layer, 0)

        this.cachedPainter = cachedPainter
        PaintFactory.draw(cachedPainter, scope, scope.drawContext.size())
        // Content is drawn after the painter, so it appears above it.
        scope.drawContent()
    }
}
