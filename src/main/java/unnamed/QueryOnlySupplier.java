package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Pipeline 0 sets query_only on the new connection before returning it; any other value returns
 * the opened connection unchanged.
 */
public final class QueryOnlySupplier implements Function0 {

  public final int pipeline;
  public final PointerChannel runtime;
  public final String path;

  public QueryOnlySupplier(PointerChannel manager, String path, int pipeline) {
    this.pipeline = pipeline;
    runtime = manager;
    this.path = path;
  }

  @Override
  public final Object invoke() {
    int pipeline = this.pipeline;
    switch (pipeline) {
    case 0:
      // Restricts the opened connection to read-only queries
      SqlDatabase db = this.runtime.open(this.path);
      SqlUtil.execute(db, "PRAGMA query_only = 1");
      return db;
    default:
      return this.runtime.open(this.path);
    }
  }
}
