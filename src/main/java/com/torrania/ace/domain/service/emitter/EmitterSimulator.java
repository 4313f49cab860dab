/*
 * Stands in for a device: each poll returns the next value of a counter starting at 651, and init
 * starts polling at once.
 */
package com.torrania.ace.domain.service.emitter;

import android.app.Activity;
import android.os.Handler;

import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;

public class EmitterSimulator extends Emitter {

    private int count;

    @Override
    protected int getCurrentValue() {
        // Post-increment gives 651, 652, 653 on successive polls.
        return count ++ + 651;
    }

    @Override
    public boolean init(Activity activity, Handler.Callback callback, EmitterConnectionResultListener emitterConnectionResultListener){

        try{
            super.init(activity, callback, emitterConnectionResultListener);
            startWorkerThread();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        // false only when the base init or starting the worker threw.
        return false;
    }
}
