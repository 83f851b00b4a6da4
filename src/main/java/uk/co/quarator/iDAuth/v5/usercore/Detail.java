/*
 * Holds a user's profile and token data for Gson, with @SerializedName tying each field to a short
 * JSON key. The nested Builder collects the values and the constructor copies them across one by
 * one. Boolean fields are wrapper types, so an absent key or unset builder value leaves them null
 * rather than false.
 */
package uk.co.quarator.iDAuth.v5.usercore;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@Keep
public final class Detail {
    @SerializedName("v4")
    Boolean upliftNeeded;

    @SerializedName("pr")
    int profileCount;

    @SerializedName("ep")
    Boolean enablePersonalisation;

    @SerializedName("fi")
    HashMap<String, HashMap<String, String>> federatedUserIds;

    @SerializedName("dn")
    String displayName;

    @SerializedName("ab")
    String ageBracket;

    @SerializedName("pa")
    String postcodeArea;

    @SerializedName("ps")
    String pseudonym;

    @SerializedName("ev")
    Boolean mailVerified;

    @SerializedName("pl")
    Boolean linkToParent;

    @SerializedName("pc")
    Boolean hasPermissionToComment;

    @SerializedName("pd")
    Boolean hasDisplayNamePermission;

    @SerializedName("tkn-exp")
    long expiryTime;

    @SerializedName("cr")
    String credential;

    /**
     * Assigns references, so the federatedUserIds map is shared with the builder and later changes
     * to its contents show through both.
     */
    public Detail(Builder builder) {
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

    /**
     * The values a Detail is made from.
     */
    public static final class Builder {
        /**
         * Package-private with no setters, so only code in this package fills these; unset ones
         * stay null, while m and o default to 0.
         */
        HashMap<String, HashMap<String, String>> a;
        String c;
        String d;
        String e;
        String f;
        Boolean g;
        Boolean h;
        Boolean i;
        Boolean j;
        Boolean k;
        Boolean l;
        long m;
        String n;
        int o;
    }
}
