/*
 * Maps each warning type and level to a drawable resource id through a lookup table built once
 * when the class loads. Keys are pairs of type and level, and values are boxed resource ids;
 * getIconResId builds a matching pair and unboxes the id it finds. The table covers eight named
 * types plus UNKNOWN_WARNING_TYPE, each at YELLOW, AMBER and RED, for 27 entries in all.
 */
package unnamed;

import bbc.mobile.weather.R;

import java.util.Map;

import kotlin.Pair;

public abstract class WarningIcons {

    /**
     * A raw Map keyed by Pair. Lookups work because Pair equality compares both members, so a new
     * pair with the same type and level finds the stored entry.
     */
    public static final Map iconByTypeAndSeverity;

    static {
        // Each type has exactly three rows, one per level; a new type or level with no row here
        // has no entry in the table.
        iconByTypeAndSeverity = MapFactory.fromPairs(new Pair[] {
            new Pair(new Pair(WarningType.RAIN, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_rain)),
            new Pair(new Pair(WarningType.RAIN, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_rain)),
            new Pair(new Pair(WarningType.RAIN, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_rain)),
            new Pair(new Pair(WarningType.WIND, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_wind)),
            new Pair(new Pair(WarningType.WIND, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_wind)),
            new Pair(new Pair(WarningType.WIND, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_wind)),
            new Pair(new Pair(WarningType.SNOW, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_snow)),
            new Pair(new Pair(WarningType.SNOW, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_snow)),
            new Pair(new Pair(WarningType.SNOW, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_snow)),
            new Pair(new Pair(WarningType.ICE, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_ice)),
            new Pair(new Pair(WarningType.ICE, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_ice)),
            new Pair(new Pair(WarningType.ICE, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_ice)),
            new Pair(new Pair(WarningType.FOG, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_fog)),
            new Pair(new Pair(WarningType.FOG, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_fog)),
            new Pair(new Pair(WarningType.FOG, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_fog)),
            new Pair(new Pair(WarningType.THUNDERSTORM, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_thunderstorms)),
            new Pair(new Pair(WarningType.THUNDERSTORM, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_thunderstorms)),
            new Pair(new Pair(WarningType.THUNDERSTORM, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_thunderstorms)),
            new Pair(new Pair(WarningType.LIGHTNING, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_lightning)),
            new Pair(new Pair(WarningType.LIGHTNING, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_lightning)),
            new Pair(new Pair(WarningType.LIGHTNING, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_lightning)),
            new Pair(new Pair(WarningType.EXTREME_HEAT, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_extreme_heat)),
            new Pair(new Pair(WarningType.EXTREME_HEAT, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_extreme_heat)),
            new Pair(new Pair(WarningType.EXTREME_HEAT, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_extreme_heat)),
            new Pair(new Pair(WarningType.UNKNOWN_WARNING_TYPE, WarningLevel.YELLOW), Integer.valueOf(R.drawable.warn_yellow_generic_warning)),
            new Pair(new Pair(WarningType.UNKNOWN_WARNING_TYPE, WarningLevel.AMBER), Integer.valueOf(R.drawable.warn_amber_generic_warning)),
            new Pair(new Pair(WarningType.UNKNOWN_WARNING_TYPE, WarningLevel.RED), Integer.valueOf(R.drawable.warn_red_generic_warning))
        });
    }

    /**
     * Unknown types get no automatic fallback here; only a caller passing UNKNOWN_WARNING_TYPE
     * gets the generic icons. Handling of a pair with no entry is left to MapFactory.getRequired.
     */
    public static int getIconResId(WarningType type, WarningLevel severity) {
        Number number = (Number)MapFactory.getRequired(
            new Pair(type, severity),
            iconByTypeAndSeverity
        );
        // The stored value is a boxed Integer, so casting to Number and calling intValue returns
        // the resource id.
        return number.intValue();
    }
}
