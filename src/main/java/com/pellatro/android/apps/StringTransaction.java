/*
 * Realm transaction that marks favourites from a stored string, chosen by case number. Cases 0 and
 * 3 both mark channels and cases 1 and 4 both mark movies; cases 2 and 5, and any other value,
 * mark series. The string is passed on unchanged, and the BaseActivity methods decide how to read
 * it.
 */
package com.pellatro.android.apps;

import io.realm.Realm;

public final class StringTransaction implements Realm.Transaction {
    public final int caseIndex;
    public final String text;

    public StringTransaction(String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.text = text;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.markFavChannels(this.text, realm);
                return;
            case 1:
                BaseActivity.markFavMovies(this.text, realm);
                return;
            case 2:
                BaseActivity.markFavSeries(this.text, realm);
                return;
            case 3:
                BaseActivity.markFavChannels(this.text, realm);
                return;
            case 4:
                BaseActivity.markFavMovies(this.text, realm);
                return;
            default:
                BaseActivity.markFavSeries(this.text, realm);
                return;
        }
    }
}
