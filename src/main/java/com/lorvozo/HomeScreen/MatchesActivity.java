/*
 * Loads the mutual-like list once, when the screen is created, and shows it through
 * LikedListAdapter, or shows a no-matches label when nothing comes back. A tap stores that user's
 * id and a popup flag in AppSession and opens MatchesPopupActivity, passing them through the
 * session rather than the intent. Nothing reloads on resume, so the list stays as first fetched
 * until the screen is created again.
 */
package com.lorvozo.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lorvozo.Adapter.LikedListAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Matches.MatchesPopupActivity;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.Models.UserResponse;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists the users who liked the signed-in user back. A tap opens the match popup for that user.
 */
public class MatchesActivity extends AppCompatActivity {

    Context ct = this;
    TextView back_button = null, no_matches = null;
    ListView liked_list = null;
    /**
     * Replaced on each load and read by the click listener, so its positions match the adapter set
     * from it.
     */
    List<UserInfo> matchList = new ArrayList<>();
    LikedListAdapter likedListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);
        CommonFunction.ChangeStatusColor(MatchesActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        no_matches = (TextView) findViewById(R.id.no_matches);
        liked_list = (ListView) findViewById(R.id.liked_list);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        liked_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An out-of-range position throws, is caught below, and nothing opens.
                    AppSession.save(ct, "match_user_id", matchList.get(position).getUserid());
                    // Set to "yes" together with the user id, both before the popup starts.
                    AppSession.save(ct, "show_match_popup", "yes");
                    startActivity(new Intent(ct, MatchesPopupActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The only load; this screen has no onResume refresh.
        new GetMutualLike().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the user id and parses the reply into matchList; the Bitmap type is unused and the
     * result always null.
     */
    private class GetMutualLike extends AsyncTask<String, String, Bitmap> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Loading...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject value = new JSONObject();
                JSONObject data = new JSONObject();
                // The body is a "data" object holding "userid", plus "auth_key" at the top level.
                data.put("userid", AppSession.getValue(ct, "id"));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                response = req.getMutualLike(value.toString());
            } catch (Exception e) {
                // On failure response keeps its empty value, and the list below stays empty.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // Reset before parsing, so any failure shows the no-matches label.
                matchList = new ArrayList<>();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    // The whole reply is mapped into UserResponse; a null user data list keeps the
                    // empty list, so matchList is never null here.
                    if (status.equalsIgnoreCase("success")) {
                        UserResponse userResponse = new Gson().fromJson(response, UserResponse.class);
                        if (userResponse.getUserdata() != null) {
                            matchList = userResponse.getUserdata();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no matches the list view is hidden and the label shown; any earlier adapter
            // stays attached but out of sight.
            if (matchList.size() > 0) {
                liked_list.setVisibility(View.VISIBLE);
                no_matches.setVisibility(View.GONE);
                likedListAdapter = new LikedListAdapter(MatchesActivity.this, matchList);
                liked_list.setAdapter(likedListAdapter);
            } else {
                liked_list.setVisibility(View.GONE);
                no_matches.setVisibility(View.VISIBLE);
            }
        }
    }
}
