/*
 * A shared View.OnTouchListener that routes touches to a static handler on one of six screens,
 * chosen by the constructor used. Each constructor fixes type, from 0 to 5, and stores its screen
 * as target. The handler's boolean is returned as is, which tells Android whether the touch was
 * consumed and so whether later events of the same gesture keep coming.
 */
package com.pellatro.android.activities;

import android.view.MotionEvent;
import android.view.View;

import com.pellatro.android.fragments.FragmentAddM;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int type;
    /**
     * Typed as Object because six screen classes share it; onTouch casts it according to type.
     */
    public final Object target;

    public TouchDispatcher(AccountActivity accountActivity) {
        this.type = 0;
        this.target = accountActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                return AccountActivity.onBackTouch((AccountActivity) this.target, view, motionEvent);
            case 1:
                return EpisodeActivity.handleBackTouch((EpisodeActivity) this.target, view, motionEvent);
            case 2:
                return FirstTermsActivity.handleAgreeTouch((FirstTermsActivity) this.target, view, motionEvent);
            case 3:
                return PrivacyActivity.handleBackTouch((PrivacyActivity) this.target, view, motionEvent);
            case 4:
                return TermsActivity.onBackTouch((TermsActivity) this.target, view, motionEvent);
            // Reached only with type 5, which only the FragmentAddM constructor sets.
            default:
                return FragmentAddM.onLayoutTouch((FragmentAddM) this.target, view, motionEvent);
        }
    }

    public TouchDispatcher(TermsActivity termsActivity) {
        this.type = 4;
        this.target = termsActivity;
    }

    public TouchDispatcher(PrivacyActivity privacyActivity) {
        this.type = 3;
        this.target = privacyActivity;
    }

    public TouchDispatcher(FirstTermsActivity firstTermsActivity) {
        this.type = 2;
        this.target = firstTermsActivity;
    }

    public TouchDispatcher(EpisodeActivity episodeActivity) {
        this.type = 1;
        this.target = episodeActivity;
    }

    public TouchDispatcher(FragmentAddM fragmentAddM) {
        this.type = 5;
        this.target = fragmentAddM;
    }
}
