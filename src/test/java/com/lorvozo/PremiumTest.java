/*
 * Covers subscriptions, the trial, coin and minute packs, coupons and the free-premium links, each
 * test with a signed-in user and its own backend. storeReportsPurchase feeds a purchase to the
 * screen's onProductPurchased, using a receipt built from the product and order ids, and waits for
 * the screen to finish. The tests then read the newest transaction and the current user from the
 * backend store, and read keys from the saved session. home(), go() and idle() sign in and open
 * home, tap through to a screen, and advance the main looper. Plan choice is checked through three
 * session keys joined into one string.
 */
package com.lorvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.Subscribe.CheckOut;
import com.lorvozo.Subscribe.PurchaseCoins;
import com.lorvozo.Subscribe.PurchaseMinutes;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Backend;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    Backend backend;
    Context app = RuntimeEnvironment.getApplication();
    String uid;

    @Before
    public void up() throws Exception {
        backend = TestHost.startBackend();
    }

    @After
    public void down() {
        backend.stop();
    }

    // Signs in as a user does and shows the signed-in home
    static MainActivity home(String phone) {
        TestHost.prepareDevice();
        TestHost.signIn(phone, "secret1", "Ann");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Taps a view and shows the screen it starts
    static <T extends Activity> T go(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return TestHost.next(from, screen);
    }

    /**
     * Advances the main looper's clock so delayed posts, such as the pager's auto slide, get to
     * run.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // What the store would report for a successful purchase (the store itself is absent here)
    static void storeReportsPurchase(Activity screen, String productId, String orderId) {
        ((BillingProcessor.IBillingHandler) screen).onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(
                "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"tok\"}", "")));
        // Finishing the screen marks the end of purchase handling, after which the backend and
        // session can be read.
        TestHost.waitFor(screen::isFinishing);
    }

    /**
     * Looks up the signed-in user by the id held in the session, under the store's lock.
     */
    Store.User me() {
        synchronized (backend.store) {
            return backend.store.users.get(AppSession.getValue(app, "id"));
        }
    }

    /**
     * The newest transaction is the entry at size() - 1.
     */
    Store.Transaction lastTransaction() {
        synchronized (backend.store) {
            return backend.store.transactions.get(backend.store.transactions.size() - 1);
        }
    }

    /**
     * Reads one session key; the tests join several of these into one compared string.
     */
    String s(String key) {
        return AppSession.getValue(app, key);
    }

    @Test
    public void subscribeFromHomeBuysTheChosenPlan() {
        SubscribPackages packages = go(home("5550101"), R.id.main_premium, SubscribPackages.class);
        ViewPager pager = packages.findViewById(R.id.viewpager);
        // Ten pages; after 3100 ms of looper time the auto slide has moved from page 0 to page 1.
        assertEquals(10, pager.getAdapter().getCount());
        idle(3100);
        assertEquals(1, pager.getCurrentItem());
        // unsel_early_plan selects plan 3 for 12 months, so the recorded transaction reads
        // 3/12/GPA.1.
        packages.findViewById(R.id.unsel_early_plan).performClick();
        CheckOut checkOut = go(packages, R.id.subscribe, CheckOut.class);
        idle(300);
        storeReportsPurchase(checkOut, "12monthplan", "GPA.1");
        Store.Transaction t = lastTransaction();
        assertEquals("3/12/GPA.1", t.planId + "/" + t.months + "/" + t.transactionId);
        // A subscription sets paidUntil in the backend and is_paid_user to yes in the session.
        assertFalse(me().paidUntil.isEmpty());
        assertEquals("yes", s("is_paid_user"));
    }

    @Test
    public void autoSlideStopsOnceTheScreenIsGone() {
        // Built directly, not from home. Back is tapped and the lifecycle is driven through
        // destroy before 6100 ms pass. The pager still on page 0 shows the slide stopped.
        ActivityController<SubscribPackages> packages = Robolectric.buildActivity(SubscribPackages.class).setup();
        ViewPager pager = packages.get().findViewById(R.id.viewpager);
        packages.get().findViewById(R.id.back_button).performClick();
        packages.pause().stop().destroy();
        idle(6100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void planChoiceSavesTheThreeKeysTogether() {
        SubscribPackages packages = go(home("5550102"), R.id.main_premium, SubscribPackages.class);
        // Opening the packages screen already stores the monthly plan: plan 1, product 1monthplan,
        // one month.
        assertEquals("1/1monthplan/1", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
        // Each option tap rewrites all three keys and swaps which selected and unselected views
        // are shown.
        packages.findViewById(R.id.unsel_half_early_plan).performClick();
        assertEquals("2/6monthplan/6", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
        assertEquals(View.VISIBLE, packages.findViewById(R.id.sel_half_early_plan).getVisibility());
        assertEquals(View.VISIBLE, packages.findViewById(R.id.unsel_monthly_plan).getVisibility());
        packages.findViewById(R.id.unsel_early_plan).performClick();
        assertEquals("3/12monthplan/12", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
        assertEquals(View.GONE, packages.findViewById(R.id.sel_half_early_plan).getVisibility());
        packages.findViewById(R.id.unsel_monthly_plan).performClick();
        assertEquals("1/1monthplan/1", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
        // The test_plan button stores plan 6 with product 6monthtest while starting CheckOut.
        go(packages, R.id.test_plan, CheckOut.class);
        assertEquals("6/6monthtest/6", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
        // A new packages screen is built for the trial button. three_days stores plan 1 here,
        // while its purchase is recorded as plan 5 in threeDaysTrialMakesThePurchaseOfPlanFive.
        packages = Robolectric.buildActivity(SubscribPackages.class).setup().get();
        go(packages, R.id.three_days, PurchaseCoins.class);
        assertEquals("1/7daystrialplan/1", s("plan_id") + "/" + s("product_id") + "/" + s("plan_month_duration"));
    }

    @Test
    public void withoutTheStoreNothingBecomesPaid() {
        MainActivity main = home("5550103");
        // Three purchase screens are opened and given no purchase report. After 2000 ms, each back
        // button must finish its screen, and nothing is paid, credited or recorded.
        Activity[] screens = {go(go(main, R.id.main_premium, SubscribPackages.class), R.id.subscribe, CheckOut.class),
                go(go(main, R.id.main_premium, SubscribPackages.class), R.id.three_days, PurchaseCoins.class),
                go(go(main, R.id.main_calling_plans, com.lorvozo.CallingPlans.CallingPlansActivity.class), R.id.plan_60, PurchaseMinutes.class)};
        idle(2000);
        for (Activity a : screens) {
            a.findViewById(R.id.back_button).performClick();
            assertTrue(a.isFinishing());
        }
        assertEquals("no", s("is_paid_user"));
        // call_seconds is still unset, not zero.
        assertEquals(null, s("call_seconds"));
        assertEquals(0, me().callSeconds);
        assertTrue(me().paidUntil.isEmpty());
        synchronized (backend.store) {
            assertTrue(backend.store.transactions.isEmpty());
        }
    }

    @Test
    public void threeDaysTrialMakesThePurchaseOfPlanFive() {
        PurchaseCoins coins = go(go(home("5550104"), R.id.main_premium, SubscribPackages.class), R.id.three_days, PurchaseCoins.class);
        storeReportsPurchase(coins, "7daystrialplan", "GPA.7");
        assertEquals("5/1/GPA.7", lastTransaction().planId + "/" + lastTransaction().months + "/" + lastTransaction().transactionId);
        assertFalse(me().paidUntil.isEmpty());
        assertEquals("yes", s("is_paid_user"));
    }

    @Test
    public void coinPacksAddTheirCountAndRecordThePayment() {
        home("5550105");
        // Each row holds the product id, the expected plan id, the coin count and the amount.
        String[][] packs = {{"10coins", "10", "10", "1.99"}, {"25coins", "11", "25", "4.99"},
                {"50coins", "12", "50", "9.99"}, {"100coins", "13", "100", "14.99"}};
        int total = 0;
        for (String[] p : packs) {
            // Saved before PurchaseCoins is built, so the screen matches the pack whose purchase
            // is then reported.
            AppSession.save(app, "product_id", p[0]);
            storeReportsPurchase(Robolectric.buildActivity(PurchaseCoins.class).setup().get(), p[0], "GPA." + p[0]);
            // Running total after each pack: 10, 35, 85, 185; the session and the backend must
            // both hold it.
            total += Integer.parseInt(p[2]);
            Store.Transaction t = lastTransaction();
            assertEquals(p[1] + "/" + p[2] + "/" + p[3], t.planId + "/" + t.coinsCount + "/" + t.amount);
            assertEquals(String.valueOf(total), s("user_coins"));
            assertEquals(total, me().coins);
        }
        // Buying coins does not grant premium.
        assertTrue(me().paidUntil.isEmpty());
    }

    @Test
    public void minutePacksAddTheirSecondsWithoutPremium() {
        MainActivity main = home("5550106");
        PurchaseMinutes minutes = go(go(main, R.id.main_calling_plans, com.lorvozo.CallingPlans.CallingPlansActivity.class),
                R.id.plan_60, PurchaseMinutes.class);
        // The 60- and 120-minute packs are recorded as plans 8 and 9. Together they give 180
        // minutes, which is 10800 seconds, in both the session and the backend.
        storeReportsPurchase(minutes, "callingfor60minutes", "GPA.60");
        assertEquals("8", lastTransaction().planId);
        minutes = go(go(main, R.id.main_calling_plans, com.lorvozo.CallingPlans.CallingPlansActivity.class),
                R.id.plan_120, PurchaseMinutes.class);
        storeReportsPurchase(minutes, "callingfor120minutes", "GPA.120");
        assertEquals("9", lastTransaction().planId);
        assertEquals("10800", s("call_seconds"));
        assertEquals(10800, me().callSeconds);
        // The payment is marked verified while premium stays off.
        assertTrue(me().paymentVerified);
        assertTrue(me().paidUntil.isEmpty());
        assertEquals("no", s("is_paid_user"));
    }

    @Test
    public void couponIsAppliedOnlyWhenTheServerKnowsIt() {
        MainActivity main = home("5550107");
        Activity coupon = go(main, R.id.main_coupon, com.lorvozo.CouponCode.ApplyCouponCode.class);
        // An empty code is refused on the screen. FREE3, before it exists in the store, is refused
        // by the server and the screen stays open.
        coupon.findViewById(R.id.applycode).performClick();
        assertEquals("Please enter valid coupon code", ShadowToast.getTextOfLatestToast());
        ((EditText) coupon.findViewById(R.id.edt_email)).setText("FREE3");
        coupon.findViewById(R.id.applycode).performClick();
        TestHost.waitFor(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(coupon.isFinishing());
        // Adding the coupon to the store makes the same code succeed, after which its usedBy holds
        // the signed-in id.
        Store.Coupon c = new Store.Coupon();
        c.code = "FREE3";
        synchronized (backend.store) {
            backend.store.coupons.put(c.code, c);
        }
        coupon.findViewById(R.id.applycode).performClick();
        TestHost.waitFor(coupon::isFinishing);
        assertEquals("Coupon code applied successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(c.usedBy.contains(s("id")));
    }

    @Test
    public void freePremiumRatesAndShares() {
        MainActivity main = home("5550108");
        Activity free = go(main, R.id.main_free_premium, com.lorvozo.FreePremium.FreePremium.class);
        // Rate us opens the store page for this package through a market: URI.
        free.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=com.lorvozo", shadowOf(free).getNextStartedActivity().getDataString());
        // A second FreePremium screen is opened for the share path. The started intent carries an
        // ACTION_SEND intent in EXTRA_INTENT, and the screen finishes.
        free = go(main, R.id.main_free_premium, com.lorvozo.FreePremium.FreePremium.class);
        free.findViewById(R.id.share_app).performClick();
        Intent share = shadowOf(free).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(free.isFinishing());
    }
}
