/*
 * Sends the app's account, product, order, version and SMS-code requests to a JSON web service
 * through one shared OkHttpClient, and turns each JSON reply into a typed response object with
 * Gson. Each request method builds its request, adds a fixed APIToken header and, for calls that
 * act on a signed-in user, a session token header, then enqueues the call so the method returns at
 * once. The reply arrives on an OkHttp worker thread and goes to the caller's callback, and
 * several methods then pass the reply's error to checkRelogin, which clears the local session on
 * one error code. SendMMSCode wraps its phone number with encodeMMSCodeParam, a base64 encoder
 * over a custom alphabet that writes into the static Base642 tables also used by
 * decodeMMSCodeString.
 */
package com.midatia.RMAPI;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import session.UserSession;


import java.io.IOException;
import java.util.ArrayList;


import app.permission.Base642;

import app.audioprocess.AppHelper;

import app.version.AppVersion;

import app.event.EventMessage;
import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import java.util.concurrent.TimeUnit;


public class RMServerAPI {
    /**
     * Created lazily by getClient and then reused for every request, so all calls share one
     * connection pool and one set of timeouts; it stays null until the first getClient call, so
     * other code should go through getClient rather than read this field.
     */
    static OkHttpClient _okHttpClient = null;
    static String TAG = "RMServerAPI";

    /**
     * Callback for replies in the plain RMResponse shape; of the methods here only modifyUserName
     * takes it. requestFailed receives either the transport IOException or a JsonSyntaxException
     * from parsing, while requestSucceed receives the parsed object, which may carry a server
     * error or be null for an empty body.
     */
    public interface RMCallback {
        void requestFailed(Exception e);
        void requestSucceed(RMResponse response);
    }

    /**
     * Minimal reply shape filled by Gson by field name: status and error come from the JSON keys
     * of the same names, and any other keys in the reply are ignored. error is the value
     * checkRelogin inspects.
     */
    public static class RMResponse {
        public int status;
        public RMAPIError error;
    }

    /**
     * Builds the client on first use and returns that same instance on every later call. The read
     * timeout limits each wait for incoming data, not the download of the whole body.
     */
    public static OkHttpClient getClient() {
        if (_okHttpClient == null) {
            OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
            // timeouts of 20, 30 and 60 seconds
            newBuilder.connectTimeout(20L, TimeUnit.SECONDS);
            newBuilder.writeTimeout(30L, TimeUnit.SECONDS);
            newBuilder.readTimeout(60L, TimeUnit.SECONDS);
            _okHttpClient = newBuilder.build();
        }
        return _okHttpClient;
    }

    /**
     * The server's address, ending in '/'. The system property "rmapi.server" points the app at
     * another server (the stand-in that the start and the tests run); otherwise the maker's.
     */
    static String baseUrl() {
        return System.getProperty("rmapi.server", "https://api.example:60001/");
    }

