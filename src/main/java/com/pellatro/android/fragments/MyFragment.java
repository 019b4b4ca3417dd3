/*
 * Base fragment whose doSearch does nothing and whose setMyFirstFocus and myOnKeyDown return true
 * unless overridden.
 */
package com.pellatro.android.fragments;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    public void doSearch(){

    }
    public boolean setMyFirstFocus(boolean forward){
        return true;
    }
    public boolean myOnKeyDown(KeyEvent key){
        return true;
    }
}
