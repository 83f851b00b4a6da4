/*
 * Builds the default theme once, from the default colour and text values and an overrides object
 * whose overrides are all null.
 */
package unnamed;

public abstract class ThemeDefaults {
    public static final ThemeConfig defaultTheme;

    static {
        ThemeOverrides overrides = new ThemeOverrides(null, null, null, null, null, null, null, null, 511);
        defaultTheme = new ThemeConfig(DefaultColorValues.INSTANCE, DefaultTextValues.INSTANCE, overrides);
    }
}
