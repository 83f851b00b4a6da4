/*
 * Name-based lookup returning a list. wrapRequest bundles wz9.l, this lookup and a source into a
 * p16.
 */
package unnamed;

import java.util.List;

public interface KeyedLookup {
    qx2 helper = new qx2();

    default p16 wrapRequest(sx2 source) {
        return new p16(wz9.l, this, source);
    }

    List findAll(String name);
}
