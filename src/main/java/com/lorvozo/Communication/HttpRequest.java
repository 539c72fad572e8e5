/*
 * Sends requests to a remote JSON web service and hands the raw response text back to the caller.
 * Most public methods add an endpoint name to a base URL, store the result in serviceUrl, and pass
 * the caller's prepared request body to makeConnection. makeConnection posts the body as UTF-8
 * JSON and returns the reply, or null on failure. A few methods build their own request: two put
 * email and password in the query string, one sends sign-in fields as headers, and the upload
 * methods send a file as a multipart part and return "" on failure. compressImage writes the JPEG
 * copy that two of the image uploads send, and each endpoint wrapper stores its result in the
 * shared json field, replacing what the previous wrapper call left there.
 */
package com.lorvozo.Communication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every wrapper keeps the same result contract: response body text on success, null on failure.
 * Upload methods differ and use "" for failure, so callers must check for both depending on which
 * method they call.
 */
public class HttpRequest {
	Context mContext;

	public HttpRequest(Context context) {
		mContext = context;
	}

	/**
	 * Full URL of the most recent wrapper request; each wrapper overwrites it before sending, so
	 * it only ever reflects the last call.
	 */
	String serviceUrl = "";

	/**
	 * Base for the admin-side service path; blocklUnblockUser is the only method here that builds
	 * on it.
	 */
	String Block_URL = "http://api.example:3000/adminservices/";

	/**
	 * Base for every other endpoint; names are appended with no separator, so this value must keep
	 * its trailing slash.
	 */
	String Baseurl = "http://api.example:3000/services/";
	/**
	 * Last response text or null, shared by all wrappers; a wrapper assigns it and then returns
	 * it, so its value after a call equals that call's result.
	 */
	private String json = null;

