/*
 * Holds fixed style values (colour roles, opacities, shapes and sizes), set once when the class
 * loads. Several fields are aliases of earlier fields rather than distinct values. Changing a base
 * role therefore also changes every field that copies it, directly or through a chain.
 */
package unnamed;

public abstract class DesignTokens {
    /**
     * This is the only field assigned inline; every other field is set in the static block below.
     */
    public static final ColorRole colorSurface = ColorRole.Surface;
    public static final float opacityFull;
    public static final ColorRole colorOnSurface;
    public static final float opacityDisabled;
    public static final ColorRole colorOnSurfaceDisabled;
    public static final float opacityHover;
    public static final ColorRole colorHover;
    public static final float opacityDragged;
    public static final ColorRole colorSurfaceContainerHighest;
    public static final float opacityFocused;
    public static final ColorRole colorContainer;
    public static final ColorRole colorContainerAlt;
    public static final ShapeToken shapeCornerFull;
    public static final float cornerRadiusLarge;
    public static final ColorRole colorOnPrimary;
    public static final float sizeIconLarge;
    public static final ColorRole colorOnPrimaryContainer;
    public static final ColorRole colorPrimary;
    public static final float sizeLarge;
    public static final float sizeMedium;
    public static final float strokeWidth;
    public static final ShapeToken shapeFull;
    public static final float sizeExtraLarge;
    public static final ColorRole colorOutline;
    public static final ColorRole colorOutlineVariant;
    public static final float sizeSmall;
    public static final ColorRole colorContainerTop;
    public static final ColorRole colorContainerBottom;

    static {
        // Keep this order: each alias below reads a field that is already assigned above it.
        // Moving an alias above its source would read a blank final, which does not compile.
        opacityFull = 1.0f;
        colorOnSurface = ColorRole.OnSurface;
        opacityDisabled = 0.38f;
        // Disabled content uses the same OnSurface role; the dimming comes only from
        // opacityDisabled (0.38).
        colorOnSurfaceDisabled = colorOnSurface;
        opacityHover = 0.12f;
        // Through this chain, colorHover and, further down, colorContainerAlt both resolve to
        // OnSurface.
        colorHover = colorOnSurfaceDisabled;
        // Dragged and focused share the 0.38 opacity of disabled, while hover uses 0.12.
        opacityDragged = 0.38f;
        colorSurfaceContainerHighest = ColorRole.SurfaceContainerHighest;
        opacityFocused = 0.38f;
        colorContainer = colorSurfaceContainerHighest;
        colorContainerAlt = colorHover;
        shapeCornerFull = ShapeToken.CornerFull;
        cornerRadiusLarge = 28.0f;
        colorOnPrimary = ColorRole.OnPrimary;
        sizeIconLarge = 24.0f;
        colorOnPrimaryContainer = ColorRole.OnPrimaryContainer;
        colorPrimary = ColorRole.Primary;
        sizeLarge = 40.0f;
        sizeMedium = 32.0f;
        strokeWidth = 2.0f;
        shapeFull = shapeCornerFull;
        sizeExtraLarge = 52.0f;
        colorOutline = ColorRole.Outline;
        colorOutlineVariant = colorOutline;
        sizeSmall = 16.0f;
        // Through colorContainer, both the top and bottom containers resolve to
        // SurfaceContainerHighest.
        colorContainerTop = colorContainer;
        colorContainerBottom = colorContainerTop;
    }
}
