/*
 * withContext returns a builder, so calls chain before build.
 */
package uk.co.quarator.iDAuth.URLBuilder;

/**
 * Builds the sign-in page URL, optionally with the caller's context.
 */
public interface UrlBuilder {
    UrlBuilder withContext(String context);

    String build();
}
