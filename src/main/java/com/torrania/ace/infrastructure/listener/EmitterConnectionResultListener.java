/*
 * Callback telling whether connecting to an emitter worked, with an error message when it failed.
 */
package com.torrania.ace.infrastructure.listener;

public interface EmitterConnectionResultListener {
    void onEmitterConnectionSuccess();
    void onEmitterConnectionFail(String errorMessage);
}
