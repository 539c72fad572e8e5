/*
 * Static helpers shared by the screens: status bar tinting, one app-wide progress dialog, sharing,
 * interstitial ads, server and like-timer dates, distances, a user's pictures, screen size, email
 * checks and a background call-notification request. The dialog lives in the static progressDialog
 * field, so every show and cancel goes through that one field, and each show is ended by the next
 * show or cancel. The picture helpers treat a null or blank slot as empty. getmmddyyyy_date stamps
 * a moment, and GetTimerData counts 24 hours down from that stamp.
 */
package com.lorvozo.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.R;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonFunction {

    /**
     * The only dialog the helpers track. cancelProgressDialog resets it to null, so a second
     * cancel does nothing.
     */
    static ProgressDialog progressDialog = null;

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String LIKE_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, the wait after like_date before the likes
     * renew.
     */
    private static final long LIKES_RENEW_MILLIS = 24 * 60 * 60 * 1000L;

    public static void ChangeStatusColor(Activity activity) {
        try {
            Window window = activity.getWindow();
            // Clearing the translucent flag and asking the window to draw the system bar
            // backgrounds are both needed before setStatusBarColor has any visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.theme_red));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // One dialog at a time: a new one replaces the one showing.
    public static void showProgressDialog(Context context, String message) {
        // Cancelling first dismisses any dialog still showing, so two loads never stack dialogs
        // and the field never loses track of a visible one.
        cancelProgressDialog();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so the field is reset even if dismiss throws.
        progressDialog = null;
    }

    public static void cancelProgress() {
        cancelProgressDialog();
    }

    public static void shareApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Try " + context.getString(R.string.app_name)
                    + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The server's UTC "yyyy-MM-dd HH:mm:ss" as a Date; null if it does not parse.
    public static Date StringTodate(String date) {
        try {
            // A new SimpleDateFormat is made per call because instances are not thread-safe.
            // Reading in UTC gives the same instant on every device, whatever its zone.
            SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // StringTodate already read the text as UTC, so the Date is the right moment; it shows as
    // local time wherever it is formatted in the device's zone.
    public static Date getLocalTime(Date date) {
        return date;
    }

    // metres
    public static double distanceBetween(LatLng latLng1, LatLng latLng2) {
        float[] results = new float[1];
        Location.distanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude, results);
        // Location.distanceBetween writes the distance into results[0]. One slot is enough because
        // the bearings it can also return are not read.
        return results[0];
    }

    private static boolean isSet(String value) {
        return value != null && !value.trim().equalsIgnoreCase("");
    }

    // first non-empty of pic1..pic6, "" when there is none
    public static String getUserPic(UserInfo userInfo) {
        List<String> pics = getAllUserPic(userInfo);
        return pics.size() > 0 ? pics.get(0) : "";
    }

    // the signed-in user's first non-empty picture from the session, "" when there is none
    public static String getUserSinglePic(Context context) {
        // Session keys pic1 through pic6 are read in order, so the lowest set slot wins; with pic1
        // blank and pic2 set, pic2 is returned.
        for (int i = 1; i <= 6; i++) {
            String pic = AppSession.getValue(context, "pic" + i);
            if (isSet(pic)) {
                return pic;
            }
        }
        return "";
    }

    public static List<String> getAllUserPic(UserInfo userInfo) {
        List<String> pics = new ArrayList<>();
        // The fixed order keeps the list in slot order with gaps dropped; pic1 and pic3 set give a
        // two-element list [pic1, pic3].
        String[] all = {userInfo.getPic1(), userInfo.getPic2(), userInfo.getPic3(), userInfo.getPic4(), userInfo.getPic5(), userInfo.getPic6()};
        for (String pic : all) {
            if (isSet(pic)) {
                pics.add(pic);
            }
        }
        return pics;
    }

    public static int getScreenWidth() {
        // System resources need no Activity. getDevicewidth instead asks the activity's window
        // manager.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDevicewidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Asks the server to notify userId of the call placed by the signed-in user.
    public static void sencCallingNotification(final Context context, final String userId) {
        // The request runs on the thread pool, keeping the network call off the UI thread. The
        // task returns null and never reads the server's reply.
        new AsyncTask<String, String, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... args) {
                try {
                    JSONObject data = new JSONObject();
                    JSONObject obj = new JSONObject();
                    // The sender's id and name come from the session. A missing value is null, and
                    // JSONObject.put with null drops that key from the body.
                    data.put("userid", AppSession.getValue(context, "id"));
                    data.put("to_userid", userId);
                    data.put("user_name", AppSession.getValue(context, "user_name"));
                    obj.put("data", data);
                    obj.put("auth_key", "YOUR_AUTH_KEY");
                    new HttpRequest(context).sendCallingNotification(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void showFullAd(Context context) {
        try {
            final InterstitialAd ad = new InterstitialAd(context);
            ad.setAdUnitId(context.getString(R.string.lorvozo_app_unit_id));
            // An interstitial can only be shown once it has loaded, so show waits for onAdLoaded.
            // The listener is set before loadAd so the callback cannot be missed.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ad.show();
                }
            });
            ad.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // now, as saved under "like_date" when the daily likes run out
    public static String getmmddyyyy_date() {
        return new SimpleDateFormat(LIKE_DATE_FORMAT, Locale.US).format(new Date());
    }

    // Time left until the likes renew (24 hours after likeDate) as "HH:mm:ss"; "" once it has
    // run out or when likeDate does not parse. Both texts are in getmmddyyyy_date's format.
    public static String GetTimerData(String now, String likeDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(LIKE_DATE_FORMAT, Locale.US);
            // Example: likeDate at 10:00:00 and now at 15:30:00 on the same day leave 86,400,000 −
            // 19,800,000 = 66,600,000 ms.
            long left = format.parse(likeDate).getTime() + LIKES_RENEW_MILLIS - format.parse(now).getTime();
            // At exactly 24 hours after likeDate, and any time later, the answer is "".
            if (left <= 0) {
                return "";
            }
            long seconds = left / 1000;
            // 66,600 seconds splits into 66,600 / 3600 = 18 hours, (66,600 % 3600) / 60 = 30
            // minutes and 0 seconds, printed as "18:30:00".
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
