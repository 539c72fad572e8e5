// Stand-in for the app's backend at http://api.example:3000, which cannot be had: a small HTTP server on
// 127.0.0.1 that keeps its data in memory (Store) and does the work of each /services/ call the app makes,
// with the request keys the app sends and the reply keys its screens read.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.Store.*;

public class Backend {
    static final String BASE = "http://api.example:3000";
    static final String AUTH_KEY = "YOUR_AUTH_KEY";
    static final String BLOCKED = "Your account has been blocked by administrator. Contact support: " + BASE + "/support";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE = 50;
    // Profile keys every account carries, with their starting values
    static final String[][] PROFILE = {{"display_name", ""}, {"email", ""}, {"gender", ""}, {"dob", ""},
            {"signup_addr", ""}, {"country", ""}, {"country_code", ""}, {"about", ""}, {"height", ""},
            {"merital_status", ""}, {"weight", ""}, {"lookingfor", ""}, {"i_speak", ""}, {"interest", ""},
            {"term_of_email", ""}, {"age_1", ""}, {"weight_1", ""}, {"height_1", ""}, {"pic1", ""}, {"pic2", ""},
            {"pic3", ""}, {"pic4", ""}, {"pic5", ""}, {"pic6", ""}, {"facebook", ""}, {"instagram", ""},
            {"twitter", ""}, {"claim_username", ""}, {"pin", ""}, {"isFeatured", "no"}, {"hide_my_age", "no"},
            {"hide_my_distance", "no"}, {"do_you_drink", ""}, {"do_you_have_child", ""}, {"friendly_420", ""},
            {"profession", ""}, {"fav_artist", ""}, {"push_new_lick", "yes"}, {"push_new_message", "yes"},
            {"push_new_updates", "yes"}, {"email_new_lick", "no"}, {"email_new_message", "no"},
            {"email_new_updates", "no"}, {"notification_alert", "yes"}};
    // Sign-up keys kept in their own fields rather than in the profile
    static final Set<String> ACCOUNT_KEYS = Set.of("phone", "password", "social_id", "social_type", "latitude",
            "longitude", "userid", "id", "status", "is_paid_user", "payment_verify", "user_coins", "call_seconds");

