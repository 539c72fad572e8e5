/*
 * Collects a new member's name, phone, password, gender and birth date, validates them in order,
 * and signs up on a pool thread through RegisterAsync. The date picker fragment calls back
 * saveAndLoadDate, which fills the shown MM/dd/yyyy text and also the yyyy-MM-dd value and the age
 * that the request sends. On a success reply, each userdata row is copied into AppSession through
 * the SESSION_KEYS table, and the pin flag, location, status and phone are added. The home screen
 * then opens and every earlier activity of the task is finished.
 */
package com.lorvozo.LoginRegistration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.HomeScreen.MainActivity;
import com.lorvozo.InstagramLogin.InstaDatePickerFragment;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sign-up with name, phone, password, gender and date of birth. On success the session is saved as
 * LoginActivity saves it after a login, and the home opens.
 */
public class RegistrationActivity extends AppCompatActivity {
    Context ct = this;
    EditText edt_name = null, edt_phone = null, edt_password = null;
    TextView dob_textview = null, register_btn = null, back_button = null;
    ImageView male_radio = null, female_radio = null;
    /**
     * Form state that RegisterAsync reads off the UI thread. gender is Male until the female radio
     * is tapped, and date_of_birth stays empty until a date is picked, which blocks submission.
     */
    String name = "", phone = "", password = "", gender = "Male", date_of_birth = "", age = "";

