/*
 * Turns user-core JSON into a UserCore by reading it into a Detail with Gson and copying its
 * fields across.
 */
package uk.co.quarator.iDAuth.v5.usercore;

import com.google.gson.Gson;

public class UserCoreParser {

    public UserCore parseUserCore(final String userCoreJson){
        final Gson gson = new Gson();

        final Detail detail;
        // If the input is null or empty, Gson yields null, and the field reads below would then
        // throw a NullPointerException.
        detail = gson.fromJson(userCoreJson, Detail.class);

        return new UserCore(
                detail.displayName,
                detail.ageBracket,
                detail.postcodeArea,
                detail.pseudonym,
                detail.enablePersonalisation,
                detail.upliftNeeded,
                detail.mailVerified,
                detail.linkToParent,
                detail.hasPermissionToComment,
                detail.hasDisplayNamePermission,
                detail.expiryTime
        );
    }

}
