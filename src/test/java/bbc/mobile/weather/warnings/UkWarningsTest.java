/*
 * Exercises the UK warnings model: deciding when fetched flood data counts as an update, the flood
 * content hash, a round trip through Helper's persistence, and filling the model from a local feed
 * server and from JSON fixtures parsed with Gson. The setup runs before each test and points the
 * static App.context and App.prefs at the Robolectric application, which the persistence and feed
 * code are run against. The live test also replaces the static App.mConfig. Expectations are
 * stated as pairs of a fetched model and a persisted model, compared with
 * haveFloodWarningsBeenUpdated.
 */
package bbc.mobile.weather.warnings;

import bbc.mobile.weather.App;
import bbc.mobile.weather.datamodel.Config;
import bbc.mobile.weather.datamodel.UkWarnings;
import bbc.mobile.weather.json.UkWarningsJson;
import bbc.mobile.weather.utils.Helper;
import bbc.mobile.weather.utils.UkWarningsFeedHandler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import android.preference.PreferenceManager;

import junit.framework.TestCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies an Android application and default shared preferences on the plain JVM,
 * which PreferenceManager needs in the setup.
 */
@RunWith(RobolectricTestRunner.class)
public class UkWarningsTest extends TestCase {

    /**
     * The host is always the loopback address. The port comes from the "feeds.port" system
     * property, or 8089 if it is unset, so a feed server must be listening there for the live test
     * to pass.
     */
    private final String GOOD_REQUEST_URL = "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/legacy/feeds/en/warnings.json";
    /**
     * This differs from the good URL only by the missing "s" in "warning.json", so the request
     * goes to a path the feed server is expected not to serve.
     */
    private final String BAD_REQUEST_URL = "http://127.0.0.1:" + System.getProperty("feeds.port", "8089") + "/legacy/feeds/en/warning.json";
    /**
     * These fixture paths are relative, so File resolves them against the JVM working directory.
     * Tests must run from the folder that contains TestData.
     */
    private final String FIXTURE_INVALID = "TestData/uk_warnings_invalid.json";
    private final String FIXTURE_FLOOD_WARNINGS_ISSUED = "TestData/uk_flood_warnings_issued.json";
    private final String FIXTURE_NO_FLOOD_WARNINGS_ISSUED = "TestData/no_uk_flood_warnings_issued.json";
    private final String FIXTURE_WEATHER_WARNINGS_ISSUED = "TestData/uk_weather_warnings_issued.json";
    private final String FIXTURE_NO_WEATHER_WARNINGS_ISSUED = "TestData/no_uk_weather_warnings_issued.json";
    private final String FIXTURE_MALFORMED = "TestData/uk_warnings_malformed.json";

    /**
     * Runs before every test, so the static App fields point at the current test's Robolectric
     * application rather than one left over from an earlier test.
     */
    @Before
    public void setUpApp() {
        App.context = RuntimeEnvironment.getApplication();
        App.prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
    }

    /**
     * Four scenarios define "updated": both empty, same four texts on both sides, empty persisted
     * against four fetched texts, and four persisted texts against an empty fetch. Only the third
     * must count as an update.
     */
    @Test
    public void testDetectAnUpdateInFloodsData() {

        UkWarnings persistedUkWarnings = new UkWarnings();
        persistedUkWarnings.setFlags(false, false);

        UkWarnings fetchedFromFeedUkWarnings = new UkWarnings();
        fetchedFromFeedUkWarnings.setFlags(false, false);

        // With no texts and both flags false on both sides, there is nothing new, so the result
        // must be false.
        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        persistedUkWarnings.clear();
        persistedUkWarnings.addFloodDescription("Text 1");
        persistedUkWarnings.addFloodDescription("Text 2");
        persistedUkWarnings.addFloodDescription("Text 3");
        persistedUkWarnings.addFloodDescription("Text 4");
        persistedUkWarnings.setFlags(true, true);

        fetchedFromFeedUkWarnings.clear();
        fetchedFromFeedUkWarnings.addFloodDescription("Text 1");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 2");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 3");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 4");
        fetchedFromFeedUkWarnings.setFlags(true, true);

