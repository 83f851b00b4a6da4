package uk.co.quarator.iDAuth;

/**
 * Interface for iD users
 */
public interface AuthUser {
  public String displayName();
  public String postcodeArea();
  public String ageBracket();
  public boolean enablePersonalization();
  public boolean hasDisplayNamePermission();
  public boolean hasPermissionToComment();
  public boolean hasLinkToParent();
  public boolean mailVerified();
  public long expiryTime();

  /**
   * Provides access to the assigned access token for this user.
   *
   * @return the current access token
   */
  public Token getToken();

  /**
   * Provides access to the assigned Identity token for this user.
   *
   * @return the Identity token
   */
  public Token getIdentityToken();

    /**
     * An anonymised ID for the user, intended for use with Comscore.
     * @return the hashed user ID
     */
  public String getHashedUserId();

    /**
     * An anonymised ID for the user, local to the user origin.
     * @return the local hashed user ID
     */
    public String getLocalHashedUserId();
}
