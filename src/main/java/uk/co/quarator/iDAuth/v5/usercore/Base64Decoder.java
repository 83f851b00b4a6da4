/*
 * Turns a Base64 string into its raw bytes, behind an interface.
 */
package uk.co.quarator.iDAuth.v5.usercore;

public interface Base64Decoder {
    byte[] decodeString(String string);
}
