package fp;

/**
 * Whether the token store shares the sign-in with the maker's other apps.
 */
public enum SignInSharing {
    ENABLE,
    DISABLE
}
