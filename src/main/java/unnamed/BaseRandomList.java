/*
 * Abstract random-access list base that adds index-based insert and remove operations.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class BaseRandomList extends r2 implements RandomAccess, hu7 {
    public abstract void insertAt(int index);

    public abstract void removeAt(int index);
}
