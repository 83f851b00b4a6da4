/*
 * A two-valued switch, ENABLE or DISABLE, for the sharing setting.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

/**
 * Whether the token store shares the sign-in with the maker's other apps.
 */
public enum SignInSharing {
    ENABLE,
    DISABLE
}
