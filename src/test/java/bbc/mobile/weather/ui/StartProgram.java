/*
 * Starts the app and its launcher on Robolectric, grants the location permission and feeds a GPS
 * fix near London. It then reports what the screen shows, as visible texts on standard output and
 * as a full-size PNG. Native graphics mode and a fixed screen size let the decor view be drawn
 * into a bitmap. The loop moves the clock and repeats the location fix until a view shows London.
 */
package bbc.mobile.weather.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import bbc.mobile.weather.service.SpiceServicesOnHost;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): App and the launcher on Robolectric, the
 * host here, against the feed server (stubs/FeedServer.java on 127.0.0.1:8089, or -Dfeeds.port),
 * which the app's config URL setting names (bbc.weather.configBaseUrl, set by the build), for a
 * device near London. Prints the texts the screen shows and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Robolectric, the host, has created App (the manifest's Application) and run its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        // Host limits: Robolectric draws a frame only when its clock is moved (runUntil below), and
        // creates no service on bind, so the spice services are created and bound as the device
        // would (SpiceServicesOnHost).
        ShadowChoreographer.setPaused(true);
        // Binding before the launcher is built means the launcher finds its services when it
        // starts.
        SpiceServicesOnHost.bind(app);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so that location requests to it are not refused and the
        // simulated fix is delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location nearLondon = new Location(LocationManager.GPS_PROVIDER);
        // The fix is placed at latitude 51.51, longitude -0.13.
        nearLondon.setLatitude(51.51);
        nearLondon.setLongitude(-0.13);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the user allows the location permission that the launcher asks for
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is recorded in the shadow application, so permission checks agree with the
        // result delivered next.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        View screen = activity.getWindow().getDecorView();
        // Until the text appears, each round sends the fix again, so a location is available
        // whenever the launcher starts listening.
        MainActivityTest.runUntil(() -> MainActivityTest.showsText(screen, "London"),
                () -> shadowOf(locationManager).simulateLocation(nearLondon));

        System.out.println("== The launcher shows:");
        printTexts(screen);
        // The bitmap has the decor view's laid-out size, which comes from the qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        // Creates the target directory if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + png);
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first. A view that is not visible is skipped together with all its
        // children, and only non-empty texts are printed, in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
