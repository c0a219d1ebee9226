/*
 * Runs an in-app purchase as a translucent bottom panel and returns the outcome to the caller in
 * the RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE result extras. onCreate reads
 * the CheckRequest from the launching intent and starts fetchAltDetails. That call either lists
 * alternative SKUs for the user to pick or goes straight to startPayment. startPayment asks
 * MtrIapHelper for a transaction, replaces payRequest with the request it returns and hands that
 * to PaymentManager. PaymentManager events reach PaymentStateListener, which maps them to numeric
 * codes that ActivityMessageHandler turns into panel changes or the final success or cancelled
 * result.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardero.mtr.widget.StyleHelper;
import com.gardero.mtr.widget.Styles;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MtrIAPActivity extends Activity {
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Holds the lines from getSecondarySku's ALT_DETAILS_LIST. The callback replaces the whole
     * list instance rather than filling this one.
     */
    private ArrayList<String> altDetails;
    private IapItemAdapter altDetailsAdapter;
    public PaymentManager billingSession = null;
    private MtrIapHelper paymentService;
    private ProgressDialog progressDialog = null;
    private Handler messageHandler = null;
    /**
     * Starts as the request from the intent and is replaced by the one getTxnId returns before
     * payment starts. returnSuccess reads the purchase data and signature from it.
     */
    private CheckRequest payRequest = null;
    /**
     * Set by the first success event, so later success events clear errorMessage.
     */
    private boolean paymentStarted;
    /**
     * Turned false when the alternatives screen shows a non-empty confirm text. processPayment
     * then blanks the request message.
     */
    private boolean showMessage;

    public MtrIAPActivity() {
        altDetails = new ArrayList<>();
        paymentStarted = false;
        showMessage = true;
    }


    /**
     * Runs getTxnId off the UI thread. Response code 1 carries the updated request under
     * MTRUSS_PAY_OBJ; any other code or an exception cancels the purchase. An empty skuId is
     * passed when no alternative was chosen.
     */
    private void startPayment(final String skuId) {
        new Thread() {
            public void run() {
                try {
                    paymentService.getTxnId(skuId, payRequest, new MtrIapHelper.IapCallback() {
                        public void onAction(int responseCode, Bundle extras) {
                            if (responseCode == 1) {
                                payRequest = extras.getParcelable("MTRUSS_PAY_OBJ");
                                processPayment();
                            } else {
                                returnCancelled();
                            }
                        }
                    });
                } catch (Exception e) {
                    returnCancelled();
                }
            }
        }.start();
    }

    /**
     * A non-empty message shows a blocking, non-cancelable spinner. An empty one dismisses it and
     * drops the dialog, so the next call builds a fresh one. A null message throws, and the
     * exception is swallowed.
     */
    private void showProgress(String message) {
        try {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            if (message.length() > 0) {
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void processPayment() {
        // The request message is blanked when a confirm text was already shown or when it holds
        // the "NOMSG" marker, before the request reaches PaymentManager.
        if (!showMessage)
            payRequest.message = "";
        if (payRequest.message.equals("NOMSG"))
            payRequest.message = "";
        billingSession.startPayment(payRequest);
    }

    private void returnSuccess() {
        try {
            Intent data = new Intent();
            // purchaseDataBase64 is decoded and passed on as UTF-8 text, with the signature
            // unchanged. RESPONSE_CODE 0 together with RESULT_OK marks success.
            byte[] jsonBuffer = Base64.decode(payRequest.purchaseDataBase64, Base64.DEFAULT);
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", new String(jsonBuffer, "UTF-8"));
            data.putExtra("INAPP_DATA_SIGNATURE", payRequest.signature);
            setResult(RESULT_OK, data);
            PaymentManager.testMode = true;
            finish();
        } catch (Exception e) {
            // A decoding failure or any other exception turns into a cancelled result instead of a
            // crash.
            returnCancelled();
        }
    }

    private void returnCancelled() {
        Intent data = new Intent();
        // Carries the same RESPONSE_CODE 0 as success, so callers must tell the cases apart by
        // RESULT_CANCELED and the empty data and signature.
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", "");
        data.putExtra("INAPP_DATA_SIGNATURE", "");
        setResult(RESULT_CANCELED, data);
        PaymentManager.testMode = true;
        finish();
    }

    /**
     * Replaces the panel content with a title, a wait text and a small spinner. Used at start,
     * after an SKU tap and for message code 8.
     */
    private void showLoadingView() {
        contentLayout.removeAllViews();
        TextView messageTitle = new TextView(this);
        messageTitle.setGravity(Gravity.LEFT);
        messageTitle.setTextColor(Styles.STYLE_DIALOG_HEADER_COLOR);
        messageTitle.setText("Payment");
        messageTitle.setPadding(10, 10, 10, 10);
        messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageTitle.setTypeface(null, Typeface.BOLD);
        messageTitle.setBackgroundColor(Styles.STYLE_DIALOG_HEADER_BACK);
        TextView messageBody = new TextView(this);
        messageBody.setText("Under Process. Please wait.");
        messageBody.setTextColor(Styles.STYLE_DIALOG_TEXT_COLOR);
        messageBody.setPadding(15, 15, 15, 15);
        messageBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageBody.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        pb.setPadding(10, 10, 10, 10);
        contentLayout.addView(messageTitle);
        contentLayout.addView(messageBody);
        contentLayout.addView(pb);
    }

    private void showAltDetails() {
        contentLayout.removeAllViews();
        altDetailsAdapter = new IapItemAdapter(this, altDetails);
        TextView messageTitle = new TextView(this);
        messageTitle.setGravity(Gravity.LEFT);
        messageTitle.setTextColor(Styles.STYLE_DIALOG_HEADER_COLOR);
        messageTitle.setText("Payment");
        messageTitle.setPadding(10, 10, 10, 10);
        messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageTitle.setTypeface(null, Typeface.BOLD);
        messageTitle.setBackgroundColor(Styles.STYLE_DIALOG_HEADER_BACK);
        // A non-empty confirm text is shown on this screen, so the message that would come later
        // during payment is suppressed through showMessage.
        String confirmText = altDetailsAdapter.getConfirmText();
        if (confirmText.length() > 0)
            showMessage = false;
        TextView messageBody = new TextView(this);
        messageBody.setText(confirmText);
        messageBody.setTextColor(Styles.STYLE_DIALOG_TEXT_COLOR);
        messageBody.setPadding(15, 15, 15, 15);
        messageBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageBody.setGravity(Gravity.TOP | Gravity.LEFT);
        ListView messageList = new ListView(this);
        messageList.setId(android.R.id.list);
        messageList.setDividerHeight(1);
        messageList.setDivider(new ColorDrawable(0x99F10529));
        messageList.setCacheColorHint(Color.argb(0, 0, 0, 0));
        messageList.setDivider(getResources().getDrawable(android.R.color.transparent));
        messageList.setAdapter(altDetailsAdapter);
        // A tap swaps in the loading view first, then starts payment for the SKU at that row.
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoadingView();
                startPayment(altDetailsAdapter.getSkuId(position));
            }
        });
        contentLayout.addView(messageTitle);
        contentLayout.addView(messageBody);
        contentLayout.addView(messageList);
    }

    public void fetchAltDetails() {
        new Thread() {
            public void run() {
                try {
                    // Code 1 with a non-empty list shows the choices through message 9. An empty
                    // list or any other code goes straight to payment with no SKU, and an
                    // exception cancels.
                    paymentService.getSecondarySku(payRequest, new MtrIapHelper.IapCallback() {
                        public void onAction(int responseCode, Bundle extras) {
                            if (responseCode == 1) {
                                altDetails = extras.getStringArrayList("ALT_DETAILS_LIST");
                                if (altDetails.size() > 0)
                                    postMessage("", 9);
                                else
                                    startPayment("");
                            } else {
                                startPayment("");
                            }
                        }
                    });
                } catch (Exception e) {
                    returnCancelled();
                }
            }
        }.start();
    }

    /**
     * Messages go to the handler created in onCreate, so callbacks on worker threads can drive the
     * panel on the thread that created it. Only code 0 reads msg from obj.
     */
    public void postMessage(String msg, int what) {
        Message message = Message.obtain(this.messageHandler, what);
        message.obj = msg;
        this.messageHandler.sendMessage(message);
    }

    public Drawable createButtonBackground() {
        float cornerRatio = 5f;
        // The eight values are x/y radius pairs for the four corners, all 5 px.
        float[] cornerRadii = new float[]{
                cornerRatio, cornerRatio,
                cornerRatio, cornerRatio,
                cornerRatio, cornerRatio,
                cornerRatio, cornerRatio};
        RoundRectShape roundRectShape = new RoundRectShape(cornerRadii, null, null);

        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(Color.argb(255, 28, 141, 217));
        ShapeDrawable pressedDrawable = new ShapeDrawable(roundRectShape);
        pressedDrawable.getPaint().setColor(Color.argb(255, 28, 141, 255));
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state, so it must be added after the pressed entry or
        // it would always be the one chosen.
        stateList.addState(new int[]{}, drawable);
        return stateList;
    }

    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results of activities started during payment are forwarded to PaymentManager.
        billingSession.onActivityResult(requestCode, responseCode, intent);
    }

    public void onBackPressed() {
        // Code 4 cancels the purchase. The following code 0 with an empty message dismisses any
        // progress dialog.
        postMessage("0", 4);
        postMessage("", 0);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The launching intent must carry a CheckRequest under MTRUSS_PAY_OBJ; without the extras
        // or the key, onCreate throws.
        payRequest = getIntent().getExtras().getParcelable("MTRUSS_PAY_OBJ");
        paymentService = MtrIapHelper.getInstance(payRequest.appId, payRequest.appSecret, this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        messageHandler = new ActivityMessageHandler(this);
        PaymentStateListener cb = new PaymentStateListener();
        // Initializing with this listener routes every payment event to PaymentStateListener.
        billingSession = PaymentManager.initialize(payRequest.appId, payRequest.appSecret, this, cb, false);
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.setLayoutParams(rootParams);
        // Semi-transparent black fills the screen behind a light grey panel pinned to the bottom.
        rootLayout.setBackgroundColor(Color.argb(100, 0, 0, 0));
        contentLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setBackgroundColor(Color.argb(255, 225, 225, 225));
        showLoadingView();
        rootLayout.addView(contentLayout);
        setContentView(rootLayout);
        // A tap on the dimmed area does not close the purchase.
        setFinishOnTouchOutside(false);
        StyleHelper.apply(this);
        // Starts the flow. The loading view stays up until the alternatives arrive or payment
        // begins.
        fetchAltDetails();
    }

    public void onDestroy() {
        try {
            // Clears PaymentManager state. Failures are ignored, including when no session was
            // ever created.
            billingSession.clearState();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive.
     */
    static class ActivityMessageHandler extends Handler {
        private final WeakReference<MtrIAPActivity> activityRef;

        ActivityMessageHandler(MtrIAPActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message message) {
            MtrIAPActivity activity = this.activityRef.get();
            // Code 0 shows or hides progress from obj, 1 returns success, 2 to 6 return cancelled,
            // 8 shows loading and 9 shows the SKU list. Any other code does nothing.
            switch (message.what) {
                case 0:
                    if (message.obj != null) {
                        activity.showProgress(message.obj.toString());
                        break;
                    }
                    break;
                case 1:
                    activity.returnSuccess();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    activity.returnCancelled();
                    break;
                case 8:
                    activity.showLoadingView();
                    break;
                case 9:
                    activity.showAltDetails();
                    break;
            }
            super.handleMessage(message);
        }
    }

    /**
     * Maps PaymentManager event ids to handler codes. For failures it fills errorMessage with a
     * default only when none is set and no payment succeeded. Each handled event posts its code
     * and then code 0 with "" to hide progress. For example, event 104 with no earlier message
     * sets TXT_ERROR_REQ_SMS and posts 2, which cancels.
     */
    class PaymentStateListener implements CallbackHolder.Callback {
        public void onEvent(int i, Object obj) {
            int responseCode;
            switch (i) {
                case 101:
                case 108:
                    // The first success event keeps errorMessage as it is; any repeat clears it.
                    if (paymentStarted)
                        billingSession.errorMessage = "";
                    paymentStarted = true;
                    responseCode = 1;
                    break;
                case 102:
                case 103:
                case 106:
                case 109:
                    responseCode = 3;
                    if (billingSession.errorMessage.length() == 0 && !billingSession.paymentSucceeded)
                        billingSession.errorMessage = Styles.getText("TXT_ERROR_REQ_TIMEOUT");
                    break;
                case 104:
                    responseCode = 2;
                    if (billingSession.errorMessage.length() == 0 && !billingSession.paymentSucceeded)
                        billingSession.errorMessage = Styles.getText("TXT_ERROR_REQ_SMS");
                    break;
                case 107:
                    responseCode = 4;
                    break;
                case 110:
                    billingSession.errorMessage = Styles.getText("TXT_ERROR_REQ_UNSUPPORTED");
                    responseCode = 5;
                    break;
                case 111:
                    // Event 111 hides progress first and then posts code 6 with errorMessage,
                    // which the handler answers with a cancelled result.
                    postMessage("", 0);
                    postMessage(billingSession.errorMessage, 6);
                    return;
                case 112:
                    responseCode = 3;
                    break;
                default:
                    // Unknown event ids are ignored, and no message is posted for them.
                    return;
            }
            postMessage("0", responseCode);
            postMessage("", 0);
        }
    }
}
