/*
 * Base for sources polled for a reading on a worker thread. init or setHandlerCallback builds the
 * Handler, which must exist before startWorkerThread; each loop then calls getCurrentValue, sends
 * the value as arg1 of a Message and sleeps so one cycle lasts the latency from PreferenceService.
 * end only raises the stop flag; here readings and battery level are both 0, and subclasses supply
 * real ones.
 */
package com.torrania.ace.domain.service.emitter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;
import com.torrania.ace.infrastructure.service.PreferenceService;

public class Emitter {
    protected Activity activity = null;
    protected Handler handler = null;
    protected Thread workerThread = null;
    protected PreferenceService preferenceService = new PreferenceService();
    protected EmitterConnectionResultListener emitterConnectionResultListener;

    /**
     * volatile so a stop set on another thread is seen by the loop.
     */
    protected volatile boolean stopWorker;

    protected int getCurrentValue(){
        return 0;
    }


    public int getCurrentBattery(){ return 0; }

    public void startWorkerThread() {
        stopWorker = false;
        workerThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                try {
                    long startTs = System.currentTimeMillis();
                    int currentValue = getCurrentValue();

                    Message msg = new Message();
                    msg.arg1 = currentValue;
                    handler.sendMessage(msg);

                    long elapsed = System.currentTimeMillis() - startTs;
                    // A latency of 100 ms with a 30 ms read gives a 70 ms sleep; a read longer
                    // than the latency means no sleep.
                    long timeToWait = preferenceService.getLatency() - elapsed;

                    if (timeToWait > 0)
                        Thread.sleep(timeToWait, 0);

                } catch (InterruptedException ignored) { }
            }
        });
        workerThread.start();
    }

    public void setHandlerCallback(Handler.Callback callback){
        // Handler(Callback) binds to the calling thread's Looper, so messages are handled on that
        // thread.
        handler = new Handler(callback);
    }

    public boolean init(Activity activity, Handler.Callback callback, EmitterConnectionResultListener emitterConnectionResultListener) {
        this.activity = activity;
        handler = new Handler(callback);
        this.emitterConnectionResultListener = emitterConnectionResultListener;
        return true;
    }

    public void end() {
        stopWorker = true;
    }
}
