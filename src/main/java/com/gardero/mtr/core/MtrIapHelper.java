package com.gardero.mtr.core;

import android.app.Activity;
import android.os.Bundle;

import com.gardero.mtr.lib.NameValuePair;
import com.gardero.mtr.lib.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server calls of the in-app purchase sheet. The request's statusText is the sku and, once a
 * transaction is opened, extraInfo its id. Callbacks get 1 for OK, 0 otherwise. Call off the UI
 * thread.
 */
public class MtrIapHelper {
    private static MtrIapHelper instance = null;
    private String appId;
    private String appSecret;
    private Activity activity;

    public interface IapCallback {
        void onAction(int responseCode, Bundle extras);
    }

    public static MtrIapHelper getInstance(String appId, String appSecret, Activity activity) {
        if (instance == null) {
            instance = new MtrIapHelper();
        }
        instance.appId = appId;
        instance.appSecret = appSecret;
        instance.activity = activity;
        return instance;
    }

    private String query(String mtpg, String sku) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("appid", appId));
        params.add(new NameValuePair("chid", appSecret));
        params.add(new NameValuePair("pkg", activity.getPackageName()));
        params.add(new NameValuePair("mtpg", mtpg));
        params.add(new NameValuePair("sku", sku));
        return NetworkHelper.httpGet("http://" + PaymentManager.serverHost, "mtruss.do", params, activity, 0);
    }

    /**
     * The items offered in place of the request's sku, as JSON {title, skuid, confirm} in
     * "ALT_DETAILS_LIST".
     */
    public void getSecondarySku(CheckRequest request, IapCallback callback) {
        Bundle extras = new Bundle();
        int code = 0;
        try {
            JSONArray items = new JSONObject(query("MTrussINAppReco", request.statusText)).getJSONArray("items");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < items.length(); i++) {
                list.add(items.getJSONObject(i).toString());
            }
            extras.putStringArrayList("ALT_DETAILS_LIST", list);
            code = 1;
        } catch (Exception e) {
            Logger.getInstance().logError("getSecondarySku:" + e.getMessage());
        }
        callback.onAction(code, extras);
    }

    /**
     * Opens a transaction for skuId (or the request's own sku when empty) and hands the request
     * back in "MTRUSS_PAY_OBJ".
     */
    public void getTxnId(String skuId, CheckRequest request, IapCallback callback) {
        Bundle extras = new Bundle();
        int code = 0;
        try {
            String sku = skuId.length() > 0 ? skuId : request.statusText;
            request.extraInfo = new JSONObject(query("MtrussTxn", sku)).getString("txn");
            request.statusText = sku;
            extras.putParcelable("MTRUSS_PAY_OBJ", request);
            code = 1;
        } catch (Exception e) {
            Logger.getInstance().logError("getTxnId:" + e.getMessage());
        }
        callback.onAction(code, extras);
    }
}
