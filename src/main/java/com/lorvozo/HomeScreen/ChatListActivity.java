/*
 * Fetches the signed-in user's inbox each time the screen comes to the front and shows it through
 * ChatUserListAdapter, or shows a no-chats label when the list is empty or the request fails. A
 * tap copies the row's user id, name and picture into AppSession and opens ChatActivity, which
 * reads the id and name from there. chatUsers is replaced on every load, and the click listener
 * reads it at tap time, so positions match the adapter that was set from it.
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
import com.google.gson.reflect.TypeToken;
import com.lorvozo.Adapter.ChatUserListAdapter;
import com.lorvozo.ChatScreen.ChatActivity;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Models.ChatUserLsit;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The signed-in user's conversations, newest first as the server sends them. A tap opens the chat.
 */
public class ChatListActivity extends AppCompatActivity {

    Context ct = this;
    TextView back_button = null, no_chats = null;
    ListView chat_list = null;
    /**
     * Replaced on each load; the click listener indexes this field, so it must be the same list
     * that was given to the adapter.
     */
    List<ChatUserLsit> chatUsers = new ArrayList<>();
    ChatUserListAdapter chatUserListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        CommonFunction.ChangeStatusColor(ChatListActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        no_chats = (TextView) findViewById(R.id.no_chats);
        chat_list = (ListView) findViewById(R.id.chat_list);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An out-of-range position throws, is caught below, and nothing opens.
                    ChatUserLsit bean = chatUsers.get(position);
                    // The name shown is the one the row shows
                    String name = bean.getDisplayName();
                    // A claimed username that is present and not empty takes the place of the
                    // display name.
                    if (bean.getClaim_username() != null && !bean.getClaim_username().equalsIgnoreCase("")) {
                        name = bean.getClaim_username();
                    }
                    // Written before startActivity because ChatActivity reads chat_user_id and
                    // chat_user_name in its onCreate.
                    AppSession.save(ct, "chat_user_id", bean.getUserid());
                    AppSession.save(ct, "chat_user_name", name);
                    AppSession.save(ct, "chat_user_image", bean.getPic1());
                    startActivity(new Intent(ct, ChatActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so unread counts and last messages stay current
        new GetInbox().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One round trip for the inbox; the Bitmap type is unused and the result always null.
     */
    private class GetInbox extends AsyncTask<String, String, Bitmap> {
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
                // The body is a "data" object holding "userid", plus "auth_key" at the top level.
                JSONObject value = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("userid", AppSession.getValue(ct, "id"));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                // posts to getMessageInbox
                response = req.getChatMessageUser(value.toString());
            } catch (Exception e) {
                // On failure response keeps its empty value, which parsing turns into no
                // conversations.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // Reset first, so a failed reload empties the list instead of keeping the previous
                // rows.
                chatUsers = new ArrayList<>();
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    // Only status "success" with a data array fills the list, and Gson maps each
                    // element of data to a ChatUserLsit.
                    if (status.equalsIgnoreCase("success") && jobj.has("data")) {
                        chatUsers = new Gson().fromJson(jobj.getJSONArray("data").toString(),
                                new TypeToken<List<ChatUserLsit>>() {}.getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no rows the list view is hidden and the label shown; any earlier adapter stays
            // attached but out of sight.
            if (chatUsers.size() > 0) {
                chat_list.setVisibility(View.VISIBLE);
                no_chats.setVisibility(View.GONE);
                chatUserListAdapter = new ChatUserListAdapter(ChatListActivity.this, chatUsers);
                chat_list.setAdapter(chatUserListAdapter);
            } else {
                chat_list.setVisibility(View.GONE);
                no_chats.setVisibility(View.VISIBLE);
            }
        }
    }
}
