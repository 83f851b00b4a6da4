/*
 * Value class for a heading level: two headings are equal exactly when their int levels match, and
 * the hash is the level's Integer hash.
 */
package unnamed;

public final class Heading {
   public final int level;

   public Heading(int level) {
      this.level = level;
      // Reading this static field forces HeadingDefaults to be initialized before the first
      // Heading is complete.
      MultiPlatformAdapter adapter = HeadingDefaults.adapter;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Heading)) {
         return false;
      } else {
         Heading heading = (Heading)other;
         return this.level == heading.level;
      }
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(this.level);
   }

   @Override
   public final String toString() {
      return TextFormat.enclose(this.level, "Heading(level=", ")");
   }
}
