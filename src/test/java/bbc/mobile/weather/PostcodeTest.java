/*
 * Checks LocationFeedHandler's getOutwardPostcode on partial postcodes under Robolectric. Each
 * test takes the shared handler from getLocationFeedHandler, passes a short string and compares
 * the outward part returned. Inputs that are already only an outward code come back unchanged.
 */
package bbc.mobile.weather;

import bbc.mobile.weather.utils.LocationFeedHandler;

import org.robolectric.RobolectricTestRunner;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Postcode Tests
 */
@RunWith(RobolectricTestRunner.class)
public class PostcodeTest {

	@Test
	public void testGettingOutwardFromTN1Postcode() {
		String outward = LocationFeedHandler.getLocationFeedHandler().getOutwardPostcode("TN1");
		Assert.assertEquals("Method returns outward part of postcode when only outward is passed to it", outward, "TN1");
	}

    @Test
    public void testGettingTN12Postcode() {
        String outward = LocationFeedHandler.getLocationFeedHandler().getOutwardPostcode("TN12");
        Assert.assertEquals("Method returns outward part of postcode when only outward is passed to it", outward, "TN12");
    }

    @Test
    public void testGettingTN12TPostcode() {
        // With "TN12T" the test expects "TN1": the trailing "2T" is read as the start of the
        // inward part, so only the first three characters remain.
        String outward = LocationFeedHandler.getLocationFeedHandler().getOutwardPostcode("TN12T");
        Assert.assertEquals("Method returns outward part of postcode when only outward is passed to it", outward, "TN1");
    }

    @Test
    public void testGettingRG66TPostcode() {
        String outward = LocationFeedHandler.getLocationFeedHandler().getOutwardPostcode("RG66");
        Assert.assertEquals("Method returns outward part of postcode when only outward is passed to it", "RG66", outward);
    }


}
