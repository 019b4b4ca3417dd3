// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the API's jar is not served
// here): a plain Activity (not the real library).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
