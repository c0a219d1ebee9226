package com.gardero.mtr.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.gardero.mtr.lib.ContextHolder;
import com.gardero.mtr.lib.MenuData;
import com.gardero.mtr.lib.NameValuePair;
import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.lib.SmsManagerHelper;
import com.gardero.mtr.lib.TrialLicense;
import com.gardero.mtr.widget.ButtonMenuItem;
import com.gardero.mtr.widget.MenuAdapter;
import com.gardero.mtr.widget.MenuItem;
import com.gardero.mtr.widget.OptionItem;
import com.gardero.mtr.widget.Styles;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment session: the options menu, payments through the gateway page (MTWapGW) or SMS, and
 * the server's check of a payment. Only a payment the server confirms stores a licence. Statuses
 * go to the callback: 101 paid, 102 failed, 103 no answer, 104 SMS not sent, 114 SMS permission
 * denied, 301 options loaded, 302 options not loaded.
 */
public class PaymentManager {

    public static String appName = "";
    public static String errorMessage = "";
    public static String extraInfo = "";
    public static String statusText = "";
    public static String shortCode = "";
    public static String appId = "";
    public static String appSecret = "";
    // host[/path] without scheme: the options and payment-check server, and the gateway pages
    public static String serverHost = System.getProperty("mtr.server", "payments.example/mtruss.do");
    public static String gatewayUrl = System.getProperty("mtr.gateway", "payments.example/gw");
    public static int templateVersion = 1;
    public static boolean testMode = false;
    public static boolean paymentSucceeded = false;
    public static boolean skipDeviceIds = false;

    private static PaymentManager instance = null;
    private Activity activity;
    private CallbackHolder.Callback callback;
    private boolean licensing;
    public PaymentProcessor paymentProcessor;
    public PaymentInfo paymentInfo = new PaymentInfo();

    /**
     * licensing: a confirmed payment stores the licence it grants (false for in-app purchases,
     * whose purchase data goes back to the game instead).
     */
    public PaymentManager(String appId, String appSecret, Activity activity,
                          CallbackHolder.Callback callback, boolean licensing) {
        PaymentManager.appId = appId;
        PaymentManager.appSecret = appSecret;
        this.activity = activity;
        this.callback = callback;
        this.licensing = licensing;
        ContextHolder.getInstance().setContext(activity);
        paymentProcessor = new PaymentProcessor();
        CustomSDKAdapterFactory.initAdapters(this, activity);
        instance = this;
    }

    public static PaymentManager initialize(String appId, String appSecret, Activity activity,
                                            CallbackHolder.Callback callback, boolean licensing) {
        return new PaymentManager(appId, appSecret, activity, callback, licensing);
    }

    public static PaymentManager getInstance() {
        return instance;
    }

    public void clearState() {
        if (instance == this) {
            instance = null;
        }
        paymentSucceeded = false;
    }

