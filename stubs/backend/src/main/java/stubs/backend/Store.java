// Stand-in for the app's backend at http://api.example:3000, which cannot be had: the in-memory data
// of the replacement server (Backend). Tests reach it through backend.store; lock it (synchronized) to change it.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public static class User {
        public String id, phone = "", password = "", socialType = "", socialId = "";
        // paidUntil: end of the bought plan (UTC "yyyy-MM-dd HH:mm:ss"), "" when none was bought
        public String status = "online", updatedAt, createdAt, deviceToken = "", paidUntil = "";
        public boolean blockedByAdmin, paymentVerified;
        public int coins, callSeconds;
        public double latitude, longitude;
        // Free profile fields under the app's keys: display_name, email, gender, dob, signup_addr, country,
        // about, pic1..pic6, hide_my_age, push_new_lick, notification_alert, ...
        public final Map<String, String> profile = new LinkedHashMap<>();
    }

    public static class Like { public String from, to, createdAt; }
    public static class View { public String viewer, viewed, createdAt; }
    public static class Block { public String by, to, createdAt; }
    public static class Chat { public String id, sender, receiver, content, type, createdAt; public boolean read; }
    public static class CallLog {
        public String id, owner, from, to, userName, userImage, duration, missed, createdAt;
    }
    public static class Transaction {
        public String id, userId, planId, transactionId, paymentType, months, coinsCount, amount, createdAt;
    }
    public static class Feedback { public String phone, email, description, createdAt; }
    public static class Coupon { public String code; public final Set<String> usedBy = new LinkedHashSet<>(); }
    public static class Notification { public String to, from, type, createdAt; }
    public static class Message { public String phone, text, createdAt; }
    public static class Plan {
        public String id, title, productId; public int days;
        Plan(String id, String title, int days, String productId) {
            this.id = id; this.title = title; this.days = days; this.productId = productId;
        }
    }
    public static class Upload { public String name, contentType; public byte[] bytes; }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<View> views = new ArrayList<>();
    public final List<Block> blocks = new ArrayList<>();
    public final List<Chat> chats = new ArrayList<>();
    public final List<CallLog> callLogs = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    // Pushes the server would send (calls); texts it would send to phones (new passwords)
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Message> outbox = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    // The subscription catalogue, with the plan ids and product ids the app's screens use
    public final List<Plan> plans = new ArrayList<>(List.of(
            new Plan("4", "Free", 0, ""),
            new Plan("1", "1 Month", 30, "1monthplan"),
            new Plan("2", "6 Months", 182, "6monthplan"),
            new Plan("3", "12 Months", 365, "12monthplan"),
            new Plan("5", "7 Days Trial", 7, "7daystrialplan"),
            new Plan("6", "6 Months Test", 182, "6monthtest")));
    private final Map<String, Integer> lastIds = new LinkedHashMap<>();

    // Auto-increment ids per kind: "1", "2", ...
    String newId(String kind) { return String.valueOf(lastIds.merge(kind, 1, Integer::sum)); }

    boolean blocked(String a, String b) {
        for (Block k : blocks) if ((k.by.equals(a) && k.to.equals(b)) || (k.by.equals(b) && k.to.equals(a))) return true;
        return false;
    }

    boolean hasBlock(String by, String to) {
        for (Block k : blocks) if (k.by.equals(by) && k.to.equals(to)) return true;
        return false;
    }

    boolean liked(String from, String to) {
        for (Like l : likes) if (l.from.equals(from) && l.to.equals(to)) return true;
        return false;
    }
}
