/*
 * Shows a popup announcing a mutual match between the signed-in user and another user. onCreate
 * copies the matched user's id out of AppSession, blanks the match keys and starts GetUserDetail
 * on the thread pool. Its onPostExecute parses the server reply into userInfo, fills in the
 * message and both avatars, and loads the avatars again two seconds later. The send-a-chat button
 * depends on that shared userInfo field: it copies the user's id, name and picture into
 * AppSession, then opens ChatActivity, and it does nothing until the fetch has succeeded.
 */
package com.lorvozo.Matches;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Models.UserResponse;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MatchesPopupActivity extends Activity {

    Context ct = this;
    /**
     * Id of the matched user, copied from AppSession in onCreate and sent as view_user_id by
     * GetUserDetail.
     */
    String match_user_id = "";
    ImageView back_button = null,my_image = null,other_image= null;
    TextView match_message = null,send_a_chat = null,keep_lorvozo= null;
    /**
     * Matched user's profile, null until GetUserDetail parses a successful reply; read by the chat
     * button and by the delayed image reload.
     */
    UserInfo userInfo =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches_popup);
        CommonFunction.ChangeStatusColor(this);

        my_image = (ImageView)findViewById(R.id.my_image);
        other_image = (ImageView)findViewById(R.id.other_image);
        back_button = (ImageView)findViewById(R.id.back_button);
        match_message = (TextView)findViewById(R.id.match_message);
        send_a_chat = (TextView)findViewById(R.id.send_a_chat);
        keep_lorvozo = (TextView)findViewById(R.id.keep_lorvozo);
        keep_lorvozo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_a_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // start chat screen for one to one chat
                    if(userInfo != null)
                    {
                        // The chat screen finds its partner through these session keys, so they
                        // are written before ChatActivity starts.
                        AppSession.save(ct,"chat_user_id",userInfo.getUserid());
                        AppSession.save(ct,"chat_user_name",userInfo.getDisplay_name());
                        AppSession.save(ct,"chat_user_image",CommonFunction.getUserPic(userInfo));

                        Intent intent = new Intent(ct, ChatActivity.class);
                        startActivity(intent);
                        // Finishing here takes the popup off the back stack, so leaving the chat
                        // screen does not return to it.
                        finish();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The id is copied into the field before the keys are blanked below; the background task
        // reads this copy, not the session.
        match_user_id = AppSession.getValue(MatchesPopupActivity.this,"match_user_id");
        // get matched user's profile
        new GetUserDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // set preference to empty string
        AppSession.save(this,"show_match_popup","");
        // Both keys are overwritten only after the id has been copied, so blanking them cannot
        // affect the request that has already started.
        AppSession.save(this,"match_user_id","");
    }
    //define class to get other user details
    private class GetUserDetail extends AsyncTask<String, String, Bitmap>
    {
        ProgressDialog pDialog;
        /**
         * Raw reply from getUserDetails, written on the worker thread and parsed in onPostExecute;
         * it stays empty if the request throws.
         */
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {

                //create object of class HttpRequest
                HttpRequest httpRequest = new HttpRequest(ct);

                JSONObject jsonData = new JSONObject();
                JSONObject jsonObject = new JSONObject();

                // The request body takes the form {"data":{"userid":own id,"view_user_id":matched
                // id},"auth_key":...}.
                jsonObject.put("userid", AppSession.getValue(ct,"id"));
                jsonObject.put("view_user_id", match_user_id);

                jsonData.put("data", jsonObject);

                jsonData.put("auth_key", "YOUR_AUTH_KEY");
                // get response from the server
                response = httpRequest.getUserDetails(jsonData.toString());
            }catch (Exception e){e.printStackTrace();}

            // Always returns null; the result reaches onPostExecute through the response field,
            // not the Bitmap parameter.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            try{
                CommonFunction.cancelProgressDialog();
                // Parsing goes ahead only when the reply is non-null and its first JSON value is
                // an object; a reply that starts with an array or a plain value leaves the screen
                // unchanged.
                if (response!=null && new JSONTokener(response).nextValue() instanceof JSONObject)
                {
                    JSONObject jsonObject = new JSONObject(response);
                    String sStatus ="";

                    // A reply without a status key leaves sStatus empty, which fails the success
                    // check below.
                    if (jsonObject.has("status")) {
                        sStatus = jsonObject.getString("status");
                    }

                    if(sStatus!= null && sStatus.equalsIgnoreCase("success"))
                    {
                        UserResponse userResponse = new Gson().fromJson(response, UserResponse.class);
                        List<UserInfo> userlist = userResponse.getUserdata();
                        // Only the first entry is used; an empty list throws inside the try, and
                        // the popup stays without a name or images.
                        userInfo = userlist.get(0);
                        if(userInfo != null)
                        {
                            match_message.setText("You and "+userInfo.getDisplay_name()+" have cuffed  each other");

                            // Own picture comes from getUserSinglePic(ct), the matched user's from
                            // getUserPic(userInfo); each shows round_dot4 until it loads.
                            Glide.with(ct)
                                    .load(CommonFunction.getUserSinglePic(ct))
                                    .placeholder(R.drawable.round_dot4)
                                    .into(my_image);

                            Glide.with(ct)
                                    .load(CommonFunction.getUserPic(userInfo))
                                    .placeholder(R.drawable.round_dot4)
                                    .into(other_image);

                            // load the images again after two seconds
                            new Handler().postDelayed(new Runnable() {
                                // Runs on the main thread, because the Handler was created in
                                // onPostExecute; it repeats both loads after 2000 ms.
                                public void run() {

                                    try {
                                        Glide.with(ct)
                                                .load(CommonFunction.getUserSinglePic(ct))
                                                .placeholder(R.drawable.round_dot4)
                                                .into(my_image);

                                        Glide.with(ct)
                                                .load(CommonFunction.getUserPic(userInfo))
                                                .placeholder(R.drawable.round_dot4)
                                                .into(other_image);

                                    }catch (Exception e){e.printStackTrace();}
                                }
                            }, 2000);
                        }
                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }
    }// end of class
}
