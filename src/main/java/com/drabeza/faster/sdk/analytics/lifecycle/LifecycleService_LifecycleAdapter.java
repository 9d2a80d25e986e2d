/*
 * Routes lifecycle events from the androidx lifecycle dispatcher to the LifecycleService it was
 * built with. ON_CREATE calls onCreate, ON_START calls onEnterForeground and ON_STOP calls
 * onEnterBackground, and any other event does nothing. When a logger is given, it must approve
 * each call before it runs.
 */
package com.drabeza.faster.sdk.analytics.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleService_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleService mReceiver;

    LifecycleService_LifecycleAdapter(LifecycleService receiver) {
        this.mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the pass for a specific event is handled. When onAny is true the receiver has no
        // catch-all method, so nothing runs.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                    mReceiver.onEnterForeground();
                }
            } else if (event == Lifecycle.Event.ON_CREATE) {
                if (!hasLogger || logger.approveCall("onCreate", 1)) {
                    mReceiver.onCreate();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    mReceiver.onEnterBackground();
                }
            }
        }
    }
}
