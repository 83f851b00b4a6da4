/*
 * Wraps one string in a public final field and runs no checks on the value.
 */
package uk.co.quarator.iDAuth.v5.hasheduserid;

/**
 * The hashed user id for comScore, from the ckpf_sylphid cookie.
 */
public final class ComscoreHashedUserID {
    public final String value;

    public ComscoreHashedUserID(String value) {
        this.value = value;
    }
}
