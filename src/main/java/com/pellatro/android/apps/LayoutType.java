/*
 * Names the four layouts a list screen can take: grid, list, search and child.
 */
package com.pellatro.android.apps;

public enum LayoutType {
    grid,
    list,
    search,
    child,
}
