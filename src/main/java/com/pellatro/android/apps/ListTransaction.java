/*
 * Realm transaction that saves a stored list through one of five BaseActivity save methods, chosen
 * by case number: 0 channels, 1 movies, 2 series, 3 seasons, and any other value episodes. Realm
 * calls execute inside an open write transaction, so each save method writes through the Realm it
 * is given.
 */
package com.pellatro.android.apps;

import io.realm.Realm;

import java.util.List;

public final class ListTransaction implements Realm.Transaction {
    public final int caseIndex;
    public final List items;

    public ListTransaction(List list, int caseIndex) {
        this.caseIndex = caseIndex;
        this.items = list;
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.saveChannels(this.items, realm);
                return;
            case 1:
                BaseActivity.saveMovies(this.items, realm);
                return;
            case 2:
                BaseActivity.saveSeries(this.items, realm);
                return;
            case 3:
                BaseActivity.saveSeasons(this.items, realm);
                return;
            default:
                BaseActivity.saveEpisodes(this.items, realm);
                return;
        }
    }
}
