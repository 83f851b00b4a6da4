/*
 * Holds the EnumMap it is given as is; no copy is made.
 */
package unnamed;

import java.util.EnumMap;

public final class EnumValueMap {
    public final EnumMap map;

    public EnumValueMap(EnumMap enumMap) {
        this.map = enumMap;
    }
}
