package com.norleria.guesstheimage;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsTree extends h.a.a_2.b_2 {
    @Override
    protected void i(int priority, String tag, String message, Throwable t) {
        // Drops verbose and debug entries. For other priorities only the message is passed on; tag
        // and throwable are not used.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return;
        FirebaseCrashlytics.getInstance().c(message);
    }
}
