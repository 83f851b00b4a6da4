package unnamed;

/**
 * Exposes three sta values: primary, secondary and accent.
 */
public interface ThemeColors {
    sta getPrimary();

    sta getSecondary();

    sta getAccent();
}
