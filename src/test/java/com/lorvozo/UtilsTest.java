/*
 * Checks the app's helpers the way its screens call them: time conversion and time labels under a
 * fixed default zone, picking profile pictures from a UserInfo and from AppSession, the one-day
 * countdown after a like, and both crypt classes. The last test runs a real matches request
 * against the in-process Backend. It signs up three accounts through HttpRequest, moves two of
 * them on the map and makes both matches mutual. It then feeds the parsed reply to
 * LikedListAdapter and reads the distance and time each row shows. The backend is stopped in a
 * finally block, so port 3000 is free for the next test.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvozo.Adapter.LikedListAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Encryption.CryptLib;
import com.lorvozo.Encryption.CypherCryptLib;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Models.UserResponse;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.backend.Backend;

/** The app's helpers and models as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void serverTimesAndTimeLabels() {
        // The default zone is JVM-wide, so it is saved here and restored in the finally block;
        // otherwise later tests would run in Kolkata time.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Kolkata is UTC+5:30, so a server time of 20:00 becomes 01:30 on the next day; the
            // expected value treats the parsed string as UTC and shifts it by that offset.
            Date local = CommonFunction.getLocalTime(CommonFunction.StringTodate("2026-01-02 20:00:00"));
            assertEquals("2026-01-03 01:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(local));

            // ViewProfileFragment: a server time (UTC) 30 s old shows Online
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formats a moment 30 s ago in UTC, as the server writes updated_at, so that after
            // getLocalTime it lands about 30 s before now again.
            String updated = utc.format(new Date(System.currentTimeMillis() - 30_000));
            assertEquals("right now", TimeUtil.timeCalculate(CommonFunction.getLocalTime(CommonFunction.StringTodate(updated)).getTime()));
        } finally {
            TimeZone.setDefault(saved);
        }
        // Runs after the zone is restored; these labels work on epoch millis, so the zone does not
        // matter here.
        long now = System.currentTimeMillis();
        // 59 s is the last value labelled "right now" and 60 s the first labelled "1 min ago". 49
        // h is 2 days and 1 hour, and the expected label counts only whole days.
        assertEquals("right now", TimeUtil.timeCalculate(now - 59_000));
        assertEquals("1 min ago", TimeUtil.timeCalculate(now - 60_000));
        assertEquals("1 hour ago", TimeUtil.timeCalculate(now - 3_600_000));
        assertEquals("2 days ago", TimeUtil.timeCalculate(now - 49 * 3_600_000L));
    }

    @Test
    public void pictureChoiceAndSession() {
        // pic1 is empty, pic3 holds only a space, and pic4 is missing. The expected results show
        // that empty and blank entries count as no picture, and that the list keeps pic2, pic5 and
        // pic6 in index order.
        UserInfo user = new Gson().fromJson("{\"pic1\":\"\",\"pic2\":\"b.jpg\",\"pic3\":\" \",\"pic5\":\"e.jpg\",\"pic6\":\"f.jpg\"}", UserInfo.class);
        assertEquals("b.jpg", CommonFunction.getUserPic(user));
        assertEquals(Arrays.asList("b.jpg", "e.jpg", "f.jpg"), CommonFunction.getAllUserPic(user));
        // A UserInfo with no picture fields gives an empty string, not null.
        assertEquals("", CommonFunction.getUserPic(new UserInfo()));

        Application app = RuntimeEnvironment.getApplication();
        // A key that was never saved reads back as null from AppSession.
        assertNull(AppSession.getValue(app, "never_saved"));
        assertEquals("", CommonFunction.getUserSinglePic(app));
        // An empty pic1 is skipped and pic3 wins over pic4, so getUserSinglePic takes the
        // lowest-numbered non-empty session picture.
        AppSession.save(app, "pic1", "");
        AppSession.save(app, "pic3", "c.jpg");
        AppSession.save(app, "pic4", "d.jpg");
        assertEquals("c.jpg", CommonFunction.getUserSinglePic(app));
    }

    @Test
    public void likesTimerRunsOutAfterADay() {
        // The dates are month/day/year, so 03/05 10:00:00 is exactly 24 h after the like. One
        // second after the like leaves 23:59:59, one second before the end leaves 00:00:01, and at
        // 24 h the timer gives "".
        String likeDate = "03/04/2026 10:00:00";
        assertEquals("23:59:59", CommonFunction.GetTimerData("03/04/2026 10:00:01", likeDate));
        assertEquals("00:00:01", CommonFunction.GetTimerData("03/05/2026 09:59:59", likeDate));
        assertEquals("", CommonFunction.GetTimerData("03/05/2026 10:00:00", likeDate));
        // A null like date gives an empty timer instead of a failure.
        assertEquals("", CommonFunction.GetTimerData(CommonFunction.getmmddyyyy_date(), null));
        String today = CommonFunction.getmmddyyyy_date();
        // Comparing today's stamp from getmmddyyyy_date with itself means no time has passed, so
        // the full 24:00:00 shows; this also checks that GetTimerData parses that stamp's format.
        assertEquals("24:00:00", CommonFunction.GetTimerData(today, today));
    }

    @Test
    public void encryptDecryptRoundTrips() throws Exception {
        // A fixed expected string for a fixed input means CryptLib.encrypt gives the same output
        // on each call. The round trip below shows that accented and CJK characters survive
        // encrypt and decrypt.
        assertEquals("aGkgdGhlcmU=", CryptLib.encrypt("hi there"));
        assertEquals("h\u00e9llo, \u4e16\u754c", CryptLib.decrypt(CryptLib.encrypt("h\u00e9llo, \u4e16\u754c")));

        // CypherCryptLib.encrypt must change the text but stay deterministic: two encryptions of
        // the same text are equal, and decrypt restores the original.
        String secret = CypherCryptLib.encrypt("meet at 8");
        assertNotEquals("meet at 8", secret);
        assertEquals(secret, CypherCryptLib.encrypt("meet at 8"));
        assertEquals("meet at 8", CypherCryptLib.decrypt(secret));
        // "abc" is the usual MD5 test input; md5 answers lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CypherCryptLib.md5("abc"));
        // The second argument cuts the hex SHA-256 digest of "abc" to its first 10 characters.
        assertEquals("ba7816bf8f", CypherCryptLib.SHA256("abc", 10));
        assertEquals(16, CypherCryptLib.generateRandomIV(16).length());
    }

    @Test
    public void matchesReplyParsesIntoModelsAndShowsMilesAway() throws Exception {
        // TestHost starts the backend on port 3000, where HttpRequest sends its calls in this
        // test.
        Backend backend = TestHost.startBackend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            HttpRequest http = new HttpRequest(app);
            String me = signUp(http, "5551001", "Ann"), far = signUp(http, "5551002", "Bea"), near = signUp(http, "5551003", "Cat");
            // Backend serves each request on its own threads while holding the store's lock, so
            // the test takes the same lock before changing users directly.
            synchronized (backend.store) {
                // Bea sits 0.5° of latitude from the location saved below and Cat 0.01° from it.
                // At about 111 km per degree, Cat is about 1.1 km away, which is about 0.7 miles.
                backend.store.users.get(far).latitude = 40.0;
                backend.store.users.get(far).longitude = -74.0;
                backend.store.users.get(near).latitude = 40.51;
                backend.store.users.get(near).longitude = -74.0;
            }
            // A match needs a like in each direction, so both accounts like the caller and the
            // caller likes both back.
            for (String other : new String[]{far, near}) {
                http.addUserInFavourite(BackendTest.body("data", "favourite_user_id", other, "userid", me));
                http.addUserInFavourite(BackendTest.body("data", "favourite_user_id", me, "userid", other));
            }
            // MatchesActivity
            String reply = http.getMutualLike(BackendTest.body("data", "userid", me));
            List<UserInfo> matches = new Gson().fromJson(reply, UserResponse.class).getUserdata();
            assertEquals(2, matches.size());
            UserInfo bea = matches.get(0);
            assertEquals(far, bea.getUserid());
            assertEquals("Bea", bea.getDisplay_name());
            assertEquals(40.0, bea.getLatitude(), 0);
            // The backend reports no block between the caller and a match as 0.
            assertEquals(0, bea.getIs_user_block());

            // 0.5 degree of latitude is about 55.5 km: 34 miles
            AppSession.save(app, "lattitude", "40.5");
            AppSession.save(app, "longitude", "-74.0");
            // A bare Activity gives the adapter a context for inflating its rows.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LikedListAdapter adapter = new LikedListAdapter(activity, matches);
            // A parent FrameLayout is passed so the row inflates with layout params, as it would
            // inside a list.
            View row = adapter.getView(0, null, new FrameLayout(activity));
            assertEquals("34 miles away", ((TextView) row.findViewById(R.id.distance)).getText().toString());
            // The accounts were signed up seconds earlier, so the row's time label is still "right
            // now".
            assertEquals("right now", ((TextView) row.findViewById(R.id.time)).getText().toString());
            row = adapter.getView(1, null, new FrameLayout(activity));
            assertEquals("less than one mile away", ((TextView) row.findViewById(R.id.distance)).getText().toString());
            // the user's own location not stored yet
            AppSession.save(app, "lattitude", null);
            row = adapter.getView(1, null, new FrameLayout(activity));
            assertEquals("", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        } finally {
            // The server is stopped even when an assertion fails; otherwise the port stays bound
            // for later tests.
            backend.stop();
        }
    }

    /**
     * Registers one account and answers the userid of the first entry in the reply's userdata
     * array, which sign-up fills with the new account.
     */
    static String signUp(HttpRequest http, String phone, String name) throws Exception {
        String reply = http.userRegistration(BackendTest.body("signup", "password", "pw", "display_name", name,
                "dob", "1995-01-01", "phone", phone, "age", "31"));
        return new JSONObject(reply).getJSONArray("userdata").getJSONObject(0).getString("userid");
    }
}
