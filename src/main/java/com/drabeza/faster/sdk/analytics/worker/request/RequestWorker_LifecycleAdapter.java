/*
 * Forwards the lifecycle ON_START event to the held RequestWorker's onEnterForeground, and ignores
 * all other events, including the ON_ANY pass.
 */
package com.drabeza.faster.sdk.analytics.worker.request;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RequestWorker_LifecycleAdapter implements GeneratedAdapter {
    final RequestWorker mReceiver;

    RequestWorker_LifecycleAdapter(RequestWorker receiver) {
        this.mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // A null logger skips the approval check, so onEnterForeground is called directly
                // on every ON_START.
                if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                    mReceiver.onEnterForeground();
                }
            }
        }
    }
}
