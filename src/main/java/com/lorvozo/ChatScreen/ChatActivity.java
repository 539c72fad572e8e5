/*
 * Loads the conversation between the signed-in user and the partner, sends new messages and
 * deletes flagged ones, each through an AsyncTask that calls HttpRequest. Every send and delete
 * ends by running GetMessages again, which builds a new chatList and a new adapter from the
 * server's reply instead of editing the old list, so the screen always shows the last fetch. Both
 * user ids are read from AppSession once in onCreate, so the screen that opens this one must save
 * them first.
 */
package com.lorvozo.ChatScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lorvozo.Adapter.ChatDetailsAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Encryption.CryptLib;
import com.lorvozo.MapView.MapsActivity;
import com.lorvozo.Models.ChatCounsellingMessageDTO;
import com.lorvozo.Models.ChatDetailBean;
import com.lorvozo.Models.ChatMessageReqDTO;
import com.lorvozo.Models.SendMessageDTO;
import com.lorvozo.Models.SendMessageDataDTO;
import com.lorvozo.Models.SendMessageObjectDTO;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.lorvozo.Utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One to one conversation with the user saved under "chat_user_id". Contents travel Base64
 * encoded through CryptLib, as ChatUserListAdapter reads them.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * This activity, used as the context for the session, toasts, progress dialogs and requests.
     */
    Context ct = this;
    // Shown by ChatDetailsAdapter on a long press
    public View delete_button = null;
    TextView back_button = null, chat_user_name = null, send_button = null;
    EditText edt_message = null;
    ListView chat_listview = null;
    ChatDetailsAdapter chatDetailsAdapter = null;
    /**
     * Replaced by a new list on each load; the adapter set in the same load holds that list.
     */
    ArrayList<ChatDetailBean> chatList = new ArrayList<>();
    /**
     * my_id is the signed-in user and other_id the chat partner, both read once in onCreate.
     */
    String my_id = "", other_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        CommonFunction.ChangeStatusColor(ChatActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        chat_user_name = (TextView) findViewById(R.id.chat_user_name);
        delete_button = findViewById(R.id.delete_button);
        send_button = (TextView) findViewById(R.id.send_button);
        edt_message = (EditText) findViewById(R.id.edt_message);
        chat_listview = (ListView) findViewById(R.id.chat_listview);

        my_id = AppSession.getValue(ct, "id");
        other_id = AppSession.getValue(ct, "chat_user_id");
        chat_user_name.setText(AppSession.getValue(ct, "chat_user_name"));

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = edt_message.getText().toString();
                // Whitespace-only input is refused, but accepted text is sent untrimmed.
                if (message.trim().equalsIgnoreCase("")) {
                    Toast.makeText(ct, "Please enter a message.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The box is cleared at once; the message shows up in the list only after the
                // reload that follows the send.
                edt_message.setText("");
                new SendMessage(message).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the id of every bean flagged for delete; with none flagged, no request
                // is made.
                ArrayList<String> ids = new ArrayList<>();
                for (ChatDetailBean bean : chatList) {
                    if (bean.getisIs_for_delete()) {
                        ids.add(bean.getId());
                    }
                }
                if (ids.size() > 0) {
                    new DeleteMessages(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        // First load of the conversation.
        new GetMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Called by ChatDetailsAdapter for a tap outside selection mode
    public void performClick(int position) {
        try {
            // position indexes chatList, which was handed to the adapter in the same load, so the
            // two line up.
            ChatDetailBean bean = chatList.get(position);
            if (bean.getMsg_type() != null && bean.getMsg_type().equalsIgnoreCase("location")) {
                // A location message's content is "latitude,longitude"
                String[] latLng = bean.getYourMsg().split(",");
                // For content "12.5, 77.3" the session gets "12.5" and "77.3"; content without a
                // comma throws at latLng[1], is caught below, and the map does not open.
                AppSession.save(ct, "chat_lattitude", latLng[0].trim());
                AppSession.save(ct, "chat_longitude", latLng[1].trim());
                startActivity(new Intent(ct, MapsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the whole conversation and rebuilds chatList and the adapter; the Bitmap result type
     * is unused and always null.
     */
    private class GetMessages extends AsyncTask<String, String, Bitmap> {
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
                // Built from my_id, an empty string and other_id, then serialized with Gson.
                ChatMessageReqDTO reqDTO = new ChatMessageReqDTO(new ChatCounsellingMessageDTO(my_id, "", other_id));
                // On any exception response keeps its empty value, which the post step turns into
                // an empty list.
                response = req.Getchatmessag(new Gson().toJson(reqDTO));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // Reset before parsing, so a failed or non-success reply shows an empty
                // conversation rather than the previous one.
                chatList = new ArrayList<>();
                // nextValue lets a reply that is not a JSON object be skipped without building
                // one; an empty reply throws JSONException, which the catch below absorbs.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    if (status.equalsIgnoreCase("success") && jobj.has("data")) {
                        JSONArray messages = jobj.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject msg = messages.getJSONObject(i);
                            // If the timestamp cannot be parsed or converted, the raw created_at
                            // string is kept and shown.
                            String sent_time = msg.optString("created_at");
                            try {
                                Date local = CommonFunction.getLocalTime(CommonFunction.StringTodate(sent_time));
                                sent_time = TimeUtil.timeCalculate(local.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A message is mine when sender_id equals my_id ignoring case, read
                            // only when is_read is "yes", and its content is decrypted before it
                            // is stored.
                            ChatDetailBean bean = new ChatDetailBean(msg.optString("id"),
                                    msg.optString("sender_id").equalsIgnoreCase(my_id),
                                    CryptLib.decrypt(msg.optString("content")), msg.optString("type"),
                                    sent_time, msg.optString("is_read").equalsIgnoreCase("yes"));
                            chatList.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter starts outside selection mode
            delete_button.setVisibility(View.GONE);
            // A fresh adapter on every load carries no selection from the previous list.
            chatDetailsAdapter = new ChatDetailsAdapter(ChatActivity.this, chatList);
            chat_listview.setAdapter(chatDetailsAdapter);
            // Jumps to the last message in the reply; with 10 messages that is position 9, and an
            // empty list skips the call.
            if (chatList.size() > 0) {
                chat_listview.setSelection(chatList.size() - 1);
            }
        }
    }

    /**
     * Posts one text message, then reloads the conversation.
     */
    private class SendMessage extends AsyncTask<String, String, Bitmap> {
        String response = "";
        String message = "";

        SendMessage(String message) {
            this.message = message;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                // The text is encrypted with CryptLib before serialization, and the type is always
                // "text" from this screen.
                SendMessageDataDTO dataDTO = new SendMessageDataDTO(my_id, other_id, CryptLib.encrypt(message), "text");
                SendMessageObjectDTO objectDTO = new SendMessageObjectDTO(new SendMessageDTO(dataDTO));
                response = req.Sendmessage(new Gson().toJson(objectDTO));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    // Only a non-success reply shows the server's message; success stays silent.
                    if (!jobj.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(ct, jobj.optString("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reload runs whatever the outcome, including an exception or an unparseable
            // reply.
            new GetMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class DeleteMessages extends AsyncTask<String, String, Bitmap> {
        String response = "";
        ArrayList<String> ids;

        DeleteMessages(ArrayList<String> ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonFunction.showProgressDialog(ct, "Deleting...");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject value = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("userid", my_id);
                // The collected ids go as a JSON array next to my_id under "userid".
                data.put("ids", new JSONArray(ids));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                response = req.removeChatById(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The reply is not inspected; the reload that follows shows which messages remain.
            CommonFunction.cancelProgressDialog();
            new GetMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
