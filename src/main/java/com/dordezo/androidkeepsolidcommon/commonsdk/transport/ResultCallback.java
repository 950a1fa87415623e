/*
 * Receives CallbackExecutor results: either the value or the task's KSException, on the main
 * thread.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onError(KSException error);
}
