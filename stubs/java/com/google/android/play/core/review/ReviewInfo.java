// Stand-in for Play Core's in-app review ReviewInfo (not the real library). The stand-in manager
// never gives one out.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
