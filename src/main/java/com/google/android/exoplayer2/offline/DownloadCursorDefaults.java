/*
 * Provides the cursor navigation and position queries using only getCount, getPosition and
 * moveToPosition. Position -1 means before the first row, and a position equal to the count means
 * after the last row.
 */
package com.google.android.exoplayer2.offline;

public final class DownloadCursorDefaults
{
    public static boolean isAfterLast(DownloadCursor cursor)
    {
        // An empty cursor counts as both after-last and before-first, whatever its position says.
        if (cursor.getCount() == 0)
            return true;

        return (cursor.getPosition() == cursor.getCount());
    }

    public static boolean isBeforeFirst(DownloadCursor cursor)
    {
        if (cursor.getCount() == 0)
            return true;

        return (cursor.getPosition() == -1);
    }

    public static boolean isFirst(DownloadCursor cursor)
    {
        return (cursor.getPosition() == 0 && cursor.getCount() != 0);
    }

    public static boolean isLast(DownloadCursor cursor)
    {
        int count;

        count = cursor.getCount();
        // The count check is needed because with count 0 a position of -1 would match count - 1 =
        // -1 and report a last row.
        return cursor.getPosition() == count - 1 && count != 0;
    }

    public static boolean moveToFirst(DownloadCursor cursor)
    {
        return cursor.moveToPosition(0);
    }

    public static boolean moveToLast(DownloadCursor cursor)
    {
        return cursor.moveToPosition(cursor.getCount() - 1);
    }

    /**
     * Relative moves add one to or subtract one from the current position. For example, moveToNext
     * from position 2 asks for 3, and moveToPosition alone decides whether that succeeds.
     */
    public static boolean moveToNext(DownloadCursor cursor)
    {
        return cursor.moveToPosition(cursor.getPosition() + 1);
    }

    public static boolean moveToPrevious(DownloadCursor cursor)
    {
        return cursor.moveToPosition(cursor.getPosition() - 1);
    }
}
