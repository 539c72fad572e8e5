/*
 * Robolectric tests of the profile detail screen, run against the in-process backend from
 * stubs.backend. setUp signs in bob, writes two picture URLs, a marital status, a profession and a
 * paid flag into his stored record, then signs in alice; the screen then acts as alice, as the
 * view and block assertions show. openProfile stores the id to show, builds the activity and waits
 * until the name field has text. icon reads which drawable the block button shows, and answer
 * checks and clicks the latest alert dialog. Each test gets a fresh backend, which tearDown stops.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvozo.HomeScreen.ProfileDetailActivity;
import com.lorvozo.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Started anew for each test in setUp and stopped in tearDown.
     */
    Backend backend;
    /**
     * Account ids returned by TestHost.signIn; bob is the profile being viewed and alice the
     * viewer.
     */
    String bob, alice;

    @Before
    public void setUp() throws Exception {
        TestHost.prepareDevice();
        backend = TestHost.startBackend();
        bob = TestHost.signIn("5550001", "secret1", "bob stone");
        // Bob's record is changed under the store's lock, before alice signs in, so the profile
        // the screen later loads for bob already carries these values.
        synchronized (backend.store) {
            Store.User u = backend.store.users.get(bob);
            u.profile.put("pic1", "http://api.example:3000/p1.jpg");
            u.profile.put("pic2", "http://api.example:3000/p2.jpg");
            u.profile.put("merital_status", "single");
            u.profile.put("profession", "Engineer");
            // Drives the verified badge: with true it is VISIBLE in the first test, and with false
            // it is GONE in blockedIconAndHiddenDistanceAndAgeFromServer.
            u.paymentVerified = true;
        }
        alice = TestHost.signIn("5550002", "secret2", "Alice");
    }


    @After
    public void tearDown() {
        backend.stop();
    }

    // As SwipeActivity, CallLogsAdapter and CallingUserListAdapter open a profile
    ProfileDetailActivity openProfile(String id) {
        // The static flag is set before the activity is built so it is already in place when the
        // screen starts.
        ProfileDetailActivity.is_from_view_prof = true;
        // The screen reads the profile to load from the "favourite_user_id" session value, so it
        // must be saved before the build.
        AppSession.save(RuntimeEnvironment.getApplication(), "favourite_user_id", id);
        ProfileDetailActivity p = Robolectric.buildActivity(ProfileDetailActivity.class).setup().get();
        // The profile arrives after setup returns; waiting for a non-empty name keeps callers from
        // asserting on fields that are not filled yet.
        TestHost.waitFor(() -> !((TextView) p.findViewById(R.id.user_name)).getText().toString().isEmpty());
        return p;
    }

    static int icon(Activity a) {
        // getCreatedFromResId returns the resource id the drawable was made from, so the result
        // can be compared with R.drawable.unblock or R.drawable.blocked.
        return shadowOf(((ImageView) a.findViewById(R.id.block)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks the question in the newest dialog before clicking, so a wrong dialog fails here and
     * not later.
     */
    static void answer(String message, int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        // Idling the main looper runs the work the click posts before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsDetailsAndRecordsView() {
        ProfileDetailActivity p = openProfile(bob);
        // The account was signed up as "bob stone", yet the header must show "Bob".
        assertEquals("Bob", ((TextView) p.findViewById(R.id.user_name)).getText().toString());
        // Age, gender and the stored "merital_status" are joined with ", "; with the age hidden
        // the same field reads "female, single".
        assertEquals("31, female, single", ((TextView) p.findViewById(R.id.married_status)).getText().toString());
        // The profession is expected with one leading space.
        assertEquals(" Engineer", ((TextView) p.findViewById(R.id.profession)).getText().toString());
        assertTrue(((TextView) p.findViewById(R.id.distance)).getText().toString().endsWith("less than one mile away"));
        assertEquals("Online", ((TextView) p.findViewById(R.id.user_status)).getText().toString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.verified_budge).getVisibility());
        // The view is recorded on the server after the screen opens, so the test polls for it.
        TestHost.waitFor(() -> backend.store.views.size() == 1);
        assertEquals(alice, backend.store.views.get(0).viewer);
        assertEquals(bob, backend.store.views.get(0).viewed);
        // the second thumbnail moves the zoom pager to it; the main picture opens the overlay
        RecyclerView strip = p.findViewById(R.id.profilePicRecyclerView);
        // One thumbnail for each of the two stored pictures, pic1 and pic2.
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.getChildAt(1).findViewById(R.id.profile_pic_thumb).performClick();
        // Tapping the thumbnail at position 1 moves the zoom pager to index 1.
        assertEquals(1, ((ViewPager) p.findViewById(R.id.zoomImagePager)).getCurrentItem());
        p.findViewById(R.id.user_image).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.image_layout).getVisibility());
        ViewPager pager = p.findViewById(R.id.zoomImagePager);
        // The pager makes its pages after the overlay opens, so the test waits until both exist.
        TestHost.waitFor(() -> pager.getChildCount() == 2);
        assertTrue(pager.getChildAt(0).findViewById(R.id.iv_foster) instanceof com.lorvozo.CustomView.TouchImageView);
    }

    @Test
    public void blockAndUnblockThroughDialogs() {
        ProfileDetailActivity p = openProfile(bob);
        // A profile that is not blocked shows the unblock drawable.
        assertEquals(R.drawable.unblock, icon(p));
        p.findViewById(R.id.block).performClick();
        // Cancelling leaves nothing changed, so the next tap asks the same block question again.
        answer("Do you want to block this profile?", DialogInterface.BUTTON_NEGATIVE);
        p.findViewById(R.id.block).performClick();
        answer("Do you want to block this profile?", DialogInterface.BUTTON_POSITIVE);
        // The icon changes only once the server has answered, hence the wait.
        TestHost.waitFor(() -> icon(p) == R.drawable.blocked);
        assertTrue(backend.store.blocks.size() == 1 && backend.store.blocks.get(0).by.equals(alice));
        p.findViewById(R.id.block).performClick();
        answer("Do you want to unblock this profile?", DialogInterface.BUTTON_POSITIVE);
        // After unblocking, the icon is back at once with no wait, while the stored block is
        // removed later, which is polled for next.
        assertEquals(R.drawable.unblock, icon(p));
        TestHost.waitFor(() -> backend.store.blocks.isEmpty());
    }

    @Test
    public void blockedIconAndHiddenDistanceAndAgeFromServer() {
        // The block and both hide flags are stored before the screen opens, so they must come from
        // the server's answer.
        synchronized (backend.store) {
            Store.Block b = new Store.Block();
            b.by = alice;
            b.to = bob;
            backend.store.blocks.add(b);
            Store.User u = backend.store.users.get(bob);
            u.profile.put("hide_my_distance", "yes");
            u.profile.put("hide_my_age", "yes");
            u.paymentVerified = false;
        }
        ProfileDetailActivity p = openProfile(bob);
        assertEquals(R.drawable.blocked, icon(p));
        assertEquals(View.GONE, p.findViewById(R.id.user_location).getVisibility());
        // The place row is GONE while the distance text is INVISIBLE.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.distance).getVisibility());
        assertEquals("female, single", ((TextView) p.findViewById(R.id.married_status)).getText().toString());
        assertEquals(View.GONE, p.findViewById(R.id.verified_budge).getVisibility());
    }

    @Test
    public void profileComesBackAfterRotation() {
        AppSession.save(RuntimeEnvironment.getApplication(), "favourite_user_id", bob);
        // recreate() destroys the activity and builds it again, so the profile must load again in
        // the new instance.
        ProfileDetailActivity p = Robolectric.buildActivity(ProfileDetailActivity.class).setup().recreate().get();
        TestHost.waitFor(() -> ((TextView) p.findViewById(R.id.user_name)).getText().toString().equals("Bob"));
    }

    /** The device's geocoder (on a phone a network lookup): it notes whether the UI thread asked it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric makes its own shadow instances; the test reads the flag
         * through the class and resets it before use.
         */
        static boolean onUiThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The |= keeps the flag true once any call has come from the main looper, even if
            // later calls are off it.
            onUiThread |= Looper.myLooper() == Looper.getMainLooper();
            Address a = new Address(Locale.US);
            a.setLocality("Atlanta");
            a.setAdminArea("Georgia");
            // One fixed address, whatever coordinates are passed.
            return List.of(a);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void placeIsLookedUpOffTheUiThreadAndProfileFillsWithoutOwnLocation() {
        // Reset because a static field keeps its value across tests.
        DeviceGeocoder.onUiThread = false;
        ProfileDetailActivity p = openProfile(bob);
        // Locality and admin area are joined as "Atlanta, Georgia", then " - " and the distance
        // text.
        assertEquals("Atlanta, Georgia - less than one mile away", ((TextView) p.findViewById(R.id.distance)).getText().toString());
        assertFalse(DeviceGeocoder.onUiThread);
        // the viewer's own location not stored yet
        AppSession.save(RuntimeEnvironment.getApplication(), "lattitude", null);
        ProfileDetailActivity q = openProfile(bob);
        assertEquals(" Engineer", ((TextView) q.findViewById(R.id.profession)).getText().toString());
        // Without the viewer's own location the distance stays empty, while profession and
        // pictures still fill.
        assertEquals("", ((TextView) q.findViewById(R.id.distance)).getText().toString());
        assertEquals(2, ((RecyclerView) q.findViewById(R.id.profilePicRecyclerView)).getAdapter().getItemCount());
    }
}
