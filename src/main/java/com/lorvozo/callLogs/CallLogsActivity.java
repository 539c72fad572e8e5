/*
 * Loads the signed-in user's call logs from the server and lists them, and deletes the selected
 * ones. onCreate wires the views and starts GetCallLog, whose onPostExecute replaces callList and
 * builds a fresh CallLogsAdapter. The delete button, revealed by the adapter through
 * showDeleteLayout, hands a copy of the adapter's delete_ids to DeleteCallLog. That task posts the
 * ids and then starts another GetCallLog, so the list and the button follow the server again. Both
 * tasks open the shared progress dialog in onPreExecute and close it in onPostExecute.
 */
package com.lorvozo.callLogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lorvozo.Adapter.CallLogsAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Models.CallLogsDTO;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Call history of the signed-in user. A long press on a row starts selection; Delete removes the
 * selected logs and reloads.
 */
public class CallLogsActivity extends AppCompatActivity {

    Context ct = this;
    TextView back_button = null, delete_button = null, no_call_log = null;
    ListView call_log_list = null;
    List<CallLogsDTO.Data> callList = new ArrayList<>();
    CallLogsAdapter callLogsAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);
        CommonFunction.ChangeStatusColor(CallLogsActivity.this);
        back_button = (TextView) findViewById(R.id.back_button);
        delete_button = (TextView) findViewById(R.id.delete_button);
        no_call_log = (TextView) findViewById(R.id.no_call_log);
        call_log_list = (ListView) findViewById(R.id.call_log_list);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a load has built an adapter and at least one row is selected.
                if (callLogsAdapter != null && callLogsAdapter.delete_ids.size() > 0) {
                    // The copy fixes the ids at tap time, so a selection change while the request
                    // runs does not alter what is sent.
                    new DeleteCallLog(new ArrayList<>(callLogsAdapter.delete_ids)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        // The thread-pool executor keeps this load from queuing behind other AsyncTasks on the
        // default serial executor.
        new GetCallLog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Called by CallLogsAdapter on a long press
    public void showDeleteLayout() {
        delete_button.setVisibility(View.VISIBLE);
    }

    private class GetCallLog extends AsyncTask<String, String, Bitmap> {
        /**
         * Stays "" if the request throws, which leads onPostExecute to an empty list.
         */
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
                data.put("userid", AppSession.getValue(ct, "id"));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                // The body sent is {"data":{"userid":...},"auth_key":...}, with the id read from
                // the session.
                response = req.getCallLog(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                CommonFunction.cancelProgressDialog();
                // Reset first, so a failure below, a non-JSON reply or a status other than
                // "success" all end with an empty list and the no-calls text instead of stale
                // rows.
                callList = new ArrayList<>();
                // nextValue checks that the reply starts as a JSON object, so a JSON array or
                // plain text counts as no data.
                if (response != null && new JSONTokener(response).nextValue() instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    String status = "";
                    if (jobj.has("status")) {
                        status = jobj.getString("status");
                    }
                    if (status.equalsIgnoreCase("success")) {
                        // Gson reads the whole reply into CallLogsDTO. A null data field leaves
                        // the list empty.
                        CallLogsDTO callLogsDTO = new Gson().fromJson(response, CallLogsDTO.class);
                        if (callLogsDTO.getData() != null) {
                            callList = callLogsDTO.getData();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter starts outside selection mode with no ids selected
            delete_button.setVisibility(View.GONE);
            // These view updates run outside the try, so they happen even when parsing fails.
            callLogsAdapter = new CallLogsAdapter(CallLogsActivity.this, callList);
            call_log_list.setAdapter(callLogsAdapter);
            if (callList.size() > 0) {
                call_log_list.setVisibility(View.VISIBLE);
                no_call_log.setVisibility(View.GONE);
            } else {
                call_log_list.setVisibility(View.GONE);
                no_call_log.setVisibility(View.VISIBLE);
            }
        }
    }

    private class DeleteCallLog extends AsyncTask<String, String, Bitmap> {
        String response = "";
        List<String> ids;

        DeleteCallLog(List<String> ids) {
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
                data.put("userid", AppSession.getValue(ct, "id"));
                // The ids go out as a JSON array of strings under "ids", beside the user's own id.
                data.put("ids", new JSONArray(ids));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                response = req.deleteCallLog(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CommonFunction.cancelProgressDialog();
            // The reload runs whatever the delete reply was, so the rows shown always come from
            // the server. It opens its own dialog after this one has closed.
            new GetCallLog().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
