/*
 * Maps lifecycle events onto the SessionWorker held since construction. ON_START calls
 * onStartEvent, ON_STOP calls onEnterBackground and ON_DESTROY calls onDestroy. Other events and
 * the ON_ANY pass fall through with no call, and the optional logger gates each forwarded call.
 */
package com.drabeza.faster.sdk.analytics.worker.session;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SessionWorker_LifecycleAdapter implements GeneratedAdapter {
    final SessionWorker mReceiver;

    SessionWorker_LifecycleAdapter(SessionWorker receiver) {
        this.mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The else-if chain matches at most one event, so each dispatch triggers at most one
        // receiver method.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onStartEvent", 1)) {
                    mReceiver.onStartEvent();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    mReceiver.onEnterBackground();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                    mReceiver.onDestroy();
                }
            }
        }
    }
}
