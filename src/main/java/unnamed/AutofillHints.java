/*
 * Builds autofill hint values once, when the class is first initialised, by passing each of 36
 * hint names to hb6.e in a fixed order, and exposes the password, email address and phone number
 * results as static fields.
 */
package unnamed;

public final class AutofillHints {
   /**
    * Shared instance created before the static block below runs; the class holds no instance
    * state.
    */
   public static final AutofillHints instance = new AutofillHints();
   public static final rm password;
   public static final rm emailAddress;
   public static final rm phoneNumber;

   static {
      // Every hint is created, only three of them are kept.
      hb6.e("username");
      // Calls run top to bottom during class initialisation, so all 36 names have passed through
      // hb6.e before any of these fields can be read.
      password = hb6.e("password");
      emailAddress = hb6.e("emailAddress");
      hb6.e("newUsername");
      hb6.e("newPassword");
      hb6.e("postalAddress");
      hb6.e("postalCode");
      hb6.e("creditCardNumber");
      hb6.e("creditCardSecurityCode");
      hb6.e("creditCardExpirationDate");
      hb6.e("creditCardExpirationMonth");
      hb6.e("creditCardExpirationYear");
      hb6.e("creditCardExpirationDay");
      hb6.e("addressCountry");
      hb6.e("addressRegion");
      hb6.e("addressLocality");
      hb6.e("streetAddress");
      hb6.e("extendedAddress");
      hb6.e("extendedPostalCode");
      hb6.e("personName");
      hb6.e("personGivenName");
      hb6.e("personFamilyName");
      hb6.e("personMiddleName");
      hb6.e("personMiddleInitial");
      hb6.e("personNamePrefix");
      hb6.e("personNameSuffix");
      phoneNumber = hb6.e("phoneNumber");
      hb6.e("phoneNumberDevice");
      hb6.e("phoneCountryCode");
      hb6.e("phoneNational");
      hb6.e("gender");
      hb6.e("birthDateFull");
      hb6.e("birthDateDay");
      hb6.e("birthDateMonth");
      hb6.e("birthDateYear");
      hb6.e("smsOTPCode");
   }
}
