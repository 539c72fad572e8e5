// Stand-in for the Facebook SDK, which is not served here: the "me" request answers the fields asked for ("fields" parameter, default
// id,name) from the signed-in account of the accounts file (stubs.Accounts, keys facebook.<field>;
// "picture" answers {"data":{"url":facebook.picture_url}}), on the main looper. With no account, or a
// token of another account, the object is null and the response carries the error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import stubs.Accounts;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                String error = null;
                try {
                    me = readMe();
                } catch (Exception e) {
                    error = e.getMessage();
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, error));
                }
            }
        });
    }

    private JSONObject readMe() throws Exception {
        String id = Accounts.get("facebook.id");
        if (id == null || accessToken == null || !id.equals(accessToken.getUserId())) {
            throw new FacebookException("(#190) The access token is not valid for a signed-in account");
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.startsWith("picture")) {
                String url = Accounts.get("facebook.picture_url");
                if (url != null) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
                }
            } else if (!field.isEmpty() && Accounts.get("facebook." + field) != null) {
                me.put(field, Accounts.get("facebook." + field));
            }
        }
        return me;
    }
}
