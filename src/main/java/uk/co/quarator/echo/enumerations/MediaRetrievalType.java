/*
 * Tells whether media is fetched by streaming or by download.
 */
package uk.co.quarator.echo.enumerations;

public enum MediaRetrievalType {
    STREAM,
    DOWNLOAD
}