    public final Store store = new Store();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port with an empty store. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        start(port);
        System.out.println("Backend replacement for " + BASE + " listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uploads/")) {
                Upload up;
                synchronized (store) { up = store.uploads.get(path.substring(9)); }
                if (up == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, up.contentType, up.bytes);
                return;
            }
            if (path.equals("/support")) {
                send(ex, 200, "text/plain; charset=utf-8", "Lorvozo support: write to us from the app's Support screen."
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (store) { reply = route(path, ex.getRequestHeaders(), body); }
            byte[] out = (reply == null ? fail("Unknown service " + path) : reply).toString().getBytes(StandardCharsets.UTF_8);
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail("Server error").toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
    }

    JsonObject route(String path, Headers headers, byte[] body) {
        String name;
        if (path.startsWith("/services/")) name = path.substring(10);
        else if (path.equals("/adminservices/blocklUnblockUser")) name = "admin/blocklUnblockUser";
        else return null;
        if (name.equals("uploadProfilePics")) return uploadProfilePic(headers, body);
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return fail("Invalid request");
        }
        // insertChatContent wraps its body in "requestData"; every body holds auth_key and one data object
        JsonObject wrap = req.has("requestData") && req.get("requestData").isJsonObject() ? req.getAsJsonObject("requestData") : req;
        if (!AUTH_KEY.equals(s(wrap, "auth_key"))) return fail("Invalid auth key");
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : wrap.entrySet()) {
            if (e.getValue().isJsonObject()) { d = e.getValue().getAsJsonObject(); break; }
        }
        switch (name) {
            case "userLogin": return login(d);
            case "createNewSignup": return signup(d, false);
            case "socialSignup": return signup(d, true);
            case "forgotPassword": return forgotPassword(d);
            case "updatePic1": return updatePic1(d);
            case "getUserDetailByID": return userDetail(d);
            case "addUserInViewedUserList": return addView(d);
            case "getFeaturedAroundMeUsers": return aroundMe(d);
            case "getRecentUserProfile": return recentUsers(d);
            case "addUserInFavourite": return like(d);
            case "addUserInUnFavourite": return unlike(d);
            case "getMutualLike": return mutualLikes(d);
            case "blockUser": return block(d, true);
            case "unBlockUser": return block(d, false);
            case "checkUserBlockedYou": return checkBlocked(d);
            case "getMessageInbox": return inbox(d);
            case "getAllChatByDatePageFilter": return chatMessages(d);
            case "insertChatContent": return insertChat(d);
            case "removeChatById": return removeChats(d);
            case "getCallLog": return callLogs(d);
            case "insertCallLog": return insertCallLog(d);
            case "deleteCallLog": return deleteCallLogs(d);
            case "sendCallingNotification": return callingNotification(d);
            case "updateUserSecond": return updateSeconds(d);
            case "updateUserCoins": return updateCoins(d);
            case "updatePaymentVerifyStatus": return updateVerify(d);
            case "savePaymentTransaction": return saveTransaction(d, false);
            case "buySubscriptionPlanPurchaseSubmit": return saveTransaction(d, true);
            case "getSubsciptionPlan": return plans();
            case "applyCouponCode": return applyCoupon(d);
            case "postFeedback": return feedback(d);
            case "updateNotificationSettings": return updateProfile(d, "push_new_lick", "push_new_message",
                    "push_new_updates", "email_new_lick", "email_new_message", "email_new_updates");
            case "updateNotificationAlert": return updateProfile(d, "notification_alert");
            case "updateUserStatus": return updateStatus(d);
            case "updateUserPin": return updateProfile(d, "pin");
            case "insertDeviceToken": return deviceToken(d);
            case "removeUserById": return removeUser(d);
            case "admin/blocklUnblockUser": return adminBlock(d);
            default: return null;
        }
    }

    // ---- accounts ----

    JsonObject login(JsonObject d) {
        User u = byPhone(s(d, "phone"));
        if (u == null || !u.password.equals(s(d, "password"))) return fail("Invalid phone number and password");
        return signIn(u, "Login successfully");
    }

    JsonObject signIn(User u, String message) {
        if (u.blockedByAdmin) return fail(BLOCKED);
        if (!u.status.equalsIgnoreCase("Invisible")) u.status = "online";
        touch(u);
        JsonObject r = ok(message);
        r.add("userdata", array(userJson(u, true)));
        return r;
    }

    JsonObject signup(JsonObject d, boolean social) {
        String phone = s(d, "phone").trim(), type = s(d, "social_type"), socialId = s(d, "social_id");
        if (social) {
            // A second sign-up with the same social account signs that account in (InstaPopupActivity sends no id)
            for (User u : store.users.values())
                if (!socialId.isEmpty() && u.socialType.equalsIgnoreCase(type) && u.socialId.equals(socialId)) return signIn(u, "Login successfully");
        } else {
            if (phone.isEmpty() || s(d, "password").isEmpty()) return fail("Phone number and password are required");
            if (byPhone(phone) != null) return fail("This phone number is already registered");
        }
        User u = new User();
        do u.id = store.newId("user"); while (store.users.containsKey(u.id));
        u.createdAt = now();
        for (String[] kv : PROFILE) u.profile.put(kv[0], kv[1]);
        for (Map.Entry<String, JsonElement> e : d.entrySet())
            if (!ACCOUNT_KEYS.contains(e.getKey()) && e.getValue().isJsonPrimitive()) u.profile.put(e.getKey(), e.getValue().getAsString());
        u.phone = phone;
        u.password = s(d, "password");
        u.socialType = type;
        u.socialId = socialId;
        u.latitude = number(s(d, "latitude"), 0);
        u.longitude = number(s(d, "longitude"), 0);
        store.users.put(u.id, u);
        return signIn(u, "Signup successfully");
    }

    JsonObject forgotPassword(JsonObject d) {
        User u = byPhone(s(d, "phone"));
        if (u == null) return fail("This phone number is not registered");
        if (u.blockedByAdmin) return fail(BLOCKED);
        u.password = String.format("%08d", random.nextInt(100_000_000));
        Message m = new Message();
        m.phone = u.phone;
        m.text = "Your new Lorvozo password is " + u.password;
        m.createdAt = now();
        store.outbox.add(m);
        return ok("A new password has been sent to your phone number");
    }

    JsonObject updatePic1(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        u.profile.put("pic1", s(d, "pic1"));
        return ok("Profile picture updated");
    }

    // Multipart upload: headers "userid" and "profile_pic" (1..6), file part "imgUploader"
    JsonObject uploadProfilePic(Headers h, byte[] body) {
        User u = store.users.get(String.valueOf(h.getFirst("userid")));
        String index = String.valueOf(h.getFirst("profile_pic"));
        if (u == null) return fail("User not found");
        if (!index.matches("[1-6]")) return fail("Invalid picture index");
        Upload up = filePart(h.getFirst("Content-Type"), body, "imgUploader");
        if (up == null) return fail("No image received");
        up.name = "u" + u.id + "_" + store.newId("upload") + "_" + up.name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.uploads.put(up.name, up);
        String url = BASE + "/uploads/" + up.name;
        u.profile.put("pic" + index, url);
        JsonObject r = ok("Image uploaded successfully");
        r.addProperty("msg", "Image uploaded successfully");
        r.addProperty("image_url", url);
        return r;
    }

    JsonObject updateStatus(JsonObject d) {
        User u = user(d, "userid");
        String status = s(d, "status");
        if (u == null) return fail("User not found");
        if (status.isEmpty()) return fail("Status is missing");
        if (status.equalsIgnoreCase("Invisible") && !paid(u)) return fail("Going invisible is for premium members");
        u.status = status;
        touch(u);
        return ok("Status updated");
    }

    JsonObject updateProfile(JsonObject d, String... keys) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        for (String k : keys) if (d.has(k)) u.profile.put(k, s(d, k));
        return ok("Settings updated");
    }

    JsonObject deviceToken(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        u.deviceToken = s(d, "device_token");
        return ok("Device token saved");
    }

    JsonObject removeUser(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        String id = u.id;
        store.users.remove(id);
        store.likes.removeIf(l -> l.from.equals(id) || l.to.equals(id));
        store.views.removeIf(v -> v.viewer.equals(id) || v.viewed.equals(id));
        store.blocks.removeIf(b -> b.by.equals(id) || b.to.equals(id));
        store.chats.removeIf(c -> c.sender.equals(id) || c.receiver.equals(id));
        store.callLogs.removeIf(c -> c.owner.equals(id));
        return ok("Account removed");
    }

    // Admin call: {"data":{"userid","status":"block"|"unblock"}}
    JsonObject adminBlock(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        u.blockedByAdmin = s(d, "status").equalsIgnoreCase("block");
        return ok(u.blockedByAdmin ? "User blocked" : "User unblocked");
    }

    // ---- profiles ----

    JsonObject userDetail(JsonObject d) {
        User viewer = user(d, "userid"), u = user(d, "view_user_id");
        if (u == null) return fail("User not found");
        JsonObject o = userJson(u, false);
        o.addProperty("is_user_block", viewer != null && store.hasBlock(viewer.id, u.id) ? 1 : 0);
        JsonObject r = ok("User details");
        r.add("userdata", array(o));
        return r;
    }

    JsonObject addView(JsonObject d) {
        User me = user(d, "userid"), u = user(d, "viewed_user_id");
        if (me == null || u == null) return fail("User not found");
        Store.View v = new Store.View();
        v.viewer = me.id;
        v.viewed = u.id;
        v.createdAt = now();
        store.views.add(v);
        return ok("User added in viewed list");
    }

    // Featured users (first page only) and the others nearest first, a page after last_userid
    JsonObject aroundMe(JsonObject d) {
        User me = user(d, "userid");
        if (me == null) return fail("User not found");
        touch(me);
        double lat = number(s(d, "latitude"), me.latitude), lng = number(s(d, "longitude"), me.longitude);
        Set<String> skip = new HashSet<>(Arrays.asList(s(d, "ids").split("\\s*,\\s*")));
        String last = s(d, "last_userid");
        JsonArray featured = new JsonArray(), nearby = new JsonArray();
        List<User> near = new ArrayList<>();
        for (User u : visibleTo(me)) {
            if (skip.contains(u.id)) continue;
            if (u.profile.getOrDefault("isFeatured", "").equalsIgnoreCase("yes")) { if (last.isEmpty()) featured.add(userJson(u, false)); }
            else near.add(u);
        }
        near.sort(Comparator.comparingDouble((User u) -> distance(lat, lng, u.latitude, u.longitude))
                .thenComparingDouble(u -> number(u.id, 0)));
        int from = 0;
        for (int i = 0; i < near.size(); i++) if (near.get(i).id.equals(last)) from = i + 1;
        for (int i = from; i < Math.min(near.size(), from + PAGE); i++) nearby.add(userJson(near.get(i), false));
        JsonObject r = ok("Users found");
        r.add("featuredusers", featured);
        r.add("nearbyusers", nearby);
        return r;
    }

    // Users active lately (not offline or invisible), newest first, split by the caller's country
    JsonObject recentUsers(JsonObject d) {
        User me = user(d, "userid");
        if (me == null) return fail("User not found");
        touch(me);
        String country = s(d, "country").isEmpty() ? me.profile.getOrDefault("country", "") : s(d, "country");
        int page = (int) number(s(d, "page"), 0);
        List<User> list = visibleTo(me);
        list.removeIf(u -> u.status.equalsIgnoreCase("offline") || u.status.equalsIgnoreCase("Invisible"));
        list.sort(Comparator.comparing((User u) -> u.updatedAt == null ? "" : u.updatedAt).reversed());
        JsonArray same = new JsonArray(), other = new JsonArray();
        for (User u : list) (country.equalsIgnoreCase(u.profile.get("country")) ? same : other).add(userJson(u, false));
        JsonObject r = ok("Users found");
        r.add("countryWiseUser", page(same, page));
        r.add("otherCountryUser", page(other, page));
        return r;
    }

    // ---- likes and blocks ----

    JsonObject like(JsonObject d) {
        User me = user(d, "userid"), u = user(d, "favourite_user_id");
        if (me == null || u == null) return fail("User not found");
        if (me == u) return fail("You cannot like yourself");
        if (store.liked(me.id, u.id)) return fail("You already liked this user");
        Like l = new Like();
        l.from = me.id;
        l.to = u.id;
        l.createdAt = now();
        store.likes.add(l);
        return ok("User added in favourite list");
    }

    // A left swipe: takes back any like of that user
    JsonObject unlike(JsonObject d) {
        User me = user(d, "userid"), u = user(d, "favourite_user_id");
        if (me == null || u == null) return fail("User not found");
        store.likes.removeIf(l -> l.from.equals(me.id) && l.to.equals(u.id));
        return ok("User added in unfavourite list");
    }

    JsonObject mutualLikes(JsonObject d) {
        User me = user(d, "userid");
        if (me == null) return fail("User not found");
        JsonArray list = new JsonArray();
        for (User u : visibleTo(me)) if (store.liked(me.id, u.id) && store.liked(u.id, me.id)) list.add(userJson(u, false));
        JsonObject r = ok(list.size() > 0 ? "Matches found" : "No matches yet");
        r.add("userdata", list);
        return r;
    }

    JsonObject block(JsonObject d, boolean block) {
        User by = user(d, "blocked_by_userid"), to = user(d, "blocked_to_userid");
        if (by == null || to == null) return fail("User not found");
        if (by == to) return fail("You cannot block yourself");
        boolean has = store.hasBlock(by.id, to.id);
        if (block) {
            if (has) return fail("User is already blocked");
            Block b = new Block();
            b.by = by.id;
            b.to = to.id;
            b.createdAt = now();
            store.blocks.add(b);
            return ok("User blocked successfully");
        }
        if (!has) return fail("User is not blocked");
        store.blocks.removeIf(b -> b.by.equals(by.id) && b.to.equals(to.id));
        return ok("User unblocked successfully");
    }

    // Success when blocked_by_userid has blocked blocked_to_userid (the caller)
    JsonObject checkBlocked(JsonObject d) {
        return store.hasBlock(s(d, "blocked_by_userid"), s(d, "blocked_to_userid"))
                ? ok("This user has blocked you") : fail("Not blocked");
    }

    // ---- chat ----

    JsonObject inbox(JsonObject d) {
        User me = user(d, "userid");
        if (me == null) return fail("User not found");
        Map<String, Chat> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Chat c : store.chats) {
            if (!c.sender.equals(me.id) && !c.receiver.equals(me.id)) continue;
            String other = c.sender.equals(me.id) ? c.receiver : c.sender;
            last.remove(other);
            last.put(other, c);
            unread.merge(other, c.receiver.equals(me.id) && !c.read ? 1 : 0, Integer::sum);
        }
        List<String> others = new ArrayList<>(last.keySet());
        java.util.Collections.reverse(others);
        JsonArray data = new JsonArray();
        for (String id : others) {
            User u = store.users.get(id);
            if (u == null) continue;
            Chat c = last.get(id);
            JsonObject o = userJson(u, false);
            o.addProperty("chat_id", c.id);
            o.addProperty("content", c.content);
            o.addProperty("type", c.type);
            o.addProperty("created_at", c.createdAt);
            o.addProperty("unreadcount", unread.get(id));
            data.add(o);
        }
        JsonObject r = ok(data.size() > 0 ? "Inbox" : "No messages");
        r.add("data", data);
        return r;
    }

    // Messages between sender_id (the caller) and receiver_id after lastUpdatedDate ("" = all); marks
    // the caller's received ones read
    JsonObject chatMessages(JsonObject d) {
        String me = s(d, "sender_id"), other = s(d, "receiver_id"), after = s(d, "lastUpdatedDate");
        if (!store.users.containsKey(me)) return fail("User not found");
        if (!validTime(after)) after = "";
        JsonArray data = new JsonArray();
        for (Chat c : store.chats) {
            if (!((c.sender.equals(me) && c.receiver.equals(other)) || (c.sender.equals(other) && c.receiver.equals(me)))) continue;
            if (after.isEmpty() || c.createdAt.compareTo(after) > 0) data.add(chatJson(c));
            if (c.receiver.equals(me)) c.read = true;
        }
        JsonObject r = ok("Messages");
        r.add("data", data);
        return r;
    }

    JsonObject insertChat(JsonObject d) {
        User from = user(d, "sender_id"), to = user(d, "receiver_id");
        if (from == null || to == null) return fail("User not found");
        if (store.blocked(from.id, to.id)) return fail("You can not send messages to this user");
        if (s(d, "content").isEmpty()) return fail("Message is empty");
        Chat c = new Chat();
        c.id = store.newId("chat");
        c.sender = from.id;
        c.receiver = to.id;
        c.content = s(d, "content");
        c.type = s(d, "type").isEmpty() ? "text" : s(d, "type");
        c.createdAt = now();
        store.chats.add(c);
        touch(from);
        JsonObject r = ok("Message sent");
        r.add("data", array(chatJson(c)));
        return r;
    }

    // {"data":{"userid","ids":[...]}}: removes those messages of the caller's conversations
    JsonObject removeChats(JsonObject d) {
        String me = s(d, "userid");
        Set<String> ids = ids(d);
        int before = store.chats.size();
        store.chats.removeIf(c -> ids.contains(c.id) && (me.isEmpty() || c.sender.equals(me) || c.receiver.equals(me)));
        return before > store.chats.size() ? ok("Messages deleted") : fail("No message found");
    }

    // ---- calls ----

    JsonObject callLogs(JsonObject d) {
        String me = s(d, "userid");
        JsonArray data = new JsonArray();
        for (int i = store.callLogs.size() - 1; i >= 0; i--) {
            CallLog c = store.callLogs.get(i);
            if (!c.owner.equals(me)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) number(c.id, 0));
            o.addProperty("userid", c.owner);
            o.addProperty("to_userid", c.to);
            o.addProperty("from_userid", c.from);
            o.addProperty("user_name", c.userName);
            o.addProperty("user_image", c.userImage);
            o.addProperty("call_duration", c.duration);
            o.addProperty("is_missed_call", c.missed);
            o.addProperty("created_at", c.createdAt);
            data.add(o);
        }
        JsonObject r = ok(data.size() > 0 ? "Call logs" : "No call logs");
        r.add("data", data);
        return r;
    }

    JsonObject insertCallLog(JsonObject d) {
        if (user(d, "userid") == null) return fail("User not found");
        CallLog c = new CallLog();
        c.id = store.newId("call");
        c.owner = s(d, "userid");
        c.from = s(d, "from_userid");
        c.to = s(d, "to_userid");
        c.userName = s(d, "user_name");
        c.userImage = s(d, "user_image");
        c.duration = String.valueOf((int) number(s(d, "call_duration"), 0));
        c.missed = s(d, "is_missed_call").isEmpty() ? "no" : s(d, "is_missed_call");
        c.createdAt = now();
        store.callLogs.add(c);
        return ok("Call log saved");
    }

    JsonObject deleteCallLogs(JsonObject d) {
        String me = s(d, "userid");
        Set<String> ids = ids(d);
        int before = store.callLogs.size();
        store.callLogs.removeIf(c -> ids.contains(c.id) && (me.isEmpty() || c.owner.equals(me)));
        return before > store.callLogs.size() ? ok("Call logs deleted") : fail("No call log found");
    }

    // {"data":{"userid" (caller),"to_userid","user_name"}}: the push the callee would get
    JsonObject callingNotification(JsonObject d) {
        User from = user(d, "userid"), to = user(d, "to_userid");
        if (from == null || to == null) return fail("User not found");
        if (store.blocked(from.id, to.id)) return fail("You can not call this user");
        Notification n = new Notification();
        n.from = from.id;
        n.to = to.id;
        n.type = s(d, "user_name") + " is calling you";
        n.createdAt = now();
        store.notifications.add(n);
        return ok("Notification sent");
    }

    JsonObject updateSeconds(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        u.callSeconds = Math.max(0, (int) number(s(d, "secondvalue"), u.callSeconds));
        JsonObject r = ok("Seconds updated");
        r.addProperty("call_seconds", String.valueOf(u.callSeconds));
        return r;
    }

    // ---- purchases ----

    JsonObject updateCoins(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        u.coins = Math.max(0, (int) number(s(d, "user_coins"), u.coins));
        JsonObject r = ok("Coins updated");
        r.addProperty("user_coins", String.valueOf(u.coins));
        return r;
    }

    // The verified badge: only for a user with a recorded payment
    JsonObject updateVerify(JsonObject d) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        boolean hasPayment = false;
        for (Transaction t : store.transactions) hasPayment |= t.userId.equals(u.id);
        if (!hasPayment) return fail("No payment found");
        u.paymentVerified = s(d, "payment_verify_status").equalsIgnoreCase("yes");
        return ok("Payment verify status updated");
    }

    // savePaymentTransaction records a payment; buySubscriptionPlanPurchaseSubmit also makes the user
    // paid when plan_id is a subscription plan of the catalogue (minute packs are not)
    JsonObject saveTransaction(JsonObject d, boolean subscription) {
        User u = user(d, "userid");
        if (u == null) return fail("User not found");
        Transaction t = new Transaction();
        t.id = store.newId("transaction");
        t.userId = u.id;
        t.planId = s(d, "plan_id");
        t.transactionId = s(d, "transaction_id");
        t.paymentType = s(d, "payment_type");
        t.months = s(d, "plan_month_duration");
        t.coinsCount = s(d, "coins_count");
        t.amount = s(d, "amount_dollar");
        t.createdAt = now();
        store.transactions.add(t);
        JsonObject r = ok(subscription ? "Purchase submitted" : "Transaction saved");
        if (!subscription) return r;
        for (Plan p : store.plans) {
            if (!p.id.equals(t.planId) || p.days <= 0) continue;
            LocalDateTime start = paid(u) ? LocalDateTime.parse(u.paidUntil, TIME) : LocalDateTime.now(ZoneOffset.UTC);
            u.paidUntil = start.plusDays(p.days).format(TIME);
        }
        r.addProperty("is_paid_user", paid(u) ? "yes" : "no");
        r.addProperty("plan_end_date", u.paidUntil);
        return r;
    }

    JsonObject plans() {
        JsonArray list = new JsonArray();
        for (Plan p : store.plans) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("title", p.title);
            o.addProperty("product_id", p.productId);
            o.addProperty("days", String.valueOf(p.days));
            list.add(o);
        }
        JsonObject r = ok("Plans");
        r.add("plandata", list);
        return r;
    }

    // Valid only for a code in store.coupons (none at start), once per user
    JsonObject applyCoupon(JsonObject d) {
        User u = user(d, "user_id");
        if (u == null) return fail("User not found");
        Coupon c = store.coupons.get(s(d, "coupon_code").trim());
        if (c == null) return fail("Invalid coupon code");
        if (!c.usedBy.add(u.id)) return fail("You have already used this coupon code");
        return ok("Coupon code applied successfully");
    }

    JsonObject feedback(JsonObject d) {
        if (s(d, "description").trim().isEmpty()) return fail("Please write your message");
        Feedback f = new Feedback();
        f.phone = s(d, "phone");
        f.email = s(d, "email");
        f.description = s(d, "description");
        f.createdAt = now();
        store.feedback.add(f);
        return ok("Feedback sent successfully");
    }

    // ---- helpers ----

    JsonObject userJson(User u, boolean own) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("id", u.id);
        for (Map.Entry<String, String> e : u.profile.entrySet()) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("username", u.profile.getOrDefault("display_name", ""));
        o.addProperty("phone", u.phone);
        if (own) o.addProperty("password", u.password);
        o.addProperty("age", age(u));
        o.addProperty("latitude", u.latitude);
        o.addProperty("longitude", u.longitude);
        o.addProperty("status", u.status);
        o.addProperty("is_paid_user", paid(u) ? "yes" : "no");
        o.addProperty("plan_end_date", u.paidUntil);
        o.addProperty("payment_verify", u.paymentVerified ? "yes" : "no");
        o.addProperty("user_coins", String.valueOf(u.coins));
        o.addProperty("call_seconds", String.valueOf(u.callSeconds));
        o.addProperty("updated_at", u.updatedAt);
        o.addProperty("created_at", u.createdAt);
        o.addProperty("is_user_block", 0);
        return o;
    }

    static JsonObject chatJson(Chat c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("sender_id", c.sender);
        o.addProperty("receiver_id", c.receiver);
        o.addProperty("content", c.content);
        o.addProperty("type", c.type);
        o.addProperty("created_at", c.createdAt);
        o.addProperty("is_read", c.read ? "yes" : "no");
        return o;
    }

    List<User> visibleTo(User me) {
        List<User> list = new ArrayList<>();
        for (User u : store.users.values())
            if (u != me && !u.blockedByAdmin && !store.blocked(me.id, u.id)) list.add(u);
        return list;
    }

    User byPhone(String phone) {
        phone = phone.trim();
        if (phone.isEmpty()) return null;
        for (User u : store.users.values()) if (u.phone.equalsIgnoreCase(phone)) return u;
        return null;
    }

    User user(JsonObject d, String key) {
        return store.users.get(s(d, key));
    }

    static boolean paid(User u) {
        return !u.paidUntil.isEmpty() && u.paidUntil.compareTo(now()) > 0;
    }

    static int age(User u) {
        String dob = u.profile.getOrDefault("dob", "");
        for (String f : new String[]{"yyyy-MM-dd", "MM/dd/yyyy", "dd-MM-yyyy"}) {
            try {
                return Period.between(LocalDate.parse(dob, DateTimeFormatter.ofPattern(f)), LocalDate.now(ZoneOffset.UTC)).getYears();
            } catch (Exception ignored) {
            }
        }
        return (int) number(u.profile.getOrDefault("age", ""), 0);
    }

    void touch(User u) {
        u.updatedAt = now();
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    static boolean validTime(String t) {
        try {
            LocalDateTime.parse(t, TIME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) out.add(all.get(i));
        return out;
    }

    // "ids" as a JSON array or a comma-separated string
    static Set<String> ids(JsonObject d) {
        Set<String> ids = new HashSet<>();
        JsonElement e = d.get("ids");
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.getAsString().trim());
        else for (String x : s(d, "ids").split(",")) ids.add(x.trim());
        return ids;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double number(String v, double fallback) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static JsonArray array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.addProperty("message", message);
        return r;
    }

    static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "failure");
        r.addProperty("message", message);
        return r;
    }

    // The named file part of a multipart/form-data body; the boundary comes from Content-Type or, when
    // the header lacks it, from the body's first line
    static Upload filePart(String contentType, byte[] body, String field) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = null;
        if (contentType != null && contentType.contains("boundary=")) boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        if (boundary == null && raw.startsWith("--")) boundary = raw.substring(2, raw.indexOf("\r\n"));
        if (boundary == null) return null;
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            if (!head.contains("name=\"" + field + "\"")) continue;
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Upload up = new Upload();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            up.name = m.find() && !m.group(1).isEmpty() ? m.group(1) : "image.jpg";
            java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
            up.contentType = t.find() ? t.group(1) : "application/octet-stream";
            up.bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            return up;
        }
        return null;
    }
}
