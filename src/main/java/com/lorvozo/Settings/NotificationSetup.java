/*
 * Shows and edits a user's notification and visibility switches, and offers account deletion and a
 * link to manage subscriptions. onCreate reads each switch's saved value from AppSession into a
 * string field and sets the on image where the switch is on. It then wires click handlers that
 * flip the field, save it back, and start a background task that posts the current values to the
 * server. The invisibility switch only works for paid users; other users get an in-screen payment
 * popup. Deleting the profile chains a confirm dialog, BlockUser, then Update_Device_Token, whose
 * completion wipes the session and returns to login.
 */
package com.lorvozo.Settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.CustomView.MyTextViewNormal;
import com.lorvozo.LoginRegistration.LoginActivity;
import com.lorvozo.R;
import com.lorvozo.Subscribe.SubscribPackages;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each switch pairs an ImageView with a String field holding its state. The background tasks read
 * these fields, not the session, when they build requests.
 */
public class NotificationSetup extends AppCompatActivity {
	ImageView back_button;
	/**
	 * Kept as a field so the anonymous listeners and inner tasks can pass the activity as a
	 * Context; it is the same object as NotificationSetup.this.
	 */
	Context ct = this;
	ImageView email_new_lick;
	ImageView email_new_message;
	ImageView email_new_updates;
	ImageView push_new_lick;
	ImageView push_new_message;
	ImageView make_me_invisible;
	ImageView push_new_updates;
	/**
	 * After onCreate each of these six holds exactly "yes" or "no", and setSetting sends all six
	 * together on every toggle.
	 */
	String push_lick = "";
	String push_msg = "";
	String push_update = "";
	String email_lick = "";
	String email_msg = "";
	/**
	 * Holds "Invisible" or "online" after onCreate; Update_status_offlie sends this field as the
	 * new status.
	 */
	String invisible_status ="";
	
	String email_update = "";
	TextView unsubscribe = null;

	MyTextViewNormal payment_ok = null;
	MyTextViewNormal payment_cancel = null;
	MyTextViewNormal delete_profile = null;
    /**
     * In-screen popup offering a subscription. It is shown when a non-paid user taps the
     * invisibility switch and hidden by either of its buttons.
     */
    RelativeLayout Payment_popup;
    /**
     * Set only in BlockUser's success path, just before Update_Device_Token reads it.
     */
    String device_token ="";

