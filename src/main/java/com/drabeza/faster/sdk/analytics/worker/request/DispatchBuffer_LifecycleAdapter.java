/*
 * Forwards only ON_PAUSE from the lifecycle dispatcher to the DispatchBuffer's onPauseEvent, and
 * ignores every other event and the ON_ANY pass.
 */
package com.drabeza.faster.sdk.analytics.worker.request;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DispatchBuffer_LifecycleAdapter implements GeneratedAdapter {
    final DispatchBuffer mReceiver;

    DispatchBuffer_LifecycleAdapter(DispatchBuffer receiver) {
        this.mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                // When a logger is present, the call runs only if the logger approves the method
                // name, which keeps it from being invoked twice. A null logger lets the call
                // straight through.
                if (!hasLogger || logger.approveCall("onPauseEvent", 1)) {
                    mReceiver.onPauseEvent();
                }
            }
        }
    }
}
