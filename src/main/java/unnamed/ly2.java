/*
 * Corner size held as a fixed float in dp: a(size, density) ignores size and converts the value
 * through density.g0, so every shape size gets the same corner.
 */
package unnamed;

public final class ly2 implements n02 {
   public final float a;

   public ly2(float a) {
      this.a = a;
   }

   @Override
   public float a(long size, tp2 density) {
      return density.g0(this.a);
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ly2) {
            ly2 that = (ly2)other;
            if (ky2.b(this.a, that.a)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      return Float.hashCode(this.a);
   }

   @Override
   public String toString() {
      // For a = 4f this yields "CornerSize(size = 4.0.dp)".
      StringBuilder builder = new StringBuilder("CornerSize(size = ");
      builder.append(this.a);
      builder.append(".dp)");
      return builder.toString();
   }
}
