/*
 * Builds default padding and shape sets. In each factory, bits of mask choose which parameters are
 * replaced by built-in values instead of the caller's arguments.
 */
package unnamed;

public abstract class ComponentDefaults {
    /**
     * One shared style object, created when the class initializes.
     */
    public static final ComponentStyle defaultStyle = new ComponentStyle();

    static {
        PresetValue preset = PresetValue.instance;
    }

    /**
     * Bit 0 replaces contentPadding with (20, 14, 20, 14), and bit 1 replaces
     * contentPaddingCompact with (20, 10, 20, 10). For example, mask 1 keeps the caller's compact
     * padding, and mask 0 keeps both. The seven other paddings are fixed.
     */
    public static PaddingSet createPaddingValues(EdgePadding contentPadding, EdgePadding contentPaddingCompact, int mask) {
        if ((mask & 1) != 0) {
            contentPadding = new EdgePadding(20, 14, 20, 14);
        }
        if ((mask & 2) != 0) {
            contentPaddingCompact = new EdgePadding(20, 10, 20, 10);
        }
        return new PaddingSet(contentPadding, contentPaddingCompact, new EdgePadding(20, 20, 20, 18), new EdgePadding(22, 20, 22, 28), new EdgePadding(10, 5, 10, 5), new EdgePadding(12, 6, 12, 6), new EdgePadding(30, 10, 16, 14), new EdgePadding(20, 8, 20, 8), new EdgePadding(8, 8, 8, 8));
    }

    /**
     * Only bit 1 is tested. Mask 1 keeps the caller's listAnimationShape, while mask 2 or 3 turns
     * it into a shape rounded by 22.
     */
    public static ShapeSet createShapeValues(CornerShape listAnimationShape, int mask) {
        CornerShape noCorners = CornerShapes.rounded(0.0f);
        if ((mask & 2) != 0) {
            listAnimationShape = CornerShapes.rounded(22.0f);
        }
        // each pill shape shares a single corner instance for all four corners
        PercentCorner pillCorner = new PercentCorner(50.0f);
        CornerShape pill = new CornerShape(pillCorner, pillCorner, pillCorner, pillCorner);
        // The first two corners are 28 and the last two are 0.
        CornerShape topRounded = new CornerShape(new FixedCorner(28.0f), new FixedCorner(28.0f), new FixedCorner(0.0f), new FixedCorner(0.0f));
        CornerShape small = CornerShapes.rounded(8.0f);
        PercentCorner secondPillCorner = new PercentCorner(50.0f);
        CornerShape secondPill = new CornerShape(secondPillCorner, secondPillCorner, secondPillCorner, secondPillCorner);
        PercentCorner thirdPillCorner = new PercentCorner(50.0f);
        CornerShape thirdPill = new CornerShape(thirdPillCorner, thirdPillCorner, thirdPillCorner, thirdPillCorner);
        CornerShape medium = CornerShapes.rounded(16.0f);
        return new ShapeSet(noCorners, listAnimationShape, pill, topRounded, small, secondPill, thirdPill, medium);
    }
}
