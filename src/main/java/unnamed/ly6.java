/*
 * Shared singleton handle whose a() does nothing, whose c(...) always returns false and whose
 * getParent() returns null.
 */
package unnamed;

public final class ly6 implements gx2, zc1 {
   public static final ly6 d;

   static {
      ly6 handle = new ly6();
      d = handle;
   }

   @Override
   public void a() {
   }

   @Override
   public boolean c(Throwable cause) {
      return false;
   }

   @Override
   public iz4 getParent() {
      return null;
   }

   @Override
   public String toString() {
      return "NonDisposableHandle";
   }
}
