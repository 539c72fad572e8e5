/*
 * Shows users who were active within the last minute and reloads that list every few seconds while
 * its view exists. onCreateView starts the first GetFeaturedwithPagination fetch, which posts the
 * user id, page and country from the session and parses the reply with Gson. It rebuilds UsersList
 * from the country list and then the other-country list, keeping each list's leading users whose
 * update time is under a minute old and dropping the current user. After each result,
 * onPostExecute posts refreshList, which starts the next fetch. is_running, set true in
 * onCreateView and false in onDestroyView, decides whether refreshList keeps going.
 */
package com.lorvozo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerLib;
import com.lorvozo.Adapter.CallingUserListAdapter;
import com.lorvozo.Communication.HttpRequest;
import com.lorvozo.Models.AllProfilesResponse;
import com.lorvozo.Models.CallLogsDTO;
import com.lorvozo.Models.UserInfo;
import com.lorvozo.R;
import com.lorvozo.Utils.AppSession;
import com.lorvozo.Utils.CommonFunction;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class CallUsersFragment extends Fragment {
    /**
     * Set by the context constructor, then replaced in onCreate by the host activity.
     */
    Context ct = null;
    CallingUserListAdapter callLogsAdapter;
    CallLogsDTO callLogsDTO = null;
    TextView noCallLog = null;
    ListView callList = null;
    PulsatorLayout pulsator = null;
    /**
     * userInfos and otherCountryUser are replaced by the lists parsed from each reply, and
     * UsersList holds the filtered users handed to the adapter.
     */
    List<UserInfo> otherCountryUser = new ArrayList<>();
    List<UserInfo> userInfos = new ArrayList<>();
    List<UserInfo> UsersList = new ArrayList<>();
    RelativeLayout loading_screen;
    /**
     * Sent as the page field of every request.
     */
    int pageCount=0;
    /**
     * refreshList checks this before it schedules another run and starts a fetch.
     */
    boolean is_running = true;
    /**
     * Created during field initialisation, so refreshList runs on the looper of the thread that
     * builds the fragment.
     */
    Handler refhreshHandler  = new Handler();
    Runnable refreshList = new Runnable() {
        @Override
        public void run() {
            try{
                // Clears any pending copy of this runnable first, so posts from here and from
                // onPostExecute leave at most one copy queued.
                refhreshHandler.removeCallbacks(refreshList);
                if(is_running) {
                    // The next run is scheduled before this fetch starts, so a fetch that fails
                    // still leaves a later run queued.
                    refhreshHandler.postDelayed(refreshList, 3000);
                    new GetFeaturedwithPagination().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public CallUsersFragment(Context ct) {
        this.ct=ct;
    }

    // The system recreates the fragment (rotation, process restore) with this constructor
    public CallUsersFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This gives the no-argument path a context too, before onCreateView starts the first
        // fetch that needs it.
        ct = getActivity();
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_call_users,container,false);
        noCallLog = (TextView) view.findViewById(R.id.noCallLog);
        callList  = (ListView) view.findViewById(R.id.callList);
        loading_screen  = (RelativeLayout) view.findViewById(R.id.loading_screen);
        pulsator = (PulsatorLayout) view.findViewById(R.id.pulsator);
        // Starts the pulsing animation; the first result hides the loading screen.
        pulsator.start();
        // A view made again after onDestroyView polls again
        is_running = true;
        // This is the first fetch; refreshList starts every later one.
        new GetFeaturedwithPagination().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(FacebookSdk.getApplicationContext(), "Available for call screen", eventValue);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The list's views are gone: no further reloads
        is_running = false;
        // Drops the queued run; any run an unfinished task posts later finds is_running false and
        // starts no fetch.
        refhreshHandler.removeCallbacks(refreshList);
        super.onDestroyView();
    }
    private class GetFeaturedwithPagination extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pDialog;
        /**
         * Written on the worker thread and read in onPostExecute; it stays empty if the request
         * throws before a reply arrives.
         */
        String response = "";
        String featureddata = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                HttpRequest req = new HttpRequest(ct);
                JSONObject value = new JSONObject();
                JSONObject data = new JSONObject();
                // The logged-in user's id, the page and the stored country go inside data, with
                // auth_key beside it.
                data.put("userid", AppSession.getValue(ct, "id"));
                data.put("page",pageCount);
                data.put("country",AppSession.getValue(ct,"country"));
                value.put("data", data);
                value.put("auth_key", "YOUR_AUTH_KEY");
                response = req.getRecentUserProfile(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Hidden on every result, even a null reply, so the loading screen covers only the
                // wait for the first fetch.
                loading_screen.setVisibility(View.GONE);
                if (response != null) {
                    // Clearing before parsing means each result builds UsersList from nothing
                    // instead of adding to the previous one.
                    userInfos.clear();
                    otherCountryUser.clear();
                    UsersList.clear();
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jobj = new JSONObject(response);
                        String status = "";
                        if(jobj.has("status")){
                            status=jobj.getString("status");
                        }
                        if(status!=null && status.equalsIgnoreCase("success")) {
                            Gson gson = new Gson();
                            // Either list in the parsed response may be null; the null and size
                            // checks below skip a missing list.
                            AllProfilesResponse allProfilesResponse = gson.fromJson(response, AllProfilesResponse.class);
                            userInfos=allProfilesResponse.getCountryWiseUser();
                            otherCountryUser=allProfilesResponse.getOtherCountryUser();
                            // Keep users updated within the last minute; stop at the first older one
                            if (userInfos != null && userInfos.size() > 0) {
                                for (int i = 0; i < userInfos.size(); i++) {
                                    String created_str = userInfos.get(i).getUpdated_at();
                                    Date formatedDate = CommonFunction.StringTodate(created_str);
                                    Date dateobj = CommonFunction.getLocalTime(formatedDate);
                                    // The age is in whole seconds, because each operand is divided
                                    // before the subtraction. Only ages under 60 s pass: 59 s gives
                                    // 0 minutes and is kept, while 90 s gives 1 minute and ends the
                                    // scan. A timestamp in the future gives a negative age and also
                                    // passes.
                                    float diff = System.currentTimeMillis() / 1000 - dateobj.getTime() / 1000;
                                    long ddays =Math.round(diff) / (3600*24);
                                    long dhours = (Math.round(diff) / 3600) - (ddays*24);
                                    long dminutes = (Math.round(diff) / 60) - (ddays*24*60) - (dhours*60);
                                    if(ddays==0 && dhours==0 && dminutes<1) {
                                        UsersList.add(userInfos.get(i));
                                    }else{
                                        break;
                                    }
                                }
                            }
                            // This scan runs on its own: it starts at its list's first user even
                            // if the first scan stopped early, and appends its users after the
                            // country users.
                            if (otherCountryUser != null && otherCountryUser.size() > 0) {
                                for (int i = 0; i < otherCountryUser.size(); i++) {
                                    String created_str = otherCountryUser.get(i).getUpdated_at();
                                    Date formatedDate = CommonFunction.StringTodate(created_str);
                                    Date dateobj = CommonFunction.getLocalTime(formatedDate);
                                    float diff = System.currentTimeMillis() / 1000 - dateobj.getTime() / 1000;
                                    long ddays =Math.round(diff) / (3600*24);
                                    long dhours = (Math.round(diff) / 3600) - (ddays*24);
                                    long dminutes = (Math.round(diff) / 60) - (ddays*24*60) - (dhours*60);
                                    if(ddays==0 && dhours==0 && dminutes<1) {
                                        UsersList.add(otherCountryUser.get(i));
                                    }else{
                                        break;
                                    }
                                }
                            }
                            // Remove the current user from the list
                            if (UsersList != null && UsersList.size() > 0) {
                                // Only the first entry whose id matches the session id, ignoring
                                // case, is removed.
                                String myid = AppSession.getValue(ct, "id");
                                for (int i = 0; i < UsersList.size(); i++) {
                                    if (UsersList.get(i).getUserid().equalsIgnoreCase(myid)) {
                                        UsersList.remove(i);
                                        break;
                                    }
                                }
                            }
                            // A non-empty list gets a new adapter over UsersList; an empty list
                            // hides the list and shows the empty-state text instead.
                            if(UsersList!=null && UsersList.size()>0){
                                callList.setVisibility(View.VISIBLE);
                                noCallLog.setVisibility(View.GONE);
                                callLogsAdapter = new CallingUserListAdapter(ct, UsersList);
                                callList.setAdapter(callLogsAdapter);
                            }else{
                                noCallLog.setVisibility(View.VISIBLE);
                                callList.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after every result, successful or not, so polling continues as long as
            // refreshList finds is_running true.
            refhreshHandler.postDelayed(refreshList, 3000);
        }
    }
}
