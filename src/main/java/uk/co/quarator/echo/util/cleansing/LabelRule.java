/*
 * Names the cleaning rules that LabelRuleMap assigns to label keys.
 */
package uk.co.quarator.echo.util.cleansing;

/**
 * How a label's value is cleaned; CUSTOM (the default) only trims and replaces '|'.
 */
public enum LabelRule {
    STRICT,
    EVENT_MASTER_BRAND,
    COUNTERNAME,
    NO_CLEANSING,
    CUSTOM
}
