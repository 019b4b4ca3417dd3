/*
 * Routes four unrelated callbacks for the settings screen to static methods on SettingFragment,
 * always passing the fragment captured at construction. Only onComplete reads kind: the value
 * RE_HANDLE_REVIEW_INFO selects onReviewInfoReady, and any other value selects onReviewFlowDone.
 */
package com.pellatro.android.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.pellatro.android.dlgFragments.NoConnectionDlgFragment;

public final class SettingCallbacks
        implements NoConnectionDlgFragment.OnRetryClickListener, ConsumeResponseListener, ActivityResultCallback, OnCompleteListener {
    static final int RE_HANDLE_REVIEW_INFO = 1;

    public final int kind;

    public final SettingFragment fragment;

    public SettingCallbacks(SettingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        // Expects an ActivityResult; any other object passed here makes the cast throw.
        SettingFragment.onLanguageChanged(fragment, (ActivityResult) result);
    }

    @Override
    public void onComplete(Task task) {
        // For example, kind 1 calls onReviewInfoReady, while kind 0 or any other number calls
        // onReviewFlowDone.
        switch (kind) {
            case RE_HANDLE_REVIEW_INFO:
                SettingFragment.onReviewInfoReady(fragment, task);
                return;
            default:
                SettingFragment.onReviewFlowDone(fragment, task);
                return;
        }
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        SettingFragment.onActivationResult(fragment, result, purchaseToken);
    }

    @Override
    public void onRetryClick() {
        SettingFragment.resendLockRequest(fragment);
    }
}
