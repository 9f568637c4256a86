/*
 * Shows a carrier name in a TextView and refreshes it whenever the device's subscriptions change.
 * When the view is inflated, it registers a subscription listener and makes a first text update.
 * On each change, the listener posts message 328 to mHandler. The handler reads the last sticky
 * SPN_STRINGS_UPDATED broadcast, stores the PLMN name in mCarrierName and pushes it to the text.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tim.flip2.launcher4.R;

public class CarrierText extends TextView {
    private static String TAG = "CarrierText";
    private CharSequence mCarrierName = "";
    private SubscriptionManager mSubscriptionManager;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. The
     * listener's callback therefore only enqueues work, and the refresh runs on that thread.
     * Message 328 is the only value handled, and it is the one the listener sends.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 328:
                        handleSimSubscriptionInfoChanged();
                    break;
            }
        }
    };

    private SubscriptionManager.OnSubscriptionsChangedListener mSubscriptionListener
            = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            mHandler.sendEmptyMessage(328);
        }
    } ;

    public CarrierText(Context context) {
        super(context);
    }

    public CarrierText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registration happens only here, so only instances inflated from XML track subscription
        // changes. The first update shows nothing, because mCarrierName starts empty.
        mSubscriptionManager = SubscriptionManager.from(getContext());
        mSubscriptionManager.addOnSubscriptionsChangedListener(mSubscriptionListener);
        updateCarrierText();
    }

    protected void handleSimSubscriptionInfoChanged() {
        // Registering a null receiver returns the last sticky broadcast for this action without
        // registering anything. It returns null if no such broadcast exists, and then nothing
        // changes.
        Intent intent = getContext().registerReceiver(null, new IntentFilter(
                "android.provider.Telephony.SPN_STRINGS_UPDATED"));
        if (intent != null) {
            // When showPlmn is false, the previous mCarrierName is kept, but the text is still
            // refreshed below.
            if (intent.getBooleanExtra("showPlmn", false)) {
                String str = intent.getStringExtra("plmn");
                Log.d(TAG, "Getting plmn/spn sticky brdcst " + str);
                // A fixed set of spellings, in Latin and Chinese script, is replaced by the app's
                // own string resource, so every spelling shows the same localized label.
                if (str.equals("China Mobile") || str.equals("CHINA MOBILE")
                        || str.equals("中国移动") || str.equals("中國移動")) {
                    str = getContext().getString(R.string.china_mobile);
                }
                this.mCarrierName = str;
            }
            Log.e(TAG, "handleSimSubscriptionInfoChanged: carrierName === " + this.mCarrierName);
            updateCarrierText();
        }
    }

    public void updateCarrierText() {
        // A null or empty name leaves whatever text the view already has.
        if (!TextUtils.isEmpty(this.mCarrierName)) {
            setText(this.mCarrierName);
        }
    }
}
