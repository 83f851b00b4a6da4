/*
 * Keeps one shared, fixed table from label key to cleansing rule. The table is filled once when
 * the class loads and is only read afterwards.
 */
package uk.co.quarator.echo.util.cleansing;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.echo.EchoLabelKeys;

/**
 * The cleansing rule of each label key; keys not listed get CUSTOM.
 */
public final class LabelRuleMap {
    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final LabelRuleMap INSTANCE = new LabelRuleMap();

    private final Map<String, LabelRule> rules = new HashMap<>();

    private LabelRuleMap() {
        rules.put(EchoLabelKeys.BBC_COUNTER_NAME, LabelRule.COUNTERNAME);
        rules.put(EchoLabelKeys.EVENT_MASTER_BRAND, LabelRule.EVENT_MASTER_BRAND);
        rules.put(EchoLabelKeys.BBC_APPLICATION_NAME, LabelRule.STRICT);
        rules.put(EchoLabelKeys.BBC_APPLICATION_TYPE, LabelRule.STRICT);
        rules.put(EchoLabelKeys.MEDIA_CODEC, LabelRule.STRICT);
        rules.put(EchoLabelKeys.MEDIA_CDN, LabelRule.STRICT);
        // These id and trace keys are mapped to NO_CLEANSING rather than left to the CUSTOM
        // default.
        rules.put(EchoLabelKeys.BBC_HASHED_ID, LabelRule.NO_CLEANSING);
        rules.put(EchoLabelKeys.DEVICE_ID, LabelRule.NO_CLEANSING);
        rules.put(EchoLabelKeys.ECHO_TRACE, LabelRule.NO_CLEANSING);
        rules.put(EchoLabelKeys.MEDIA_NON_PIPS_CONTENT_ID, LabelRule.NO_CLEANSING);
    }

    public static LabelRuleMap getInstance() {
        return INSTANCE;
    }

    public LabelRule lookUpRule(String labelKey) {
        LabelRule rule = rules.get(labelKey);
        // A null key, or any key not put above, gives CUSTOM. A key for a new label is therefore
        // only trimmed and has '|' replaced until a rule for it is added to the constructor.
        return rule == null ? LabelRule.CUSTOM : rule;
    }
}
