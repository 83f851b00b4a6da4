// FeedServer.java: a local replacement for the weather app's remote JSON feeds, for tests and
// local runs. It serves the config, forecast, locator (name search, UK postcode or id lookup,
// nearest place by coordinates), local warnings and UK warnings feeds, each built on request from
// the places and warnings in feed-data.jsonc. Two URL trees answer from the same data:
//   /v3/...      for the request/ + model/ (Gson) client,
//   /legacy/...  for the oldest client (json/, datamodel/, utils/*FeedHandler).
// The config answer points every other feed back at this server, using the request's Host header.
//
// Run: java stubs/FeedServer.java [port] [data file]   (JDK 17, no dependencies)
// Listens on 127.0.0.1 only; port 8089 and stubs/feed-data.jsonc by default.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedServer {

    private static final int DEFAULT_PORT = 8089;
    private static final int WARNING_DAYS = 5;
    private static final ZoneId UK = ZoneId.of("Europe/London");
    private static final Pattern ROUTE = Pattern.compile("/(v3|legacy)/(.*)");
    private static final Pattern POSTCODE = Pattern.compile("([A-Z]{1,2}[0-9][A-Z0-9]?)([0-9][A-Z]{2})?");
    private static final String[] WEATHER_TYPES = {"Clear Sky", "Sunny", "Partly Cloudy",
            "Sunny Intervals", "Sandstorm", "Mist", "Fog", "Light Cloud", "Thick Cloud",
            "Light Rain Showers", "Light Rain Showers", "Drizzle", "Light Rain", "Heavy Rain Showers",
            "Heavy Rain Showers", "Heavy Rain", "Sleet Showers", "Sleet Showers", "Sleet",
            "Hail Showers", "Hail Showers", "Hail", "Light Snow Showers", "Light Snow Showers",
            "Light Snow", "Heavy Snow Showers", "Heavy Snow Showers", "Heavy Snow",
            "Thundery Showers", "Thundery Showers", "Thunderstorm", "Tropical Storm", "Hazy",
            // 33 to 47: the night codes of sandstorm to hazy
            "Sandstorm", "Mist", "Fog", "Light Cloud", "Thick Cloud", "Drizzle", "Light Rain",
            "Heavy Rain", "Sleet", "Hail", "Light Snow", "Heavy Snow", "Thunderstorm",
            "Tropical Storm", "Hazy"};

    /** What differs between the two client generations: the URL tree and the warnings shapes. */
    private record Gen(boolean legacy, String root, DateTimeFormatter time) {
        static Gen of(String name, String base) {
            boolean legacy = name.equals("legacy");
            // The oldest client parses offsets like "+0100"; the v3 client reads ISO "+01:00".
            return new Gen(legacy, base + "/" + name + "/",
                    DateTimeFormatter.ofPattern(legacy ? "yyyy-MM-dd'T'HH:mm:ssxx" : "yyyy-MM-dd'T'HH:mm:ssxxx"));
        }
    }

    /** Thrown by a handler to answer with an HTTP error. */
    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Object> config;
    private final List<Map<String, Object>> places;
    private final List<Map<String, Object>> areas;
    private final List<Object> floodWarnings;

    FeedServer(Map<String, Object> data) {
        config = map(data.get("config"));
        places = maps(data.get("places"));
        areas = maps(data.get("areas"));
        floodWarnings = list(data.get("floodWarnings"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/feed-data.jsonc");
        if (args.length < 2 && !Files.exists(dataFile)) {
            dataFile = Path.of("feed-data.jsonc");
        }
        FeedServer feeds = new FeedServer(map(Json.parse(Files.readString(dataFile))));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", feeds::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Feed server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ (data: " + dataFile + "); v3 config at /v3/config, oldest client's at "
                + "/legacy/feeds/app/android/<version>/config.json");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            if (!exchange.getRequestMethod().equals("GET")) {
                throw new HttpError(405, "only GET is served");
            }
            String path = exchange.getRequestURI().getPath();
            Matcher route = ROUTE.matcher(path);
            if (!route.matches()) {
                throw new HttpError(404, "no feed at " + path);
            }
            Gen gen = Gen.of(route.group(1), "http://" + host(exchange));
            body = route(gen, route.group(2), query(exchange.getRequestURI().getRawQuery()));
        } catch (HttpError e) {
            status = e.status;
            body = obj("error", e.getMessage());
        } catch (IllegalArgumentException e) {
            status = 400;
            body = obj("error", String.valueOf(e));
        } catch (RuntimeException e) {
            status = 500;
            body = obj("error", String.valueOf(e));
        }
        byte[] bytes = (Json.write(body) + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    /** Dispatches a path below /v3/ or /legacy/; both trees have the same layout. */
    private Object route(Gen gen, String path, Map<String, String> query) {
        String id;
        if (path.equals("config") || path.endsWith("config.json")) {
            return config(gen);
        }
        if (path.equals("feeds/en/warnings.json")) {
            return ukWarnings(gen);
        }
        if ((id = group("feeds/en/([^/]+)/location-weather\\.json", path)) != null) {
            return forecast(gen, place(id));
        }
        if ((id = group("feeds/en/([^/]+)/warnings\\.json", path)) != null) {
            return warnings(gen, id);
        }
        if (path.equals("locator/locations")) {
            if (query.containsKey("s")) {
                return search(query.get("s"));
            }
            if (query.containsKey("la") && query.containsKey("lo")) {
                return nearby(coordinate(query.get("la"), 90), coordinate(query.get("lo"), 180));
            }
            throw new HttpError(400, "locator needs s=<name> or la=<lat>&lo=<lon>");
        }
        if ((id = group("locator/locations/([^/]+)", path)) != null) {
            return lookup(id);
        }
        throw new HttpError(404, "no feed at " + gen.root() + path);
    }

    // ---------------------------------------------------------------- config

    private Map<String, Object> config(Gen gen) {
        String root = gen.root();
        Map<String, Object> settings = new LinkedHashMap<>(map(config.get("settings")));
        settings.put("configBaseUrl", root + "feeds/app/");
        settings.put("weatherBaseUrl", root + "feeds/en/");
        settings.put("weatherPath", "{locid}/location-weather.json");
        settings.put("localWarningsBaseUrl", root + "feeds/en/");
        settings.put("localWarningsPath", "{gssID}/warnings.json");
        settings.put("ukWarningsUrl", root + "feeds/en/warnings.json");
        settings.put("locationSearchBaseUrl", root + "locator/");
        settings.put("locationSearchPath", "locations?s={search}&format=json");
        settings.put("postcodeLookupBaseUrl", root + "locator/");
        settings.put("postcodeLookupPath", "locations/{postcode}?format=json");
        settings.put("locationGeoLookupBaseUrl", root + "locator/");
        settings.put("locationGeoLookupPath", "locations?la={lat}&lo={lon}&format=json");
        int version = integer(config, "version", 1);
        return obj("version", gen.legacy() ? String.valueOf(version) : version,
                "status", obj("appStatus", text(config, "appStatus", "enabled"),
                        "signInStatus", gen.legacy() ? null : text(config, "signInStatus", "disabled"),
                        "title", config.get("title"), "message", config.get("message"),
                        "appStoreUrl", config.get("appStoreUrl")),
                "settings", settings);
    }

    // ---------------------------------------------------------------- forecast

    private Map<String, Object> forecast(Gen gen, Map<String, Object> place) {
        ZoneId zone = ZoneId.of(text(place, "timezone", "Europe/London"));
        ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
        String updated = now.format(gen.time());
        List<Map<String, Object>> days = maps(place.get("days"));
        List<Object> forecasts = new ArrayList<>();
        for (int d = 0; d < days.size(); d++) {
            Map<String, Object> day = days.get(d);
            LocalDate date = now.toLocalDate().plusDays(d);
            List<Object> reports = new ArrayList<>();
            for (Map<String, Object> slot : maps(day.get("slots"))) {
                reports.add(timeslot(day, slot, date));
            }
            forecasts.add(obj("summary", obj("lastUpdated", updated, "report", summary(day, date)),
                    "detailed", obj("lastUpdated", updated, "reports", reports)));
        }
        Map<String, Object> today = days.isEmpty() ? Map.of() : days.get(0);
        LocalTime time = now.toLocalTime();
        boolean night = time.isBefore(LocalTime.parse(text(today, "sunrise", "06:00")))
                || !time.isBefore(LocalTime.parse(text(today, "sunset", "18:00")));
        String id = text(place, "id", null);
        Map<String, Object> versions = map(config.get("configVersions"));
        boolean normal = !Boolean.FALSE.equals(config.get("flagpolesAreNormal"));
        return obj("isNight", night, "lastUpdated", updated,
                "location", obj("geoId", id, "forecastWeatherId", id, "gssId", place.get("gssId"),
                        "name", place.get("name"), "latitude", place.get("latitude"),
                        "longitude", place.get("longitude")),
                "forecasts", forecasts,
                "configStatus", obj("sharedFlagpolesAreNormal", normal, "osTypes", obj("android",
                        obj("osName", "android", "flagpoleIsNormal", normal, "configVersions", versions))));
    }

    private Map<String, Object> summary(Map<String, Object> day, LocalDate date) {
        int type = integer(day, "type", 7);
        int max = integer(day, "maxC", 0);
        int min = integer(day, "minC", 0);
        int mph = integer(day, "windMph", 0);
        String dir = text(day, "windDir", "W");
        Map<String, Object> report = obj("localDate", date.toString(), "weatherType", type,
                "weatherTypeText", typeText(type), "extendedWeatherType", type,
                "enhancedWeatherDescription", typeText(type) + ", " + windName(mph).toLowerCase(Locale.UK),
                "maxTempC", max, "maxTempF", fahrenheit(max), "minTempC", min, "minTempF", fahrenheit(min),
                "mostLikelyHighTemperatureC", max, "mostLikelyHighTemperatureF", fahrenheit(max),
                "mostLikelyLowTemperatureC", min, "mostLikelyLowTemperatureF", fahrenheit(min),
                "windDirection", dir, "windDirectionFull", fullDirection(dir),
                "windSpeedMph", mph, "windSpeedKph", kph(mph),
                "sunrise", day.get("sunrise"), "sunset", day.get("sunset"));
        putIndex(report, "uvIndex", day.get("uv"), new int[] {2, 5, 7, 10});
        putIndex(report, "pollenIndex", day.get("pollen"), new int[] {3, 6, 9, Integer.MAX_VALUE});
        putIndex(report, "pollutionIndex", day.get("pollution"), new int[] {3, 6, 9, Integer.MAX_VALUE});
        return report;
    }

    private Map<String, Object> timeslot(Map<String, Object> day, Map<String, Object> slot, LocalDate date) {
        LocalTime start = LocalTime.parse(text(slot, "time", "12:00"));
        int type = integer(slot, "type", integer(day, "type", 7));
        int temp = integer(slot, "tempC", 0);
        int max = integer(day, "maxC", temp);
        int min = integer(day, "minC", temp);
        int mph = integer(slot, "windMph", integer(day, "windMph", 0));
        int gust = integer(slot, "gustMph", Math.round(mph * 1.5f));
        int rain = integer(slot, "rainChance", 0);
        int feels = temp - mph / 8;
        String dir = text(slot, "windDir", text(day, "windDir", "W"));
        return obj("localDate", (start.getHour() < 6 ? date.plusDays(1) : date).toString(),
                "timeslot", start.toString(), "timeslotLength", integer(slot, "hours", 3),
                // Only the 12-hour day and night groups of later days carry a dayGroup.
                "dayGroup", integer(slot, "hours", 3) < 12 ? null
                        : start.getHour() >= 6 && start.getHour() < 18 ? "day" : "night",
                "weatherType", type, "weatherTypeText", typeText(type), "extendedWeatherType", type,
                "enhancedWeatherDescription", typeText(type) + ", " + windName(mph).toLowerCase(Locale.UK),
                "temperatureC", temp, "temperatureF", fahrenheit(temp),
                "feelsLikeTemperatureC", feels, "feelsLikeTemperatureF", fahrenheit(feels),
                "mostLikelyHighTemperatureC", max, "mostLikelyHighTemperatureF", fahrenheit(max),
                "mostLikelyLowTemperatureC", min, "mostLikelyLowTemperatureF", fahrenheit(min),
                "uppermaxTemperatureC", max + 1, "uppermaxTemperatureF", fahrenheit(max + 1),
                "lowermaxTemperatureC", max - 1, "lowermaxTemperatureF", fahrenheit(max - 1),
                "upperminTemperatureC", min + 1, "upperminTemperatureF", fahrenheit(min + 1),
                "lowerminTemperatureC", min - 1, "lowerminTemperatureF", fahrenheit(min - 1),
                "windDirection", dir, "windDirectionFull", fullDirection(dir),
                "windSpeedMph", mph, "windSpeedKph", kph(mph), "gustSpeedMph", gust, "gustSpeedKph", kph(gust),
                "windDescription", windName(mph) + " from the " + fullDirection(dir).toLowerCase(Locale.UK),
                "humidity", integer(slot, "humidity", 70),
                "pressure", integer(slot, "pressure", integer(day, "pressure", 1013)),
                "visibility", visibility(type),
                "precipitationProbabilityInPercent", rain,
                "precipitationProbabilityText", rain < 10 ? "Precipitation is not expected"
                        : rain < 40 ? "A low chance of precipitation" : "A high chance of precipitation");
    }

    /** Adds index, indexBand, indexText and indexIconText; upper[i] is the top of band i. */
    private static void putIndex(Map<String, Object> report, String name, Object value, int[] upper) {
        if (!(value instanceof Number)) {
            return;
        }
        int index = ((Number) value).intValue();
        String[] bands = {"Low", "Moderate", "High", "Very High", "Extreme"};
        String[] icons = {"L", "M", "H", "VH", "EX"};
        int band = 0;
        while (band < upper.length && index > upper[band]) {
            band++;
        }
        report.put(name, index);
        report.put(name + "Band", bands[band].toLowerCase(Locale.UK).replace(' ', '-'));
        report.put(name + "Text", bands[band]);
        report.put(name + "IconText", icons[band]);
    }

    private static String typeText(int type) {
        return type >= 0 && type < WEATHER_TYPES.length ? WEATHER_TYPES[type] : "Not available";
    }

    private static String visibility(int type) {
        if (type == 6 || type == 35) {
            return "Very Poor";
        }
        if (type == 5 || type == 34) {
            return "Poor";
        }
        return (type >= 9 && type <= 30) || (type >= 38 && type <= 46) ? "Moderate" : "Good";
    }

    private static String windName(int mph) {
        int[] upper = {0, 3, 7, 12, 18, 24, 31, 38};
        String[] names = {"Calm", "Light air", "Light breeze", "Gentle breeze", "Moderate breeze",
                "Fresh breeze", "Strong breeze", "Near gale", "Gale"};
        int i = 0;
        while (i < upper.length && mph > upper[i]) {
            i++;
        }
        return names[i];
    }

    private static String fullDirection(String point) {
        Map<Character, String> words = Map.of('N', "North", 'E', "East", 'S', "South", 'W', "West");
        StringBuilder full = new StringBuilder();
        for (char c : point.toCharArray()) {
            full.append(full.length() > 0 ? " " : "").append(words.getOrDefault(c, String.valueOf(c)));
        }
        return full.toString();
    }

    private static int fahrenheit(int celsius) {
        return Math.round(celsius * 9 / 5f + 32);
    }

    private static int kph(int mph) {
        return Math.round(mph * 1.609344f);
    }

    // ---------------------------------------------------------------- locator

    private Map<String, Object> search(String name) {
        String prefix = name.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        if (!prefix.isEmpty()) {
            places.stream()
                    .filter(p -> text(p, "name", "").toLowerCase(Locale.ROOT).startsWith(prefix))
                    .sorted(Comparator.comparing(p -> text(p, "name", "")))
                    .forEach(p -> found.add(locatorItem(p, null, null)));
        }
        return locatorResults(found);
    }

    /** Places within the configured radius, nearest first; distance is in metres. */
    private Map<String, Object> nearby(double lat, double lon) {
        double radiusMetres = integer(config, "nearbyRadiusKm", 300) * 1000.0;
        List<Object> found = new ArrayList<>();
        places.stream()
                .map(p -> Map.entry(p, distance(lat, lon, number(p, "latitude"), number(p, "longitude"))))
                .filter(e -> e.getValue() <= radiusMetres)
                .sorted(Map.Entry.comparingByValue())
                .forEach(e -> found.add(locatorItem(e.getKey(), e.getValue(), null)));
        return locatorResults(found);
    }

    /** One place by its id or by a UK postcode (full or outward code) it covers. */
    private Map<String, Object> lookup(String key) {
        String wanted = key.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        for (Map<String, Object> p : places) {
            if (text(p, "id", "").equalsIgnoreCase(wanted)) {
                return obj("response", locatorItem(p, null, null));
            }
        }
        Matcher postcode = POSTCODE.matcher(wanted);
        if (postcode.matches()) {
            String outward = postcode.group(1);
            for (Map<String, Object> p : places) {
                if (list(p.get("postcodes")).contains(outward)) {
                    return obj("response", locatorItem(p, null, outward));
                }
            }
        }
        throw new HttpError(404, "no place for id or postcode " + key);
    }

    /** The fields of both clients' locator items; the postcode (if any) heads the container. */
    private static Map<String, Object> locatorItem(Map<String, Object> place, Double metres, String postcode) {
        String container = text(place, "container", "");
        return obj("id", place.get("id"), "name", place.get("name"),
                "container", postcode == null ? container : postcode + ", " + container,
                "language", place.get("language"), "timezone", place.get("timezone"),
                "country", place.get("country"), "latitude", place.get("latitude"),
                "longitude", place.get("longitude"), "placeType", place.get("placeType"),
                "distance", metres == null ? null : (Object) (double) Math.round(metres));
    }

    private static Map<String, Object> locatorResults(List<Object> items) {
        return obj("response", obj("results", obj("results", items, "totalResults", items.size())));
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- warnings

    /** Warnings for an area, found by its GSS id or by the id of a place inside it. */
    private Map<String, Object> warnings(Gen gen, String key) {
        Map<String, Object> area = area(key);
        ZoneId zone = ZoneId.of(text(area, "timezone", "Europe/London"));
        ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
        Map<String, Object> byId = new LinkedHashMap<>();
        Map<String, ZonedDateTime[]> windows = new LinkedHashMap<>();
        for (Map<String, Object> w : maps(area.get("warnings"))) {
            ZonedDateTime[] window = window(w, now);
            if (window[1].isAfter(now)) {
                byId.put(text(w, "id", ""), warning(gen, w, window, now));
                windows.put(text(w, "id", ""), window);
            }
        }
        // Each day from today lists the warnings in force at some time that day.
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < WARNING_DAYS; d++) {
            ZonedDateTime start = now.toLocalDate().plusDays(d).atStartOfDay(zone);
            List<Object> ids = new ArrayList<>();
            windows.forEach((id, window) -> {
                if (window[0].isBefore(start.plusDays(1)) && window[1].isAfter(start)) {
                    ids.add(id);
                }
            });
            days.add(obj("dayOffset", d, "warnings", ids));
        }
        return obj("location", obj("gssId", area.get("gssId"), "region", area.get("region"),
                        "subRegion", area.get("subRegion")),
                "dayOffsetZeroLocalDate", now.toLocalDate().toString(),
                "lastUpdated", now.format(gen.time()), "days", days, "warnings", byId);
    }

    /** One warning; the oldest client wants enum names (RAIN, YELLOW, ALERT) and a safety array. */
    private static Map<String, Object> warning(Gen gen, Map<String, Object> w, ZonedDateTime[] window, ZonedDateTime now) {
        String kind = text(w, "class", "warning");
        String level = text(w, "level", "yellow");
        String weather = text(w, "weather", "rain");
        List<Object> safety = list(w.get("safety"));
        ZonedDateTime modified = window[0].minusHours(6).isBefore(now) ? window[0].minusHours(6) : now;
        return obj("warningId", w.get("id"),
                "warningClass", gen.legacy() ? (kind.equals("early warning") ? "ALERT" : "WARNING") : kind,
                "warningLevel", gen.legacy() ? level.toUpperCase(Locale.ROOT) : capitalise(level),
                "weather", gen.legacy() ? weather.toUpperCase(Locale.ROOT) : weather,
                "validFrom", window[0].format(gen.time()), "validTo", window[1].format(gen.time()),
                "modified", modified.format(gen.time()),
                "modifiedAfterCreation", gen.legacy() ? null : false,
                "warningLikelihood", integer(w, "likelihood", 2), "warningImpact", integer(w, "impact", 2),
                "warningText", w.get("text"), "forecasterText", w.get("forecasterText"),
                "safetyText", w.get("safetyText"),
                "safetyList", gen.legacy() ? safety : String.join("\n", safety.stream().map(String::valueOf).toList()));
    }

    private Map<String, Object> area(String key) {
        String gssId = key.replaceAll("\\s+", "");
        for (Map<String, Object> p : places) {
            if (text(p, "id", "").equals(gssId) && p.get("gssId") != null) {
                gssId = text(p, "gssId", "");
            }
        }
        for (Map<String, Object> a : areas) {
            if (text(a, "gssId", "").equalsIgnoreCase(gssId)) {
                return a;
            }
        }
        throw new HttpError(404, "no warnings area " + key);
    }

    /** Start and end of a warning: its hour offsets from the current hour. */
    private static ZonedDateTime[] window(Map<String, Object> w, ZonedDateTime now) {
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        return new ZonedDateTime[] {hour.plusHours(integer(w, "fromHours", 0)), hour.plusHours(integer(w, "toHours", 24))};
    }

    /** The UK-wide summary: one text per current local warning, plus the flood warning texts. */
    private Map<String, Object> ukWarnings(Gen gen) {
        ZonedDateTime now = ZonedDateTime.now(UK).truncatedTo(ChronoUnit.MINUTES);
        DateTimeFormatter when = DateTimeFormatter.ofPattern("EEE HH:mm", Locale.UK);
        List<Object> weatherTexts = new ArrayList<>();
        for (Map<String, Object> area : areas) {
            for (Map<String, Object> w : maps(area.get("warnings"))) {
                ZonedDateTime[] window = window(w, now);
                if (window[1].isAfter(now)) {
                    weatherTexts.add(capitalise(text(w, "level", "yellow")) + " " + text(w, "class", "warning")
                            + " of " + text(w, "weather", "rain") + " for " + area.get("subRegion")
                            + " (" + area.get("region") + "), from " + window[0].format(when)
                            + " until " + window[1].format(when) + ".");
                }
            }
        }
        String stamp = now.format(gen.time());
        List<Object> warnings = new ArrayList<>();
        if (!weatherTexts.isEmpty()) {
            warnings.add(obj("type", "Weather Warning", "timestamp", stamp, "texts", weatherTexts));
        }
        if (!floodWarnings.isEmpty()) {
            warnings.add(obj("type", "Flood Warning", "timestamp", stamp, "texts", floodWarnings));
        }
        return obj("source", "local feed data", "dataStatus", "ok",
                "floodWarningStatus", floodWarnings.isEmpty() ? "off" : "on",
                "weatherWarningStatus", weatherTexts.isEmpty() ? "off" : "on",
                "updatedLast", obj("iso8601", stamp, "isValid", 1), "warnings", warnings);
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> place(String id) {
        String wanted = id.replaceAll("\\s+", "");
        for (Map<String, Object> p : places) {
            if (text(p, "id", "").equals(wanted)) {
                return p;
            }
        }
        throw new HttpError(404, "no location " + id);
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.matches("[A-Za-z0-9.\\-]+(:\\d+)?|\\[[0-9A-Fa-f:.]+\\](:\\d+)?")) {
            return host;
        }
        InetSocketAddress local = exchange.getLocalAddress();
        return local.getAddress().getHostAddress() + ":" + local.getPort();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static double coordinate(String value, double limit) {
        try {
            double d = Double.parseDouble(value.trim());
            if (Math.abs(d) <= limit) {
                return d;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new HttpError(400, "bad coordinate " + value);
    }

    /** The first group of regex when it matches the whole path, else null. */
    private static String group(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m.group(1) : null;
    }

    private static String capitalise(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** An ordered JSON object from name/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : List.of();
    }

    private static List<Map<String, Object>> maps(Object value) {
        return list(value).stream().map(FeedServer::map).toList();
    }

    private static String text(Map<String, Object> map, String name, String fallback) {
        Object value = map.get(name);
        return value == null ? fallback : value.toString();
    }

    private static int integer(Map<String, Object> map, String name, int fallback) {
        Object value = map.get(name);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static double number(Map<String, Object> map, String name) {
        Object value = map.get(name);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    // ---------------------------------------------------------------- JSON

    /** A tiny JSON reader (objects, arrays, strings, numbers, literals, "//" comments) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.skip() < text.length()) {
                throw json.error("text after the end");
            }
            return value;
        }

        private Object value() {
            char c = skip() < s.length() ? s.charAt(i) : '\0';
            if (c == '{' || c == '[') {
                char close = c == '{' ? '}' : ']';
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                if (!accept(close)) {
                    do {
                        if (c == '[') {
                            list.add(value());
                            continue;
                        }
                        skip();
                        String name = string();
                        expect(':');
                        map.put(name, value());
                    } while (accept(','));
                    expect(close);
                }
                return c == '{' ? map : list;
            }
            if (c == '"') {
                return string();
            }
            for (String literal : new String[] {"true", "false", "null"}) {
                if (s.startsWith(literal, i)) {
                    i += literal.length();
                    return literal.equals("null") ? null : Boolean.valueOf(literal);
                }
            }
            Matcher number = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?").matcher(s).region(i, s.length());
            if (!number.lookingAt()) {
                throw error("unexpected character");
            }
            i = number.end();
            return number.group(1) == null && number.group(2) == null
                    ? (Object) Long.valueOf(number.group()) : (Object) Double.valueOf(number.group());
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; i < s.length(); ) {
                if ((c = s.charAt(i++)) == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    c = s.charAt(i++);
                    int at = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (at >= 0) {
                        c = "\b\f\n\r\t".charAt(at);
                    }
                }
                b.append(c);
            }
            throw error("unterminated string");
        }

        /** Skips white space and "//" comments; returns the new position. */
        private int skip() {
            while (i < s.length()) {
                if (Character.isWhitespace(s.charAt(i))) {
                    i++;
                } else if (s.startsWith("//", i)) {
                    i = s.indexOf('\n', i) < 0 ? s.length() : s.indexOf('\n', i);
                } else {
                    break;
                }
            }
            return i;
        }

        private boolean accept(char c) {
            boolean found = skip() < s.length() && s.charAt(i) == c;
            i += found ? 1 : 0;
            return found;
        }

        private void expect(char c) {
            if (!accept(c)) {
                throw error("expected '" + c + "'");
            }
        }

        private IllegalArgumentException error(String message) {
            long line = 1 + s.substring(0, Math.min(i, s.length())).chars().filter(c -> c == '\n').count();
            return new IllegalArgumentException("feed data, line " + line + ": " + message);
        }

        static String write(Object value) {
            if (value == null || value instanceof Boolean || value instanceof Number) {
                return String.valueOf(value);
            }
            StringJoiner out;
            if (value instanceof Map<?, ?> map) {
                out = new StringJoiner(",", "{", "}");
                map.forEach((name, item) -> out.add(write(String.valueOf(name)) + ":" + write(item)));
            } else if (value instanceof Collection<?> items) {
                out = new StringJoiner(",", "[", "]");
                items.forEach(item -> out.add(write(item)));
            } else {
                StringBuilder b = new StringBuilder("\"");
                for (char c : value.toString().toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            return out.toString();
        }
    }
}
