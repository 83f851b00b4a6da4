/*
 * Produces the URL string for a refresh request, taking no inputs.
 */
package uk.co.quarator.iDAuth.v5.refresh;

public interface RefreshUrlBuilder {
    String build();
}
