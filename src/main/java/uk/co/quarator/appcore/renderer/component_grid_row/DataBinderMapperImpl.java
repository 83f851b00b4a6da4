/*
 * Subclass of n_2 whose static block only allocates a zero-capacity SparseIntArray.
 */
package uk.co.quarator.appcore.renderer.component_grid_row;

import android.util.SparseIntArray;

import p3.n_2;

public class DataBinderMapperImpl extends n_2 {

  static {
    new SparseIntArray(0);
  }
}
