/*
 * Drives the explore screen end to end for a paid user: home opens it, a typed fragment brings up
 * place suggestions, a picked suggestion is saved and marked on the map, and search around then
 * opens the swipe screen. DeviceGeocoder answers every place lookup from a static list that
 * place() fills. It also records the thread that asked. The test checks the toast for an empty
 * selection, the suggestion rows including a recycled one, the saved line and latitude, the single
 * marker and the started swipe screen. The finally block clears the static list so no places carry
 * into another test.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lorvozo.Explore.ExploreActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.SwipActivity.SwipeActivity;
import com.lorvozo.Utils.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.backend.Backend;

/**
 * Registers DeviceGeocoder for each test in this class, so every Geocoder the app creates answers
 * from the static places list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExploreTest.DeviceGeocoder.class)
public class ExploreTest {

    /** The device's geocoder: Robolectric's ShadowGeocoder answers only the listener form of
     *  getFromLocationName, and per instance, while the app asks new Geocoders the blocking form. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it is shared by all Geocoder instances; tests fill it through place() and
         * must clear it afterwards, or entries reach the next test.
         */
        static final List<Address> places = new ArrayList<>();
        /**
         * Thread of the latest lookup, kept so the test can assert that the blocking call did not
         * run on the main looper's thread.
         */
        static Thread caller;

        /**
         * Case-insensitive substring match of name against each address's first line, in list
         * order, adding matches only while fewer than max are held. For "pari", the Rivoli and
         * "Paris, France" lines match and Springfield does not. A max of zero or less returns an
         * empty list. Locale.US lowercasing keeps the match independent of the default locale.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            caller = Thread.currentThread();
            List<Address> found = new ArrayList<>();
            for (Address a : places) {
                if (found.size() < max && a.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) found.add(a);
            }
            return found;
        }
    }

    /**
     * Builds an Address with one line and its coordinates and appends it to the shared list; that
     * line is what the geocoder matches and what the suggestion list shows.
     */
    static void place(String line, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        DeviceGeocoder.places.add(a);
    }

    @Test
    public void typedPlaceIsListedPickedMarkedAndSearchedAroundByPaidUser() throws Exception {
        SwipeTest.device();
        Backend backend = TestHost.startBackend();
        try {
            SwipeTest.signInPaid(backend);
            place("Rue de Rivoli, Paris, Ile-de-France, France", 48.86, 2.35);
            place("Main Street, Springfield, Illinois, United States", 39.8, -89.6);
            // Springfield does not contain "pari", so typing it yields two rows with the Rivoli
            // entry first, in the order the places were added.
            place("Paris, France", 48.85, 2.35);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_explore).performClick();
            // Reads the intent that the explore button started, so ExploreActivity is built with
            // exactly the extras home gave it.
            Intent opened = shadowOf(main).getNextStartedActivity();
            ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class, opened).setup().get();
            // Drains tasks posted during setup before the first click.
            shadowOf(Looper.getMainLooper()).idle();

            // With nothing picked yet, search around must show a toast and start no activity.
            explore.findViewById(R.id.search_around).performClick();
            assertEquals("Please select a location", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(explore).getNextStartedActivity());

            ListView list = explore.findViewById(R.id.location_list);
            ((EditText) explore.findViewById(R.id.sear_location)).setText("pari");
            // The suggestions fill in after the lookup finishes, so the test waits until the
            // adapter exists and holds both matches.
            TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals("Rue de Rivoli, Paris, Ile-de-France, France", list.getAdapter().getItem(0));
            // a row recycled for a place with one comma shows that place's own heading
            View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
            assertEquals("Paris, France", ((TextView) row.findViewById(R.id.location_heading)).getText().toString());
            // Clicking row 0 picks the Rivoli line; the 200 ms idle lets delayed main-thread work
            // that follows the click run.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

            // The picked line is saved under location_1 right away. The latitude 48.86 of the
            // Rivoli entry arrives later, so it is waited for.
            assertEquals("Rue de Rivoli, Paris, Ile-de-France, France", AppSession.getValue(explore, "location_1"));
            TestHost.waitFor(() -> "48.86".equals(AppSession.getValue(explore, "explore_lattitude")));
            assertNotEquals(Looper.getMainLooper().getThread(), DeviceGeocoder.caller); // the lookup blocks: not on the UI thread
            List<Marker> markers = new ArrayList<>();
            ((SupportMapFragment) explore.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.getMarkers()));
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one marker, at longitude 2.35, which is the Rivoli entry's.
            assertEquals(1, markers.size());
            assertEquals(2.35, markers.get(0).getPosition().longitude, 1e-9);

            explore.findViewById(R.id.search_around).performClick();
            // Advances the main looper 1100 ms before reading the started activity; the test
            // expects the swipe screen to be started within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(SwipeActivity.class.getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the backend is stopped and the places are
            // emptied for the next test.
            backend.stop();
            DeviceGeocoder.places.clear();
        }
    }
}
