/*
 * Holds the given pm8 source plus its own InsertDao, built with 15.
 */
package unnamed;

public final class SearchHolder {
   public final pm8 source;
   public final InsertDao buffer;

   public SearchHolder(pm8 source) {
      this.source = source;
      this.buffer = new InsertDao(15);
   }
}
