package com.renlavel.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The SDK's helpers: the transport to the games server, the local store, image loading and
 * network and permission checks.
 */
public class VGameUtils {

    /**
     * The games server every call posts to. The system property renlavel.games.url sets another.
     */
    public static String serverURL = System.getProperty("renlavel.games.url", "https://gs1.games-service.example/api/gsReq.php");

    /**
     * Language code to name, as the server's supportedlanguages lists them.
     */
    public static Map<String, String> supportedLanguages = new HashMap<String, String>();

    private static VGameUtils instance;
    private static VGamesDatabase database;
    private static Context appContext;
    private static SSLSocketFactory pinnedSocketFactory;
    /**
     * One request at a time: the answers are parsed on this thread, and VPraserUtils' parsers share
     * static state.
     */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    public static synchronized VGameUtils getinstance() {
        if (instance == null) {
            instance = new VGameUtils();
        }
        return instance;
    }

    /**
     * Remembers the application context for the local store; every client sets it.
     */
    public static synchronized void setContext(Context context) {
        if (appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            if (database != null) {
                database.close();
            }
            database = null;
        }
    }

    public static synchronized VGamesDatabase getSqliteInstance() {
        if (database == null) {
            database = new VGamesDatabase(appContext);
        }
        return database;
    }

    /**
     * Posts the request's sections with the client's initial params to serverURL on a background
     * thread, then hands the answer to request.setStatus: transport status 0 with the body, or 6
     * with no body when there is no network or no 200 answer.
     */
    public void doProcess(final RenlavelClient client, final Games.BaseGamesApiMethodImpl request) {
        if (!isOnline(client.getContext())) {
            request.setStatus(GamesStatusCodes.createStatusInstance(6), null);
            return;
        }
        requests.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>(client.getInitialParams());
                    params.putAll(request.getServerparams());
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverURL).openConnection();
                    SSLSocketFactory socketFactory = getPinnedSocketFactory(client.getContext());
                    if (conn instanceof HttpsURLConnection && socketFactory != null) {
                        ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
                    }
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(getPostDataString(params).getBytes("UTF-8"));
                    os.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder body = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            body.append(line);
                        }
                        br.close();
                        response = body.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                request.setStatus(GamesStatusCodes.createStatusInstance(response != null ? 0 : 6), response);
            }
        });
    }

    /**
     * Trusts only the CA in the admca.pem asset, as the player search does; null when it cannot
     * be loaded, leaving the platform's trust.
     */
    private static synchronized SSLSocketFactory getPinnedSocketFactory(Context context) {
        if (pinnedSocketFactory == null) {
            try {
                InputStream caInput = new BufferedInputStream(context.getAssets().open("admca.pem"));
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                try {
                    keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(caInput));
                } finally {
                    caInput.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                pinnedSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pinnedSocketFactory;
    }

    /**
     * Form-encodes the params: key=value pairs joined by '&', each value as its text (a JSON
     * section as its JSON).
     */
    public static String getPostDataString(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    public static void loadImages(String url, ImageView imageView, Context context) {
        loadImages(url, imageView, context, 0);
    }

    /**
     * Loads the image at url into imageView with Glide; defaultImage (0 for none) shows while it
     * loads and when it fails or url is empty.
     */
    public static void loadImages(String url, ImageView imageView, Context context, int defaultImage) {
        try {
            if (url == null || !url.startsWith("http")) {
                if (defaultImage != 0) {
                    imageView.setImageResource(defaultImage);
                }
                return;
            }
            if (defaultImage != 0) {
                Glide.with(context).load(url).placeholder(defaultImage).error(defaultImage).crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } else {
                Glide.with(context).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkPermissionGranted(String permission, Context context) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