        // The same four texts in the same order, with both flags true, must not count as a change.
        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        persistedUkWarnings.clear();
        persistedUkWarnings.setFlags(false, false);

        fetchedFromFeedUkWarnings.clear();
        fetchedFromFeedUkWarnings.setFlags(true, true);
        // Here setFlags runs before the texts are added, while the earlier cases add first. The
        // expected result must not depend on that order.
        fetchedFromFeedUkWarnings.addFloodDescription("Text 1");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 2");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 3");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 4");

        // New texts arriving when nothing was stored before is the one case that must report an
        // update.
        assertTrue("The flood data should be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        persistedUkWarnings.clear();
        persistedUkWarnings.setFlags(true, true);
        persistedUkWarnings.addFloodDescription("Text 1");
        persistedUkWarnings.addFloodDescription("Text 2");
        persistedUkWarnings.addFloodDescription("Text 3");
        persistedUkWarnings.addFloodDescription("Text 4");

        fetchedFromFeedUkWarnings.clear();
        fetchedFromFeedUkWarnings.setFlags(false, false);

        // Warnings disappearing from the feed, with the flags turned off and no texts, must not
        // count as an update. Only new or changed content is reported.
        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));
    }

    /**
     * The content hash is expected to be zero for a model with no flood texts, non-zero once texts
     * are added, and zero again after clear().
     */
    @Test
    public void testContentHashCalculation() {

        UkWarnings ukWarnings = new UkWarnings();

        assertEquals("Content hash should be zero",
                0, ukWarnings.getFLoodWarningsContentHash());

        ukWarnings.addFloodDescription("Text 1");
        ukWarnings.addFloodDescription("Text 2");
        ukWarnings.addFloodDescription("Text 3");
        ukWarnings.addFloodDescription("Text 4");

        // Integer.valueOf returns a cached object for small values. If the hash were 0, both
        // arguments would be the same object and assertNotSame would fail, while any non-zero hash
        // gives a different object.
        assertNotSame("Content hash should not be zero",
                Integer.valueOf(0), Integer.valueOf(ukWarnings.getFLoodWarningsContentHash()));

        ukWarnings.clear();

        assertEquals("Content hash should be zero",
                0, ukWarnings.getFLoodWarningsContentHash());
    }

    /**
     * Fetches from the local feed server through the shared feed handler. The good URL must give a
     * fully filled model with a non-zero hash, and the bad URL must give null.
     */
    @Test
    public void testLiveModelPopulation() {

        UkWarningsFeedHandler ukWarningsFeedHandler = UkWarningsFeedHandler.getUkWarningsFeedHandler();
        UkWarnings ukWarnings = null;

        // Settings is an inner class of Config, so it has to be built from a Config instance.
        // Requests are allowed explicitly, and the handler is then run with that flag enabled.
        App.mConfig = new Config();
        App.mConfig.setSettings(App.mConfig.new Settings());
        App.mConfig.getSettings().setUkWarningsUrl(GOOD_REQUEST_URL);
        App.mConfig.getSettings().setAllowUkWarningsRequests(true);

        // Exceptions are printed and swallowed, so a failed request shows up as the assertNotNull
        // failing below rather than as an error in the test.
        try {
            ukWarnings = ukWarningsFeedHandler.getUkWarnings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        assertNotNull(ukWarnings);
        assertTrue("There should be flood warnings issued.", ukWarnings.hasFloodWarnings());
        assertTrue("There should be weather warnings issued.", ukWarnings.hasWeatherWarnings());
        assertTrue("The model should be populated.", ukWarnings.haveBeenPopulated());
        assertTrue("The content hash should not be 0", ukWarnings.getFLoodWarningsContentHash() != 0);

        // The variable is reset to null first, so the assertNull below can pass only if the second
        // call returns null or throws. A value left over from the good request cannot satisfy it.
        ukWarnings = null;
        App.mConfig.getSettings().setUkWarningsUrl(BAD_REQUEST_URL);

        try {
            ukWarnings = ukWarningsFeedHandler.getUkWarnings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        assertNull(ukWarnings);
    }

    /**
     * Repeats the update scenarios, but the persisted side is written with
     * Helper.persistUkWarnings and read back with Helper.getUkWarnings. The comparison therefore
     * also checks that flags and texts survive storage.
     */
    @Test
    public void testPersistFloodsData() {

        UkWarnings persistedUkWarnings = new UkWarnings();
        persistedUkWarnings.setFlags(false, false);

        UkWarnings fetchedFromFeedUkWarnings = new UkWarnings();
        fetchedFromFeedUkWarnings.setFlags(false, false);

        // The object read back replaces the local one, so the comparison uses the stored copy
        // rather than the object still held in memory.
        Helper.persistUkWarnings(persistedUkWarnings);
        persistedUkWarnings = Helper.getUkWarnings();

        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        // After clearUkWarnings, getUkWarnings is expected to return a usable, non-null model,
        // because setFlags is called on it straight away without a null check.
        Helper.clearUkWarnings();
        persistedUkWarnings = Helper.getUkWarnings();
        persistedUkWarnings.setFlags(true, true);
        persistedUkWarnings.addFloodDescription("Text 1");
        persistedUkWarnings.addFloodDescription("Text 2");
        persistedUkWarnings.addFloodDescription("Text 3");
        persistedUkWarnings.addFloodDescription("Text 4");

        Helper.persistUkWarnings(persistedUkWarnings);
        persistedUkWarnings = Helper.getUkWarnings();

        fetchedFromFeedUkWarnings.clear();
        fetchedFromFeedUkWarnings.setFlags(true, true);
        fetchedFromFeedUkWarnings.addFloodDescription("Text 1");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 2");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 3");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 4");

        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        // Stored data is cleared here and nothing is written back. The fetched four texts are then
        // compared against an empty stored model, so the result must be an update.
        Helper.clearUkWarnings();
        persistedUkWarnings = Helper.getUkWarnings();

        fetchedFromFeedUkWarnings.clear();
        fetchedFromFeedUkWarnings.setFlags(true, true);
        fetchedFromFeedUkWarnings.addFloodDescription("Text 1");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 2");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 3");
        fetchedFromFeedUkWarnings.addFloodDescription("Text 4");

        assertTrue("The flood data should be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));

        Helper.clearUkWarnings();
        persistedUkWarnings = Helper.getUkWarnings();
        persistedUkWarnings.setFlags(true, true);
        persistedUkWarnings.addFloodDescription("Text 1");
        persistedUkWarnings.addFloodDescription("Text 2");
        persistedUkWarnings.addFloodDescription("Text 3");
        persistedUkWarnings.addFloodDescription("Text 4");

        Helper.persistUkWarnings(persistedUkWarnings);
        persistedUkWarnings = Helper.getUkWarnings();

        // The fetched model is cleared but its flags are left unchanged, unlike the equivalent
        // in-memory case. The result must still be "not an update".
        fetchedFromFeedUkWarnings.clear();

        assertFalse("The flood data should not be considered an update",
                fetchedFromFeedUkWarnings.haveFloodWarningsBeenUpdated(persistedUkWarnings));
    }

    /**
     * Parses each fixture with Gson into UkWarningsJson, checks the raw JSON fields, then checks
     * what populate() puts into a fresh UkWarnings model. A new model is created for each fixture,
     * so earlier results cannot leak into later checks.
     */
    @Test
    public void testFixtureModelPopulation() {

        Gson gson;
        UkWarningsJson ukWarningsJson = null;
        UkWarnings ukWarnings;

        ukWarnings = new UkWarnings();

        try {
            gson = new Gson();
            // Only JsonSyntaxException is caught. For the malformed fixture, fromJson is expected
            // to throw, so the assignment and the populate call never run.
            ukWarningsJson = gson.fromJson(readFile(FIXTURE_MALFORMED), UkWarningsJson.class);
            ukWarnings.populate(ukWarningsJson);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Because parsing failed, the JSON object is still null and the model stays unpopulated.
        assertNull(ukWarningsJson);
        assertFalse("The model is not empty.", ukWarnings.hasFloodWarnings());
        assertFalse("The model should not be populated.", ukWarnings.haveBeenPopulated());

        // The invalid fixture parses, and its flood status flag is on, but its first warning is
        // not a flood warning.
        ukWarningsJson = new Gson().fromJson(readFile(FIXTURE_INVALID), UkWarningsJson.class);
        ukWarnings = new UkWarnings();

        assertNotNull(ukWarningsJson);
        assertFalse("There should be warnings issued.", (ukWarningsJson.getWarnings().length == 0));
        assertTrue("The flag is off.", ukWarningsJson.isFloodWarningStatusOn());
        assertFalse("There is a flood warning issued.", ukWarningsJson.getWarnings()[0].isFloodWarning());

        // populate() is only required not to throw for this mismatched input. Nothing is asserted
        // about the resulting model.
        ukWarnings.populate(ukWarningsJson);

        // In this fixture, the second warning is the flood warning and has non-empty text.
        ukWarningsJson = new Gson().fromJson(readFile(FIXTURE_FLOOD_WARNINGS_ISSUED), UkWarningsJson.class);
        ukWarnings = new UkWarnings();

        assertNotNull(ukWarningsJson);
        assertNotNull("There should be a last updated timestamp.", ukWarningsJson.getUpdatedLast().getIso8601());
        assertFalse("There should be warnings issued.", (ukWarningsJson.getWarnings().length == 0));
        assertTrue("The flag is off.", ukWarningsJson.isFloodWarningStatusOn());
        assertTrue("There is not a flood warning issued.", ukWarningsJson.getWarnings()[1].isFloodWarning());
        assertFalse("There is not a description for the flood.", (ukWarningsJson.getWarnings()[1].getTexts().length == 0));
        assertFalse("The description for the flood is empty.", (ukWarningsJson.getWarnings()[1].getTexts()[0].length() == 0));

        // A new model reports not populated until populate() is called, and populated afterwards.
        assertFalse("The model should not be populated.", ukWarnings.haveBeenPopulated());
        ukWarnings.populate(ukWarningsJson);
        assertTrue("The model is empty.", ukWarnings.hasFloodWarnings());
        assertTrue("The model should be populated.", ukWarnings.haveBeenPopulated());

        // This fixture still has a flood warning with text at index 1, but its flood status flag
        // is off.
        ukWarningsJson = new Gson().fromJson(readFile(FIXTURE_NO_FLOOD_WARNINGS_ISSUED), UkWarningsJson.class);
        ukWarnings = new UkWarnings();

        assertNotNull(ukWarningsJson);
        assertNotNull("There should be a last updated timestamp.", ukWarningsJson.getUpdatedLast().getIso8601());
        assertFalse("There should be warnings issued.", (ukWarningsJson.getWarnings().length == 0));
        assertFalse("The flag is on.", ukWarningsJson.isFloodWarningStatusOn());
        assertTrue("There is not a flood warning issued.", ukWarningsJson.getWarnings()[1].isFloodWarning());
        assertFalse("There is not a description for the flood.", (ukWarningsJson.getWarnings()[1].getTexts().length == 0));
        assertFalse("The description for the flood is empty.", (ukWarningsJson.getWarnings()[1].getTexts()[0].length() == 0));

        assertFalse("The model should not be populated.", ukWarnings.haveBeenPopulated());
        ukWarnings.populate(ukWarningsJson);
        // With the flag off, the model must report no flood warnings even though the JSON has one,
        // while still counting as populated.
        assertFalse("The model is not empty.", ukWarnings.hasFloodWarnings());
        assertTrue("The model should be populated.", ukWarnings.haveBeenPopulated());

        // Weather warnings sit at index 0 here, and the weather status flag is on, so populate()
        // must report weather warnings.
        ukWarningsJson = new Gson().fromJson(readFile(FIXTURE_WEATHER_WARNINGS_ISSUED), UkWarningsJson.class);
        ukWarnings = new UkWarnings();

        assertNotNull(ukWarningsJson);
        assertNotNull("There should be a last updated timestamp.", ukWarningsJson.getUpdatedLast().getIso8601());
        assertFalse("There should be warnings issued.", (ukWarningsJson.getWarnings().length == 0));
        assertTrue("The flag is off.", ukWarningsJson.isWeatherWarningStatusOn());
        assertTrue("There is not a weather warning issued.", ukWarningsJson.getWarnings()[0].isWeatherWarning());
        assertFalse("There is not a description for the warning.", (ukWarningsJson.getWarnings()[0].getTexts().length == 0));
        assertFalse("The description for the flood is empty.", (ukWarningsJson.getWarnings()[0].getTexts()[0].length() == 0));

        ukWarnings.populate(ukWarningsJson);
        assertTrue("The model is empty.", ukWarnings.hasWeatherWarnings());
        assertTrue("The model should be populated.", ukWarnings.haveBeenPopulated());

        // Like the no-flood case, the JSON still holds a weather warning with text at index 0.
        ukWarningsJson = new Gson().fromJson(readFile(FIXTURE_NO_WEATHER_WARNINGS_ISSUED), UkWarningsJson.class);
        ukWarnings = new UkWarnings();

        assertNotNull(ukWarningsJson);
        assertNotNull("There should be a last updated timestamp.", ukWarningsJson.getUpdatedLast().getIso8601());
        assertFalse("There should be warnings issued.", (ukWarningsJson.getWarnings().length == 0));
        assertFalse("The flag is on.", ukWarningsJson.isFloodWarningStatusOn());
        assertTrue("There is not a weather warning issued.", ukWarningsJson.getWarnings()[0].isWeatherWarning());
        assertFalse("There is not a description for the warning.", (ukWarningsJson.getWarnings()[0].getTexts().length == 0));
        assertFalse("The description for the warning is empty.", (ukWarningsJson.getWarnings()[0].getTexts()[0].length() == 0));

        assertFalse("The model should not be populated.", ukWarnings.haveBeenPopulated());
        ukWarnings.populate(ukWarningsJson);
        // After populate(), hasWeatherWarnings must be false despite that entry, and the model
        // must still count as populated.
        assertFalse("The model is not empty.", ukWarnings.hasWeatherWarnings());
        assertTrue("The model should be populated.", ukWarnings.haveBeenPopulated());
    }

    /**
     * Reads a fixture file into a String, resolving the relative path against the working
     * directory.
     */
    private String readFile(String filePath) {

        StringBuilder fileContents = new StringBuilder();
        File localFile = new File(filePath);
        FileReader fileReader;
        BufferedReader bufferedReader;
        int howMuchWasRead;
        char[] chunkOfFile = new char[1024];

        try {
            fileReader = new FileReader(localFile);
            bufferedReader = new BufferedReader(fileReader);

            // Reads up to 1024 characters at a time. Only the first howMuchWasRead characters are
            // appended, because a short last read leaves old data in the rest of the buffer.
            while ((howMuchWasRead = bufferedReader.read(chunkOfFile)) != -1) {
                fileContents.append(String.valueOf(chunkOfFile, 0, howMuchWasRead));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the file was not found, this returns the empty string.
        return fileContents.toString();
    }
}
