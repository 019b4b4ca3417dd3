/*
 * Realm transaction that saves the body of a Retrofit response as channels (case 0), movies (case
 * 1) or, for any other case number, series. The body is cast to a raw List without a check.
 * Retrofit returns a null body for unsuccessful responses, and that null is passed on as the list.
 */
package com.pellatro.android.apps;

import java.util.List;

import io.realm.Realm;

import retrofit2.Response;

public final class ResponseTransaction implements Realm.Transaction {
    public final int caseIndex;
    public final Response response;

    public ResponseTransaction(Response response, int caseIndex) {
        this.caseIndex = caseIndex;
        this.response = response;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.saveChannels((List) this.response.body(), realm);
                return;
            case 1:
                BaseActivity.saveMovies((List) this.response.body(), realm);
                return;
            default:
                BaseActivity.saveSeries((List) this.response.body(), realm);
                return;
        }
    }
}
