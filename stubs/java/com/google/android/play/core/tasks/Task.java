// Stand-in for Play Core's com.google.android.play.core.tasks.Task (Play Core 1.x is not served
// here; not the real library): only the members the app calls.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