	/**
	 * Posts Params as the request body to WebUrl and returns the response body decoded as UTF-8,
	 * whatever the HTTP status code is, so a server error page comes back as ordinary text; any
	 * thrown failure returns null instead.
	 */
	public String makeConnection(String WebUrl, String Params) {
		try {
			HttpPost post = new HttpPost(WebUrl);
			StringEntity se = new StringEntity(Params, HTTP.UTF_8);
			post.setEntity(se);
			// Declares the body as JSON; the text is sent exactly as given, so the caller must
			// already have serialized it.
			post.setHeader("Content-Type", "application/json");
			HttpParams myParams = new BasicHttpParams();
			// Only the connect timeout is configured, at 10000 ms; waiting for the server's reply
			// is governed by the client's defaults.
			HttpConnectionParams.setConnectionTimeout(myParams, 10000);
			// A fresh client is built for every request, so no connection or cookie state carries
			// over between calls.
			DefaultHttpClient client = new DefaultHttpClient(myParams);
			HttpResponse httpResponse = client.execute(post);
			// A response with no entity makes EntityUtils.toString throw IllegalArgumentException,
			// which lands in the generic catch and yields null.
			return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}

		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The \A delimiter matches only the start of input, so next() returns the whole stream as one
	 * token; an empty stream has no token and gives "". Bytes are decoded with the platform
	 * default charset. The Scanner is never closed, so the stream stays open for the caller.
	 */
	static String convertStreamToString(InputStream is) {
		@SuppressWarnings("resource")
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Posts params to the signup.php endpoint through makeConnection; since makeConnection already
	 * catches its own failures, the local catch mainly guards against a null Baseurl concatenation
	 * path and the result is null on failure either way.
	 */
	public String CustomerLogin(String params) {
		try {
			serviceUrl = Baseurl + "signup.php";
			json = makeConnection(serviceUrl, params);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String SignUpRequest(String email,String Password) {
		try {
			serviceUrl = Baseurl + "signup.php?email="+URLEncoder.encode(email, "UTF-8")+"&password="+URLEncoder.encode(Password, "UTF-8");

			HttpPost post = new HttpPost(serviceUrl);
			post.setHeader("Content-Type", "application/json");

			HttpParams myParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(myParams, 15000);
			DefaultHttpClient client = new DefaultHttpClient(myParams);
			HttpResponse httpResponse = client.execute(post);
			json = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sends the five sign-in values as custom HTTP request headers, not as form fields, even
	 * though the content type says form-urlencoded; the request has no body.
	 */
	public String SignInSM(String email,String oauth_provider,String oauth_uid,String full_name,String picture) {
		try {
			serviceUrl = Baseurl + "signin_sm.php";

			HttpPost post = new HttpPost(serviceUrl);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			HttpParams myParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(myParams, 15000);
			DefaultHttpClient client = new DefaultHttpClient(myParams);
			// Header values must be single-line text; a value containing a line break cannot be
			// sent as a header and the call fails into the catch, returning null.
			post.addHeader("email", email);
			post.addHeader("oauth_provider",oauth_provider);
			post.addHeader("oauth_uid",oauth_uid);
			post.addHeader("full_name",full_name);
			post.addHeader("picture",picture);
			HttpResponse httpResponse = client.execute(post);
			json = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Same request shape as SignUpRequest but aimed at signin.php with a form content type; values
	 * are URL-encoded into the query string and no body is sent.
	 */
	public String SignInRequest(String email,String Password) {
		try {
			serviceUrl = Baseurl + "signin.php?email="+URLEncoder.encode(email, "UTF-8")+"&password="+URLEncoder.encode(Password, "UTF-8");

			HttpPost post = new HttpPost(serviceUrl);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			HttpParams myParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(myParams, 15000);
			DefaultHttpClient client = new DefaultHttpClient(myParams);
			HttpResponse httpResponse = client.execute(post);
			json = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Unlike the .php endpoints, this and the later endpoint names carry no file extension.
	 */
	public String GetoldChat(String params) {
		try {
			serviceUrl = Baseurl + "previousChatPagination";
			json = makeConnection(serviceUrl, params);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getUserDetails(String params) {
		try {
			serviceUrl = Baseurl + "getUserDetailByID";
			json = makeConnection(serviceUrl, params);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The argument is posted verbatim as the JSON body to addUserInViewedUserList; nothing is
	 * added or wrapped here.
	 */
	public String viewProfile(String UserDetailbyIdparams) {
		try {
			serviceUrl = Baseurl + "addUserInViewedUserList";
			json = makeConnection(serviceUrl, UserDetailbyIdparams);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getProfileCountryWise(String UserDetailbyIdparams) {
		try {
			serviceUrl = Baseurl + "getProfileCountryWise";
			json = makeConnection(serviceUrl, UserDetailbyIdparams);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getRecentUserProfile(String UserDetailbyIdparams) {
		try {
			serviceUrl = Baseurl + "getRecentUserProfile";
			json = makeConnection(serviceUrl, UserDetailbyIdparams);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getRecentUserRandomProfile(String UserDetailbyIdparams) {
		try {
			serviceUrl = Baseurl + "getRecentUserRandomProfile";
			json = makeConnection(serviceUrl, UserDetailbyIdparams);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Despite the parameter name, the value is sent as the entire request body with a JSON content
	 * type, so it must be the full request text expected by the endpoint.
	 */
	public String getRecentUserProfileNonRepeat(String CountryCode) {
		try {
			serviceUrl = Baseurl + "getRecentUserProfileNonRepeat";
			json = makeConnection(serviceUrl, CountryCode);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getAllfeatured(String cuntryCode) {
		try {
			serviceUrl = Baseurl + "getAllFeatured";
			json = makeConnection(serviceUrl, cuntryCode);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getAllFeaturedNoRepeat(String cuntryCode) {
		try {
			serviceUrl = Baseurl + "getAllFeaturedNoRepeat";
			json = makeConnection(serviceUrl, cuntryCode);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getFeaturedAroundMeUsers(String params) {
		try {
			serviceUrl = Baseurl + "getFeaturedAroundMeUsers";
			json = makeConnection(serviceUrl, params);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String userLogin(String UserDetailbyIdparams) {
		try {
			serviceUrl = Baseurl + "userLogin";
			json = makeConnection(serviceUrl, UserDetailbyIdparams);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String forgotUserPassword(String FitlerData) {
		try {
			serviceUrl = Baseurl + "forgotPassword";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String addUserInFavourite(String FitlerData) {
		try {
			serviceUrl = Baseurl + "addUserInFavourite";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String addUserInUnFavourite(String FitlerData) {
		try {
			serviceUrl = Baseurl + "addUserInUnFavourite";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String removeUserInFavourite(String FitlerData) {
		try {
			serviceUrl = Baseurl + "removeUserInFavourite";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String blockUser(String FitlerData) {
		try {
			serviceUrl = Baseurl + "blockUser";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String UnblockUser(String FitlerData) {
		try {
			serviceUrl = Baseurl + "unBlockUser";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Posts to the lickSubmit endpoint; the method name and the endpoint name differ, so search by
	 * the endpoint string when tracing server calls.
	 */
	public String Lick_user(String FitlerData) {
		try {
			serviceUrl = Baseurl + "lickSubmit";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String Status_updat(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateUserStatus";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String applyCouponCode(String FitlerData) {
		try {
			serviceUrl = Baseurl + "applyCouponCode";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String sendCallingNotification(String FitlerData) {
		try {
			serviceUrl = Baseurl + "sendCallingNotification";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String checkUserBlockedYou(String FitlerData) {
		try {
			serviceUrl = Baseurl + "checkUserBlockedYou";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String Report_user(String FitlerData) {
		try {
			serviceUrl = Baseurl + "reportUser";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String removeProfilePic(String FitlerData) {
		try {
			serviceUrl = Baseurl + "removeProfilePic";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String removeChatById(String FitlerData) {
		try {
			serviceUrl = Baseurl + "removeChatById";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String insertDeviceToken(String FitlerData) {
		try {
			serviceUrl = Baseurl + "insertDeviceToken";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Only wrapper that builds on Block_URL rather than Baseurl, so it reaches a different service
	 * path.
	 */
	public String blocklUnblockUser(String FitlerData) {
		try {
			serviceUrl = Block_URL + "blocklUnblockUser";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String removeUserById(String FitlerData) {
		try {
			serviceUrl = Baseurl + "removeUserById";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is getUserCoins, not the method name.
	 */
	public String getCoins(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getUserCoins";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getServerTime(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getServerTime";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getDailyLikeCount(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getDailyLikeCount";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateDailyLikeCount(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateDailyLikeCount";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is updateReceivedGift, spelled differently from the method name.
	 */
	public String updateRecievedGifts(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateReceivedGift";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateCoins(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateUserCoins";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String updatePaidfeatures(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updatePaidfeatures";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String updateVerify(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updatePaymentVerifyStatus";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String savePaymentTransaction(String FitlerData) {
		try {
			serviceUrl = Baseurl + "savePaymentTransaction";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String UpdatePin(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateUserPin";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String checkClaimUsername(String FitlerData) {
		try {
			serviceUrl = Baseurl + "checkClaimUsername";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String submitClaimUsername(String FitlerData) {
		try {
			serviceUrl = Baseurl + "submitClaimUsername";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String updateNotificationAlert(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateNotificationAlert";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	
	public String RemoveAccount(String FitlerData) {
		try {
			serviceUrl = Baseurl + "removeAccount";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}
	
	public String getSetSentences(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getSetSentences";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String myProfileViewerList(String FitlerData) {
		try {
			serviceUrl = Baseurl + "myProfileViewerList";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getFavouriteUsers(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getFavouriteUsers";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is getLikedUserList, spelled differently from the method name.
	 */
	public String getLickedUser(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getLikedUserList";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getSubsciptionPlan(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getSubsciptionPlan";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String buySubscriptionPlanPurchaseSubmit(String FitlerData) {
		try {
			serviceUrl = Baseurl + "buySubscriptionPlanPurchaseSubmit";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateUserSecond(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateUserSecond";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getCallLog(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getCallLog";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String deleteCallLog(String FitlerData) {
		try {
			serviceUrl = Baseurl + "deleteCallLog";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String insertCallLog(String FitlerData) {
		try {
			serviceUrl = Baseurl + "insertCallLog";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateLastUsed(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateLastUsed";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getNotificationListMessages(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getNotificationListMessages";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getSubsciptionPlanById(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getSubsciptionPlanById";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateNotificationSettings(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateNotificationSettings";
			json = makeConnection(serviceUrl, FitlerData);
		}
		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is updateCurrentLatLong.
	 */
	public String UpdateNewLocation(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateCurrentLatLong";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is getMessageInbox.
	 */
	public String getChatMessageUser(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getMessageInbox";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is postFeedback.
	 */
	public String sendFeedback(String FitlerData) {
		try {
			serviceUrl = Baseurl + "postFeedback";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getRecentChat(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getRecentChat";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getAppSetting(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getAppSetting";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getMutualLike(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getMutualLike";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String getMessageInboxAdmin(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getMessageInboxAdmin";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String userSocialRegistration(String FitlerData) {
		try {
			serviceUrl = Baseurl + "socialSignup";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String userRegistration(String FitlerData) {
		try {
			serviceUrl = Baseurl + "createNewSignup";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String CompleteProfile(String FitlerData) {
		try {
			serviceUrl = Baseurl + "completeProfileUpdate";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String updateFilter(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updateFilter";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	public String GetFilter(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getFilter";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Endpoint name is getAllChatByDatePageFilter.
	 */
	public String Getchatmessag(String FitlerData) {
		try {
			serviceUrl = Baseurl + "getAllChatByDatePageFilter";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	// updatePic1
	public String UpdatePic1(String FitlerData) {
		try {
			serviceUrl = Baseurl + "updatePic1";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	// insertChatContent
	public String Sendmessage(String FitlerData) {
		try {
			serviceUrl = Baseurl + "insertChatContent";
			json = makeConnection(serviceUrl, FitlerData);
		}

		catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		return json;
	}

	// chatImageAudioUpload
	public String Upload_Audio(String sourceimage) {
		// Unlike the JSON wrappers, failure here returns "" rather than null, and json is left
		// untouched.
		String res = "";
		try {
			FileBody bin1 = null;
			// FileBody reads the file only when the request is written, so a missing path fails
			// inside execute and ends with "".
			bin1 = new FileBody(new File(sourceimage));

			// This client gets no timeout settings, so it uses the library defaults rather than
			// the 10000 or 15000 ms connect timeouts used elsewhere.
			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(Baseurl + "chatImageAudioUpload");

			MultipartEntity entity = new MultipartEntity();

			// The server receives the file under the part name chatimgaudioUploader;
			// Upload_chat_image uses the same name and endpoint.
			entity.addPart("chatimgaudioUploader", bin1);

			post.setEntity(entity);

			HttpResponse httpResponse = null;

			httpResponse = client.execute(post);

			HttpEntity httpEntity = null;

			httpEntity = httpResponse.getEntity();
			// With no charset given, EntityUtils.toString uses the charset the response declares
			// and falls back to ISO-8859-1 when none is declared.
			res = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			res = "";
			e.printStackTrace();

		}
		return res;
	}

	/**
	 * Re-encodes the bitmap as JPEG into sourceimage, replacing any file at that path, then
	 * uploads that file; if compressImage returns null, building the FileBody or sending it throws
	 * and the catch returns "".
	 */
	public String Upload_chat_image(Bitmap bitmap_Orig, String sourceimage) {
		String res = "";
		try {
			File file = compressImage(bitmap_Orig, sourceimage);

			FileBody bin = new FileBody(file);

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(Baseurl + "chatImageAudioUpload");

			MultipartEntity entity = new MultipartEntity();
			entity.addPart("chatimgaudioUploader", bin);

			post.setEntity(entity);

			HttpResponse httpResponse = null;
			httpResponse = client.execute(post);
			HttpEntity httpEntity = null;
			httpEntity = httpResponse.getEntity();
			res = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			res = "";
			e.printStackTrace();

		}
		return res;
	}

	// uploadProfilePics
	public String Upload_pic(String userid, String imageIndex,
			String sourceimage) {
		// userid and imageIndex go as the request headers userid and profile_pic; the file itself
		// is the multipart part imgUploader.
		String res = "";
		try {
			FileBody bin1 = null;
			bin1 = new FileBody(new File(sourceimage));

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(Baseurl + "uploadProfilePics");

			post.setHeader("userid", userid);
			post.setHeader("profile_pic", imageIndex);

			MultipartEntity entity = new MultipartEntity();

			entity.addPart("imgUploader", bin1);

			post.setEntity(entity);

			HttpResponse httpResponse = null;

			httpResponse = client.execute(post);

			HttpEntity httpEntity = null;

			httpEntity = httpResponse.getEntity();
			res = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			res = "";
			e.printStackTrace();

		}
		return res;
	}

	/**
	 * Sends the same request as Upload_pic, but the uploaded file is a JPEG freshly written from
	 * the bitmap to sourceimage. Compression happens before the try, and a null file returns ""
	 * before anything is sent.
	 */
	public String postFile(Bitmap bitmap_Orig, String userid,
			String imageIndex, String sourceimage) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(Baseurl + "uploadProfilePics");

		File file = compressImage(bitmap_Orig, sourceimage);
		if (file == null) return "";

		post.setHeader("userid", userid);
		post.setHeader("profile_pic", imageIndex);

		MultipartEntity multiPart = new MultipartEntity();

		multiPart.addPart("imgUploader", new FileBody(file));

		post.setEntity(multiPart);
		HttpResponse httpResponse = null;
		String res = "";
		try {
			// Only the network exchange is inside the try; the header and entity setup above run
			// unguarded.
			httpResponse = client.execute(post);
			HttpEntity httpEntity = null;
			httpEntity = httpResponse.getEntity();
			res = EntityUtils.toString(httpEntity);
		} catch (Exception e) {
			res = "";
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * Encodes the bitmap as JPEG at quality 40 of 100, buffers the whole result in memory, then
	 * writes it to filePath, replacing any existing file. Returns that file, or null if any step
	 * throws, for example a null bitmap or a path whose folder cannot be written.
	 */
	public static File compressImage(Bitmap bitmap, String filePath) {
		File f = null;
		try {
			ByteArrayOutputStream bytearroutstr = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytearroutstr);
			byte[] b = bytearroutstr.toByteArray();
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				// The finally closes the stream even when the write fails, so the file handle is
				// released before the exception reaches the outer catch.
				fos.write(b);
			} finally {
				fos.close();
			}
			f = new File(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image

		final int height = options.outHeight;
		// outHeight and outWidth must already be filled, usually by a bounds-only decode; left at
		// 0, neither comparison can pass and the result is 1.
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Returns 1 unless some dimension exceeds its requested size; the ratio is then taken from
		// the shorter side only. Example: 4000x3000 against 800x600 is wider than tall, so it uses
		// round(3000/600) = 5.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				// Rounding can give 0 for a wide, short image, e.g. 2000x200 against 800x600 gives
				// round(200/600) = 0; BitmapFactory treats any inSampleSize at or below 1 as 1. A
				// zero reqHeight divides to infinity and Math.round returns Integer.MAX_VALUE.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	public String getFilename() {
		// Targets MyFolder/Images under the external storage root, creating the folders when
		// absent; mkdirs' result is not checked, so the path is returned even if the folders could
		// not be made.
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The name is the current time in milliseconds plus .jpg, so two calls in the same
		// millisecond return the same path; only the folder is created, never the file itself.
		return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

}
