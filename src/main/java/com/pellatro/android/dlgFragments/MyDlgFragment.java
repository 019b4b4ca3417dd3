package com.pellatro.android.dlgFragments;

import androidx.fragment.app.DialogFragment;

/**
 * Common base of the live player's dialogs (LiveAboutDlgFragment, LiveChannelDlgFragment,
 * LiveChildChannelDlgFragment); they use only what DialogFragment offers.
 */
public class MyDlgFragment extends DialogFragment {
}
