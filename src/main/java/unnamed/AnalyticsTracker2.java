/*
 * Adapts an analytics interface to the com.atinternet tracker kept inside a TrackerWrapper. The
 * wrapper also holds the shared state: default parameters, the last screen name, the site level
 * and the user id. Screen views and events are sent only while isActive is true, which needs
 * enable() for consent and then start(), in that order. trackScreenView merges the defaults with
 * the call's parameters, routes section, campaign and numbered keys onto the Screen, and sends the
 * rest through the wrapper. trackEvent sends either a named custom event or a publisher event
 * filled from the wrapper's screen name and user id, state that setSiteLevel, setDestination and
 * updateUser keep current.
 */
package unnamed;

import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.CustomVars;
import com.atinternet.tracker.Privacy;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AnalyticsTracker2 implements AnalyticsTracking {

    /**
     * Holds the tracker and the state every tracking method reads or writes; several methods skip
     * sending when the tracker inside is null.
     */
    public TrackerWrapper wrapper;
    /**
     * Receives the current site ID under "destination", and is read by setDestination for optional
     * "ati.ssl_log", "ati.log" and "ati.domain" overrides.
     */
    public HashMap destinationParams;
    public HashMap config;
    /**
     * consentGranted is set by enable and disable, started only by start, and nothing in this
     * class sets started back to false.
     */
    public Boolean consentGranted;
    public Boolean started;

    /**
     * Expands the link_location value, CODE=value pairs separated by $ or &, into a new map keyed
     * by the src_* names from the table below: "CPG=spring&ENT=news" gives {src_campaign=spring,
     * src_brand=news}. A missing or empty link_location returns the same map object, not a copy;
     * otherwise only the expanded keys are returned, for the caller to merge. Pairs lacking a
     * non-empty code or value are skipped, text after a second "=" is dropped, and a code not in
     * the table is stored under a null key.
     */
    public static HashMap parseLinkLocation(HashMap linkLocation) {
        String linkLocationString = (String)linkLocation.get("link_location");
        if (linkLocationString == null || linkLocationString.isEmpty()) {
            return linkLocation;
        }

        HashMap mapping = new HashMap<String, String>();
        mapping.put("MEC", "src_link_type");
        mapping.put("CPG", "src_campaign");
        mapping.put("DCV", "src_medium");
        mapping.put("ENT", "src_brand");
        mapping.put("ORG", "src_link_origin");
        mapping.put("PTR", "src_ptr_name");

        HashMap newMap = new HashMap<>();
        String[] keyValuePairs = linkLocationString.split("\\$|&");
        for (String keyValuePair : keyValuePairs) {
            String[] keyValueParts = keyValuePair.split("=");
            if (keyValueParts.length >= 2 && !keyValueParts[0].isEmpty() && !keyValueParts[1].isEmpty()) {
                newMap.put(mapping.get(keyValueParts[0]), keyValueParts[1]);
            }
        }

        return newMap;
    }

    @Override
    public final void enable() {
        this.consentGranted = true;
    }

    @Override
    public final void disable() {
        // Consent is withdrawn whether or not the tracker is active.
        if (this.isActive() == Boolean.FALSE) {
            this.consentGranted = false;
            return;
        }

        this.isActive();
        this.consentGranted = false;
    }

    @Override
    public final void optOut() {
        // Sets the tracker's opt-out hit behaviour first, then marks the visitor as opted out
        // through the library's Privacy API.
        this.wrapper.tracker.setSendHitWhenOptOutEnabled(false, (String)null, true);
        Privacy.setVisitorOptOut();
    }

    @Override
    public final void setReferrer(String referrer) {
        return;
    }

    @Override
    public final void setLabel(String label) {
        return;
    }

    @Override
    public final void setSiteLevel(int level) {
        // Read by trackScreenView as each screen's level; setDestination later overwrites it with
        // the destination's own level.
        this.wrapper.siteLevel = level;
    }

    @Override
    public final void setCorrelationId(String correlationId) {
        TrackerWrapper trackerWrapper = this.wrapper;
        HashMap params = new HashMap();

        trackerWrapper.setCorrelationId(correlationId);
        params.put("bag_correlation_id", new TypedValue2(ValueType.STRING, correlationId));

        // The map holds no link_location, so parseLinkLocation returns the converted map unchanged
        // and the merge re-adds the same key; applyParams receives only the bag_correlation_id
        // entry.
        HashMap linkParams = AnalyticsTracker2.parseLinkLocation(MapConverter.toStringMap(params));
        HashMap newParams = new HashMap(params);
        newParams.putAll(MapConverter.toTypedMap(linkParams));
        trackerWrapper.applyParams(newParams);
    }

    @Override
    public final void start() {
        // Starting happens at most once and needs consent first: start before enable does nothing,
        // and enable never starts tracking by itself. config must be non-null at that point
        // because it is printed.
        if (this.consentGranted && !this.started) {
            this.started = true;
            Logger2.log(1, "ATI Tracker started with config: " + this.config.toString());
        }
    }

    @Override
    public final void trackScreenView(String screenName, HashMap params) {
        // Views are dropped silently unless both enable and start have run.
        if (this.isActive() == false) {
            return;
        }

        if (params != null) {
            // Writes into the caller's own map, so the caller sees echo_event afterwards; the
            // plain String is converted along with the other values by MapConverter.toTypedMap.
            params.put("echo_event", "view");
        }

        HashMap processedParams;
        if (params == null) {
            processedParams = null;
        }
        else {
            processedParams = new HashMap(params);
            // Adds src_* keys expanded from link_location over the copied entries; without
            // link_location the same entries are re-put and nothing changes.
            processedParams.putAll(AnalyticsTracker2.parseLinkLocation(params));
        }

        TrackerWrapper trackerWrapper = this.wrapper;
        // Kept on the wrapper so later publisher events in trackEvent report it as their general
        // placement.
        trackerWrapper.screenName = screenName;

        Screen screen = trackerWrapper.tracker.Screens().add(screenName);

        HashMap typedParams = MapConverter.toTypedMap(processedParams);
        // Values from the call override the wrapper's defaults for equal keys.
        HashMap paramsMap = new HashMap(trackerWrapper.defaultParams);
        if (typedParams != null) {
            paramsMap.putAll(typedParams);
        }

        // Collects the entries sent as plain parameters by sendParams: trace, plus every key that
        // parseIndex rejects.
        HashMap sectionMap = new HashMap<>();
        TypedValue2 sectionValue = (TypedValue2)paramsMap.get("section");

        if (sectionValue != null && sectionValue.isNonEmptyString()) {
            String sectionString = sectionValue.asString();
            String normalizedSection = KeyNormalizer.normalizeValue(sectionString);

            if (!(normalizedSection == null || normalizedSection.isEmpty())) {
                // Only the first three segments are used, so "a::b::c::d" gives chapters a, b and
                // c and drops d. section is removed only when normalization leaves text; otherwise
                // it stays and goes through the loop below.
                String[] sections = normalizedSection.split("::");
                if (sections.length > 0) {
                    screen.setChapter1(sections[0]);
                }
                if (sections.length > 1) {
                    screen.setChapter2(sections[1]);
                }
                if (sections.length > 2) {
                    screen.setChapter3(sections[2]);
                }
                paramsMap.remove("section");
            }
        }

        // trace is moved into the parameter map as given, skipping the normalization and
        // custom-variable routing of the loop.
        TypedValue2 traceValue = (TypedValue2)paramsMap.get("trace");
        if (traceValue != null && traceValue.isNonEmptyString() == true) {
            sectionMap.put("trace", traceValue);
            paramsMap.remove("trace");

        }

        // Campaign is set on the screen itself and removed, so it is not also sent as a custom
        // variable or parameter.
        TypedValue2 campaignValue = (TypedValue2)paramsMap.get("campaign");
        if (campaignValue != null && campaignValue.isNonEmptyString() == true) {
            String campaignString = campaignValue.asString();
            screen.Campaign(campaignString);
            paramsMap.remove("campaign");
        }

        for (Iterator it$iterator = paramsMap.entrySet().iterator(); it$iterator.hasNext(); ) {
            Map.Entry paramEntry = (Map.Entry)it$iterator.next();
            TypedValue2 value = (TypedValue2)paramEntry.getValue();
            // Non-string and empty values are skipped entirely and become neither custom variables
            // nor parameters.
            if (value.type != ValueType.STRING) {
                continue;
            }
            if (value.isNonEmptyString() == false) {
                continue;
            }

            String valueString = value.asString();
            String keyString = (String)paramEntry.getKey();
            String normalizedParam = KeyNormalizer.normalizeValue(valueString);

            try {
                // parseIndex chooses the route: a key it accepts becomes a numbered custom
                // variable, one it rejects with IllegalArgumentException goes to the catch block
                // and is sent as a plain parameter.
                int index = CacheModeParser.parseIndex(keyString);
                // When BitUtils.hasFlag(index, 3) holds and app_category has text, the value gets
                // it and a hyphen in front: app_category "sport" and value "scores" give
                // "sport-scores". app_category is never removed, so it also passes through this
                // loop itself.
                if (BitUtils.hasFlag(index, 3)) {
                    TypedValue2 appCategory = (TypedValue2)paramsMap.get("app_category");
                    if (appCategory != null && appCategory.isNonEmptyString() == true) {
                        normalizedParam = appCategory.asString() + "-" + normalizedParam;
                    }
                }
                CustomVars customVars = screen.CustomVars();
                int customVarIndex1;
                // Indexes 1 to 9 keep their number and 10 to 19 move up by one, so slot 10 is
                // never written: index 12 goes to slot 13. Any other index throws
                // NullPointerException via throw null, which the IllegalArgumentException handler
                // does not catch, so trackScreenView exits and no view is sent.
                switch (index) {
                    case 1:
                        customVarIndex1 = 1;
                        break;
                    case 2:
                        customVarIndex1 = 2;
                        break;
                    case 3:
                        customVarIndex1 = 3;
                        break;
                    case 4:
                        customVarIndex1 = 4;
                        break;
                    case 5:
                        customVarIndex1 = 5;
                        break;
                    case 6:
                        customVarIndex1 = 6;
                        break;
                    case 7:
                        customVarIndex1 = 7;
                        break;
                    case 8:
                        customVarIndex1 = 8;
                        break;
                    case 9:
                        customVarIndex1 = 9;
                        break;
                    case 10:
                        customVarIndex1 = 11;
                        break;
                    case 11:
                        customVarIndex1 = 12;
                        break;
                    case 12:
                        customVarIndex1 = 13;
                        break;
                    case 13:
                        customVarIndex1 = 14;
                        break;
                    case 14:
                        customVarIndex1 = 15;
                        break;
                    case 15:
                        customVarIndex1 = 16;
                        break;
                    case 16:
                        customVarIndex1 = 17;
                        break;
                    case 17:
                        customVarIndex1 = 18;
                        break;
                    case 18:
                        customVarIndex1 = 19;
                        break;
                    case 19:
                        customVarIndex1 = 20;
                        break;
                    default:
                        throw null;
                }

                // Values are bracketed, so "sport-scores" is stored as "[sport-scores]".
                String customVarValue = "[" + normalizedParam + "]";
                customVars.add(customVarIndex1, customVarValue, CustomVar.CustomVarType.App);
            }
            catch (IllegalArgumentException e) {
                String trimmedKey = (String)paramEntry.getKey();
                // normalizedParam was already normalized above, so this applies normalizeValue a
                // second time before the entry is sent as a parameter.
                String normalizedValue = KeyNormalizer.normalizeValue(normalizedParam);
                TypedValue2 value2 = new TypedValue2(ValueType.STRING, normalizedValue);
                sectionMap.put(trimmedKey, value2);
            }
        }

        // Plain parameters go to the wrapper first, then the level is set and the correlation id
        // goes back to defaultCorrelationId, and only after that does sendView run.
        trackerWrapper.sendParams(sectionMap, false);
        screen.setLevel2(trackerWrapper.siteLevel);
        trackerWrapper.setCorrelationId(trackerWrapper.defaultCorrelationId);
        screen.sendView();

        Logger2.log(1, "Sending View Event with name: " + screen.getName());
    }

    @Override
    public final void removeParams(Set paramKeys) {
        TrackerWrapper trackerWrapper = this.wrapper;
        // Each key is removed from the live tracker and from defaultParams, so later views and
        // events no longer merge it in; the defaults are cleared even when the tracker is null.
        // One content-type key also deletes the tracker property content_type.
        for (String paramKey : (Set<String>)paramKeys) {
            Tracker tracker = trackerWrapper.tracker;
            if (tracker != null) {
                tracker.unsetParam(paramKey);
                if (paramKey.equals("bbc_content_type")) {
                    trackerWrapper.tracker.delProp("content_type");
                }
            }
            trackerWrapper.defaultParams.remove(paramKey);
        }
    }

    @Override
    public final void trackEvent(String category, String action, HashMap params) {
        // The reference comparison works because the boolean computed in isActive is autoboxed to
        // the cached Boolean.FALSE instance.
        if (this.isActive() == Boolean.FALSE) {
            return;
        }

        if (params == null) {
            params = new HashMap();
        }

        // When a map is passed in, these three entries are written into the caller's own map.
        params.put("echo_event", new TypedValue2(ValueType.STRING, "userAct"));
        params.put("event_category", new TypedValue2(ValueType.STRING, category));
        params.put("event_action", new TypedValue2(ValueType.STRING, action));

        TrackerWrapper trackerWrapper = this.wrapper;
        // Any one of is_background, personalisation, metadata, source or result turns the call
        // into a publisher event with onsitead_* fields (else branch); without them it becomes a
        // named custom event.
        if (params.get("is_background") == null && params.get("personalisation") == null && params.get("metadata") == null && params.get("source") == null && params.get("result") == null) {
            HashMap defaultParams = trackerWrapper.defaultParams;
            // Only this branch merges the wrapper's default parameters; values from the call win,
            // and the merged keys are then normalized.
            HashMap mergedParams = new HashMap(defaultParams);
            mergedParams.putAll(params);
            mergedParams = KeyNormalizer.normalizeKeys(mergedParams);

            TypedValue2 categoryTyped = (TypedValue2)params.get("event_category");
            TypedValue2 actionTyped = (TypedValue2)params.get("event_action");

            String eventTypeAndName;
            // The event name is category.action, so "share" and "tap" give "share.tap"; if either
            // fails isNonEmptyString, the fixed fallback name is used instead.
            if (categoryTyped == null || !categoryTyped.isNonEmptyString() || actionTyped == null || !actionTyped.isNonEmptyString()) {
                eventTypeAndName = "error-parsing-action-type-and-action-name";
            }
            else {
                eventTypeAndName = categoryTyped.asString() + "." + actionTyped.asString();
            }

            HashMap stringParams = new HashMap();
            // Unwraps each TypedValue2 to its raw value; a null entry stays null under its key.
            for (Iterator eventMap$iterator = mergedParams.entrySet().iterator(); eventMap$iterator.hasNext();) {
                Map.Entry mapEntry = (Map.Entry)eventMap$iterator.next();
                TypedValue2 typedValue = (TypedValue2)mapEntry.getValue();
                if (typedValue == null) {
                    stringParams.put(mapEntry.getKey(), null);
                    continue;
                }
                stringParams.put((String)mapEntry.getKey(), typedValue.value);
            }

            HashMap finalParams = new HashMap(stringParams);
            Tracker tracker = trackerWrapper.tracker;

            // With a null tracker the event is built but neither added nor dispatched.
            if (tracker != null) {
                tracker.Events().add(eventTypeAndName, finalParams);
                trackerWrapper.tracker.dispatch();
                Logger2.log(1, "Sending custom event");
            }
        }
        else {
            params = MapConverter.toStringMap(params);
            HashMap stringMap = new HashMap(params);

            String eventString;
            // Only the exact string "true" for is_background selects publisher.display; any other
            // value, or none, gives publisher.click.
            if (stringMap.get("is_background") != null && ((String)stringMap.get("is_background")).equals("true")) {
                eventString = "publisher.display";
            }
            else {
                eventString = "publisher.click";
            }

            HashMap newEvent = new HashMap<String, Object>();
            String action1 = (String)stringMap.get("event_category");
            String action2 = (String)stringMap.get("event_action");

            // The creation text is the action, or "unknown" when it is missing or empty, joined by
            // "~" to the category when one exists: action "open" with category "card" gives
            // "open~card".
            if (action2 == null || action2.isEmpty()) {
                action2 = "unknown";
            }

            String creationValue;
            if (action1 == null || action1.isEmpty()) {
                creationValue = action2;
            }
            else {
                creationValue = CacheModeParser.joinParts(action2, "~", action1);
            }

            newEvent.put("onsitead_creation", KeyNormalizer.normalizeValue(creationValue));
            // Fallbacks given to resolveParam along with the call's map: "Application" for
            // container, "unknown" for result, and an empty string for personalisation, metadata
            // and source.
            Object campaignValue = trackerWrapper.resolveParam("container", "Application", stringMap);
            newEvent.put("onsitead_campaign", campaignValue);
            Object variantValue = trackerWrapper.resolveParam("personalisation", "", stringMap);
            newEvent.put("onsitead_variant", variantValue);
            Object formatValue = trackerWrapper.resolveParam("metadata", "", stringMap);
            newEvent.put("onsitead_format", formatValue);

            // This is whatever the last trackScreenView stored, so a publisher event sent before
            // any view carries the wrapper's initial screen name.
            String screenName = trackerWrapper.screenName;
            newEvent.put("onsitead_general_placement", KeyNormalizer.normalizeValue(screenName));

            Object advertiserValue = trackerWrapper.resolveParam("source", "", stringMap);
            newEvent.put("onsitead_advertiser", advertiserValue);
            Object urlValue = trackerWrapper.resolveParam("result", "unknown", stringMap);
            newEvent.put("onsitead_url", urlValue);

            // userId must be non-null because equals is called on it; after updateUser removes the
            // user it is "", giving an empty detailed placement.
            String userId = !trackerWrapper.userId.equals("") ? trackerWrapper.userId : "";
            newEvent.put("onsitead_detailed_placement", KeyNormalizer.normalizeValue(userId));

            Tracker tracker = trackerWrapper.tracker;
            if (tracker != null) {
                tracker.Events().add(eventString, newEvent);
                trackerWrapper.tracker.dispatch();
                Logger2.log(1, "Sending custom event");
            }
        }
    }

    @Override
    public final boolean supportsOffline() {
        return true;
    }

    @Override
    public final void clearCache() {
        Tracker tracker = this.wrapper.tracker;
        if (tracker != null) {
            // Deletes the library's offline store of hits; with a null tracker nothing is deleted,
            // but the log line is still written.
            tracker.Offline().delete();
        }
        Logger2.log(1, "Clearing cache: This will not cached events");
        return;
    }

    /**
     * Both fields must be non-null, since && unboxes them and a null throws NullPointerException;
     * the result is true only after enable and start.
     */
    public final Boolean isActive() {
        return this.consentGranted && this.started;
    }

    @Override
    public final void setDestination(ConfigDefaults destination) {
        HashMap dests = this.destinationParams;
        TrackerWrapper trackerWrapper = this.wrapper;
        String siteId = destination.siteId;
        // The site ID is stored before any lookup, so it remains here even when no destination
        // matches.
        dests.put("destination", siteId);

        ConfigDefaults[] values = ConfigDefaults.values();
        // Level used when no destination has this site ID
        int siteLevel = 7;
        // The first destination whose siteId matches exactly supplies the level.
        for (int i = 0; i < values.length; i++) {
            ConfigDefaults candidate = values[i];
            if (siteId.equals(candidate.siteId)) {
                siteLevel = candidate.level;
                break;
            }
        }
        trackerWrapper.siteLevel = siteLevel;
        // A non-numeric site ID throws NumberFormatException here, after siteLevel has already
        // changed and before the tracker's site or domain is touched.
        int j = Integer.parseInt(siteId);
        trackerWrapper.tracker.setSiteId(j, (String)null);

        for (ConfigDefaults candidate : ConfigDefaults.values()) {
            // Destinations whose name lacks TEST and that are not DEFAULT get fixed log and domain
            // settings; TEST ones and DEFAULT take the overrides in destinationParams when
            // present, otherwise built-in values.
            if (candidate.siteId.equalsIgnoreCase(siteId)) {
                if (!candidate.name().contains("TEST") && candidate != ConfigDefaults.DEFAULT) {
                    trackerWrapper.setLogConfig("a1", "a1");
                    trackerWrapper.tracker.setDomain("api.tracking.example", (String)null);
                } else {
                    String sslLog = dests.get("ati.ssl_log") != null ? (String)dests.get("ati.ssl_log") : "logws1363";
                    String normalLog = dests.get("ati.log") != null ? (String)dests.get("ati.log") : "logw363";
                    trackerWrapper.setLogConfig(sslLog, normalLog);
                    String domain = dests.get("ati.domain") != null ? (String)dests.get("ati.domain") : "ati-host.net";
                    trackerWrapper.tracker.setDomain(domain, (String)null);
                }

                Logger2.log(1, "Now using destination: " + siteId);
                return;
            }
        }
        // Reached only when no destination matches; by then the tracker already has the numeric
        // site ID and siteLevel is 7.
        ErrorReporter.report(CacheModeParser.joinParts("No Destination with site ID ", siteId, " found"));
    }

    @Override
    public final void ensureActive() {
        this.isActive();
    }

    @Override
    public final void updateUser(UserState userState) {
        TrackerWrapper trackerWrapper = this.wrapper;
        boolean isPersonalisationEnabled = userState.isPersonalisationEnabled();
        String userId = (String) userState.userId;
        boolean isSignedIn = userState.signedIn;

        Tracker tracker = trackerWrapper.tracker;
        // Both account properties are written before the user-id decision, and only when the
        // tracker exists.
        if (tracker != null) {
            String capturedValue = String.valueOf(isPersonalisationEnabled);
            tracker.setProp("account_is_personalisation_enabled", capturedValue, true);
        }
        tracker = trackerWrapper.tracker;
        if (tracker != null) {
            String capturedValue = String.valueOf(isSignedIn);
            tracker.setProp("visitor_is_signed_in", capturedValue, true);
        }

        // When BitUtils.hasFlag(flags, 3) is set, the user id is always removed. Otherwise a
        // non-null userId is stored, a null one for a signed-in user becomes "unidentified-user",
        // and a null one for a signed-out user is removed.
        boolean isAtiOverride = BitUtils.hasFlag(userState.getFlags(), 3);
        if (userId == null || isAtiOverride == true) {
            if (isSignedIn == true && isAtiOverride == false) {
                trackerWrapper.setUserId("unidentified-user");
            }
            else {
                tracker = trackerWrapper.tracker;
                // Removal clears the identified visitor, the user_id property and the wrapper's
                // userId; with a null tracker all of it is skipped, including the userId reset.
                if (tracker != null) {
                    tracker.IdentifiedVisitor().unset();
                    trackerWrapper.tracker.delProp("user_id");
                    trackerWrapper.userId = "";
                    Logger2.log(1, "Removed User Id");
                }
            }
        }
        else {
            trackerWrapper.setUserId(userId);
        }
    }

}
