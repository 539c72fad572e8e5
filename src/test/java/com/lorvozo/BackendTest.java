/*
 * Robolectric tests that drive the Backend from TestHost.startBackend through the app's real
 * HttpRequest methods, with bodies built the way the app's screens build them. setUp starts a
 * backend and an HttpRequest on the Robolectric application, and tearDown stops the backend after
 * each test. Each test signs up users with its own phone numbers and works with the ids returned.
 * The cases cover sign-up and login outcomes, picture uploads served back by URL, likes with
 * matches and blocks, and which chat rows two users see.
 */
package com.lorvozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Encryption.CryptLib;
import com.lorvozo.Models.ChatCounsellingMessageDTO;
import com.lorvozo.Models.ChatMessageReqDTO;
import com.lorvozo.Models.SendMessageDTO;
import com.lorvozo.Models.SendMessageDataDTO;
import com.lorvozo.Models.SendMessageObjectDTO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend;

/** The backend replacement reached through HttpRequest with the request shapes the app's AsyncTasks build. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private Backend backend;
    private HttpRequest http;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.startBackend();
        http = new HttpRequest(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // {"<wrap>":{k1:v1,...},"auth_key":"YOUR_AUTH_KEY"} as the AsyncTasks build it
    static String body(String wrap, Object... kv) throws Exception {
        JSONObject data = new JSONObject();
        // kv alternates keys and values, so body("data", "userid", "7") builds
        // {"data":{"userid":"7"},"auth_key":...}.
        for (int i = 0; i < kv.length; i += 2) data.put((String) kv[i], kv[i + 1]);
        return new JSONObject().put(wrap, data).put("auth_key", "YOUR_AUTH_KEY").toString();
    }

    // RegistrationActivity's sign-up; answers the reply
    JSONObject signUp(String phone, String password, String name) throws Exception {
        // Only phone, password and name vary. The other fields are fixed, which is why the login
        // test can expect this dob back.
        return new JSONObject(http.userRegistration(body("signup", "email", "", "password", password, "display_name", name,
                "gender", "female", "dob", "1995-05-05", "phone", phone, "age", "31", "term_of_email", true)));
    }

    String id(JSONObject reply) throws Exception {
        // Sign-up and login replies both carry the user as the first element of the userdata
        // array.
        return reply.getJSONArray("userdata").getJSONObject(0).getString("userid");
    }

    JSONObject login(String phone, String password) throws Exception {
        return new JSONObject(http.userLogin(body("login", "phone", phone, "password", password)));
    }

    @Test
    public void signUpThenLogin_wrongPasswordAndBlockedAccountFail() throws Exception {
        JSONObject signup = signUp("5550001", "secret", "Ann");
        assertEquals("success", signup.getString("status"));
        String id = id(signup);
        // A second sign-up with the same phone fails even with a different password and name, so
        // the phone identifies the account.
        assertEquals("failure", signUp("5550001", "other", "Bob").getString("status"));

        JSONObject ok = login("5550001", "secret");
        assertEquals("success", ok.getString("status"));
        JSONObject user = ok.getJSONArray("userdata").getJSONObject(0);
        assertEquals(id, user.getString("userid"));
        assertEquals("Ann", user.getString("display_name"));
        assertEquals("1995-05-05", user.getString("dob"));
        assertEquals("no", user.getString("is_paid_user"));

        JSONObject wrong = login("5550001", "guess");
        assertEquals("failure", wrong.getString("status"));
        // A wrong password's message carries no link, while the blocked account's message below
        // must carry one; this tells the two failures apart.
        assertFalse(wrong.getString("message").contains("http"));

        // The blocked flag is set directly in the store, under the store's own lock, rather than
        // through a request.
        synchronized (backend.store) {
            backend.store.users.get(id).blockedByAdmin = true;
        }
        JSONObject blocked = login("5550001", "secret");
        assertEquals("failure", blocked.getString("status"));
        // \S+ takes the link up to the next whitespace. Opening it must return a page that
        // mentions support.
        Matcher link = Pattern.compile("http\\S+").matcher(blocked.getString("message"));
        assertTrue(link.find());
        try (InputStream in = new URL(link.group()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("support"));
        }
    }

    @Test
    public void profilePicUploadAnswersImageUrlServingTheBytes() throws Exception {
        String id = id(signUp("5550002", "pw", "Cid"));
        File pic = File.createTempFile("pic", ".jpg");
        byte[] bytes = new byte[3000];
        // i * 7 wraps modulo 256 into a varied pattern, so a truncated or reordered upload fails
        // the array comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(pic.toPath(), bytes);

        // FacebookLoginActivity.Upload_Localprofile_pic
        JSONObject reply = new JSONObject(http.Upload_pic(id, "1", pic.getPath()));
        assertEquals("success", reply.getString("status"));
        String url = reply.getString("image_url");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Slot "1" was passed, so the next login shows the same URL in pic1.
        assertEquals(url, login("5550002", "pw").getJSONArray("userdata").getJSONObject(0).getString("pic1"));
    }

    @Test
    public void postFileUploadsTheCompressedPictureAndAnswersEmptyWhenItCannotBeWritten() throws Exception {
        String id = id(signUp("5550009", "pw", "Dee"));
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File dir = Files.createTempDirectory("pics").toFile();
        JSONObject reply = new JSONObject(http.postFile(bitmap, id, "2", new File(dir, "p.jpg").getPath()));
        assertEquals("success", reply.getString("status"));
        assertEquals(reply.getString("image_url"), login("5550009", "pw").getJSONArray("userdata").getJSONObject(0).getString("pic2"));
        // A path under a missing directory cannot be written, and postFile then answers "" instead
        // of a JSON reply.
        assertEquals("", http.postFile(bitmap, id, "2", new File(dir, "missing/p.jpg").getPath()));
    }

    @Test
    public void likeTwiceMutualLikesAndBlocks() throws Exception {
        String a = id(signUp("5550003", "pw", "Ann")), b = id(signUp("5550004", "pw", "Bea"));
        // SwipeActivity's like
        String aLikesB = body("data", "favourite_user_id", b, "userid", a);
        assertEquals("success", new JSONObject(http.addUserInFavourite(aLikesB)).getString("status"));
        // Repeating the same like fails, so a like from a to b is stored once.
        assertEquals("failure", new JSONObject(http.addUserInFavourite(aLikesB)).getString("status"));
        // MatchesActivity's list
        String matchesOfA = body("data", "userid", a);
        // A one-way like is no match. Once b likes a back, a's matches hold exactly b.
        assertEquals(0, new JSONObject(http.getMutualLike(matchesOfA)).getJSONArray("userdata").length());
        http.addUserInFavourite(body("data", "favourite_user_id", a, "userid", b));
        JSONArray matches = new JSONObject(http.getMutualLike(matchesOfA)).getJSONArray("userdata");
        assertEquals(1, matches.length());
        assertEquals(b, matches.getJSONObject(0).getString("userid"));

        // ViewProfileFragment's block by a; InitiateOutgoingCall's check on b's side, then on a's
        JSONObject block = new JSONObject(http.blockUser(body("blockdata", "blocked_to_userid", b, "blocked_by_userid", a)));
        assertEquals("success", block.getString("status"));
        // Success means blocked_by has blocked blocked_to. a blocked b, so this check succeeds and
        // the reversed pair fails.
        assertEquals("success", new JSONObject(http.checkUserBlockedYou(
                body("data", "blocked_by_userid", a, "blocked_to_userid", b))).getString("status"));
        assertEquals("failure", new JSONObject(http.checkUserBlockedYou(
                body("data", "blocked_by_userid", b, "blocked_to_userid", a))).getString("status"));
        // After the block, b is gone from a's matches even though both likes remain.
        assertEquals(0, new JSONObject(http.getMutualLike(matchesOfA)).getJSONArray("userdata").length());
    }

    @Test
    public void chatRowsAreThoseBetweenTheTwoUsersOnly() throws Exception {
        String a = id(signUp("5550005", "pw", "Ann")), b = id(signUp("5550006", "pw", "Bea")),
                c = id(signUp("5550007", "pw", "Cat"));
        send(a, b, "hi Bea");
        send(c, a, "from Cat");
        send(b, a, "hi Ann");
        send(b, c, "to Cat");

        JSONArray ab = messages(a, b);
        assertEquals(2, ab.length());
        // Rows come oldest first, and content is stored encrypted, so decrypt recovers "hi Bea"
        // and then "hi Ann".
        assertEquals(a, ab.getJSONObject(0).getString("sender_id"));
        assertEquals("hi Bea", CryptLib.decrypt(ab.getJSONObject(0).getString("content")));
        assertEquals("hi Ann", CryptLib.decrypt(ab.getJSONObject(1).getString("content")));
        JSONArray ac = messages(a, c);
        // Cat's message to a appears on a's side, so the query covers both directions of a pair.
        // b's message to Cat is left out.
        assertEquals(1, ac.length());
        assertEquals("from Cat", CryptLib.decrypt(ac.getJSONObject(0).getString("content")));
    }

    // ChatActivity.SendMessage
    void send(String from, String to, String text) throws Exception {
        // The text is encrypted with CryptLib before it is nested into the three DTO layers that
        // Gson serializes.
        SendMessageDataDTO data = new SendMessageDataDTO(from, to, CryptLib.encrypt(text), "text");
        String reply = http.Sendmessage(new Gson().toJson(new SendMessageObjectDTO(new SendMessageDTO(data))));
        assertEquals("success", new JSONObject(reply).getString("status"));
    }

    // ChatActivity.GetMessages
    JSONArray messages(String me, String other) throws Exception {
        ChatMessageReqDTO req = new ChatMessageReqDTO(new ChatCounsellingMessageDTO(me, "", other));
        // The chat rows come back under the reply's "data" key.
        return new JSONObject(http.Getchatmessag(new Gson().toJson(req))).getJSONArray("data");
    }
}
