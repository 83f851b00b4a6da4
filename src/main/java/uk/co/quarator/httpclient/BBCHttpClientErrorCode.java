/*
 * Integer codes for HTTP client failures, grouped by range: 1000 unknown, 1010–1013 exception
 * types, 1050–1051 bad requests, 1060 timeout, 1070 status.
 */
package uk.co.quarator.httpclient;

public class BBCHttpClientErrorCode {

    public static final int UNKNOWN = 1000;

    public static final int IO_EXCEPTION = 1010;

    public static final int PROCESSOR_EXCEPTION = 1011;

    public static final int INTERRUPTED_EXCEPTION = 1012;

    public static final int EXECUTION_EXCEPTION = 1013;

    public static final int MALFORMED_URL = 1050;

    public static final int INVALID_METHOD = 1051;

    public static final int REQUEST_TIMEOUT = 1060;

    public static final int INVALID_STATUS_CODE = 1070;


    /**
     * The private constructor means the class is used only for its constants and cannot be
     * instantiated.
     */
    private BBCHttpClientErrorCode() {
    }

}
