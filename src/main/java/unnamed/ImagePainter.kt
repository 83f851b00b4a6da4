/*
 * Paints a bitmap region onto a canvas, stretching it to the canvas size. The constructor's packed
 * long carries the source width and height and is checked against the bitmap. Alpha and color
 * filter are set later through the painter base overrides and are read at draw time. Equality and
 * hashing use the image, the packed size and the filter quality.
 */
package unnamed

class ImagePainter(@JvmField val image: BitmapImage, @JvmField val srcOffset: Long) : PainterBase() {

    @JvmField var colorFilter: ColorFilterValue? = null

    @JvmField var filterQuality: Int = 1

    @JvmField val srcSize: Long

    @JvmField var alpha: Float

    init {
        // The packed size holds the width in the high and the height in the low 32 bits.
        val width = (srcOffset shr 32).toInt()
        val height = (srcOffset and 0xffffffffL).toInt()
        // Fails with IllegalArgumentException when either dimension is negative or larger than the
        // bitmap. For example, (100 shl 32) or 50 needs a bitmap at least 100 by 50.
        require(width >= 0 && height >= 0 &&
                width <= image.bitmap.width && height <= image.bitmap.height)
        srcSize = srcOffset
        alpha = 1.0f
    }

    override fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilterValue?) {
        this.colorFilter = colorFilter
    }

    override val intrinsicSize: Long
        get() = SizeConversions.toSize(srcSize)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Alpha and colorFilter are left out, so painters that differ only in those compare equal.
        // The offset test compares two zeros and is always true.
        return other is ImagePainter &&
                this.image == other.image &&
                OffsetValues.equalsOf(0L, 0L) &&
                SizeValues.equalsOf(srcOffset, other.srcOffset) &&
                filterQuality == other.filterQuality
    }

    override fun onDraw(x: CanvasScope) {
        // The canvas size packs two float bit patterns. Each is rounded and repacked as an
        // integer, so a 120.6 by 80.2 canvas draws into 121 by 80.
        val dstWidth = Math.round(java.lang.Float.intBitsToFloat((x.size() shr 32).toInt()))
        val dstHeight = Math.round(java.lang.Float.intBitsToFloat((x.size() and 0xffffffffL).toInt()))
        val dstSize = (dstWidth.toLong() shl 32) or (dstHeight.toLong() and 4294967295L)

        CanvasScope.drawImage(
            x, image, srcOffset, dstSize, alpha, colorFilter, filterQuality, 328
        )
    }

    /**
     * Mixes the same fields as equals, including the fixed zero offset, so equal painters get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = image.hashCode() * 31
        result = HashCodes.mix(result, 31, 0L)
        result = HashCodes.mix(result, 31, srcOffset)
        return filterQuality.hashCode() + result
    }

    override fun toString(): String {
        // The default filter quality of 1 prints as "Low", and values outside 0 to 3 print as
        // "Unknown".
        return "BitmapPainter(image=$image, " +
                "srcOffset=${OffsetValues.format(0L)}, " +
                "srcSize=${SizeValues.format(srcOffset)}, " +
                "filterQuality=${
                    when (filterQuality) {
                        0 -> "None"
                        1 -> "Low"
                        2 -> "Medium"
                        3 -> "High"
                        else -> "Unknown"
                    }
                }" +
                ")"
    }
}
