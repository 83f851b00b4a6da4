/*
 * Gson deserializer that reads a JSON value as an integer code and maps it to a WeatherType
 * through WeatherType.fromCode.
 */
package bbc.mobile.weather.service.gson;

import bbc.mobile.weather.model.WeatherType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class WeatherTypeDeserializer implements JsonDeserializer<WeatherType> {

    @Override
    public WeatherType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A value Gson cannot read as an int, such as an object or a non-numeric string, throws
        // here instead of producing a code.
        final int jsonAsInt = json.getAsInt();
        return WeatherType.fromCode(jsonAsInt);
    }

}
