/*
 * Implements the sign-in screen. It checks the typed phone and password, posts them as JSON
 * through HttpRequest on a background AsyncTask, and on a "success" reply copies every returned
 * profile field into AppSession before opening MainActivity. Other paths lead elsewhere:
 * registration and forgot-password go to MobileAuth or RegistrationActivity, with the static
 * is_from_forget flag set first. Support opens FeedbackActivity and the fb_login image opens
 * FacebookLoginActivity. The phone and password fields are written on the UI thread by
 * check_Validation before the task starts and are then read by the task, so that order must hold.
 */
package com.lorvozo.LoginRegistration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.FacebookLogin.FacebookLoginActivity;
import com.lorvozo.Feedback.FeedbackActivity;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends AppCompatActivity 
{
	TextView login=null,submit_email=null,forgot_password=null;	
	LinearLayout registration=null;
	ImageView cancel_fp=null;
	RelativeLayout forget_pass_layout=null;
	EditText edt_email=null,edt_forget_pass=null,edt_password=null;
	/**
	 * Alias for this activity, used as the Context inside the anonymous listeners and LoginAsync,
	 * where plain this would mean the inner object.
	 */
	Context ct=this;
	/**
	 * phone and password are filled by check_Validation and read later by
	 * LoginAsync.doInBackground and onPostExecute. They must be set before the task is executed.
	 */
	String phone="",password="",forget_phone="";
	ImageView back=null,support=null,fb_login;
	/**
	 * Static, so it outlives this activity. forgot_password sets it true and both registration
	 * paths into MobileAuth set it false, always just before MobileAuth is started.
	 */
	public static boolean is_from_forget;
	/**
	 * Request code passed to ActivityCompat.requestPermissions when storage permissions are
	 * missing.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	ImageView show_pass;
	/**
	 * Starts false to match the password field's hidden state. Each tap of show_pass flips it and
	 * switches the icon and input type together.
	 */
	boolean show_pass_bool=false;
	/**
	 * Instance field, so the permission prompt runs at most once per activity instance, not on
	 * every onResume.
	 */
	boolean permissions_asked=false;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login=(TextView)findViewById(R.id.login);
		submit_email=(TextView)findViewById(R.id.submit_email);
		forgot_password=(TextView)findViewById(R.id.forgot_password);	
		registration=(LinearLayout)findViewById(R.id.registration);	
		cancel_fp=(ImageView)findViewById(R.id.cancel_fp);	
		show_pass=(ImageView)findViewById(R.id.show_pass);
		fb_login=(ImageView)findViewById(R.id.fb_login);
		support=(ImageView)findViewById(R.id.support);	
		edt_email=(EditText)findViewById(R.id.edt_email);
		edt_forget_pass=(EditText)findViewById(R.id.edt_forget_pass);
		edt_password=(EditText)findViewById(R.id.edt_password);
		forget_pass_layout=(RelativeLayout)findViewById(R.id.forget_pass_layout);
		
		support.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ct, FeedbackActivity.class));
			}
			
		});
		
		fb_login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ct, FacebookLoginActivity.class);
                startActivity(intent);
            }

        });

        // Toggles between visible-password and hidden-password input types on the same EditText,
        // so the typed text is kept.
        show_pass.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                try
                {
                    if(!show_pass_bool)
                    {
                        show_pass_bool = true;
                        show_pass.setImageResource(R.drawable.view_pass);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    else
                    {
                        show_pass_bool = false;
                        show_pass.setImageResource(R.drawable.hide_pass);
                        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // Changing the input type moves the cursor, so this puts it back after the
                    // last character.
                    edt_password.setSelection(edt_password.length());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				check_Validation();
			}
			
		});
		registration.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{	
					// A phone number saved by an earlier session offers a shortcut. The user can
					// confirm it and go straight to RegistrationActivity, or choose another number
					// through MobileAuth. With no saved number, or an empty one, the else branch
					// goes to MobileAuth directly.
					String sim_number=AppSession.getValue(ct, "phone_number");
					if(null!=sim_number&&!sim_number.equalsIgnoreCase(""))
					{
						try {
							AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(ct);
							alertDialogBuilder1.setIcon(R.drawable.ic_launcher);
							alertDialogBuilder1.setTitle("Lorvozo");
							alertDialogBuilder1.setMessage("Do you want to continue with "+sim_number+" number?");
							alertDialogBuilder1.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											// The Yes path leaves is_from_forget unchanged, unlike
											// the No path and the no-number path.
											Intent intent=new Intent(LoginActivity.this, RegistrationActivity.class);
											startActivity(intent);
										}
									});

							alertDialogBuilder1.setNegativeButton("No", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									is_from_forget=false;
									Intent intent=new Intent(LoginActivity.this, MobileAuth.class);
									startActivity(intent);
								}
							});
							AlertDialog alertDialog1 = alertDialogBuilder1.create();
							// A touch outside the dialog does not dismiss it, so the user picks
							// Yes or No.
							alertDialog1.setCanceledOnTouchOutside(false);
							alertDialog1.show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						is_from_forget=false;
						Intent intent=new Intent(LoginActivity.this, MobileAuth.class);
						startActivity(intent);
					}
			}
			
		});
		cancel_fp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				forget_pass_layout.setVisibility(View.GONE);
			}
			
		});
		
		forgot_password.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				is_from_forget=true;
				Intent intent=new Intent(LoginActivity.this, MobileAuth.class);
				startActivity(intent);
			}
		});
		// Logs a "Login Screen" event with an empty value map each time the activity is created.
		HashMap<String, Object> eventValue = new HashMap<String, Object>();
		AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "Login Screen", eventValue);
		CommonFunction.ChangeStatusColor(LoginActivity.this);
	}
