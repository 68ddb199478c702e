// Stand-in for Play services' task listener, which is not rebuilt here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
