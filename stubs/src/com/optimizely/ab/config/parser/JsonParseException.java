package com.optimizely.ab.config.parser;

/**
 * Stand-in for Optimizely's JsonParseException (core-api is not served).
 */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }
}
