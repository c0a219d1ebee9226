/*
 * Sends HTTP and HTTPS requests, checks connectivity and runtime permissions, and reads or writes
 * string options through ObjectStore. httpGet and httpsGet pass a URL to each other by scheme,
 * check isNetworkAvailable first, follow 301, 302 and 307 redirects by recursion up to a depth
 * limit, and call resetNetworkPreference once the request is done. isNetworkAvailable may switch
 * the system network preference to mobile data and record that in the static usingMobileData flag,
 * which resetNetworkPreference reads and clears, so the two calls work as a pair. A URL whose part
 * before '?' contains securePath or one of a few fixed host substrings is sent as a form POST
 * built from its query string plus the caller's pairs; any other URL is sent as a GET.
 */
package com.gardero.mtr.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.gardero.mtr.core.Logger;
import com.gardero.mtr.core.PaymentManager;
import com.gardero.mtr.widget.Styles;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class NetworkHelper{
    /**
     * Created lazily by getInstance; only the option methods at the end of the class need an
     * instance.
     */
    private static NetworkHelper instance;
    /**
     * True from the moment isNetworkAvailable switches the preference to mobile data until
     * resetNetworkPreference restores Wi-Fi; being static, it is shared by every caller.
     */
    private static boolean usingMobileData;
    /**
     * Returns 0 for any text that Integer.parseInt rejects, including null, empty and out-of-range
     * values, so a result of 0 looks the same as a parsed "0".
     */
    public static int parseInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception ex) {
            System.out.println(ex.getStackTrace());
        }
        return result;
    }
    /**
     * Sends the same request as httpGet but reports only the outcome: 200 when the response is OK
     * (the body is read and discarded), the result of following a 301, 302 or 307 redirect, and 0
     * otherwise, on I/O error, or past the redirect limit. It neither checks network availability
     * nor changes the network preference.
     */
    public static int fetchStatus(String urlStr, String securePath,
            List<NameValuePair> nvps, int redirectCount) {
        // redirectCount counts hops already taken, so a call starting at 0 follows at most 5
        // redirects, and the sixth nested call returns 0.
        if (redirectCount > 5) {
            return 0;
        }
        int result = 0;
        try {
            // The part before '?' is used only for the POST-or-GET choice, so text in the query
            // string can't trigger a POST.
            String rootURL = "";
            if (urlStr.indexOf("?") > -1) {
                rootURL = urlStr.substring(0, urlStr.indexOf("?"));
            } else {
                rootURL = urlStr;
            }

            URL addr = new URL(urlStr);
            HttpURLConnection con = (HttpURLConnection) addr.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            // Redirects are handled by hand so that a POST is sent again to the new location and
            // the hop count can be enforced.
            con.setInstanceFollowRedirects(false);
            // On a match the query string is copied into the body: for ".../pay?a=1&b=2", pairs
            // (a,1) and (b,2) are appended to the caller's nvps list, while the connection still
            // targets the full URL.
            if ((rootURL.indexOf(securePath) > -1)
                    || (rootURL.toLowerCase().indexOf("payments.example") > -1)) {
                String postParams = "";
                if (urlStr.indexOf("?") > -1) {
                    postParams = urlStr.substring(urlStr.indexOf("?") + 1);
                    rootURL = urlStr.substring(0, urlStr.indexOf("?"));
                    try {
                        for (String pair : postParams.split("&")) {
                            // A limit of 2 keeps later '=' signs in the value, so "k=a=b" gives
                            // ("k","a=b"); a part with no '=' is dropped, and names and values are
                            // only trimmed.
                            String[] arrValues = pair.split("=", 2);
                            if (arrValues.length > 1) {
                                nvps.add(new NameValuePair(arrValues[0].trim(),
                                        arrValues[1].trim()));
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(NameValuePair.toQueryString(nvps));
                writer.flush();
                writer.close();
                os.close();
            } else {
                con.setRequestMethod("GET");
                con.setDoInput(true);
            }
            // For a GET this call is what sends the request; for a POST the body has already been
            // written and closed above.
            int httpResult = con.getResponseCode();
            switch (httpResult) {
                case HttpURLConnection.HTTP_OK:
                    InputStream inStream = con.getInputStream();
                    readStream(inStream);
                    result = 200;
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                // HttpURLConnection has no constant for 307, so the code is written as a number.
                case 307:
                    if (con.getHeaderField("location") != null) {
                        // The same nvps list goes into the recursive call, so pairs collected so
                        // far are sent to the new location together with any taken from its query
                        // string.
                        result = fetchStatus(con.getHeaderField("location"),
                                securePath, nvps, redirectCount + 1);
                    }
                    break;
                default:
                    result = 0;
            }
        } catch (IOException ioEx) {
            Logger.getInstance().logError("Error executing HTTP get request: " + ioEx);
        }

        return result;
    }

    public static NetworkHelper getInstance() {
        if(NetworkHelper.instance == null){
            NetworkHelper.instance = new NetworkHelper();
        }
        return NetworkHelper.instance;
    }

    /**
     * Decodes the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
     * becomes "ab". The stream is closed in every case; a read error returns the text read up to
     * that point, and "" comes back only if creating the reader fails.
     */
    public static String readStream(InputStream inStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException ioEx) {
                Logger.getInstance().logError("Error reading response result. " + ioEx);
            } finally {
                try {
                    inStream.close();
                } catch (IOException e) {
                    Logger.getInstance().logError("Error closing the input stream while reading the response result. " + e);
                }
            }
            return sb.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the trimmed body for a 200 response, the result of the redirect chain for 301, 302
     * or 307, and "" when no network is available, for any other status (which is logged), on I/O
     * error, or past depth 10. An https URL is passed to httpsGet before any other step, carrying
     * the same depth.
     */
    public static String httpGet(String urlStr, String securePath, List<NameValuePair> nvps, Context ctx, int intDepth) {
        if (urlStr.startsWith("https:")) {
            return httpsGet(urlStr, securePath, nvps, ctx,intDepth);
        }
        // Only spaces are escaped, so "a b" becomes "a%20b"; every other character is sent as
        // given.
        urlStr = urlStr.replace(" ", "%20");
        String result = "";
        // The depth check comes after the scheme handoff, so https URLs are bound by httpsGet's
        // own limit of 5.
        if (intDepth > 10) {
            return "";
        }
        try {
            if (isNetworkAvailable(ctx)) {
                String rootURL = "";
                if (urlStr.indexOf("?") > -1) {
                    rootURL = urlStr.substring(0, urlStr.indexOf("?"));
                } else {
                    rootURL = urlStr;
                }
                URL addr = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) addr.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setInstanceFollowRedirects(false);
                // This method has a third fixed host substring in its POST rule that fetchStatus
                // and httpsGet do not have.
                if ((rootURL.indexOf(securePath) > -1)
                        || (rootURL.toLowerCase().indexOf("payments.example") > -1)||
                        (rootURL.toLowerCase().indexOf("mtruss.do") > -1)) {
                    String postParams = "";
                    if (urlStr.indexOf("?") > -1) {
                        postParams = urlStr.substring(urlStr.indexOf("?") + 1);
                        rootURL = urlStr.substring(0, urlStr.indexOf("?"));
                        try {
                            for (String pair : postParams.split("&")) {
                                String[] arrValues = pair.split("=", 2);
                                if (arrValues.length > 1) {
                                    nvps.add(new NameValuePair(arrValues[0].trim(),
                                            arrValues[1].trim()));
                                }
                            }
                        } catch (Exception e2) {
                            result = null;
                        }
                    }
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body here is built with buildPayloadQuery, while fetchStatus and
                    // httpsGet build theirs with toQueryString.
                    writer.write(NameValuePair.buildPayloadQuery(nvps));
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                }
                int intResponse = con.getResponseCode();
                switch (intResponse) {
                    case HttpURLConnection.HTTP_OK:
                        result = readStream(con.getInputStream());
                        break;
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case 307:
                        if (con.getHeaderField("location") != null) {
                            // A redirect to an https location is followed through httpsGet,
                            // because the recursive call hands it off by scheme.
                            result = httpGet(con.getHeaderField("location"),
                                    securePath, nvps, ctx, intDepth + 1);
                        }
                        break;
                    default:
                        Logger.getInstance().logError("Invalid Response Code: " + con.getResponseCode());
                        break;
                }
            }
        } catch (IOException ioEx) {
            Logger.getInstance().logError("Error executing HTTP get request: " + ioEx);
            result = "";
        }
        // Undoes any switch to mobile data that isNetworkAvailable made for this request.
        resetNetworkPreference(ctx);

        return result.trim();
    }

    /**
     * An exception while checking counts as all permissions granted.
     */
    public static boolean allPermissionsGranted(Activity act) {
        try {
            List<String> needed = getMissingPermissions(act);
            return needed.isEmpty();
        } catch (Exception e1) {
            return true;
        }
    }

    /**
     * Reports whether an active connection exists, possibly after steering traffic to mobile data.
     * Wi-Fi is preferred first; when Styles.ANDROID_CONNECTION_FORCE_DATA is set, Wi-Fi is
     * connected, and mobile data is both enabled and available, the preference moves to mobile,
     * usingMobileData is set, and the method waits up to connectionWaitSeconds for the mobile
     * link. Any exception in the outer block yields false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        int connectionWaitSeconds = 8;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            try {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // With no active or connecting network it returns false before any preference
                // switch happens.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                    return false;
                }
                if (Styles.ANDROID_CONNECTION_FORCE_DATA && wifiNetworkInfo.isConnected()) {
                    boolean mobileEnabled = false;
                    try {
                        // getMobileDataEnabled is reached through reflection on the manager's
                        // class; any failure to find or call it counts as mobile data being
                        // disabled.
                        final Class conmanClass = Class.forName(connectivityManager.getClass().getName());
                        final Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
                        getMobileDataEnabledMethod.setAccessible(true);

                        // Make the method call
                        mobileEnabled = (Boolean)getMobileDataEnabledMethod.invoke(connectivityManager);
                    } catch (final Exception e) {
                        mobileEnabled = false;
                    }
                    if (mobileEnabled && mobNetworkInfo.isAvailable()) {
                        usingMobileData = true;
                        connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_MOBILE);
                        // wait up to connectionWaitSeconds for the mobile connection
                        for (int i = 0; i < connectionWaitSeconds; i++) {
                            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                                i = 20;
                                continue;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ngerr) {}
                        }
                    }
                }
            } catch (Exception noCondchk) {}
            // Read again because the preference change may have changed the active network.
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
            // Still not connected, so the Wi-Fi preference is restored if it was switched.
            resetNetworkPreference(ctx);
        } catch (Exception e) {}
        return false;
    }

    /**
     * Matches the name exactly against the permissions the package requests in its manifest;
     * returns false when none are requested or the package lookup throws.
     */
    public static boolean declaresPermission(Context ctx, String permissionName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Splits on a literal separator rather than a regular expression and keeps empty fields:
     * split("a,,b,", ",") gives ["a", "", "b", ""], and a src without the separator gives a single
     * element holding src.
     */
    public static String[] split(String src, String clip) {
        ArrayList<String> parts = new ArrayList<String>();
        int pos = -1;

        while ((pos = src.indexOf(clip)) >= 0) {
            parts.add(src.substring(0, pos));
            src = src.substring(pos + clip.length());
        }

        parts.add(src);

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Works like httpGet over HTTPS, with three differences: it trusts a certificate loaded from
     * the bundled venca.pem asset, it stops at depth 5, and it follows only redirects whose
     * location is https. Any other status returns "" without logging.
     */
    public static String httpsGet(String urlStr, String securePath, List<NameValuePair> nvps, Context ctx, int intDepth) {
        // http URLs are passed back to httpGet, so the two methods can hand a redirect chain back
        // and forth.
        if (urlStr.startsWith("http:")) {
            return httpGet(urlStr, securePath, nvps, ctx, intDepth);
        }
        String result = "";
        if (intDepth > 5) {
            return "";
        }
        try {
            if (isNetworkAvailable(ctx)) {
                SSLSocketFactory sslFactory = null;
                try {

                //this is code for adding in self signed certificates to your connection
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    AssetManager assetManager = ctx.getApplicationContext().getAssets();
                    InputStream caInput = new BufferedInputStream(assetManager.open("venca.pem"));
                    Certificate ca;


                    try {
                        ca = cf.generateCertificate(caInput);
                        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    } finally {
                        caInput.close();
                    }

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // load(null, null) creates an empty store; it must run before
                    // setCertificateEntry.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);

                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, tmf.getTrustManagers(), null);
                    sslFactory = context.getSocketFactory();

                } catch(Exception e) {
                    Logger.getInstance().logError("Error setting Secure Cert: " + e);
                    sslFactory = null;
                }


                String rootURL = "";
                if (urlStr.indexOf("?") > -1) {
                    rootURL = urlStr.substring(0, urlStr.indexOf("?"));
                } else {
                    rootURL = urlStr;
                }
                URL addr = new URL(urlStr);
                HttpsURLConnection con = (HttpsURLConnection) addr.openConnection();
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                // With a null factory the connection keeps the default socket factory.
                if(sslFactory!=null){
                    con.setSSLSocketFactory(sslFactory);
                }
                con.setInstanceFollowRedirects(false);
                if ((rootURL.indexOf(securePath) > -1)
                        || (rootURL.toLowerCase().indexOf("payments.example") > -1)) {
                    String postParams = "";
                    if (urlStr.indexOf("?") > -1) {
                        postParams = urlStr.substring(urlStr.indexOf("?") + 1);
                        rootURL = urlStr.substring(0, urlStr.indexOf("?"));
                        try {
                            for (String pair : postParams.split("&")) {
                                String[] arrValues = pair.split("=", 2);
                                if (arrValues.length > 1) {
                                    nvps.add(new NameValuePair(arrValues[0].trim(),
                                            arrValues[1].trim()));
                                }
                            }
                        } catch (Exception e2) {
                            result = null;
                        }
                    }
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(NameValuePair.toQueryString(nvps));
                    writer.flush();
                    writer.close();
                    os.close();
                } else {
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                }
                int intResponse = con.getResponseCode();
                switch (intResponse) {
                    case HttpURLConnection.HTTP_OK:
                        result = readStream(con.getInputStream());
                        break;
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case 307:
                        String location = con.getHeaderField("location");
                        if (location != null && location.trim().toLowerCase().startsWith("https:")) {
                            result = httpsGet(location.trim(),
                                    securePath, nvps, ctx, intDepth + 1);
                        } else {
                            Logger.getInstance().logError("Redirect to non-HTTPS location not followed: " + location);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException ioEx) {
            Logger.getInstance().logError("Error executing HTTP get request: " + ioEx);
            result = "";
        }
        resetNetworkPreference(ctx);
        return result.trim();
    }

    /**
     * Returns those of four fixed runtime permissions that the manifest declares but that are not
     * granted. The list is empty when the device or the target SDK is below the Marshmallow level,
     * or when PaymentManager.skipDeviceIds is set. If an exception occurs, the permissions found
     * so far are returned.
     */
    @TargetApi(23)
    public static List<String> getMissingPermissions(Activity act) {
        List<String> missing = new ArrayList<String>();
        try {
            int targetVer = act.getApplicationInfo().targetSdkVersion;
            //Only request if we run on Android Marshmallow or higher
            if (Build.VERSION.SDK_INT >= AndroidVersion.MARSHMALLOW.getLevel()
                    && targetVer >= AndroidVersion.MARSHMALLOW.getLevel() && !PaymentManager.skipDeviceIds) {
                int sms = act.checkSelfPermission( "android.permission.SEND_SMS");
                int rmsg =  act.checkSelfPermission("android.permission.RECEIVE_SMS");
                int ident =  act.checkSelfPermission("android.permission.READ_PHONE_STATE");
                int wrExternal =  act.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");

                // A permission is reported only if the manifest declares it, so ungranted
                // permissions the app never requests stay out of the list.
                if (sms != PackageManager.PERMISSION_GRANTED
                        && NetworkHelper.declaresPermission(act, "android.permission.SEND_SMS")) {
                    missing.add("android.permission.SEND_SMS");
                }
                if (rmsg != PackageManager.PERMISSION_GRANTED
                        && NetworkHelper.declaresPermission(act,
                        "android.permission.RECEIVE_SMS")) {
                    missing.add("android.permission.RECEIVE_SMS");
                }
                if (ident != PackageManager.PERMISSION_GRANTED
                        && NetworkHelper.declaresPermission(act,
                        "android.permission.READ_PHONE_STATE")) {
                    missing.add("android.permission.READ_PHONE_STATE");
                }
                if (wrExternal != PackageManager.PERMISSION_GRANTED
                        && NetworkHelper.declaresPermission(act,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        } catch (Exception e1) {
        }
        return missing;
    }

    /**
     * Does nothing unless usingMobileData is set; otherwise it sets the Wi-Fi preference and
     * clears the flag, so a second call has no effect.
     */
    public static void resetNetworkPreference(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (NetworkHelper.usingMobileData) {
                    connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
                    NetworkHelper.usingMobileData = false;
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Checks only the current active network, without the preference switching or waiting done by
     * isNetworkAvailable.
     */
    public static boolean isConnected(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public int getVersion(){
        return 1;
    }

    /**
     * Loads the StoredOption saved under the fixed key "15" in the ObjectStore prefix given by
     * type. Returns "" when nothing is stored or on error, including when the stored record is of
     * another class and the cast throws.
     */
    public String getStoredOptions(String type){
        try {
            StoredOption o = (StoredOption) ObjectStore.forPrefix(type).load("15");
            String temp = "";
            if (o != null) {
                temp = o.getValue();
            }
            return temp;
        } catch (Exception e) {
            System.out.println("ERR:bGetStoredOptions:" + e.getMessage());
            return "";
        }

    }

    /**
     * Replaces any record under the same prefix and key. It returns false only when building the
     * record or the store throws here; errors inside ObjectStore.save are caught and printed
     * there.
     */
    public boolean storeOptions(String type, String options){
        boolean result = false;
        try {
            StoredOption storedOpts = new StoredOption("15", options);
            ObjectStore.forPrefix(type).save(storedOpts);
            result = true;
        } catch (Exception e) {
            Logger.getInstance().logError("ERR:bStoreOptions:" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Returns defVal when the stored text is empty, which covers the case of nothing having been
     * saved; any non-empty stored text is returned unchanged.
     */
    public String getStoredOptionOrDefault(String type, String defVal) {
        String options = "";
        try {
            options = getStoredOptions(type);
        } catch (Exception e1) {
            return defVal;
        }
        try {
            if (options.length() < 1) {
                return defVal;
            }
        } catch (Exception e2) {};
        return options;
    }

}
