package uk.co.quarator.iDAuth.v5.usercore;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * Kept so code shrinking does not remove or rename this class.
 */
@Keep
public final class Detail {
    @wk.b_2("v4")
    Boolean upliftNeeded;

    @wk.b_2("pr")
    int profileCount;

    @wk.b_2("ep")
    Boolean enablePersonalisation;

    @wk.b_2("fi")
    HashMap<String, HashMap<String, String>> federatedUserIds;

    @wk.b_2("dn")
    String displayName;

    @wk.b_2("ab")
    String ageBracket;

    @wk.b_2("pa")
    String postcodeArea;

    @wk.b_2("ps")
    String pseudonym;

    @wk.b_2("ev")
    Boolean mailVerified;

    @wk.b_2("pl")
    Boolean linkToParent;

    @wk.b_2("pc")
    Boolean hasPermissionToComment;

    @wk.b_2("pd")
    Boolean hasDisplayNamePermission;

    /**
     * This is a primitive long, so an unset value is 0 and never null.
     */
    @wk.b_2("tkn-exp")
    long expiryTime;

    @wk.b_2("cr")
    String credential;

    /**
     * Copies builder values without checks, so a null builder value stays null here.
     */
    public Detail(a_2 builder) {
        federatedUserIds = builder.a;
        displayName = builder.c;
        ageBracket = builder.d;
        postcodeArea = builder.e;
        pseudonym = builder.f;
        enablePersonalisation = builder.g;
        upliftNeeded = builder.h;
        mailVerified = builder.i;
        linkToParent = builder.j;
        hasPermissionToComment = builder.k;
        hasDisplayNamePermission = builder.l;
        expiryTime = builder.m;
        credential = builder.n;
        profileCount = builder.o;
    }
}
