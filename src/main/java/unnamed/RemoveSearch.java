/*
 * Immutable SearchAction carrying only an index, with value equality, so two RemoveSearch objects
 * for the same index compare equal and hash alike.
 */
package unnamed;

public final class RemoveSearch extends SearchAction {
   public final int index;

   public RemoveSearch(int index) {
      this.index = index;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RemoveSearch)) {
         return false;
      } else {
         RemoveSearch that = (RemoveSearch)other;
         if (this.index != that.index) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.index);
   }

   @Override
   public String toString() {
      return IdGenerator.concat(this.index, "RemoveSearch(index=", ")");
   }
}
