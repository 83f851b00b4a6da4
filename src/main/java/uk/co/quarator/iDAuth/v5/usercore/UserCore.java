/*
 * An immutable value object for the decoded profile. The string fields come back as stored,
 * possibly null, while each flag is kept as a nullable Boolean and read back as a plain boolean.
 */
package uk.co.quarator.iDAuth.v5.usercore;

/**
 * The signed-in user's profile, decoded from the ckns_id cookie.
 */
public final class UserCore {
    private final String displayName;
    private final String ageBracket;
    private final String postcodeArea;
    private final String pseudonym;
    /**
     * The flags are boxed so that an absent value can be stored as null.
     */
    private final Boolean enablePersonalisation;
    private final Boolean upliftNeeded;
    private final Boolean mailVerified;
    private final Boolean linkToParent;
    private final Boolean hasPermissionToComment;
    private final Boolean hasDisplayNamePermission;
    /**
     * The expiry is a long, and the no-argument constructor sets it to 0.
     */
    private final long expiryTime;

    public UserCore() {
        // Builds an empty profile: every field is null and the expiry is 0, so every flag accessor
        // reads false.
        this(null, null, null, null, null, null, null, null, null, null, 0);
    }

    public UserCore(String displayName, String ageBracket, String postcodeArea, String pseudonym,
                    Boolean enablePersonalisation, Boolean upliftNeeded, Boolean mailVerified,
                    Boolean linkToParent, Boolean hasPermissionToComment, Boolean hasDisplayNamePermission,
                    long expiryTime) {
        this.displayName = displayName;
        this.ageBracket = ageBracket;
        this.postcodeArea = postcodeArea;
        this.pseudonym = pseudonym;
        this.enablePersonalisation = enablePersonalisation;
        this.upliftNeeded = upliftNeeded;
        this.mailVerified = mailVerified;
        this.linkToParent = linkToParent;
        this.hasPermissionToComment = hasPermissionToComment;
        this.hasDisplayNamePermission = hasDisplayNamePermission;
        this.expiryTime = expiryTime;
    }

    public String displayName() {
        return displayName;
    }

    public String ageBracket() {
        return ageBracket;
    }

    public String postcodeArea() {
        return postcodeArea;
    }

    public String pseudonym() {
        return pseudonym;
    }

    public boolean enablePersonalisation() {
        // Boolean.TRUE.equals maps both null and false to false, so a missing flag never throws on
        // unboxing; for example, null gives false and TRUE gives true, and the other flag
        // accessors follow the same rule.
        return Boolean.TRUE.equals(enablePersonalisation);
    }

    public boolean upliftNeeded() {
        return Boolean.TRUE.equals(upliftNeeded);
    }

    public boolean mailVerified() {
        return Boolean.TRUE.equals(mailVerified);
    }

    /**
     * Reads the linkToParent field through an accessor whose name differs from the field's.
     */
    public boolean hasLinkToParent() {
        return Boolean.TRUE.equals(linkToParent);
    }

    public boolean hasPermissionToComment() {
        return Boolean.TRUE.equals(hasPermissionToComment);
    }

    public boolean hasDisplayNamePermission() {
        return Boolean.TRUE.equals(hasDisplayNamePermission);
    }

    public long expiryTime() {
        return expiryTime;
    }
}
