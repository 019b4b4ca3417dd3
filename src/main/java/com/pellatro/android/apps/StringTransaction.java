package com.pellatro.android.apps;

import io.realm.Realm;

public final class StringTransaction implements Realm.Transaction {
    public final int caseIndex;
    public final String text;

    public StringTransaction(String str, int caseIndex) {
        this.caseIndex = caseIndex;
        switch (caseIndex) {
            case 1:
                this.text = str;
                return;
            case 2:
                this.text = str;
                return;
            case 3:
                this.text = str;
                return;
            case 4:
                this.text = str;
                return;
            default:
                this.text = str;
                return;
        }
    }

    @Override
    public final void execute(Realm realm) {
        switch (this.caseIndex) {
            case 0:
                BaseActivity.runFirstTextTransaction(this.text, realm);
                return;
            case 1:
                BaseActivity.runSecondTextTransaction(this.text, realm);
                return;
            case 2:
                BaseActivity.runThirdTextTransaction(this.text, realm);
                return;
            case 3:
                BaseActivity.runFirstTextTransaction(this.text, realm);
                return;
            case 4:
                BaseActivity.runSecondTextTransaction(this.text, realm);
                return;
            default:
                BaseActivity.runThirdTextTransaction(this.text, realm);
                return;
        }
    }
}