    public List<NameValuePair> buildRequestParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("appid", appId));
        params.add(new NameValuePair("chid", appSecret));
        params.add(new NameValuePair("pkg", activity.getPackageName()));
        params.add(new NameValuePair("ver", String.valueOf(templateVersion)));
        params.add(new NameValuePair("lang", Styles.MTRUSS_LANG_TEXT_CURRENT));
        if (!skipDeviceIds) {
            params.add(new NameValuePair("uid", Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID)));
        }
        return params;
    }

    // Posts the request params with mtpg and one more value to the server; "" if there is no answer
    private String query(String mtpg, String name, String value) {
        List<NameValuePair> params = buildRequestParams();
        params.add(new NameValuePair("mtpg", mtpg));
        params.add(new NameValuePair(name, value));
        return NetworkHelper.httpGet("http://" + serverHost, "mtruss.do", params, activity, 0);
    }

    /**
     * Loads the options and recommendations from the server and keeps them (OPT, RECO). Call off
     * the UI thread.
     */
    public void fetchOnlineOptions() {
        try {
            String options = query("mtrussop", "opt", "1");
            JSONObject json = new JSONObject(options);
            if (json.has("reco")) {
                NetworkHelper.getInstance().storeOptions("RECO", json.getJSONObject("reco").toString());
            }
            paymentProcessor.refreshLicenses(options, true);
            notifyStatus(301);
        } catch (Exception e) {
            Logger.getInstance().logError("fetchOnlineOptions:" + e.getMessage());
            notifyStatus(302);
        }
    }

    // Opens the online page of recommended games
    public void fetchOnlineOdp() {
        activity.startActivity(new Intent(activity, MTWapGWExtern.class));
    }

    /**
     * A "BSMS" option sends its keyword (subtitle) to the short code; any other billing option opens
     * the gateway page for its model (subtitle) with its parameters (url).
     */
    public void startPaymentFromOption(MenuItem item, boolean retry) {
        errorMessage = "";
        paymentSucceeded = false;
        if (item.title.startsWith("BSMS")) {
            sendSms(item.subtitle);
            return;
        }
        paymentInfo.modelCode = item.subtitle;
        paymentInfo.queryParams = item.url;
        activity.startActivity(new Intent(activity, MTWapGW.class));
    }

    private void sendSms(String keyword) {
        if (NetworkHelper.getMissingPermissions(activity).contains("android.permission.SEND_SMS")) {
            notifyStatus(114);
            return;
        }
        try {
            SmsManagerHelper.getInstance(activity).getSmsManager()
                    .sendTextMessage(shortCode, null, keyword, null, null);
        } catch (Exception e) {
            Logger.getInstance().logError("sendSms:" + e.getMessage());
            notifyStatus(104);
            return;
        }
        startPayment(new CheckRequest());
    }

    /**
     * Asks the server about the request's transaction (extraInfo) and reports the status.
     */
    public void startPayment(CheckRequest request) {
        notifyStatus(verify(request.extraInfo, request));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payments report back through the gateway page and the server; nothing here starts an
        // activity for a result.
    }

    /**
     * The gateway page hands over the licence token of its transaction; the server decides.
     */
    public int checkPaymentResponse(String license) {
        return verify(license, null);
    }

    private int verify(String txn, CheckRequest request) {
        String answer = query("MtrussCHK", "txn", txn);
        if (answer.length() == 0) {
            return 103;
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (!json.optString("status").equals("paid")) {
                errorMessage = json.optString("message");
                return 102;
            }
            if (licensing) {
                LicenseManager.storeLicense(json.getString("licence"));
            }
            if (request != null) {
                request.purchaseDataBase64 = json.optString("data");
                request.signature = json.optString("signature");
            }
            paymentSucceeded = true;
            return 101;
        } catch (Exception e) {
            Logger.getInstance().logError("verify:" + e.getMessage());
            return 102;
        }
    }

    public void notifyStatus(int status) {
        if (callback != null) {
            callback.onEvent(status, errorMessage);
        }
    }

    public static class PaymentInfo {
        public String modelCode = "";
        public String queryParams = "";
    }

    public class PaymentProcessor {
        public ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        public MenuAdapter menuAdapter;
        private ArrayList<MenuData> options = new ArrayList<MenuData>();

        PaymentProcessor() {
            menuAdapter = new MenuAdapter(activity, menuItems);
            menuAdapter.setHost(PaymentManager.this);
        }

        /**
         * Reads the options {"shortcode":"..","items":[{"code","path","sub","url","label","level",
         * "type"}]}; with store set they are kept as OPT.
         */
        public void refreshLicenses(String json, boolean store) {
            try {
                JSONObject opt = new JSONObject(json);
                JSONArray items = opt.getJSONArray("items");
                ArrayList<MenuData> list = new ArrayList<MenuData>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    MenuData data = new MenuData();
                    data.title = item.getString("code");
                    data.path = item.getString("path");
                    data.subtitle = item.optString("sub");
                    data.url = item.optString("url");
                    data.label = item.optString("label");
                    data.level = item.optInt("level");
                    data.type = item.optInt("type");
                    list.add(data);
                }
                options = list;
                shortCode = opt.optString("shortcode", shortCode);
                if (store) {
                    NetworkHelper.getInstance().storeOptions("OPT", json);
                }
            } catch (Exception e) {
                Logger.getInstance().logError("refreshLicenses:" + e.getMessage());
            }
        }

        /**
         * The options of menu level mode; level 0 starts with Start Game while a licence is valid.
         */
        public ArrayList<MenuItem> buildMenu(int mode) {
            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
            if (mode == 0 && LicenseManager.consumeLicense(false, 0)) {
                items.add(new ButtonMenuItem(0, Styles.getText("TXT_STARTGAME"), "", "STG", "", activity));
                TrialLicense license = LicenseManager.getLicenseRecord();
                if (license.getType() == 1) {
                    items.add(new OptionItem(0, Styles.getText("TXT_FREETRIAL_DISPLAY")
                            .replace("GLOMTPLAYS", String.valueOf(license.getRemainingUses())), null, activity));
                }
            }
            for (MenuData data : options) {
                if (data.level == mode) {
                    items.add(new ButtonMenuItem(data, activity));
                }
            }
            menuItems = items;
            return items;
        }
    }
}
