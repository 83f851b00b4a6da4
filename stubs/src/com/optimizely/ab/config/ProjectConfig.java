package com.optimizely.ab.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Optimizely's ProjectConfig (core-api is not served): the experiments of a
 * datafile, by id.
 */
public class ProjectConfig {
    private final Map<String, String> experimentIdMapping = new HashMap<>();

    public ProjectConfig(String datafile) throws JSONException {
        JSONArray experiments = new JSONObject(datafile).optJSONArray("experiments");
        if (experiments != null) {
            for (int i = 0; i < experiments.length(); i++) {
                JSONObject experiment = experiments.getJSONObject(i);
                experimentIdMapping.put(experiment.getString("id"), experiment.optString("key"));
            }
        }
    }

    public Map<String, String> getExperimentIdMapping() {
        return experimentIdMapping;
    }
}