	/**
	 * Binds views, wires every handler and loads saved switch states. The loads must set the
	 * fields before any click, because the handlers flip whatever the fields hold.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setup);
		CommonFunction.ChangeStatusColor(this);
        back_button = (ImageView)findViewById(R.id.back_button);

		email_new_lick = (ImageView)findViewById(R.id.email_new_lick);
		email_new_message = (ImageView)findViewById(R.id.email_new_message);
		email_new_updates = (ImageView)findViewById(R.id.email_new_updates);
		push_new_lick = (ImageView)findViewById(R.id.push_new_lick);
		push_new_message = (ImageView)findViewById(R.id.push_new_message);
		make_me_invisible = (ImageView)findViewById(R.id.make_me_invisible);
		push_new_updates = (ImageView)findViewById(R.id.push_new_updates);
		
		unsubscribe = (TextView)findViewById(R.id.unsubscribe);

        payment_ok = (MyTextViewNormal) findViewById(R.id.payment_ok);
        payment_cancel = (MyTextViewNormal) findViewById(R.id.payment_cancel);
		delete_profile = (MyTextViewNormal) findViewById(R.id.delete_profile);

        Payment_popup = (RelativeLayout) findViewById(R.id.Payment_popup);

        payment_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ct, SubscribPackages.class));
                // The popup is hidden right after the subscription screen starts, so it is already
                // closed when the user comes back.
                Payment_popup.setVisibility(View.GONE);

			}
		});

		delete_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Deletion asks first: only Yes starts BlockUser, and the dialog cannot be
					// dismissed by tapping outside it.
					AlertDialog.Builder builder = new AlertDialog.Builder(ct);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("Lorvozo");
					builder.setMessage("Are you sure you want to delete your profile?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							try {
								// The confirm dialog is closed before the deletion task starts, so
								// BlockUser's progress dialog is the only one showing.
								new BlockUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});


					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

        payment_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Payment_popup.setVisibility(View.GONE);

			}
		});
   
		// Only a stored "yes", in any case, makes the unsubscribe link visible; otherwise its
		// visibility stays as the layout sets it.
		String ispaiduser = AppSession.getValue(ct, "is_paid_user");
		if(ispaiduser!=null && ispaiduser.equalsIgnoreCase("yes")) {
			unsubscribe.setVisibility(View.VISIBLE);
		}
		unsubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Opens the store's subscription management page in whatever app handles the
					// view intent. The catch keeps the screen alive if no app can.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/account/subscriptions"));
				startActivity(browserIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Push settings count as on unless explicitly stored as something other than "yes"
		push_lick = AppSession.getValue(ct, "push_new_lick");
		// Examples: null or "" becomes "yes" and shows on; "YES" becomes "yes"; "no" stays "no".
		// The off image is not set in this block, so an off switch shows whatever image the layout
		// gives it.
		if (push_lick != null && !push_lick.equalsIgnoreCase("") &&  !push_lick.equalsIgnoreCase("yes"))
		{ 	push_lick = "no";
		}else{
			push_lick = "yes";
			push_new_lick.setImageResource(R.drawable.on);
		}
		
		
		// Same rule as the push likes switch: a missing or empty value counts as on.
		push_msg = AppSession.getValue(ct, "push_new_message");
		if (push_msg != null && !push_msg.equalsIgnoreCase("") &&  !push_msg.equalsIgnoreCase("yes") )
		{ 	push_msg = "no";
		}else{
			push_msg = "yes";
			push_new_message.setImageResource(R.drawable.on);
		}
		
		
		push_update = AppSession.getValue(ct, "push_new_updates");
		if (push_update != null && !push_update.equalsIgnoreCase("") &&  !push_update.equalsIgnoreCase("yes"))
		{ 	
			push_update ="no";
		}else{
			push_update ="yes";
			push_new_updates.setImageResource(R.drawable.on);
		}
		
		
		// Email switches use the opposite default. Only a stored "yes" turns them on, so null or
		// "" becomes "no".
		email_update = AppSession.getValue(ct, "email_new_updates");
		if (email_update != null && email_update.equalsIgnoreCase("yes"))
		{
			email_update ="yes";
			email_new_updates.setImageResource(R.drawable.on);
		}else{
			email_update ="no";
		}
		
		
		email_lick = AppSession.getValue(ct, "email_new_lick");
		if (email_lick != null && email_lick.equalsIgnoreCase("yes"))
		{ 	email_lick = "yes";
			email_new_lick.setImageResource(R.drawable.on);
		}else{
			email_lick="no";
		}
		
		email_msg = AppSession.getValue(ct, "email_new_message");
		if (email_msg != null && email_msg.equalsIgnoreCase("yes"))
		{ 	
			email_msg = "yes";
			email_new_message.setImageResource(R.drawable.on);
		}else{
			email_msg="no";
		}
		
		
		// Only "Invisible", in any case, counts as invisible; any other stored value, null
		// included, loads as "online".
		invisible_status = AppSession.getValue(ct, "status");
		if (invisible_status != null && invisible_status.equalsIgnoreCase("Invisible"))
		{ 	
			invisible_status = "Invisible";
			make_me_invisible.setImageResource(R.drawable.on);
		}else{
			invisible_status="online";
		}
		
		make_me_invisible.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   // The paid flag is read again on every tap, so the check uses its current
				   // stored value rather than the one seen in onCreate.
				   String ispaiduser = AppSession.getValue(ct, "is_paid_user");
                 if(ispaiduser!=null && ispaiduser.equalsIgnoreCase("yes"))
				    {
					    // The field is flipped before the task starts because the task's
					    // background step reads invisible_status, not the session. The session
					    // save after the task starts only records the new value for the next load.
					    if (invisible_status != null && invisible_status.equalsIgnoreCase("Invisible")){
						    invisible_status = "online";
	                        new Update_status_offlie().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                        make_me_invisible.setImageResource(R.drawable.off);
	                        AppSession.save(ct, "status", "online");
					    }else {
	                       invisible_status = "Invisible";
	                       new Update_status_offlie().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                       make_me_invisible.setImageResource(R.drawable.on);
	                       AppSession.save(ct, "status", "Invisible");
                        }
				    }else {
                         // For non-paid users the switch, field and session stay unchanged; only
                         // the payment popup appears.
                         Payment_popup.setVisibility(View.VISIBLE);
				    }
			}
		});
		
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		push_new_lick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips by testing for a value other than "yes": any non-empty value other than
				// "yes" turns the switch on, while "yes", "" or null turns it off. After onCreate
				// the field is only ever "yes" or "no", so each tap alternates.
				if (push_lick != null && !push_lick.equalsIgnoreCase("") && !push_lick.equalsIgnoreCase("yes"))
				{ 
					push_lick = "yes";
					AppSession.save(ct, "push_new_lick", "yes");
					push_new_lick.setImageResource(R.drawable.on);
				}else {
					push_lick = "no";
					AppSession.save(ct, "push_new_lick", "no");
					push_new_lick.setImageResource(R.drawable.off);
				}
				
				// Starts one request per tap carrying all six switch values. On the thread pool,
				// tasks from quick taps can overlap. Each task reads the fields when its
				// background step runs, so a later task may send newer values.
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		push_new_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flip rule as the push likes switch.
				if (push_msg != null && !push_msg.equalsIgnoreCase("") && !push_msg.equalsIgnoreCase("yes"))
				{ 
					AppSession.save(ct, "push_new_message", "yes");
					push_new_message.setImageResource(R.drawable.on);
					push_msg = "yes";
				}else {
					AppSession.save(ct, "push_new_message", "no");
					push_new_message.setImageResource(R.drawable.off);
					push_msg = "no";
				}
				
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		push_new_updates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flip rule as the other push switches.
				if (push_update != null && !push_update.equalsIgnoreCase("") && !push_update.equalsIgnoreCase("yes"))
				{ 	push_update = "yes";
					AppSession.save(ct, "push_new_updates", "yes");
					push_new_updates.setImageResource(R.drawable.on);
				}else {
					AppSession.save(ct, "push_new_updates", "no");
					push_new_updates.setImageResource(R.drawable.off);
					push_update = "no";
				}
				
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});
		
		
		
		email_new_lick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email switches test for "yes" directly: "yes" turns the switch off, and anything
				// else, null included, turns it on.
				if (email_lick != null && email_lick.equalsIgnoreCase("yes"))
				{ 	email_lick = "no";
					AppSession.save(ct, "email_new_lick", "no");
					email_new_lick.setImageResource(R.drawable.off);
				}else {
					email_lick = "yes";
					AppSession.save(ct, "email_new_lick", "yes");
					email_new_lick.setImageResource(R.drawable.on);
				}
				
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		email_new_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (email_msg != null && email_msg.equalsIgnoreCase("yes"))
				{ 	AppSession.save(ct, "email_new_message", "no");
					email_new_message.setImageResource(R.drawable.off);
					email_msg = "no";
				}else {
					email_msg = "yes";
					AppSession.save(ct, "email_new_message", "yes");
					email_new_message.setImageResource(R.drawable.on);
				}
				
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		email_new_updates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (email_update != null && email_update.equalsIgnoreCase("yes"))
				{ 
					AppSession.save(ct, "email_new_updates", "no");
					email_new_updates.setImageResource(R.drawable.off);
					email_update = "no";
				}else {
					email_update = "yes";
					AppSession.save(ct, "email_new_updates", "yes");
					email_new_updates.setImageResource(R.drawable.on);
				}
				
				new  setSetting().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		// Logs a screen event to AppsFlyer with an empty value map each time onCreate runs.
		HashMap<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
				"Setting Screen", eventValue);
	}

	/**
	 * Logs the device out locally. It removes all WebView cookies, then blanks each listed session
	 * key so profile, credential and switch values do not carry over. Called only from
	 * Update_Device_Token after a successful deletion.
	 */
	private void resetAll() {
		try {
			// Because of the catch, a cookie failure is only printed, and the session keys below
			// are still cleared.
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		AppSession.save(ct, "pic1", "");
		AppSession.save(ct, "pic2", "");
		AppSession.save(ct, "pic3", "");
		AppSession.save(ct, "pic4", "");
		AppSession.save(ct, "pic5", "");
		AppSession.save(ct, "pic6", "");
		AppSession.save(ct, "term_of_use", "");
		AppSession.save(ct, "facebook", "");
		AppSession.save(ct, "twitter", "");
		AppSession.save(ct, "instagram", "");
		AppSession.save(ct, "interests", "");
		AppSession.save(ct, "i_speak", "");
		AppSession.save(ct, "weight", "");
		AppSession.save(ct, "looking_for", "");
		AppSession.save(ct, "user_age", "");
		AppSession.save(ct, "height", "");
		AppSession.save(ct, "merital_status", "");
		AppSession.save(ct, "user_name", "");
		AppSession.save(ct, "about_me", "");
		AppSession.save(ct, "id", "");
		AppSession.save(ct, "email", "");
		AppSession.save(ct, "password", "");
		AppSession.save(ct, "gender", "");
		AppSession.save(ct, "dob", "");
		AppSession.save(ct, "isFeatured", "");
		AppSession.save(ct, "is_paid_user", "");
		AppSession.save(ct, "lattitude", "");
		AppSession.save(ct, "longitude", "");
		AppSession.save(ct, "address", "");
		AppSession.save(ct, "status", "");
		AppSession.save(ct, "plan_end_date","");
		// The like counter is reset to "0", while the other keys here are blanked.
		AppSession.save(ct, "daily_like_count", "0");
		AppSession.save(ct, "like_date", "");
		AppSession.save(ct, "claim_username", "");
		AppSession.save(ct, "user_pin_enable", "");
		// Blanking the six switch keys makes the next load fall back to the defaults: push
		// switches on, email switches off.
		AppSession.save(ct, "push_new_message", "");
		AppSession.save(ct, "push_new_lick", "");
		AppSession.save(ct, "push_new_updates", "");
		AppSession.save(ct, "email_new_message", "");
		AppSession.save(ct, "email_new_lick", "");
		AppSession.save(ct, "email_new_updates", "");
		AppSession.save(ct, "do_you_have_child", "");
		AppSession.save(ct, "do_you_drink", "");
		AppSession.save(ct, "profession", "");
		AppSession.save(ct, "friendly_420", "");
	}
	
	
/**
 * Posts the full set of six notification switches for the current user and reports failure with a
 * toast. The Bitmap result type carries nothing, because doInBackground returns null.
 */
private class setSetting extends AsyncTask<String, String, Bitmap> {
    Bitmap bitmap;
    String response = "";
    ProgressDialog pDialog;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows a shared progress dialog through CommonFunction; onPostExecute closes it before
        // checking the reply.
        CommonFunction.showProgressDialog(ct, "Loading...");
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        try {
            HttpRequest req = new HttpRequest(ct);
            JSONObject json = new JSONObject();
            JSONObject mainJson = new JSONObject();
            // The user id comes from the session, while the switch values come from the activity's
            // fields as they stand when this runs.
            json.put("userid", AppSession.getValue(ct, "id"));
            json.put("email_new_lick", email_lick);
            json.put("email_new_message", email_msg);
            json.put("email_new_updates", email_update);

            json.put("push_new_lick", push_lick);
            json.put("push_new_message", push_msg);
            json.put("push_new_updates", push_update);

            mainJson.put("notificationdata", json);
            mainJson.put("auth_key", "YOUR_AUTH_KEY");
            response = req.updateNotificationSettings(mainJson.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap img) {
        try {
        	CommonFunction.cancelProgressDialog();
        	// Only a JSON object whose status is "success" returns silently. For example,
        	// {"status":"success"} returns, while {"status":"fail"} or a plain-text reply falls
        	// through to the toast.
        	if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) 
        	{ 	JSONObject job = new JSONObject(response);
        		
        		String status = "";
        		// A reply without a status key leaves status empty, which counts as failure.
        		if (job.has("status")) 
        		{  status = job.getString("status");
        		}

        		if (status!=null && status.equalsIgnoreCase("success")) {
        			return;
        		}
        	}
        	// No reply, or one that is not success: the switches keep the new values, which the next
        	// toggle sends again.
        	Toast.makeText(ct, "Your settings could not be saved. Please try again.", Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
}
		
	




/**
 * Sends invisible_status as the user's new presence status. The reply is not examined, so a failed
 * request leaves the switch and session as the tap set them.
 */
private class Update_status_offlie extends AsyncTask<String, String, Bitmap> {
    Bitmap bitmap;
    String response = "";
    ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonFunction.showProgressDialog(ct, "Updating...");
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        try {
            HttpRequest req = new HttpRequest(ct);
            JSONObject json = new JSONObject();
            JSONObject mainJson = new JSONObject();
            json.put("userid", AppSession.getValue(ct, "id"));
            // Reads the field at run time. The click handler sets it before starting this task, so
            // the new state is what gets sent.
            json.put("status", invisible_status);
            mainJson.put("statusdata", json);
            mainJson.put("auth_key", "YOUR_AUTH_KEY");
            response = req.Status_updat(mainJson.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap img) {
        super.onPostExecute(img);
        CommonFunction.cancelProgress();

        }
    }



 /**
  * Sends device_token for the current user, then clears the local session and opens the login
  * screen, whatever the request did. No progress dialog is shown here.
  */
 private class Update_Device_Token extends AsyncTask<String, String, Bitmap> {
    Bitmap bitmap;
    String response = "";
    ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        try {
            HttpRequest req = new HttpRequest(NotificationSetup.this);
            JSONObject json = new JSONObject();
            JSONObject mainJson = new JSONObject();
            json.put("userid", AppSession.getValue(ct, "id"));
            // device_type is always "android", and the token is the value BlockUser stored just
            // before starting this task.
            json.put("device_token", device_token);
            json.put("device_type", "android");
            mainJson.put("tokendata", json);
            mainJson.put("auth_key", "YOUR_AUTH_KEY");
            response = req.insertDeviceToken(mainJson.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap img) {
        super.onPostExecute(img);
        // resetAll runs before LoginActivity starts, so the login screen sees an empty session;
        // finish then closes this screen.
        resetAll();
        startActivity(new Intent(ct, LoginActivity.class));
        NotificationSetup.this.finish();


    }
}


/**
 * Deletes the account on the server and, once the server reports success, chains into
 * Update_Device_Token, which clears the local session and returns to login.
 */
private class BlockUser extends AsyncTask<String, String, Bitmap> {
    Bitmap bitmap;
    String response = "";
    ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog stays up through the network call and is closed at the start of
        // onPostExecute, whether or not deletion succeeded.
        CommonFunction.showProgressDialog(ct, "Deleting...");
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        try {
            HttpRequest req = new HttpRequest(NotificationSetup.this);
            JSONObject json = new JSONObject();
            JSONObject mainJson = new JSONObject();
            json.put("userid", AppSession.getValue(ct, "id"));
            mainJson.put("data", json);
            mainJson.put("auth_key", "YOUR_AUTH_KEY");
            // If building or sending throws, response stays "", and onPostExecute ends at the
            // failure toast.
            response = req.removeUserById(mainJson.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap img) {
        super.onPostExecute(img);
        CommonFunction.cancelProgressDialog();
        try {
            // Only a "success" reply means the account is gone. Any other reply, or none, keeps the
            // session and this screen, and tells the user.
            if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject
                    && new JSONObject(response).optString("status").equalsIgnoreCase("success")) {
                // Replace the server-side device token with a dummy value, then log out
                device_token = "khadsfkjhasfkhkfhkahflajkfhkafh";
                // The account is logged out through the token task's onPostExecute, so logout
                // happens whether or not the token request succeeded, because that task swallows its
                // exceptions and ignores the response.
                new Update_Device_Token().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Toast.makeText(ct, "Your profile could not be deleted. Please try again.", Toast.LENGTH_SHORT).show();


    }
}

}