/**
 * Reads and trims both inputs, rejects bad ones with a toast, and otherwise starts LoginAsync.
 * Only the first failing check is reported, phone before password.
 */
private void check_Validation() 
{
    try
    {
        phone=edt_email.getText().toString();
        password=edt_password.getText().toString();
        if(null!=phone)
        {
            phone=phone.trim();
        }
        if(null!=password)
        {
            password=password.trim();
        }
        // A phone under 6 characters after trimming is rejected. For example, "12345" fails here,
        // while "123456" passes on to the password check.
        if(null==phone||phone.equalsIgnoreCase("")||phone.length()<6)
        {
            Toast.makeText(LoginActivity.this, "please enter valid phone number", Toast.LENGTH_SHORT).show();
        }
        else if(null==password||password.equalsIgnoreCase(""))
        {
            Toast.makeText(LoginActivity.this, "Please enter valid password", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The phone is lowercased before sending. This same value is later saved as
            // phone_number on success.
            phone=phone.toLowerCase();
            phone=phone.trim();
            KeyboardUtil.hideKeyBoard(edt_email, ct);
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not wait behind other AsyncTasks.
            new LoginAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }catch(Exception e){e.printStackTrace();}

}

/**
 * Performs the login request off the UI thread and handles the reply on the UI thread. The Bitmap
 * result type is unused: doInBackground returns null and the reply travels through the response
 * field instead.
 */
private class LoginAsync extends AsyncTask<String, String, Bitmap> 
{
	String response="";

	ProgressDialog pDialog;
	Bitmap bitmap;

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// The progress dialog is shown through CommonFunction and is closed by
		// CommonFunction.cancelProgressDialog at the start of onPostExecute.
		CommonFunction.showProgressDialog(LoginActivity.this, "Sign in...");
	}

	@Override
	protected Bitmap doInBackground(String... args) 
	{
		try
		{
			HttpRequest httpRequest=new HttpRequest(ct);
			// Builds a body shaped as {"login":{"phone":…,"password":…},"auth_key":…} and sends it
			// as a string.
			JSONObject obj=new JSONObject();
			JSONObject loginObj=new JSONObject();
			loginObj.put("phone", phone);
			loginObj.put("password", password);
			obj.put("login", loginObj);
			obj.put("auth_key","YOUR_AUTH_KEY");
			response = httpRequest.userLogin(obj.toString());
		} 
		catch (Exception e) 
		{
			// A failed request leaves response as "". Parsing "" in onPostExecute then throws,
			// which ends in the generic error toast.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) 
	{
		try
		{
			// Done first, so the dialog closes before any parsing can throw.
			CommonFunction.cancelProgressDialog();
			String status="";
			Double latitude = 0.0,longitude = 0.0;
			// Only a top-level JSON object is handled. A JSON array or bare value does nothing
			// beyond closing the dialog, and malformed text throws into the outer catch.
			Object json = new JSONTokener(response).nextValue();
			if (json instanceof JSONObject){
			JSONObject jsonObject=new JSONObject(response);
			if(jsonObject.has("status")){status=jsonObject.getString("status");}
			String message="";
			if(jsonObject.has("message")){message=jsonObject.getString("message");}
			// Success is decided by the top-level status alone, compared case-insensitively. Any
			// other value, or a missing one, takes the failure branch below.
			if(null!=status&&status.equalsIgnoreCase("success"))
			{
				if(jsonObject.has("message")){message=jsonObject.getString("message");}
				JSONArray userdata = null;
				if(jsonObject.has("userdata")){userdata=jsonObject.getJSONArray("userdata");}
				// Each profile value defaults to "" so that a missing key is saved as an empty
				// string. The local password here shadows the field, so the password saved below
				// comes from userdata, not from the typed text.
				String favorite_artist="",country="",user_coins="",do_you_drink="",do_you_have_child="",friendly_420="",profession="",payment_verify="",hide_my_distance="",claim_username="",user_pin="",pic1="",pic2="",pic3="",is_paid_user="",pic4="",pic5="",pic6="",partner_age="",partner_weight="",partner_height="",term_of_use="",facebook="",twitter="",instagram="",interests="",i_speak="",weight="",looking_for="",
				age="",height="",merital_status="",name="",about="",id="",email="",password="",gender="",dob="",isFeatured="",signup_address="";
				// Every userdata element is parsed, and the saves, toast and navigation run inside
				// the loop for each one. An empty array writes nothing and stays on this screen.
				for(int i=0;i<userdata.length();i++)
				{
				JSONObject json_obj=new JSONObject(userdata.getString(i));
				if(json_obj.has("userid")){id=json_obj.getString("userid");}
				if(json_obj.has("email")){email=json_obj.getString("email");}
				if(json_obj.has("password")){password=json_obj.getString("password");}
				if(json_obj.has("gender")){gender=json_obj.getString("gender");}
				if(json_obj.has("dob")){dob=json_obj.getString("dob");}
				if(json_obj.has("isFeatured")){isFeatured=json_obj.getString("isFeatured");}
				// Coordinates keep their 0.0 defaults when absent. getDouble throws if a value is
				// present but not numeric, which ends in the generic error toast.
				if(json_obj.has("latitude")){latitude=json_obj.getDouble("latitude");}
				if(json_obj.has("longitude")){longitude=json_obj.getDouble("longitude");}
				if(json_obj.has("signup_addr")){signup_address=json_obj.getString("signup_addr");}
				// The per-user status overwrites the top-level one, and that value is what gets
				// saved under "status".
				if(json_obj.has("status")){status=json_obj.getString("status");}
				if(json_obj.has("display_name")){name=json_obj.getString("display_name");}
				if(json_obj.has("about")){about=json_obj.getString("about");}
				if(json_obj.has("age")){age=json_obj.getString("age");}
				if(json_obj.has("height")){height=json_obj.getString("height");}
				if(json_obj.has("merital_status")){merital_status=json_obj.getString("merital_status");}
				if(json_obj.has("weight")){weight=json_obj.getString("weight");}
				if(json_obj.has("lookingfor")){looking_for=json_obj.getString("lookingfor");}
				if(json_obj.has("social")){json_obj.getString("social");}
				if(json_obj.has("i_speak")){i_speak=json_obj.getString("i_speak");}
				if(json_obj.has("interest")){interests=json_obj.getString("interest");}
				if(json_obj.has("term_of_email")){term_of_use=json_obj.getString("term_of_email");}
				if(json_obj.has("age_1")){partner_age=json_obj.getString("age_1");}
				if(json_obj.has("weight_1")){partner_weight=json_obj.getString("weight_1");}
				if(json_obj.has("height_1")){partner_height=json_obj.getString("height_1");}
				if(json_obj.has("pic1")){pic1=json_obj.getString("pic1");}
				if(json_obj.has("pic2")){pic2=json_obj.getString("pic2");}
				if(json_obj.has("pic3")){pic3=json_obj.getString("pic3");}
				if(json_obj.has("pic4")){pic4=json_obj.getString("pic4");}
				if(json_obj.has("pic5")){pic5=json_obj.getString("pic5");}
				if(json_obj.has("pic6")){pic6=json_obj.getString("pic6");}
				if(json_obj.has("facebook")){facebook=json_obj.getString("facebook");}
				if(json_obj.has("instagram")){instagram=json_obj.getString("instagram");}
				if(json_obj.has("twitter")){twitter=json_obj.getString("twitter");}
				if(json_obj.has("claim_username")){claim_username=json_obj.getString("claim_username");}
				if(json_obj.has("is_paid_user")){is_paid_user=json_obj.getString("is_paid_user");}
				if(json_obj.has("pin")){user_pin=json_obj.getString("pin");}
				if(json_obj.has("hide_my_distance")){hide_my_distance=json_obj.getString("hide_my_distance");}
				if(json_obj.has("do_you_drink")){do_you_drink=json_obj.getString("do_you_drink");}
				if(json_obj.has("do_you_have_child")){do_you_have_child=json_obj.getString("do_you_have_child");}
				if(json_obj.has("friendly_420")){friendly_420=json_obj.getString("friendly_420");}
				if(json_obj.has("profession")){profession=json_obj.getString("profession");}
				if(json_obj.has("payment_verify")){payment_verify=json_obj.getString("payment_verify");}
				if(json_obj.has("user_coins")){user_coins=json_obj.getString("user_coins");}
				if(json_obj.has("fav_artist")){favorite_artist=json_obj.getString("fav_artist");}
				if(json_obj.has("country")){country=json_obj.getString("country");}

				AppSession.save(ct,"favorite_artist",favorite_artist);
				AppSession.save(ct,"country",country);
				AppSession.save(ct,"user_coins",user_coins);
				AppSession.save(ct,"do_you_drink",do_you_drink);
				AppSession.save(ct,"do_you_have_child",do_you_have_child);
				AppSession.save(ct,"friendly_420",friendly_420);
				AppSession.save(ct,"profession",profession);
				AppSession.save(ct,"payment_verify",payment_verify);
				AppSession.save(ct,"hide_my_distance",hide_my_distance);
				AppSession.save(ct,"claim_username",claim_username);
				AppSession.save(ct,"user_pin",user_pin);
				// "user_pin_enable" is set to "yes" only when the pin is non-empty and is neither
				// "0" nor "00000". Otherwise the key is not written here.
				if(null!=user_pin&&!user_pin.equalsIgnoreCase("")&&!user_pin.equalsIgnoreCase("0")&&!user_pin.equalsIgnoreCase("00000"))
				{
					AppSession.save(ct,"user_pin_enable","yes");
				}
				AppSession.save(ct, "pic1", pic1);
				AppSession.save(ct, "pic2", pic2);
                AppSession.save(ct, "pic3", pic3);
                AppSession.save(ct, "pic4", pic4);
                AppSession.save(ct, "pic5", pic5);
                AppSession.save(ct, "pic6", pic6);
				AppSession.save(ct,"is_paid_user",is_paid_user);
				AppSession.save(ct,"partner_age",partner_age);
				AppSession.save(ct,"partner_weight",partner_weight);
				AppSession.save(ct,"partner_height",partner_height);
				AppSession.save(ct,"term_of_use",term_of_use);
				AppSession.save(ct,"facebook",facebook);
				AppSession.save(ct,"twitter",twitter);
				AppSession.save(ct,"instagram",instagram);
				AppSession.save(ct,"interests",interests);
				AppSession.save(ct,"i_speak",i_speak);
				AppSession.save(ct,"weight",weight);
				AppSession.save(ct,"looking_for",looking_for);
				AppSession.save(ct,"user_age",age);
				AppSession.save(ct,"height",height);
				AppSession.save(ct,"merital_status",merital_status);
				AppSession.save(ct,"user_name",name);
				AppSession.save(ct,"about_me",about);
				AppSession.save(ct,"id",id);
				// Saves the trimmed, lowercased phone typed by the user, not a value from the
				// server.
				AppSession.save(ct,"phone_number",phone);
				AppSession.save(ct,"email",email);
				AppSession.save(ct,"password",password);
				AppSession.save(ct,"gender",gender);
				AppSession.save(ct, "dob", dob);
				AppSession.save(ct, "isFeatured", isFeatured);
				// Doubles become strings by concatenation. For example, 12.5 is saved as "12.5"
				// and a missing latitude as "0.0".
				AppSession.save(ct, "lattitude", latitude+"");
				AppSession.save(ct, "longitude", longitude+"");
				AppSession.save(ct, "address", signup_address);
				AppSession.save(ct, "status", status);
				Toast.makeText(ct, "Login successfully.", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// Clears this activity and those below it in the task, so Back from MainActivity
				// does not return to the login screen.
				finishAffinity();
				}
			  }
			  else
				{
					// A message carrying a link marks a blocked account
					if (message.contains("http")) {
						try {
							AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(ct);
							alertDialogBuilder1.setIcon(R.drawable.ic_launcher);
							alertDialogBuilder1.setTitle("Lorvozo");
							alertDialogBuilder1.setMessage("Your account has been blocked by administrator.");
							alertDialogBuilder1.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											try {
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

							AlertDialog alertDialog1 = alertDialogBuilder1.create();
							alertDialog1.setCanceledOnTouchOutside(false);
							alertDialog1.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any failure message without "http" gets this fixed text, whatever the
						// server actually said.
						Toast.makeText(ct, "Invalid phone number and password", Toast.LENGTH_LONG).show();
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Reached when the reply is empty or malformed, or a field has the wrong type.
			Toast.makeText(ct, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
		}

	}
}
@Override
protected void onResume() 
{
	super.onResume();
	// The permission check runs only on the first resume of this instance.
	if(!permissions_asked)
	{
		permissions_asked=true;
		checkAndRequestPermissions();
	}
}
/**
 * Collects whichever of the two storage permissions are not yet granted and requests them all in
 * one dialog. It returns true only when both are already granted, so no request is made.
 */
private boolean checkAndRequestPermissions() 
{  		
	int readExternalStorage = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);   		
	int writeExternalStorage = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE); 		
	 List<String> listPermissionsNeeded = new ArrayList<>();   		
	 if (writeExternalStorage != PackageManager.PERMISSION_GRANTED)
			{  			
			// Write is added before read, so the request array lists them in that order when both
			// are missing.
			listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);  	
			}   		
	 if (readExternalStorage != PackageManager.PERMISSION_GRANTED) 
	 		{  			
	 	listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);   			
	 		}   	
	 
	 // With nothing missing, no dialog is shown and the method falls through to return true.
	 if (!listPermissionsNeeded.isEmpty())
	 		{  	
	 		ActivityCompat.requestPermissions(LoginActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);  			
	 		return false;  		
	 		}   
	 	return true; 
}




}