    // Session key for each userdata key, as LoginActivity saves them
    static final String[][] SESSION_KEYS = {
            {"userid", "id"}, {"email", "email"}, {"password", "password"}, {"gender", "gender"},
            {"dob", "dob"}, {"isFeatured", "isFeatured"}, {"signup_addr", "address"},
            {"display_name", "user_name"}, {"about", "about_me"}, {"age", "user_age"},
            {"height", "height"}, {"merital_status", "merital_status"}, {"weight", "weight"},
            {"lookingfor", "looking_for"}, {"i_speak", "i_speak"}, {"interest", "interests"},
            {"term_of_email", "term_of_use"}, {"age_1", "partner_age"}, {"weight_1", "partner_weight"},
            {"height_1", "partner_height"}, {"pic1", "pic1"}, {"pic2", "pic2"}, {"pic3", "pic3"},
            {"pic4", "pic4"}, {"pic5", "pic5"}, {"pic6", "pic6"}, {"facebook", "facebook"},
            {"instagram", "instagram"}, {"twitter", "twitter"}, {"claim_username", "claim_username"},
            {"is_paid_user", "is_paid_user"}, {"pin", "user_pin"}, {"hide_my_distance", "hide_my_distance"},
            {"do_you_drink", "do_you_drink"}, {"do_you_have_child", "do_you_have_child"},
            {"friendly_420", "friendly_420"}, {"profession", "profession"},
            {"payment_verify", "payment_verify"}, {"user_coins", "user_coins"},
            {"fav_artist", "favorite_artist"}, {"country", "country"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        CommonFunction.ChangeStatusColor(RegistrationActivity.this);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_password = (EditText) findViewById(R.id.edt_password);
        dob_textview = (TextView) findViewById(R.id.dob_textview);
        register_btn = (TextView) findViewById(R.id.register_btn);
        back_button = (TextView) findViewById(R.id.back_button);
        male_radio = (ImageView) findViewById(R.id.male_radio);
        female_radio = (ImageView) findViewById(R.id.female_radio);

        // Prefills the field from the number MobileAuth saved. A null or empty value leaves it
        // blank for the user to type.
        String sim_number = AppSession.getValue(ct, "phone_number");
        if (sim_number != null && !sim_number.equalsIgnoreCase("")) {
            edt_phone.setText(sim_number);
        }
        male_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two images act as one radio group: each click sets both icons and the gender
                // string together.
                male_radio.setImageResource(R.drawable.radio_sel);
                female_radio.setImageResource(R.drawable.radio_unselct);
                gender = "Male";
            }
        });
        female_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male_radio.setImageResource(R.drawable.radio_unselct);
                female_radio.setImageResource(R.drawable.radio_sel);
                gender = "Female";
            }
        });
        dob_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment reports the chosen date back through saveAndLoadDate.
                new InstaDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = edt_name.getText().toString().trim();
                phone = edt_phone.getText().toString().trim();
                password = edt_password.getText().toString().trim();
                // Checks run in this order and only the first failure is toasted. The phone rule
                // is the same six-character minimum that MobileAuth uses.
                if (name.equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (phone.length() < 6) {
                    Toast.makeText(ct, "please enter valid phone number", Toast.LENGTH_SHORT).show();
                } else if (password.equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Please enter valid password", Toast.LENGTH_SHORT).show();
                } else if (date_of_birth.equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Please select your date of birth", Toast.LENGTH_SHORT).show();
                } else {
                    // Runs on the thread pool instead of the serial AsyncTask queue.
                    new RegisterAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    // Called by InstaDatePickerFragment with the picked date
    public void saveAndLoadDate(Date date) {
        // The screen text and the value sent use different formats: a picked day shows as
        // MM/dd/yyyy but is sent as yyyy-MM-dd.
        dob_textview.setText(DateFormat.format("MM/dd/yyyy", date));
        date_of_birth = (String) DateFormat.format("yyyy-MM-dd", date);
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        // Age in whole years is the year difference, minus one if the birthday is still ahead this
        // year. For example, born in month 8 on day 20 and checked in month 3 of a year 34 later
        // gives 34, then 33, because month 3 is before month 8.
        int years = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Birthday not reached yet this year
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        // Kept as text, and sent as a string in the signup JSON.
        age = "" + years;
    }

    private class RegisterAsync extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Sign up...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest httpRequest = new HttpRequest(ct);
                JSONObject obj = new JSONObject();
                JSONObject signupObj = new JSONObject();
                // Email is sent empty because the form has no email field. term_of_email goes out
                // as boolean true.
                signupObj.put("email", "");
                signupObj.put("password", password);
                signupObj.put("display_name", name);
                signupObj.put("gender", gender);
                signupObj.put("dob", date_of_birth);
                signupObj.put("phone", phone);
                signupObj.put("age", age);
                signupObj.put("term_of_email", true);
                obj.put("signup", signupObj);
                obj.put("auth_key", "YOUR_AUTH_KEY");
                response = httpRequest.userRegistration(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // A reply that is not a JSON object is skipped with no toast, and the progress
                // dialog is already dismissed above.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = "", message = "";
                    if (jsonObject.has("status")) { status = jsonObject.getString("status"); }
                    if (jsonObject.has("message")) { message = jsonObject.getString("message"); }
                    // Only "success", in any letter case, stores the session. Any other status
                    // toasts the server's message instead.
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray userdata = jsonObject.getJSONArray("userdata");
                        // The whole store-and-open sequence below runs once for each row.
                        for (int i = 0; i < userdata.length(); i++) {
                            // Each row is read as a string and parsed again, so every row must be
                            // a JSON object.
                            JSONObject json_obj = new JSONObject(userdata.getString(i));
                            for (String[] key : SESSION_KEYS) {
                                // Each pair maps a reply key to a session key; for example, reply
                                // display_name is saved as user_name. A key missing from the row
                                // saves "", so no value from an earlier session survives under
                                // that name.
                                AppSession.save(ct, key[1], json_obj.has(key[0]) ? json_obj.getString(key[0]) : "");
                            }
                            // The loop above has just written this from the reply's pin.
                            String user_pin = AppSession.getValue(ct, "user_pin");
                            // A pin counts as set unless it is null, empty, "0" or "00000". When
                            // it is not set, user_pin_enable is left as it was.
                            if (null != user_pin && !user_pin.equalsIgnoreCase("") && !user_pin.equalsIgnoreCase("0") && !user_pin.equalsIgnoreCase("00000")) {
                                AppSession.save(ct, "user_pin_enable", "yes");
                            }
                            // Absent coordinates become 0.0 and are saved as the text "0.0". The
                            // session key keeps its lattitude spelling.
                            AppSession.save(ct, "lattitude", (json_obj.has("latitude") ? json_obj.getDouble("latitude") : 0.0) + "");
                            AppSession.save(ct, "longitude", (json_obj.has("longitude") ? json_obj.getDouble("longitude") : 0.0) + "");
                            // Reuses the status variable: the row's own status, if present,
                            // replaces the reply-level "success" before it is saved.
                            if (json_obj.has("status")) { status = json_obj.getString("status"); }
                            AppSession.save(ct, "status", status);
                            // The number typed on this screen is stored, not one taken from the
                            // reply.
                            AppSession.save(ct, "phone_number", phone);
                            Toast.makeText(ct, "Registered successfully.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(ct, MainActivity.class));
                            // finishAffinity closes this activity and all activities below it in
                            // the task, so pressing back from home cannot return to sign-up.
                            finishAffinity();
                        }
                    } else {
                        // Shows the server's reason for a failed sign-up. The form stays filled in
                        // so the user can retry.
                        Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
