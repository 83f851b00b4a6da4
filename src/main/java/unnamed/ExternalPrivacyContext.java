/*
 * Value wrapper around one PrivacyRequest. Equality, hashing and the text form depend only on
 * prequest, which must not be null because equals and hashCode call its methods directly.
 */
package unnamed;

public final class ExternalPrivacyContext extends PrivacyContext {
   public final PrivacyRequest prequest;

   public ExternalPrivacyContext(PrivacyRequest prequest) {
      this.prequest = prequest;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PrivacyContext) {
         PrivacyRequest otherRequest = ((ExternalPrivacyContext)((PrivacyContext)other)).prequest;
         return this.prequest.equals(otherRequest);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // The hash is the request's hash XORed with the constant 1000003.
      return 1000003 ^ this.prequest.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ExternalPrivacyContext{prequest=");
      builder.append(this.prequest);
      builder.append("}");
      return builder.toString();
   }
}
