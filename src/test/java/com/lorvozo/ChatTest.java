/*
 * Robolectric tests for matches, the chat list, the chat screen and the adapters behind them, run
 * against a stub backend. Bob signs in first and Alice last, so Alice is the session user and Bob
 * is the other party. Messages are seeded straight into the store with Base64 content and a
 * current UTC time. Helpers then open screens through the started intents, wait for lists to fill,
 * and read rows through their ViewHolder.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvozo.Adapter.ChatDetailsAdapter;
import com.lorvozo.Adapter.ChatUserListAdapter;
import com.lorvozo.Adapter.LikedListAdapter;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.HomeScreen.ChatListActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.HomeScreen.MatchesActivity;
import com.lorvozo.MapView.MapsActivity;
import com.lorvozo.Matches.MatchesPopupActivity;
import com.lorvozo.Models.ChatDetailBean;
import com.lorvozo.Models.ChatUserLsit;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    Backend backend;
    String bob, alice;
    /**
     * Gives seeded messages the ids "m1", "m2" and so on; JUnit makes a new instance for each
     * test, so numbering restarts at m1.
     */
    int chatIds = 0;

    @Before
    public void setUp() throws Exception {
        TestHost.prepareDevice();
        backend = TestHost.startBackend();
        bob = TestHost.signIn("5550001", "secret1", "Bob");
        alice = TestHost.signIn("5550002", "secret2", "Alice");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Chat content is kept as Base64 of the UTF-8 text, so both seeding and the check of a sent
     * message encode the same way.
     */
    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    void message(String from, String to, String text, String type) {
        synchronized (backend.store) {
            Store.Chat c = new Store.Chat();
            c.id = "m" + (++chatIds);
            c.sender = from;
            c.receiver = to;
            c.content = b64(text);
            c.type = type;
            // The current UTC time in this format is what lets the list label the message "right
            // now".
            c.createdAt = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            backend.store.chats.add(c);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Opens Messages from the home screen, requires exactly one conversation (Bob's), opens it and
     * waits for the chat's first load. Seeding must therefore involve only Bob and Alice.
     */
    ChatActivity chatFromList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_messages).performClick();
        ChatListActivity list = TestHost.next(main, ChatListActivity.class);
        ListView lv = list.findViewById(R.id.chat_list);
        TestHost.waitFor(() -> lv.getChildCount() == 1);
        assertEquals("Bob", text(lv.getChildAt(0), R.id.lickr_name));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        return rows(TestHost.next(list, ChatActivity.class), -1);
    }

    // waits until the chat shows n rows (n < 0: any load done)
    static ChatActivity rows(ChatActivity chat, int n) {
        ListView lv = chat.findViewById(R.id.chat_listview);
        TestHost.waitFor(() -> lv.getAdapter() != null && (n < 0 || lv.getChildCount() == n));
        return chat;
    }

    // the adapter renumbers the text views' ids, so rows are read through their holder
    static ChatDetailsAdapter.ViewHolder h(ChatActivity chat, int i) {
        // Children are counted from the first row shown, which these short, unscrolled lists keep
        // at position 0.
        return (ChatDetailsAdapter.ViewHolder) ((ListView) chat.findViewById(R.id.chat_listview)).getChildAt(i).getTag();
    }

    static View row(ChatActivity chat, int i) {
        // rootview carries the click and long-click handlers that select rows for deletion.
        return h(chat, i).rootview;
    }

    @Test
    public void matchesListOpensPopupThenChat() {
        synchronized (backend.store) {
            // A like in each direction is what makes Bob appear in Alice's matches.
            for (String[] p : new String[][]{{alice, bob}, {bob, alice}}) {
                Store.Like l = new Store.Like();
                l.from = p[0];
                l.to = p[1];
                backend.store.likes.add(l);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_matches).performClick();
        MatchesActivity matches = TestHost.next(main, MatchesActivity.class);
        ListView lv = matches.findViewById(R.id.liked_list);
        TestHost.waitFor(() -> lv.getChildCount() == 1);
        assertEquals("Bob", text(lv.getChildAt(0), R.id.lickr_name));
        assertEquals("less than one mile away", text(lv.getChildAt(0), R.id.distance));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        MatchesPopupActivity popup = TestHost.next(matches, MatchesPopupActivity.class);
        TestHost.waitFor(() -> text(popup.getWindow().getDecorView(), R.id.match_message).contains("Bob"));
        // The popup text is checked verbatim, including its double space.
        assertEquals("You and Bob have cuffed  each other", text(popup.getWindow().getDecorView(), R.id.match_message));
        popup.findViewById(R.id.send_a_chat).performClick();
        ChatActivity chat = TestHost.next(popup, ChatActivity.class);
        assertEquals("Bob", text(chat.getWindow().getDecorView(), R.id.chat_user_name));
        assertEquals(bob, AppSession.getValue(chat, "chat_user_id"));
    }

    @Test
    public void chatListShowsLastMessageAndOpensChat() {
        message(bob, alice, "hi there", "text");
        message(bob, alice, "how are you?", "text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_messages).performClick();
        ChatListActivity list = TestHost.next(main, ChatListActivity.class);
        ListView lv = list.findViewById(R.id.chat_list);
        TestHost.waitFor(() -> lv.getChildCount() == 1);
        assertEquals("how are you?", text(lv.getChildAt(0), R.id.distance));
        // Both seeded messages are unread for Alice, and the row shows the latest one; opening the
        // chat must then mark the first as read in the store.
        assertEquals("2", text(lv.getChildAt(0), R.id.unread_count));
        assertEquals("right now", text(lv.getChildAt(0), R.id.time));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ChatActivity chat = rows(TestHost.next(list, ChatActivity.class), 2);
        assertEquals("Bob", text(chat.getWindow().getDecorView(), R.id.chat_user_name));
        assertEquals("hi there", h(chat, 0).receive_message_text.getText().toString());
        assertEquals(true, backend.store.chats.get(0).read);
    }

    @Test
    public void chatSendsLoadsAndDeletes() {
        message(bob, alice, "hello", "text");
        ChatActivity chat = rows(chatFromList(), 1);
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Hello Bob");
        chat.findViewById(R.id.send_button).performClick();
        rows(chat, 2);
        assertEquals("Hello Bob", h(chat, 1).sent_message_text.getText().toString());
        // The store holds the sent text Base64 encoded, with Alice as sender.
        assertEquals(b64("Hello Bob"), backend.store.chats.get(1).content);
        assertEquals(alice, backend.store.chats.get(1).sender);
        // long press, then the finger's release
        row(chat, 1).performLongClick();
        row(chat, 1).performClick();
        assertEquals(View.VISIBLE, chat.delete_button.getVisibility());
        // Deleting the only selected row returns the chat to one row and hides the delete button
        // again.
        chat.delete_button.performClick();
        rows(chat, 1);
        assertEquals(1, backend.store.chats.size());
        assertEquals(View.GONE, chat.delete_button.getVisibility());
    }

    @Test
    public void deleteSelectionTogglesRows() {
        message(bob, alice, "one", "text");
        message(alice, bob, "two", "text");
        message(bob, alice, "three", "text");
        ChatActivity chat = rows(chatFromList(), 3);
        // Before any long press, a click on a text row neither starts a screen nor selects it.
        row(chat, 0).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        // After the long press and its release select row 0, the clicks select row 1, deselect row
        // 0 and select row 2, giving [false, true, true].
        row(chat, 0).performLongClick();
        row(chat, 0).performClick();
        row(chat, 1).performClick();
        row(chat, 0).performClick();
        row(chat, 2).performClick();
        ChatDetailsAdapter a = (ChatDetailsAdapter) ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter();
        assertEquals("[false, true, true]", List.of(a.getItem(0).getisIs_for_delete(), a.getItem(1).getisIs_for_delete(),
                a.getItem(2).getisIs_for_delete()).toString());
        chat.delete_button.performClick();
        rows(chat, 1);
        assertEquals(1, backend.store.chats.size());
        // Only the unselected first message, m1, survives the delete on the backend.
        assertEquals("m1", backend.store.chats.get(0).id);
    }

    @Test
    public void locationMessageOpensMapWithMarker() {
        // A location message carries "latitude,longitude" as its content.
        message(bob, alice, "51.5007,-0.1246", "location");
        ChatActivity chat = rows(chatFromList(), 1);
        assertEquals("My Location", h(chat, 0).receive_message_text.getText().toString());
        assertEquals(View.VISIBLE, h(chat, 0).map_icon_other.getVisibility());
        row(chat, 0).performClick();
        MapsActivity maps = TestHost.next(chat, MapsActivity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.f_map)).getMapAsync(m -> map[0] = m);
        TestHost.waitFor(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(51.5007, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-0.1246, map[0].getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(51.5007, map[0].getCameraPosition().target.latitude, 1e-9);
        // One marker must sit at the sent coordinates, with the camera centred there at zoom 17.
        assertEquals(17f, map[0].getCameraPosition().zoom, 0f);
    }

    @Test
    public void adaptersShowEachMessageType() {
        AppSession.save(RuntimeEnvironment.getApplication(), "chat_user_id", bob);
        // Opening the chat directly needs the saved "chat_user_id"; the activity only supplies a
        // parent list and a context for the adapters.
        ChatActivity chat = rows(Robolectric.buildActivity(ChatActivity.class).setup().get(), -1);
        ListView parent = chat.findViewById(R.id.chat_listview);
        String[] types = {"text", "location", "image", "gift", "audio"};
        ArrayList<ChatDetailBean> beans = new ArrayList<>();
        // Each type is bound twice, first as the user's own message and then as the other's, so
        // even indexes are own and i / 2 is the type.
        for (String t : types) {
            beans.add(new ChatDetailBean("1", true, "msg", t, "right now", false));
            beans.add(new ChatDetailBean("2", false, "msg", t, "right now", false));
        }
        ChatDetailsAdapter details = new ChatDetailsAdapter(chat, beans);
        for (int i = 0; i < beans.size(); i++) {
            ChatDetailsAdapter.ViewHolder h = (ChatDetailsAdapter.ViewHolder) details.getView(i, null, parent).getTag();
            boolean mine = i % 2 == 0, hasText = i / 2 < 2;
            // The view expected visible for each type: text maps to the message text, location to
            // the map icon, image and gift to the image view, and audio to the audio view. For
            // example, i = 3 is the other party's location, so receive_message_text must read "My
            // Location" and map_icon_other must be visible.
            View[] shown = {mine ? h.sent_message_text : h.receive_message_text, mine ? h.map_icon : h.map_icon_other,
                    mine ? h.my_image : h.other_image, mine ? h.my_image : h.other_image, mine ? h.my_audio : h.other_audio};
            assertEquals(mine ? View.VISIBLE : View.GONE, h.sent_msg_ll.getVisibility());
            assertEquals(types[i / 2], View.VISIBLE, shown[i / 2].getVisibility());
            assertEquals(types[i / 2], hasText ? View.VISIBLE : View.GONE, shown[0].getVisibility());
            if (hasText) assertEquals(i < 2 ? "msg" : "My Location", ((TextView) shown[0]).getText().toString());
        }
        String json = "[";
        // Five inbox entries with zero unread count, one for each type, whose content decodes to
        // "plain"; a sixth gif entry with a claimed name and three unread follows.
        for (String t : types) json += "{\"display_name\":\"Bob\",\"content\":\"" + b64("plain") + "\",\"type\":\"" + t + "\",\"unreadcount\":0},";
        List<ChatUserLsit> inbox = new Gson().fromJson(json + "{\"claim_username\":\"bobby\",\"display_name\":\"Bob\",\"content\":\"\",\"type\":\"gif\",\"unreadcount\":3}]",
                new TypeToken<List<ChatUserLsit>>() {}.getType());
        ChatUserListAdapter users = new ChatUserListAdapter(chat, inbox);
        // A text entry shows its decoded content, while the other types show a fixed label.
        String[] labels = {"plain", "Sent location", "Sent an image", "Sent a gift", "Sent an audio"};
        for (int i = 0; i < labels.length; i++) {
            View v = users.getView(i, null, parent);
            assertEquals(labels[i], text(v, R.id.distance));
            assertEquals(View.GONE, v.findViewById(R.id.unread_count_circle).getVisibility());
        }
        // A gif entry hides the text line, shows the gif view, prefers the claimed username over
        // the display name, and shows its unread count.
        View gif = users.getView(5, null, parent);
        assertEquals(View.GONE, gif.findViewById(R.id.distance).getVisibility());
        assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_message).getVisibility());
        assertEquals("bobby", text(gif, R.id.lickr_name));
        assertEquals("3", text(gif, R.id.unread_count));
    }

    // a picture the backend serves (Glide then keeps it in its memory cache)
    String pic() throws Exception {
        Store.Upload up = new Store.Upload();
        up.name = "pic.png";
        up.contentType = "image/png";
        // The placeholder PNG is a real image file, so the served bytes decode as a picture.
        up.bytes = Files.readAllBytes(new File("src/main/res/drawable/place_holder.png").toPath());
        synchronized (backend.store) {
            backend.store.uploads.put(up.name, up);
        }
        return "http://api.example:3000/uploads/pic.png";
    }

    /**
     * True while the view still shows the drawable created from the given resource, such as the
     * placeholder before a load completes.
     */
    static boolean from(ImageView v, int res) {
        return shadowOf(v.getDrawable()).getCreatedFromResId() == res;
    }

    @Test
    public void recycledRowsShowTheirOwnPictureAndOverlay() throws Exception {
        AppSession.save(RuntimeEnvironment.getApplication(), "chat_user_id", bob);
        ChatActivity chat = rows(Robolectric.buildActivity(ChatActivity.class).setup().get(), -1);
        ListView parent = chat.findViewById(R.id.chat_listview);
        ArrayList<ChatDetailBean> beans = new ArrayList<>(List.of(new ChatDetailBean("1", true, pic(), "image", "right now", false),
                new ChatDetailBean("2", true, "http://api.example:3000/gift.png", "gift", "right now", false)));
        ChatDetailsAdapter details = new ChatDetailsAdapter(chat, beans);
        View row = details.getView(0, null, parent);
        ImageView image = ((ChatDetailsAdapter.ViewHolder) row.getTag()).my_image;
        // Wait until the loaded picture replaces the placeholder, then rebind the same view to the
        // gift row: the earlier picture must not remain on it.
        TestHost.waitFor(() -> !from(image, R.drawable.place_holder));
        Drawable picture = image.getDrawable();
        details.getView(1, row, parent);
        assertNotSame(picture, image.getDrawable());
        // a row marked for deletion and bound fresh: its overlay covers the row once laid out
        beans.get(1).setIs_for_delete(true);
        row = details.getView(1, null, parent);
        // Measuring at 480 px wide with free height, then laying out, gives real heights to
        // compare.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        ChatDetailsAdapter.ViewHolder h = (ChatDetailsAdapter.ViewHolder) row.getTag();
        assertTrue(h.rootview.getHeight() > 0);
        assertEquals(h.rootview.getHeight(), h.llBackSend.getHeight());
    }

    // a row shows a user with a picture, then within 200 ms another with none: it keeps the default avatar
    static void rebindWithin200ms(ChatActivity chat, BaseAdapter adapter) {
        View row = adapter.getView(0, null, chat.findViewById(R.id.chat_listview));
        ((ViewGroup) chat.findViewById(android.R.id.content)).addView(row);
        ImageView avatar = row.findViewById(R.id.chat_avatar);
        TestHost.waitFor(() -> !from(avatar, R.drawable.circle_defualt));
        // 100 ms pass, the row is rebound to the user without a picture, and 150 more follow, 250
        // in all. Any late result for the first user would have replaced the default avatar by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        adapter.getView(1, row, chat.findViewById(R.id.chat_listview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(from(avatar, R.drawable.circle_defualt));
    }

    @Test
    public void avatarOfTheRowsPreviousUserStaysOut() throws Exception {
        AppSession.save(RuntimeEnvironment.getApplication(), "chat_user_id", bob);
        ChatActivity chat = rows(Robolectric.buildActivity(ChatActivity.class).setup().get(), -1);
        // Bob has a picture in "pic1" and Cat has none; the same two entries are checked through
        // both the chat list adapter and the liked list adapter.
        String json = "[{\"display_name\":\"Bob\",\"pic1\":\"" + pic() + "\",\"type\":\"text\"},{\"display_name\":\"Cat\",\"type\":\"text\"}]";
        rebindWithin200ms(chat, new ChatUserListAdapter(chat, new Gson().fromJson(json, new TypeToken<List<ChatUserLsit>>() {}.getType())));
        rebindWithin200ms(chat, new LikedListAdapter(chat, new Gson().fromJson(json, new TypeToken<List<UserInfo>>() {}.getType())));
    }
}
