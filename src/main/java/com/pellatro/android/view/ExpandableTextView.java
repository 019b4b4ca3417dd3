package com.pellatro.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pellatro.android.activities.ViewClickRouter;

/**
 * A description text shown in a few lines, ending in "…" when longer; a tap shows it whole, a
 * second tap folds it again.
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    public boolean expanded = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new ViewClickRouter(this));
    }

    public static void onTextClick(ExpandableTextView textView, View view) {
        textView.expanded = !textView.expanded;
        textView.setMaxLines(textView.expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
