/*
 * Stand-in for the TV SDK's entry point (outside code that no registry serves). Sign-in, billing
 * and the web pages are plain stand-ins: one local user, payments answered unpaid, pages that
 * open at once and close after the caller's current step. The store and lottery servers are
 * small in-process replacements. Their data comes from the settings file
 * aligame_stub_settings.json, read again at each init.
 */
package com.de.aligame.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.de.aligame.core.api.AliBaseError;
import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.api.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AliTvSdk {
    private static final String TAG = "AliTvSdk";
    private static final String SETTINGS = "aligame_stub_settings.json";
    private static final String ERR_PARAM = String.valueOf(AliBaseError.ERR_PARAM);
    private static final int RECEIVE_STATUS_SUCCESS = 1;
    private static final int RECEIVE_STATUS_NO_ADDRESS = 3;

    private static boolean sLogOn = false;
    private static boolean sPaid = false;
    private static Context sContext = null;
    private static String sSecret = null;
    private static Listeners.IAccountListener sAccountListener = null;
    private static boolean sSignedIn = false;
    private static Listeners.UserInfo sUser = null;
    private static long sPoints = 0;
    private static String sQRUrl = "";
    private static List<Listeners.Gift> sGifts = new ArrayList<Listeners.Gift>();
    private static Map<String, Listeners.Activity> sEvents = new HashMap<String, Listeners.Activity>();

    public static void logSwitch(boolean on) {
        sLogOn = on;
    }

    private static void log(String msg) {
        if (sLogOn) {
            Log.d(TAG, msg);
        }
    }

    public static String getSdkVersion() {
        return "3.0.0-standin";
    }

    public static void init(Context context, String appKey, String appSecret,
                            Listeners.IInitListener initListener, Listeners.IAccountListener accountListener) {
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appSecret)) {
            initListener.onInitError("init error: app key or secret is empty");
            return;
        }
        try {
            loadSettings();
        } catch (IOException | JSONException e) {
            initListener.onInitError("init error: " + e.getMessage());
            return;
        }
        sContext = context.getApplicationContext();
        sSecret = appSecret;
        sAccountListener = accountListener;
        sSignedIn = false;
        log("init appKey=" + appKey);
        initListener.onInitFinish();
    }

    public static void destroy() {
        log("destroy");
        sContext = null;
        sAccountListener = null;
        sSignedIn = false;
    }

    private static void loadSettings() throws IOException, JSONException {
        InputStream in = AliTvSdk.class.getClassLoader().getResourceAsStream(SETTINGS);
        if (in == null) {
            throw new IOException(SETTINGS + " not found");
        }
        JSONObject settings;
        try {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        JSONObject user = settings.getJSONObject("user");
        sUser = new Listeners.UserInfo(user.getString("id"), user.getString("nick"));
        sPoints = user.getLong("points");
        sQRUrl = settings.optString("qrUrl");
        sGifts = new ArrayList<Listeners.Gift>();
        JSONArray gifts = settings.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            sGifts.add(new Listeners.Gift(gift.getLong("giftId"), gift.getString("cpItemId")));
        }
        sEvents = new HashMap<String, Listeners.Activity>();
        JSONObject events = settings.getJSONObject("events");
        for (Iterator<String> keys = events.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject event = events.getJSONObject(key);
            JSONArray list = event.getJSONArray("awards");
            List<Listeners.Award> awards = new ArrayList<Listeners.Award>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject a = list.getJSONObject(i);
                awards.add(new Listeners.Award(a.getString("name"), a.getString("typeName"),
                        a.getDouble("price"), a.getInt("amount"), a.getString("unit"),
                        a.getString("simpleDesc"), a.getDouble("chance"), a.getBoolean("physical")));
            }
            sEvents.put(key, new Listeners.Activity(event.getLong("consumeAmount"),
                    event.getInt("luckyType"), event.getLong("accessAmount"), awards));
        }
    }

    /**
     * Only a test's own call switches billing to paid; the app never does.
     */
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    public static void pay(String productName, String price, Listeners.IPayListener listener) {
        charge(productName, price, listener);
    }

    public static void pay(String productName, String subjectId, String price, Listeners.IPayListener listener) {
        charge(productName, price, listener);
    }

    public static void payFromServer(String productName, String price, String cpOrderId, String cpExternInfo,
                                     Listeners.IPayListener listener) {
        charge(productName, price, listener);
    }

    public static void payFromServer(String productName, String price, String cpOrderId, String cpExternInfo,
                                     String subjectId, Listeners.IPayListener listener) {
        charge(productName, price, listener);
    }

    /**
     * A renewal: the interval in days, then one price per period; the first period is charged.
     */
    public static void repayFromServer(String title, String cpOrderId, String interval, List<String> priceList,
                                       String desc, String productName, String cpExternInfo, String subjectId,
                                       Listeners.IPayListener listener) {
        int days;
        try {
            days = Integer.parseInt(interval);
        } catch (NumberFormatException e) {
            days = 0;
        }
        if (days <= 0) {
            listener.onError(ERR_PARAM, "续费周期须为大于0的整数: " + interval);
            return;
        }
        for (String price : priceList) {
            if (!(hundredths(price) > 0)) {
                listener.onError(ERR_PARAM, "价格列表中有非数字: '" + price + "'");
                return;
            }
        }
        charge(productName, priceList.isEmpty() ? null : priceList.get(0), listener);
    }

    /**
     * The price string is in hundredths of a yuan; NaN when it is no number.
     */
    private static double hundredths(String price) {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static void charge(String productName, String price, Listeners.IPayListener listener) {
        double hundredths = hundredths(price);
        if (StringUtils.isEmpty(productName) || !(hundredths > 0)) {
            listener.onError(ERR_PARAM, "商品名或价格无效: " + productName + ", " + price);
            return;
        }
        log("pay " + productName + " " + price + " paid=" + sPaid);
        if (sPaid) {
            listener.onSuccess(productName, (int) hundredths);
        } else {
            listener.onError(productName, (int) hundredths, "未付款(计费替身不收款)");
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Account {
        public static boolean isAuth() {
            return sSignedIn;
        }

        /**
         * Signs the local user in and tells the account listener given to init.
         */
        public static void login() {
            if (sAccountListener == null) {
                log("login before init");
                return;
            }
            sSignedIn = true;
            log("login userId=" + sUser.getUserId());
            sAccountListener.onAuthSuccess();
        }

        public static void getUserInfo(Listeners.IGetUserinfoListener listener) {
            if (sSignedIn) {
                listener.onSuccess(sUser);
            } else {
                listener.onError(AliBaseError.ERR_NOT_AUTH);
            }
        }

        /**
         * Made once for the device and kept in its preferences.
         */
        public static String getUUID() {
            SharedPreferences prefs = sContext.getSharedPreferences("aligame_stub", Context.MODE_PRIVATE);
            String uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
            return uuid;
        }
    }

    public static class Web {
        public static void openWebviewOnStart(Listeners.IWebListener listener, Map<String, String> params) {
            open("start", listener);
        }

        public static void openWebviewOnExit(Listeners.IWebListener listener, Map<String, String> params) {
            open("exit", listener);
        }

        public static boolean openWebviewOnCustomer(Listeners.IWebListener listener, Map<String, String> params) {
            return open("customer", listener);
        }

        public static String getQRUrl() {
            return sQRUrl;
        }

        private static boolean open(String page, Listeners.IWebListener listener) {
            if (sContext == null) {
                log("web page " + page + " before init");
                return false;
            }
            log("web page " + page);
            listener.onWebOpen();
            // The page closes once the caller's current step on the main thread has ended.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onWebClose();
                }
            });
            return true;
        }
    }

    public static class Store {
        public static void queryGifts(Listeners.IGetGiftListListener listener) {
            listener.onGetGiftListSuccess(new ArrayList<Listeners.Gift>(sGifts));
        }

        public static void takeGifts(long giftId, Listeners.ITakeGiftListener listener) {
            for (Listeners.Gift gift : sGifts) {
                if (gift.getGiftId() == giftId) {
                    sGifts.remove(gift);
                    listener.onTakeGiftListSuccess(true);
                    return;
                }
            }
            listener.onTakeGiftListError(AliBaseError.getErrMsg(AliBaseError.ERR_GIFT_NOT_FOUND) + ": " + giftId);
        }
    }

    public static class Lottery {
        public static void getActivitesInfo(String eventKey, Listeners.IReceiveActivitesListener listener) {
            Listeners.Activity activity = sEvents.get(eventKey);
            if (activity == null) {
                listener.onError(AliBaseError.ERR_EVENT_NOT_FOUND,
                        AliBaseError.getErrMsg(AliBaseError.ERR_EVENT_NOT_FOUND) + ": " + eventKey);
                return;
            }
            listener.onResult(Collections.singletonList(activity));
        }

        /**
         * Checks sign-in, the confirm key, the draws and the points left, then draws by each
         * award's chance and takes off one draw and its cost.
         */
        public static void getLotteryResultWithPermission(String eventKey, String confirmKey, String behaviorKey,
                                                          Listeners.IReceiveAwardResultListener listener) {
            Listeners.Activity activity = sEvents.get(eventKey);
            int errCode = 0;
            if (!sSignedIn) {
                errCode = AliBaseError.ERR_NOT_AUTH;
            } else if (activity == null) {
                errCode = AliBaseError.ERR_EVENT_NOT_FOUND;
            } else if (!md5Hex(sUser.getUserId() + eventKey + sSecret).equals(confirmKey)) {
                errCode = AliBaseError.ERR_CONFIRM_KEY;
            } else if (activity.getAccessAmount() <= 0) {
                errCode = AliBaseError.ERR_NO_ACCESS;
            } else if (sPoints < activity.getConsumeAmount()) {
                errCode = AliBaseError.ERR_NO_POINTS;
            }
            if (errCode != 0) {
                listener.onError(errCode, AliBaseError.getErrMsg(errCode));
                return;
            }
            long accessLeft = activity.getAccessAmount() - 1;
            sEvents.put(eventKey, new Listeners.Activity(activity.getConsumeAmount(), activity.getLuckyType(),
                    accessLeft, activity.getAwards()));
            sPoints -= activity.getConsumeAmount();
            Listeners.Award award = null;
            double roll = Math.random();
            for (Listeners.Award candidate : activity.getAwards()) {
                roll -= candidate.getChance();
                if (roll < 0) {
                    award = candidate;
                    break;
                }
            }
            int receiveStatus = award == null ? 0
                    : award.isPhysical() ? RECEIVE_STATUS_NO_ADDRESS : RECEIVE_STATUS_SUCCESS;
            log("lottery " + eventKey + " behavior=" + behaviorKey + " award=" + (award == null ? null : award.getName()));
            listener.onResult(award, accessLeft, award != null, sPoints, receiveStatus);
        }
    }
}
