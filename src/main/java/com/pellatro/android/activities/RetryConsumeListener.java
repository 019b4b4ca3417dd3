/*
 * Serves ExampleActivity as both the billing consume callback and the no-connection dialog's retry
 * listener. A consume result and its token string go to the purchase-update bridge, and a retry
 * click reloads the demo data.
 */
package com.pellatro.android.activities;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;

public final class RetryConsumeListener implements NoConnectionDlgFragment.OnRetryClickListener, ConsumeResponseListener {
    public final ExampleActivity activity;

    public RetryConsumeListener(ExampleActivity exampleActivity, int i) {
        this.activity = exampleActivity;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String str) {
        ExampleActivity.handlePurchaseUpdateBridge(this.activity, billingResult, str);
    }

    @Override
    public void onRetryClick() {
        ExampleActivity.reloadDemoDataBridge(this.activity);
    }
}
