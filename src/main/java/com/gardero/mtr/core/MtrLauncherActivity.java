/*
 * Shows a menu screen built from the payment session's menu items, with optional header, icon,
 * footer and background images beside a recommendation panel. The panel sits beside the body in
 * landscape and below it in portrait. Worker threads started by startRequest, startCheck and
 * runStartupChecks never touch views; they call postMessage, which passes a string and an integer
 * id to MessageDispatcher on the UI thread. There the id selects progress, toast, menu rebuild,
 * exit, client launch, URL, market link, dialog, list refresh or moving the task to the back.
 * StatusListener turns status codes from the session into PaymentManager.errorMessage and usually
 * ends by posting a menu rebuild then hiding progress. State is shared through static fields
 * (mode, busy, disclaimerShown, messageShown) and PaymentManager statics, and onCreate must create
 * the handler and session before any layout or message work.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.lib.TrialLicense;
import com.gardero.mtr.widget.BitmapScaler;
import com.gardero.mtr.widget.MenuItem;
import com.gardero.mtr.widget.MessageDialog;
import com.gardero.mtr.widget.RecommendationPanel;
import com.gardero.mtr.widget.Styles;
import com.gardero.mtr.widget.TitleParser;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class MtrLauncherActivity extends Activity {

    /**
     * Selects the startup path in runStartupChecks and the branches of status 301 and 302. It is
     * set to 1 once consumeLicense(false, 0) succeeds. Being static, the value outlives the
     * activity instance.
     */
    public static int mode = 2;
    /**
     * When "1", statuses 101 and 108 launch the client straight away if a license can be consumed,
     * skipping the menu rebuild.
     */
    public static String autoExitSetting = "1";
    /**
     * When "1", runStartupChecks launches the client at startup as soon as a license is consumed,
     * before any menu is shown.
     */
    public static String exitSetting = "0";
    public static boolean retryEnabled = false;
    public static boolean integrityOk = true;
    /**
     * Set true by startCheck and false by startRequest and by each menu rebuild. While true,
     * failure statuses end in an exit dialog instead of a menu.
     */
    public static boolean busy = false;
    /**
     * Set in advance when TXT_DISCLAIMER is empty, so message 2 never opens an empty disclaimer
     * dialog.
     */
    public static boolean disclaimerShown = false;
    /**
     * Cleared at the start of every menu request. The first 101/108 afterwards keeps errorMessage;
     * a later one in the same request clears it.
     */
    private static boolean messageShown = false;
    public PaymentManager gameSession = null;
    /**
     * Consumed by onResume; set again by onCreate and by status 501, so startup checks rerun only
     * after those.
     */
    public boolean needsRefresh = true;
    private ProgressDialog progressDialog = null;
    private Handler uiHandler = null;
    private MenuItem pendingItem = null;
    private LinearLayout rootLayout = null;

    /**
     * Rebuilds the whole view tree; it is called from onCreate, onConfigurationChanged and message
     * 2. Each image asset is loaded inside its own try, so a missing or unreadable asset is simply
     * left out.
     */
    private void buildLayout(int orientation) {
        rootLayout.removeAllViews();
        DisplayMetrics displayStats = new DisplayMetrics();
        // Screen metrics are used to scale the header bitmap and to size the game icon in
        // density-independent units.
        getWindowManager().getDefaultDisplay().getMetrics(displayStats);
        ApplicationInfo appInfo = null;
        PackageManager packageManager = null;
        try {
            appInfo = this.getApplicationInfo();
            packageManager = this.getPackageManager();
            CharSequence appName = packageManager.getApplicationLabel(appInfo);
            if (appName != null) {
                // A leading space is added; the name serves as the dialog title and as the icon
                // caption.
                PaymentManager.appName = " " + appName.toString();
            }
        } catch (Exception e) {
        }

        ListView menu = new ListView(this);
        menu.setId(android.R.id.list);
        // Weight 1 with wrap_content lets the list take whatever height the header, icon row and
        // footer leave in the body.
        menu.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The adapter belongs to the session, so rebuilding the layout keeps the same items and
        // only replaces the views.
        menu.setAdapter(gameSession.paymentProcessor.menuAdapter);
        // A transparent cache hint lets the background image show through while the list scrolls.
        menu.setCacheColorHint(Color.argb(0, 0, 0, 0));
        menu.setDivider(getResources().getDrawable(android.R.color.transparent));
        if (Styles.STYLE_MENU_DIVIDER_HEIGHT > 0) {
            menu.setDividerHeight(Styles.STYLE_MENU_DIVIDER_HEIGHT);
        }
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // The click position indexes menuItems directly, so the adapter's items and
                // menuItems must stay in the same order.
                startRequest(gameSession.paymentProcessor.menuItems.get(position));
            }
        });
        menu.setClickable(true);
        menu.setEnabled(true);
        menu.setFocusable(true);
        menu.setFocusableInTouchMode(true);
        menu.setSelector(android.R.color.transparent);
        // Runs GameSMT.vSetupStyles when the wrapper flag is false; the header alignment, colours
        // and icon settings read below come from Styles.
        if (!GameSMT.bIsWrapperInitialized) {
            GameSMT.vSetupStyles(this);
        }
        LinearLayout.LayoutParams rootLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }
        rootLayout.setLayoutParams(rootLayoutParam);

        LinearLayout recoLayout = new LinearLayout(this);
        LinearLayout.LayoutParams recoParams, bodyParams;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both halves get size 0 with weight 1, so they split the screen equally: for example,
            // 800 px of landscape width gives 400 px each, and portrait splits the height the same
            // way.
            bodyParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
            recoParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.FILL_PARENT, 1);
        } else {
            bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
            recoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        }
        recoLayout.setLayoutParams(recoParams);
        recoLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setLayoutParams(bodyParams);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);

        try {
            InputStream is = getAssets().open("mtheader.png");
            BitmapDrawable image = new BitmapDrawable(getResources(), is);
            is.close();
            // Only the header is scaled to the display; the footer bitmap below is used at its own
            // size.
            Bitmap bmap = BitmapScaler.scale(displayStats, image.getBitmap());
            ImageView header = new ImageView(this);
            header.setImageBitmap(bmap);
            header.setBackgroundColor(Styles.STYLE_HEADERIMG_BACKGROUND_COLOR);
            // ALIGN_LEFT maps to FIT_START, ALIGN_RIGHT to FIT_END, and any other value to CENTER.
            if (Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_LEFT) {
                header.setScaleType(ImageView.ScaleType.FIT_START);
            } else if (Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_RIGHT) {
                header.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                header.setScaleType(ImageView.ScaleType.CENTER);
            }
            bodyLayout.addView(header);
        } catch (Exception e) {
        }

        LinearLayout gameLayout = new LinearLayout(this);

        if (Styles.STYLE_DISPLAY_GAMEICON) {
            try {
                ImageView logo = new ImageView(this);
                logo.setImageDrawable(packageManager.getApplicationIcon(appInfo));
                // Caps the icon at 50 density-independent pixels; at density 2.0 that is 100 px
                // square, and adjustViewBounds keeps the aspect ratio.
                logo.setMaxHeight((int) (50 * displayStats.density));
                logo.setMaxWidth((int) (50 * displayStats.density));
                logo.setAdjustViewBounds(true);
                logo.setPadding(10, 10, 10, 10);
                gameLayout.addView(logo);
                gameLayout.setGravity(Gravity.CENTER);

                TextView logotext = new TextView(this);
                logotext.setText(PaymentManager.appName);
                logotext.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                logotext.setTextColor(Styles.STYLE_GAMEICON_TEXT_COLOR);
                logotext.setGravity(Gravity.CENTER);
                gameLayout.addView(logotext);
                // The icon and caption are added as one centred row only when
                // STYLE_DISPLAY_GAMEICON is set; any failure drops the whole row.
                bodyLayout.addView(gameLayout);
            } catch (Exception e) {
            }

        }
        // From top to bottom the body reads header, optional icon row, menu list, footer.
        bodyLayout.addView(menu);
        try {
            InputStream is = getAssets().open("mtfooter.png");
            BitmapDrawable image = new BitmapDrawable(getResources(), is);
            is.close();
            Bitmap bmap = image.getBitmap();
            ImageView footer = new ImageView(this);
            footer.setImageBitmap(bmap);
            footer.setScaleType(ImageView.ScaleType.CENTER);
            // The footer sits in a RelativeLayout, pinned to that layout's bottom and centred
            // horizontally.
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout footer_layout = new RelativeLayout(this);
            footer_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            footer_layout.addView(footer);
            bodyLayout.addView(footer_layout);
        } catch (Exception e) {
        }

        try {
            InputStream is = getAssets().open("mtbackground.png");
            BitmapDrawable background = new BitmapDrawable(getResources(), is);
            is.close();
            // CLAMP on X with TOP | FILL_HORIZONTAL stretches the image across the width, anchored
            // at the top. Setting it on rootLayout makes it span both halves.
            background.setTileModeX(Shader.TileMode.CLAMP);
            background.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
            rootLayout.setBackgroundDrawable(background);
        } catch (Exception e) {
        }

        RecommendationPanel reco = new RecommendationPanel(this, orientation);
        recoLayout.addView(reco);
        // In landscape the recommendation panel is on the left and the menu on the right; in
        // portrait the menu is on top.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.addView(recoLayout);
            rootLayout.addView(bodyLayout);
        } else {
            rootLayout.addView(bodyLayout);
            rootLayout.addView(recoLayout);
        }
        setContentView(rootLayout);
    }

    /**
     * Handles a menu tap on a new thread by dispatching on the item title's prefix. Clearing busy
     * makes failures from this request return to the menu instead of exiting.
     */
    private void startRequest(final MenuItem item) {
        busy = false;
        pendingItem = item;
        Thread request = new Thread() {
            @Override
            public void run() {
                try {
                    messageShown = false;
                    String code = pendingItem.title;
                    // STG posts id 4, which launches the client. EXI posts id 3 with empty text,
                    // which exits at once. LIA and SOCMNU post the subtitle to id 2, where it is
                    // parsed as the menu mode to rebuild with.
                    if (code.startsWith("STG")) {
                        postMessage("", 4);
                    } else if (code.startsWith("LIA")) {
                        postMessage(pendingItem.subtitle, 2);
                    } else if (code.startsWith("SOCMNU")) {
                        postMessage(pendingItem.subtitle, 2);
                    } else if (code.startsWith("ODP")) {
                        gameSession.fetchOnlineOdp();
                    } else if (code.startsWith("LNK")) {
                        handleUrlCommand(pendingItem.subtitle);
                    } else if (code.startsWith("EXI")) {
                        postMessage("", 3);
                    } else if (code.startsWith("B")) {
                        if (LicenseManager.matchesSubscriber(pendingItem.label)) {
                            gameSession.startPaymentFromOption(pendingItem, false);
                        } else {
                            postMessage(Styles.getText("TXT_CHECK_METHOD_NOT_SUPPORTED"), 6);
                        }
                    } else {
                        postMessage(Styles.getText("TXT_ERROR_GEN"), 6);
                    }
                } catch (Exception e) {
                    Logger.getInstance().logDebug("Error:" + e.getMessage());
                    postMessage(Styles.getText("TXT_ERROR_GEN"), 6);
                }
            }
        };
        request.start();
    }

    private void showMessage(String title, String msg) {
        try {
            // "[X" messages are replaced by the TXT_MACRO_X text
            if (msg.startsWith("[") && msg.length() > 1) {
                try {
                    msg = Styles.getText("TXT_MACRO_" + msg.substring(1, 2));
                } catch (Exception e) {
                }
            }
            // Both dialog styles are non-cancelable with an OK button whose listener does nothing;
            // any failure while showing them is ignored.
            if (Styles.STYLE_DIALOG_CUSTOM) {
                MessageDialog msgBox = new MessageDialog(this, title, msg, Styles.getText("TXT_OK"), "", "");
                msgBox.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                msgBox.setCancelable(false);
                msgBox.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(msg).setCancelable(false)
                        .setPositiveButton(Styles.getText("TXT_OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a link action to a handler id. The default is 5 (open as http URL with placeholders).
     * POPUP= maps to 6 (message dialog) and ANDMKT= to 7 (market URI), while PLUGINAPP= launches a
     * package directly without posting.
     */
    private void handleUrlCommand(String actionString) {
        try {
            int redirectType = 5;
            if (actionString.startsWith("POPUP=")) {
                redirectType = 6;
                actionString = actionString.substring(actionString.indexOf("=") + 1);
            } else if (actionString.startsWith("ANDMKT=")) {
                redirectType = 7;
                actionString = actionString.substring(actionString.indexOf("=") + 1);
            } else {
                if (actionString.startsWith("PLUGINAPP=")) {
                    // 10 is the length of "PLUGINAPP=", so "PLUGINAPP=com.x.y" launches "com.x.y".
                    launchPackage(actionString.substring(10));
                    return;
                }
            }
            postMessage(actionString, redirectType);
        } catch (Exception e) {
        }
    }

    /**
     * Runs an offline CHK payment request on a new thread. Setting busy first makes failure
     * statuses from it end in an exit dialog rather than the menu.
     */
    private void startCheck() {
        Thread check = new Thread() {
            @Override
            public void run() {
                try {
                    PaymentManager.errorMessage = "";
                    busy = true;
                    // Licenses are refreshed from the stored OPT option (or
                    // GameSMT.sConfigDefault) only when extraInfo has fewer than 5 characters.
                    if (PaymentManager.extraInfo.length() < 5) {
                        gameSession.paymentProcessor.refreshLicenses(NetworkHelper.getInstance()
                                .getStoredOptionOrDefault("OPT", GameSMT.sConfigDefault), false);
                    }
                    CheckRequest checkRequest = new CheckRequest();
                    checkRequest.online = false;
                    checkRequest.extraInfo = PaymentManager.extraInfo;
                    checkRequest.statusText = PaymentManager.statusText;
                    checkRequest.timeout = "10000";
                    checkRequest.command = "CHK";
                    gameSession.startPayment(checkRequest);
                } catch (Exception e) {
                }
            }
        };
        check.start();
    }

    private void showToast(final String message) {
        // Goes through runOnUiThread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MtrLauncherActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A non-empty message shows or updates one indeterminate, non-cancelable dialog; an empty one
     * dismisses it and drops the instance, so the next message creates a fresh dialog.
     * postMessage("", 0) is how the other code hides it.
     */
    private void showProgress(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            if (message.length() > 0) {
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the startup sequence on a new thread: refresh licenses, settle the disclaimer flag, try
     * to consume a license, then branch on mode. Results come back through postMessage or through
     * StatusListener after a session fetch.
     */
    public void runStartupChecks() {
        Thread startThread = new Thread() {
            public void run() {
                gameSession.paymentProcessor.refreshLicenses(NetworkHelper.getInstance()
                        .getStoredOptionOrDefault("OPT", GameSMT.sConfigDefault), false);
                if (Styles.getText("TXT_DISCLAIMER").length() == 0) {
                    disclaimerShown = true;
                }
                // A successful consumeLicense(false, 0) forces mode 1 for this and every later
                // run, because mode is static.
                if (LicenseManager.consumeLicense(false, 0)) {
                    mode = 1;
                    if (exitSetting.equals("1")) {
                        postMessage("", 4);
                        return;
                    }
                }
                // The three posts run in order on the handler: the wait dialog appears, the menu
                // is rebuilt with mode 0, then the dialog is dismissed.
                if (mode == 1) {
                    postMessage(Styles.getText("TXT_PROCESSING_WAIT"), 0);
                    postMessage("0", 2);
                    postMessage("", 0);
                } else if (mode == 2
                        || (mode == 3 && integrityOk)) {
                    postMessage(Styles.getText("TXT_PROCESSING_WAIT"), 0);
                    gameSession.fetchOnlineOptions();
                } else if (mode == 3) {
                    if (retryEnabled) {
                        startCheck();
                    } else {
                        gameSession.paymentProcessor.refreshLicenses(NetworkHelper.getInstance()
                                .getStoredOptionOrDefault("OPT", GameSMT.sConfigDefault), false);
                        PaymentManager.errorMessage = "ALERT: Something is not right with this app. Please reinstall!!";
                        postMessage("0", 2);
                    }
                }
            }
        };
        startThread.start();
    }

    /**
     * Opens the package's launcher intent when one exists. Otherwise it opens a redirect page on
     * PaymentManager.serverHost with the package name as the pkg parameter. Any failure to start
     * is ignored.
     */
    public void launchPackage(String packageName) {
        try {
            Intent i = null;
            PackageManager manager = this.getPackageManager();
            try {
                i = manager.getLaunchIntentForPackage(packageName);
                if (i != null) {
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                }
            } catch (Exception e) {
                i = null;
            }
            // Package not installed: open the server redirect page instead
            if (i == null) {
                String nagUrl = "http://" + PaymentManager.serverHost + "?mtpg=MtrussRedirect&pkg=" + packageName;
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nagUrl));
            }
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Can be called from any thread: the message targets uiHandler, created in onCreate on the UI
     * thread. Messages posted from one thread are handled in the order they were sent.
     */
    public void postMessage(String msg, int messageId) {
        Message msgObject;
        msgObject = Message.obtain(uiHandler, messageId);
        msgObject.obj = msg;
        uiHandler.sendMessage(msgObject);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent intent) {
        // Activity results are forwarded to the payment session, which starts the activities that
        // return here.
        gameSession.onActivityResult(request, result, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rebuilds the views in place for the new orientation instead of relying on recreation.
        buildLayout(config.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsRefresh = true;
        // An "exit" extra finishes the activity before any handler, session or layout is created.
        boolean isTermination = getIntent().getBooleanExtra("exit", false);
        if (isTermination) {
            Logger.getInstance().logDebug("DEBUG:onNewIntent Exit");
            finish();
            return;
        }
        // The handler is created before the session so that session callbacks can post messages
        // right away.
        uiHandler = new MessageDispatcher(this);
        CallbackHolder.Callback callback = new StatusListener();
        gameSession = new PaymentManager(GameSMT.GLO_APP_ID, GameSMT.GLO_APP_RES_ID, this,
                callback, true);
        // A "msg" extra becomes the pending error message, shown by the first menu rebuild.
        if (getIntent().getStringExtra("msg") != null) {
            PaymentManager.errorMessage = getIntent().getStringExtra("msg");
        }
        // requestWindowFeature has to come before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new LinearLayout(this);
        setContentView(rootLayout);
        buildLayout(this.getResources().getConfiguration().orientation);
    }

    @Override
    public void onDestroy() {
        try {
            // Failures in clearState are ignored so that super.onDestroy always runs.
            gameSession.clearState();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent in) {
        super.onNewIntent(in);
        Logger.getInstance().logDebug("DEBUG:onNewIntent Called");
        // exitApp sends this "exit" extra with CLEAR_TOP to GameSMT; if this activity receives it,
        // it finishes too.
        boolean isTermination = in.getBooleanExtra("exit", false);
        if (isTermination) {
            Logger.getInstance().logDebug("DEBUG:onNewIntent Exit");
            finish();
            return;
        }
        Logger.getInstance().logDebug("DEBUG:onNewIntent:Completed");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Startup checks run on the first resume after onCreate or after status 501, not on every
        // return to the screen.
        if (needsRefresh) {
            needsRefresh = false;
            runStartupChecks();
        }
    }

    // Runs on the UI thread the work posted through postMessage
    static class MessageDispatcher extends Handler {

        /**
         * Held weakly so that queued messages do not keep the activity alive; every case reads it
         * again through get().
         */
        private final WeakReference<MtrLauncherActivity> activityRef;

        MessageDispatcher(MtrLauncherActivity activity) {
            this.activityRef = new WeakReference<MtrLauncherActivity>(activity);
        }

        /**
         * Starts GameSMT with CLEAR_TOP and the exit extra and clears GameSMT.sMessage, then
         * finishes this activity.
         */
        private void exitApp() {
            MtrLauncherActivity outer = activityRef.get();
            Intent launcherIntent = new Intent(outer, GameSMT.class);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcherIntent.putExtra("exit", true);
            GameSMT.sMessage = "";
            outer.startActivity(launcherIntent);
            outer.finish();
        }

        private void sendToBackground() {
            MtrLauncherActivity outer = activityRef.get();
            // Moves the whole task to the back while keeping the activity alive.
            outer.moveTaskToBack(true);
        }

        @Override
        public void handleMessage(Message msg) {
            MtrLauncherActivity outer = activityRef.get();
            switch (msg.what) {
                case 0:
                    // Id 0 drives the progress dialog; a null obj is ignored and empty text hides
                    // the dialog.
                    if (msg.obj != null) {
                        outer.showProgress(msg.obj.toString());
                    }
                    break;
                case 1:
                    outer.showToast(msg.obj.toString());
                    break;
                case 2:
                    // Id 2 reads obj as the menu mode. The layout is rebuilt first, then the
                    // adapter gets buildMenu(mode). Any pending errorMessage is shown, the
                    // disclaimer is shown once, and errorMessage is cleared so it does not appear
                    // again.
                    int mode = NetworkHelper.parseInt(msg.obj.toString());
                    outer.buildLayout(outer.getResources().getConfiguration().orientation); // shows the recommendations just loaded
                    outer.gameSession.paymentProcessor.menuAdapter.setItems(outer.gameSession.paymentProcessor.buildMenu(mode));
                    busy = false;
                    if (PaymentManager.errorMessage.length() > 0) {
                        outer.showMessage(PaymentManager.appName, PaymentManager.errorMessage);
                    }
                    if (!disclaimerShown) {
                        disclaimerShown = true;
                        TrialLicense trial = LicenseManager.getLicenseRecord();
                        // The disclaimer appears only when there is no license record or its type
                        // is 1; TitleParser splits the text into a title and a body.
                        if (trial == null || trial.getType() == 1) {
                            disclaimerShown = true;
                            TitleParser parser = new TitleParser(Styles.getText("TXT_DISCLAIMER"));
                            outer.showMessage(parser.title, parser.text);
                        }
                    }
                    PaymentManager.errorMessage = "";
                    break;
                case 3:
                    // Id 3 exits immediately on empty text. Otherwise it shows a non-cancelable
                    // dialog whose only button exits.
                    if (msg.obj.toString().length() == 0) {
                        exitApp();
                    } else if (Styles.STYLE_DIALOG_CUSTOM) {
                        MessageDialog msgBox = new MessageDialog(outer, PaymentManager.appName, msg.obj.toString(), Styles.getText("TXT_OK"), "", "");
                        msgBox.setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        });
                        msgBox.setCancelable(false);
                        msgBox.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                        builder.setTitle(PaymentManager.appName);
                        builder.setMessage(msg.obj.toString());
                        builder.setCancelable(false).setPositiveButton(Styles.getText("TXT_OK"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        exitApp();
                                    }
                                });
                        builder.show();
                    }
                    break;
                case 4:
                    // Id 4 consumes a license and reads the license count as the trial time. The
                    // timer starts only when that is above 0 and IS_GAME_MTRUSS_CONTROLLED is
                    // false; the client is launched either way.
                    LicenseManager.consumeLicense(true, 1);
                    int trialTime = LicenseManager.getLicenseCount();
                    if (trialTime > 0 && !Styles.IS_GAME_MTRUSS_CONTROLLED) {
                        TrialController.startTrialTimer(trialTime, false);
                    }
                    TrialController.launchClient(outer, trialTime);
                    outer.finish();
                    break;
                case 5:
                    String finalURL = msg.obj.toString();
                    finalURL = finalURL.replaceAll("GLOMTMSISDN", PaymentManager.shortCode);
                    finalURL = finalURL.replaceAll("GLOMTAPPID", PaymentManager.appId);
                    finalURL = finalURL.replaceAll("GLOMTCHANID", PaymentManager.appSecret);
                    Intent urlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://" + finalURL));
                    outer.startActivity(urlIntent);
                    break;
                case 7:
                    String targetApp = msg.obj.toString();
                    Intent mktIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    mktIntent.setData(Uri.parse("market://" + targetApp));
                    outer.startActivity(mktIntent);
                    break;
                case 6:
                    outer.showMessage(PaymentManager.appName, msg.obj.toString());
                    break;
                case 8:
                    // Id 8 redraws the list from the adapter's current items without rebuilding
                    // the layout.
                    outer.gameSession.paymentProcessor.menuAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    // Id 9 works like id 3, but ends by moving the task to the back instead of
                    // exiting.
                    if (msg.obj.toString().length() == 0) {
                        sendToBackground();
                    } else if (Styles.STYLE_DIALOG_CUSTOM) {
                        MessageDialog msgBox = new MessageDialog(outer, PaymentManager.appName, msg.obj.toString(), Styles.getText("TXT_OK"), "", "");
                        msgBox.setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendToBackground();
                            }
                        });
                        msgBox.setCancelable(false);
                        msgBox.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                        builder.setTitle(PaymentManager.appName);
                        builder.setMessage(msg.obj.toString());
                        builder.setCancelable(false).setPositiveButton(Styles.getText("TXT_OK"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendToBackground();
                                    }
                                });
                        builder.show();
                    }
            }
            // Ids not matched by the switch, such as 1 with no obj handling beyond toast, fall
            // through here; unknown ids do nothing.
            super.handleMessage(msg);
        }
    }

    // Reacts to the status codes reported by the payment session
    class StatusListener implements CallbackHolder.Callback {

        @Override
        public void onEvent(int status, Object message) {
            switch (status) {
                case 101:
                case 108:
                    if (MtrLauncherActivity.messageShown) {
                        PaymentManager.errorMessage = "";
                    }
                    messageShown = true;
                    // When a license can be consumed and autoExitSetting is "1", progress is
                    // hidden and the client is launched; the menu is not rebuilt.
                    if (LicenseManager.consumeLicense(false, 0) && autoExitSetting.equals("1")) {
                        postMessage("", 0);
                        postMessage("", 4);
                        return;
                    }
                    break;
                case 102:
                case 103:
                case 109:
                case 204:
                    // Failures are recorded only when no message is pending and no payment has
                    // succeeded. During a check, busy turns them into an exit dialog. Otherwise
                    // 103 gets the no-network text and the rest get the generic failure text.
                    if (PaymentManager.errorMessage.length() == 0 && !PaymentManager.paymentSucceeded) {
                        if (busy) {
                            PaymentManager.errorMessage = Styles.getText("TXT_CHECK_SMS_FAILED");
                            postMessage(PaymentManager.errorMessage, 3);
                            return;
                        } else if (PaymentManager.errorMessage.length() == 0) {
                            if (status == 103) {
                                PaymentManager.errorMessage = Styles.getText("TXT_ERROR_REQ_NONETWORK");
                            } else {
                                PaymentManager.errorMessage = Styles.getText("TXT_FAILED_GEN");
                            }
                        }
                    }
                    break;
                case 104:
                    if (PaymentManager.errorMessage.length() == 0 && !PaymentManager.paymentSucceeded) {
                        PaymentManager.errorMessage = Styles.getText("TXT_ERROR_REQ_SMS");
                    }
                    break;
                case 106:
                    // Same rule as the group above, with the timeout text when not busy.
                    if (PaymentManager.errorMessage.length() == 0 && !PaymentManager.paymentSucceeded) {
                        if (busy) {
                            PaymentManager.errorMessage = Styles.getText("TXT_CHECK_SMS_FAILED");
                            postMessage(PaymentManager.errorMessage, 3);
                            return;
                        }
                        PaymentManager.errorMessage = Styles.getText("TXT_ERROR_REQ_TIMEOUT");
                    }
                    break;
                case 107:
                    // Nothing is recorded; the menu is simply rebuilt.
                    break;
                case 110:
                    PaymentManager.errorMessage = Styles.getText("TXT_ERROR_REQ_UNSUPPORTED");
                    break;
                case 114:
                    PaymentManager.errorMessage = Styles.getText("TXT_ERROR_PERMISSION_DENIED_SMS");
                    break;
                case 111:
                    // Hides progress and shows the current errorMessage through id 9, which moves
                    // the task back; no rebuild follows.
                    postMessage("", 0);
                    postMessage(PaymentManager.errorMessage, 9);
                    return;
                case 112:
                    // Reruns the full startup sequence, which posts its own messages.
                    runStartupChecks();
                    return;
                case 301:
                    // In mode 3 with retry enabled and a short code under 4 characters, progress
                    // is hidden and a check is started instead of rebuilding.
                    if (PaymentManager.shortCode.length() < 4 && mode == 3 && retryEnabled) {
                        postMessage("", 0);
                        startCheck();
                        return;
                    }
                    break;
                case 302:
                    // Mode 2 refreshes licenses from the stored OPT option and then rebuilds. Mode
                    // 3 either retries the check or shows a no-connectivity exit dialog. Other
                    // modes return without a rebuild.
                    if (mode == 2) {
                        gameSession.paymentProcessor.refreshLicenses(NetworkHelper.getInstance()
                                .getStoredOptionOrDefault("OPT", GameSMT.sConfigDefault), false);
                        break;
                    }
                    if (mode == 3) {
                        if (retryEnabled) {
                            startCheck();
                            return;
                        }
                        postMessage("", 0);
                        postMessage(Styles.getText("TXT_ERROR_NOCONNECTIVITY"), 3);
                    }
                    return;
                case 501:
                    // Only marks a refresh; the next onResume reruns startup checks.
                    needsRefresh = true;
                    return;
                default:
                    return;
            }
            // The rebuild is posted before the dismiss, so the progress dialog stays up until the
            // new menu is in place.
            postMessage("0", 2);
            postMessage("", 0);
        }
    }

}
