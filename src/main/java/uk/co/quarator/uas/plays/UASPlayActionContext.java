package uk.co.quarator.uas.plays;

/**
 * Domain model for a UASPlayActionContext. Action context is:
 * urn:bbc:{resourcedomain}:version_offset:{vpid}#{play_offset}
 */

public class UASPlayActionContext {
  /**
   * URN, BBC, RESOURCE_DOMAIN, VERSION_OFFSET and VPID_AND_PLAY_OFFSET index the colon-split
   * parts, while VPID and PLAY_OFFSET index the hash-split last part, so shared values such as 0
   * and 1 do not clash.
   */
  private static int BBC = 1;
  private static int PLAY_OFFSET = 1;
  private static int RESOURCE_DOMAIN = 2;
  private static int URN = 0;
  private static int VERSION_OFFSET = 3;
  private static int VPID = 0;
  private static int VPID_AND_PLAY_OFFSET = 4;
  private UASPlayOffset mPlayOffset;
  private String mResourceDomain;
  private String mVPID;

  /**
   * @param resourceDomain - resource domain eg bbc, ptv etc
   * @param vpid           - the video programme identifier
   * @param playOffset     - number representing the current play time of the content
   */
  public UASPlayActionContext(String resourceDomain, String vpid, UASPlayOffset playOffset) {
    mResourceDomain = resourceDomain;
    mVPID = vpid;
    mPlayOffset = playOffset;
  }

  /**
   * UASPlayActionContext constructor.
   *
   * @param stringValue String. the string value of UASPlayActionContext.
   */
  public UASPlayActionContext(String stringValue) {
    // For "urn:bbc:d:version_offset:v#30" the domain is "d", the VPID "v" and the offset 30. Fewer
    // than five parts leaves every field null; with no '#' only the domain is set.
    String[] stringArr = stringValue.split(":");
    if (stringArr.length >= 5) {
      mResourceDomain = stringArr[RESOURCE_DOMAIN];
      String vpidPlayoffset = stringArr[VPID_AND_PLAY_OFFSET];
      String[] vpidPlayoffsetArr = vpidPlayoffset.split("#");
      if (vpidPlayoffsetArr.length >= 2) {
        mVPID = vpidPlayoffsetArr[VPID];
        mPlayOffset = new UASPlayOffset(vpidPlayoffsetArr[PLAY_OFFSET]);
      }
    }
  }

  @Override
  public final boolean equals(Object object) {
    // Equality looks only at the play offset; domain and VPID are ignored, and a null offset on
    // the other side means unequal.
    return !(!(object instanceof UASPlayActionContext)
        || ((UASPlayActionContext) object).getPlayOffset() == null
        || !((UASPlayActionContext) object).getPlayOffset().equals(mPlayOffset));
  }

  /**
   * Returns the playOffset value. The current time of a media file.
   *
   * @return mPlayOffset
   */
  public final UASPlayOffset getPlayOffset() {
    return mPlayOffset;
  }

  /**
   * Returns the resource domain, eg bbc, ptv etc
   *
   * @return resourceDomain String
   */
  public final String getResourceDomain() {
    return mResourceDomain;
  }

  /**
   * Returns Action Context as a string:
   * urn:bbc:{resourcedomain}:version_offset:{vpid}#{play_offset}
   *
   * @return The String value of a UASAction Context.
   */
  public final String getStringValue() {
    // Requires a non-null play offset, which the string constructor leaves unset on malformed
    // input.
    return "urn:bbc:" + mResourceDomain + ":version_offset:" + mVPID
        + "#" + mPlayOffset.getStringPlayOffsetValue();
  }

  /**
   * @return mVPID VPID
   */
  public final String getVPID() {
    return mVPID;
  }
}
