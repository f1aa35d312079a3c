/*
 * Forwards Timber messages to Crashlytics as log lines, passing on every priority except verbose
 * and debug, without the tag or throwable.
 */
package com.norleria.guesstheimage;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return;
        FirebaseCrashlytics.getInstance().log(message);
    }
}
