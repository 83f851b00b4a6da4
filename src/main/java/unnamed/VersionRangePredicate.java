/*
 * Tests a version string against up to two bounds: the input is parsed into a Version, strings
 * that fail with NumberFormatException are rejected, and each stored operator and bound pair may
 * then reject it through Version.compare. A pair whose operator or bound is null, or whose
 * operator is neither "[" nor "]", rejects nothing, so a predicate built with all nulls accepts
 * every parseable version.
 */
package unnamed;

public final class VersionRangePredicate implements hs7 {
   public final String lowerOp;
   public final Version lowerBound;
   public final String upperOp;
   public final Version upperBound;

   public VersionRangePredicate(String lowerOp, Version lowerBound, String upperOp, Version upperBound) {
      this.lowerOp = lowerOp;
      this.lowerBound = lowerBound;
      this.upperOp = upperOp;
      this.upperBound = upperBound;
   }

   @Override
   public boolean apply(Object input) {
      // Any non-String input throws ClassCastException rather than returning false.
      String version = (String)input;

      Version parsed;
      try {
         parsed = new Version(version);
      } catch (NumberFormatException e) {
         return false;
      }

      // "]" rejects versions above the bound, "[" also rejects the bound itself.
      String lowerOp = this.lowerOp;
      if (lowerOp != null && this.lowerBound != null) {
         if (lowerOp.equals("]")) {
            if (parsed.compare(this.lowerBound) > 0) {
               return false;
            }
         } else if (lowerOp.equals("[")) {
            if (parsed.compare(this.lowerBound) >= 0) {
               return false;
            }
         }
      }

      // "[" rejects versions below the bound, "]" also rejects the bound itself.
      String upperOp = this.upperOp;
      if (upperOp != null) {
         if (this.upperBound != null) {
            if (upperOp.equals("[")) {
               if (parsed.compare(this.upperBound) < 0) {
                  return false;
               }
            } else if (upperOp.equals("]") && parsed.compare(this.upperBound) <= 0) {
               return false;
            }
         }
      }

      return true;
   }
}
