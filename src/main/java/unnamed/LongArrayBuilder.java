/*
 * A growable long buffer in which values holds the capacity and size counts the used slots. build
 * copies only the first size entries into a LongArrayHolder.
 */
package unnamed;

import java.util.Arrays;

public final class LongArrayBuilder extends ArrayBuilder {
  public long[] values;
  
  public int size;
  
  @Override
  public Object build() {
    long[] arrayOfLong = Arrays.copyOf(this.values, this.size);
    return new LongArrayHolder(arrayOfLong);
  }
  
  @Override
  public void ensureCapacity(int capacity) {
    int currentCapacity = this.values.length;
    if (currentCapacity < capacity) {
      // Capacity at least doubles. For example, length 4 with a request of 5 grows to 8, while a
      // request of 20 grows to 20. size is not changed here.
      int newCapacity = this.values.length * 2;
      capacity = (capacity < newCapacity) ? newCapacity : capacity;
      this.values = Arrays.copyOf(this.values, capacity);
    } 
  }
  
  @Override
  public int size() {
    return this.size;
  }
}