    /**
     * Posts the phone number and password with device details to User/LoginWithPWD. No session
     * token header is sent, and the reply is not passed to checkRelogin, so any error code in it
     * reaches only the callback.
     */
    public static void loginWithPassword(String phone, String pwd, RMUserInfo.RMUserInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            // If the type string cannot be parsed, mediaType stays null and the body is created
            // without a type; the explicit Content-Type header set below still marks the body as
            // JSON.
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        // The device ID sent to the server is the string from AppHelper.getTempPath(); every
        // request body here with a deviceID field uses this source, while encodeMMSCodeParam reads
        // its device ID from the player helper instead.
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            // The channel is a fixed string constant, sent unchanged with every account, order and
            // VIP request.
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is serialized once here; a JSONException above only skips the keys after
        // the failing put, so the request still goes out with whatever was added before it.
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		// baseUrl() ends in '/', so each endpoint path here is appended without a leading slash.
		builder.url(baseUrl() + "User/LoginWithPWD");
		builder.header("Content-Type", "application/json");
		// Every request carries this fixed API token header; the user's own session token, where
		// needed, goes in the separate token header.
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        // enqueue hands the request to OkHttp's dispatcher and returns immediately; both callbacks
        // below run on a worker thread, so a callback that touches views must switch to the main
        // thread itself.
        call.enqueue(new Callback() {
            // Called when the request could not complete, for example on a timeout, a refused
            // connection or cancellation; there is no response body, so the IOException is passed
            // on as it is.
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                // Reads the whole body as a string and closes it. The HTTP status code is not
                // checked, so an error status with a JSON body still reaches requestSucceed, while
                // a non-JSON body ends in the JsonSyntaxException branch.
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    // Any reply that parses, including one with an error set, goes to
                    // requestSucceed. Only a JsonSyntaxException thrown here goes to requestFailed; other
                    // exceptions are not caught.
                    RMUserInfo.RMUserInfoResponse loginResponse = (RMUserInfo.RMUserInfoResponse) gson.fromJson(str, RMUserInfo.RMUserInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the phone number and SMS code with device details to User/LoginOrNewMMS; like
     * loginWithPassword it sends no session token header and does not call checkRelogin.
     */
    public static void LoginOrNewWithMMSCode(String phone, String mmsCode, RMUserInfo.RMUserInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("mmsCode", mmsCode);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "User/LoginOrNewMMS");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, so requestSucceed must accept a null
                    // response.
                    RMUserInfo.RMUserInfoResponse loginResponse = (RMUserInfo.RMUserInfoResponse) gson.fromJson(str, RMUserInfo.RMUserInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the new password and SMS code with device details to User/RestPWD along with the
     * session token header; unlike the other SMS-code calls, the body carries no phone number.
     */
    public static void resetUserPasswordWithMMSCode(String mmsCode, String pwd, RMUserInfo.RMUserInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        // The session token is the string from AppHelper.getWorkPath(), sent below in the token
        // header.
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("password", pwd);
            jsonObject.put("mmsCode", mmsCode);
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "User/RestPWD");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                try {
                    Gson gson = new Gson();
                    RMUserInfo.RMUserInfoResponse loginResponse = (RMUserInfo.RMUserInfoResponse) gson.fromJson(str, RMUserInfo.RMUserInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                    // The callback runs before checkRelogin, so it sees the reply while the
                    // session is still intact; the session reset and the event it posts happen
                    // afterwards on the same worker thread.
                    if (loginResponse != null) {
                        RMServerAPI.checkRelogin(loginResponse.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the phone number and SMS code with device details and the session token to
     * User/DeleteAccount; as in the other token-bearing calls, the reply's error then goes through
     * checkRelogin.
     */
    public static void deleteUserWithMMSCode(String phone, String mmsCode, RMUserInfo.RMUserInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("mmsCode", mmsCode);
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "User/DeleteAccount");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                try {
                    Gson gson = new Gson();
                    RMUserInfo.RMUserInfoResponse loginResponse = (RMUserInfo.RMUserInfoResponse) gson.fromJson(str, RMUserInfo.RMUserInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                    if (loginResponse != null) {
                        RMServerAPI.checkRelogin(loginResponse.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the new user name with device details and the session token to User/ModifyUserInfo.
     * Unlike the account calls above, it parses the reply into the plain RMResponse and reports
     * through RMCallback, so no user info object is returned.
     */
    public static void modifyUserName(String userName, RMCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "User/ModifyUserInfo");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                try {
                    Gson gson = new Gson();
                    // Any user fields in the reply are dropped here, because RMResponse holds only
                    // status and error.
                    RMResponse loginResponse = (RMResponse) gson.fromJson(str, RMResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                    if (loginResponse != null) {
                        RMServerAPI.checkRelogin(loginResponse.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts only device details, plus the session token header, to User/CheckLogin; the reply is
     * parsed as user info, and an error with code -90001 in it clears the local session through
     * checkRelogin.
     */
    public static void checkUserLoginfo(RMUserInfo.RMUserInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "User/CheckLogin");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    RMUserInfo.RMUserInfoResponse loginResponse = (RMUserInfo.RMUserInfoResponse) gson.fromJson(str, RMUserInfo.RMUserInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(loginResponse);
                    }
                    if (loginResponse != null) {
                        RMServerAPI.checkRelogin(loginResponse.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Clears the local session only when the error's err_code is exactly -90001: the stored user
     * info is reset and an EventMessage with code 1 is posted on the default EventBus. A null
     * error or any other code changes nothing; for example, err_code -1 triggers neither step.
     */
    public static void checkRelogin(RMAPIError error) {
        if (error != null && error.err_code == -90001) {
            UserSession.resetUserInfo();
            // The post comes after the reset, so subscribers handling event 1 already see the
            // cleared session. EventBus posts on the calling thread, here an OkHttp worker, and
            // each subscriber's thread mode decides where it runs.
            EventBus.getDefault().post(new EventMessage(1));
        }
    }

    /**
     * Fetches every SKU from Sku/QueryAll with no body and no session token; the reply goes only
     * to the callback and is never checked for the relogin error.
     */
    public static void RequestSkuInfo(RMSkuInfo.RMSkuRequestCallback callBack) {
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "Sku/QueryAll");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		// OkHttp does not allow a body on GET, so null is passed and the Content-Type header is
		// the only JSON hint on this request.
		builder.method("GET", null);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    // The numbered log lines mark each step of parsing and callback delivery; 5555
                    // marks the JsonSyntaxException path.
                    Log.d(TAG, "111111: "+"11111");
                    RMSkuInfo.RMSkuInfoResponse resp = (RMSkuInfo.RMSkuInfoResponse)gson.fromJson(str, RMSkuInfo.RMSkuInfoResponse.class);
                    Log.d(TAG, "222222: "+"222222");
                    if (callBack != null) {
                        Log.d(TAG, "33333: "+"33333");
                        callBack.requestSucceed(resp);
                        Log.d(TAG, "44444: "+"4444");
                    }
                } catch (JsonSyntaxException e) {
                    Log.d(TAG, "5555: "+"5555");
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the given SKU IDs as a JSON array under IDs to Sku/QueryIDs; list order is kept,
     * duplicates are sent as they are, and an empty list sends an empty array. Like
     * RequestSkuInfo, it sends no token and skips checkRelogin.
     */
    public static void RequestSkuInfoWithIDs(ArrayList<String> skuIds, RMSkuInfo.RMSkuRequestCallback callBack) {
        MediaType mediaType = null;
        try {
            // This call alone spells out the UTF-8 charset in the media type string.
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonsa = new JSONArray();
        // A null list throws a NullPointerException here, on the caller's thread, before any
        // request is built.
        for (int i = 0; i < skuIds.size(); i++) {
            jsonsa.put(skuIds.get(i));
        }
        try {
            jsonObject.put("IDs", jsonsa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "Sku/QueryIDs");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    RMSkuInfo.RMSkuInfoResponse resp = (RMSkuInfo.RMSkuInfoResponse) gson.fromJson(str, RMSkuInfo.RMSkuInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(resp);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the SKU ID and payment type with the session token to Buy/Sku and parses the reply as
     * order info; unlike the other bodies with device details, this one has no appVersion. The
     * reply's error goes to checkRelogin after the callback.
     */
    public static void requestSignOrder(String skuID, int payType, RMOrderInfo.RMOrderInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("skuID", skuID);
            // payType is sent as a JSON number exactly as given, with no range check here.
            jsonObject.put("payType", payType);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "Buy/Sku");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    RMOrderInfo.RMOrderInfoResponse resp = (RMOrderInfo.RMOrderInfoResponse) gson.fromJson(str, RMOrderInfo.RMOrderInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(resp);
                    }
                    if (resp != null) {
                        RMServerAPI.checkRelogin(resp.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the installed version name to Version/QueryNew and parses the reply as version info.
     * It sends no session token, yet still passes the reply's error to checkRelogin, so a -90001
     * code here also clears the session.
     */
    public static void queryAppNewVersion(RMAppVersionInfo.RMAppVersionInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        try {
            jsonObject.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "Version/QueryNew");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                try {
                    Gson gson = new Gson();
                    RMAppVersionInfo.RMAppVersionInfoResponse resp = (RMAppVersionInfo.RMAppVersionInfoResponse) gson.fromJson(str, RMAppVersionInfo.RMAppVersionInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(resp);
                    }
                    if (resp != null) {
                        RMServerAPI.checkRelogin(resp.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts device details with the session token to Buy/List, parses the reply as VIP info, then
     * runs checkRelogin on its error.
     */
    public static void queryBuyVipInfos(RMVipInfo.RMVipInfoCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        String appVersion = AppVersion.getVersionName(EZAudioCutMTAPP.instance);
        String token = AppHelper.getWorkPath();
        String deviceID = AppHelper.getTempPath();
        String deviceName = android.os.Build.MODEL;
        try {
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("channel", "QQ");
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("deviceName", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "Buy/List");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.header("token", token);
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                try {
                    Gson gson = new Gson();
                    RMVipInfo.RMVipInfoResponse resp = (RMVipInfo.RMVipInfoResponse) gson.fromJson(str, RMVipInfo.RMVipInfoResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(resp);
                    }
                    if (resp != null) {
                        RMServerAPI.checkRelogin(resp.error);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Posts one field, data, to MMSSend, holding the phone number and device ID wrapped by
     * encodeMMSCodeParam; no session token is sent and the reply is not checked for the relogin
     * error.
     */
    public static void SendMMSCode(String phone, RMMMSCode.RMMMSCodeCallback callBack) {
        MediaType mediaType = null;
        try {
            mediaType = MediaType.get("application/json");
        } catch (IllegalArgumentException e) {
        }
        JSONObject jsonObject = new JSONObject();
        // Encoding runs on the caller's thread before the request is built, and as a side effect
        // it rewrites the static Base642.encodeTable.
        String phoneEncode = encodeMMSCodeParam(phone);
        try {
            jsonObject.put("data", phoneEncode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonObject.toString(), mediaType);
        OkHttpClient client = getClient();
		Request.Builder builder = new Request.Builder();
		builder.url(baseUrl() + "MMSSend");
		builder.header("Content-Type", "application/json");
		builder.header("APIToken", "YOUR_API_TOKEN");
		builder.method("POST", body);
		Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                Log.d(TAG, "onFailure: ");
                if (callBack != null) {
                    callBack.requestFailed(e);
                }
            }

            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                String str = response.body().string();
                Log.d(TAG, "onResponse: "+str);
                try {
                    Gson gson = new Gson();
                    RMMMSCode.RMMMSCodeResponse resp = (RMMMSCode.RMMMSCodeResponse) gson.fromJson(str, RMMMSCode.RMMMSCodeResponse.class);
                    if (callBack != null) {
                        callBack.requestSucceed(resp);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.requestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * Wraps the phone number, the player helper's device ID and a checksum into a JSON object,
     * then base64-encodes the object's bytes with the custom alphabet below. The checksum is
     * getSum(phone) plus getSum(deviceID), stored under the key sum.
     */
    public static String encodeMMSCodeParam(String phone) {
        JSONObject jsonObject = new JSONObject();
        // Read straight from the application instance's player helper, so both must already exist.
        // A null device ID adds 0 to the sum, and org.json drops a key put with a null value, so
        // the JSON then has no deviceID entry.
        String deviceID = EZAudioCutMTAPP.instance.audioPlayerHelper.deviceId;
        long sum1 = getSum(phone);
        long sum2 = getSum(deviceID);
        // Example: phone "13" gives 17 + 19 = 36 from getSum; with an empty device ID the second
        // sum is 0, so sum is 36.
        long sumOfAll = sum1 + sum2;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("deviceID", deviceID);
            jsonObject.put("sum", sumOfAll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        // base64 with a custom alphabet, written into the shared encode table first
        char[] alphabet = "IJjQX12RaDEFVW3YZGbcdefgkKLMNO567PhiABCHlSTUmnopqrxyz04stuvw89+/".toCharArray();
        // Copies each alphabet character into the static table that the loop below indexes; this
        // must come before encoding, and the table keeps these values for every later user of
        // Base642.
        for (int i = 0; i < alphabet.length; i++) {
            Base642.encodeTable[i] = (byte) alphabet[i];
        }
        // getBytes uses the platform default charset, so a non-ASCII character in the phone number
        // or device ID takes several bytes.
        byte[] bytes = jsonStr.getBytes();
        byte[] encodeTable = Base642.encodeTable;
        // The output has four characters for each started group of three bytes: 12 input bytes
        // give 12 * 4 / 3 = 16 characters, and 10 or 11 bytes give (10 / 3 + 1) * 4 = 16, with '='
        // padding at the end.
        int remainder = bytes.length % 3;
        byte[] out;
        if (remainder == 0) {
            out = new byte[bytes.length * 4 / 3];
        } else {
            out = new byte[(bytes.length / 3 + 1) * 4];
        }
        // Only whole groups of three go through the main loop; the one or two leftover bytes are
        // written into the last four slots after it.
        int fullLength = bytes.length - remainder;
        int src = 0;
        int dst = 0;
        while (src < fullLength) {
            int b0 = bytes[src] & 0xff;
            int b1 = bytes[src + 1] & 0xff;
            byte b2 = bytes[src + 2];
            // Each group's 24 bits split into four 6-bit table indexes: the top 6 bits of b0, then
            // its low 2 with the top 4 of b1, then b1's low 4 with b2's top 2, then b2's low 6.
            // The & 0xff masks undo Java's sign extension; for example bytes 0x4D 0x61 0x6E give
            // indexes 19, 22, 5 and 46.
            out[dst] = encodeTable[b0 >>> 2 & 0x3f];
            out[dst + 1] = encodeTable[(b0 << 4 | b1 >>> 4) & 0x3f];
            out[dst + 2] = encodeTable[(b1 << 2 | (b2 & 0xff) >>> 6) & 0x3f];
            out[dst + 3] = encodeTable[b2 & 0x3f];
            src += 3;
            dst += 4;
        }
        // One leftover byte yields two characters followed by two '=', two leftover bytes yield
        // three characters and one '=', and zero leftover skips both branches because the loop
        // already filled the whole array.
        if (remainder != 1) {
            if (remainder == 2) {
                int b0 = bytes[bytes.length - 2] & 0xff;
                int b1 = bytes[bytes.length - 1] & 0xff;
                out[out.length - 4] = encodeTable[b0 >>> 2 & 0x3f];
                out[out.length - 3] = encodeTable[(b0 << 4 | b1 >>> 4) & 0x3f];
                // b1's low 4 bits move to the top of a 6-bit index, so the index's low 2 bits are
                // zero.
                out[out.length - 2] = encodeTable[b1 << 2 & 0x3f];
                out[out.length - 1] = 61;
            }
        } else {
            int b0 = bytes[bytes.length - 1] & 0xff;
            out[out.length - 4] = encodeTable[b0 >>> 2 & 0x3f];
            // Only the low 2 bits of the single byte remain, placed at the top of the index with
            // four zero bits below them.
            out[out.length - 3] = encodeTable[b0 << 4 & 0x3f];
            out[out.length - 2] = 61;
            out[out.length - 1] = 61;
        }
        return new String(out);
    }

    /**
     * Turns a base64-style string back into bytes and then a string: it keeps the accepted
     * characters, sizes the output from the padding, decodes every group but the last in a loop,
     * and decodes the last group according to how many '=' it ends with. Each character's 6-bit
     * value is looked up in the static Base642.decodeTable.
     */
    public static String decodeMMSCodeString(String str) {
        // same custom alphabet as encodeMMSCodeParam, written into the shared encode table
        char[] alphabet = "IJjQX12RaDEFVW3YZGbcdefgkKLMNO567PhiABCHlSTUmnopqrxyz04stuvw89+/".toCharArray();
        for (int i = 0; i < alphabet.length; i++) {
            Base642.encodeTable[i] = (byte) alphabet[i];
        }
        byte[] bytes = str.getBytes();
        byte[] decodeTable = Base642.decodeTable;
        // keep only '=' padding and characters known to the decode table
        byte[] filtered = new byte[bytes.length];
        int length = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Bytes above 127 are negative in Java and fail the b >= 0 test, and any byte whose
            // decode table entry is -1 is dropped as well, so the kept characters may be fewer
            // than the input.
            if (b == 61 || b >= 0 && b < 128 && decodeTable[b] != -1) {
                filtered[length] = b;
                length++;
            }
        }
        byte[] data = new byte[length];
        System.arraycopy(filtered, 0, data, 0, length);
        byte[] out;
        // Output size follows the padding: 16 kept characters ending in two '=' give (16 / 4 - 1)
        // * 3 + 1 = 10 bytes, ending in one '=' give 11, and with no padding give 12. At least two
        // characters must survive the filter, since data[length - 2] is read here.
        if (data[length - 2] == 61) {
            out = new byte[(length / 4 - 1) * 3 + 1];
        } else if (data[length - 1] == 61) {
            out = new byte[(length / 4 - 1) * 3 + 2];
        } else {
            out = new byte[length / 4 * 3];
        }
        int src = 0;
        int dst = 0;
        // The loop stops before the last four characters, so the final group, padded or not, is
        // always handled by the branches below.
        int lastQuad = length - 4;
        while (src < lastQuad) {
            byte b0 = decodeTable[data[src]];
            byte b1 = decodeTable[data[src + 1]];
            byte b2 = decodeTable[data[src + 2]];
            byte b3 = decodeTable[data[src + 3]];
            // Four 6-bit values rebuild three bytes: all of the first with the top 2 bits of the
            // second, then the second's low 4 with the third's top 4, then the third's low 2 with
            // the whole fourth; the byte casts drop the higher bits.
            out[dst] = (byte) (b0 << 2 | b1 >> 4);
            out[dst + 1] = (byte) (b1 << 4 | b2 >> 2);
            out[dst + 2] = (byte) (b2 << 6 | b3);
            src += 4;
            dst += 3;
        }
        // third is the second-to-last character; '=' there means the final group carries a single
        // byte.
        byte third = data[length - 2];
        if (third == 61) {
            byte c0 = decodeTable[data[lastQuad]];
            byte c1 = decodeTable[data[length - 3]];
            // c0 gives 6 bits and c1 its top 2, forming the one remaining byte.
            out[out.length - 1] = (byte) (c1 >> 4 | c0 << 2);
        } else {
            byte fourth = data[length - 1];
            if (fourth == 61) {
                byte c0 = decodeTable[data[lastQuad]];
                byte c1 = decodeTable[data[length - 3]];
                byte c2 = decodeTable[third];
                out[out.length - 2] = (byte) (c0 << 2 | c1 >> 4);
                // With one '=' the final group holds three 6-bit values, which make two bytes in
                // the same pattern as the loop's first two.
                out[out.length - 1] = (byte) (c1 << 4 | c2 >> 2);
            } else {
                byte c0 = decodeTable[data[lastQuad]];
                byte c1 = decodeTable[data[length - 3]];
                byte c2 = decodeTable[third];
                byte c3 = decodeTable[fourth];
                out[out.length - 3] = (byte) (c0 << 2 | c1 >> 4);
                out[out.length - 2] = (byte) (c1 << 4 | c2 >> 2);
                // With no padding the final group yields three full bytes, combined as in the main
                // loop.
                out[out.length - 1] = (byte) (c3 | c2 << 6);
            }
        }
        // new String decodes with the platform default charset, the same charset
        // encodeMMSCodeParam uses for getBytes on that device.
        return new String(out);
    }

    /**
     * Adds each byte's remainder modulo 32 into a long; a null or empty string gives 0 without
     * looking at bytes.
     */
    public static long getSum(String str) {
        long sum = 0;
        if (str == null || str.length() == 0) {
            return 0;
        }
        byte[] bA = str.getBytes();
        for (int i=0;i<bA.length;i++) {
            // Java's % keeps the sign, so a byte above 127 in the default charset, which is
            // negative here, lowers the sum. Example: "13" has bytes 49 and 51, so the sum is 17 +
            // 19 = 36.
            sum += bA[i] % 32;
        }
        return sum;
    }
}
