/*
 * Reads a device over a Bluetooth RFCOMM socket by sending one command byte and decoding a
 * two-byte reply into a 12-bit value. Both init methods open the socket on a background thread
 * through createBTSockets, which sends a reset and then either starts the polling worker, where
 * each poll asks for a weight, or only reports success. Outcomes reach the
 * EmitterConnectionResultListener. getCurrentBattery and resetRom use the timeout variant, which
 * returns Integer.MIN_VALUE on no reply or error; end closes the streams and socket and waits for
 * the worker.
 */
package com.torrania.ace.domain.service.emitter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.torrania.ace.infrastructure.listener.EmitterConnectionResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EmitterBluetooth extends Emitter {

    public static final byte GET_WEIGHT = 0;
    public static final byte GET_BATTERY= 2;
    public static final byte RESET_ROM = 3;

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public EmitterBluetooth(BluetoothDevice device ){ this.device = device; }

    /**
     * Blocks until two bytes arrive. An IOException yields 0; unless end() caused it, polling then
     * stops and the listener hears of the failure, so the 0 is the last reading handed on.
     */
    public int sendValue(byte theValue){
        int result = 0;
        try {
            outputStream.write(theValue);
            outputStream.flush();

            byte[] readBuffer = new byte[2];
            int bufferIndex = 0;
            byte[] receivedByte = new byte[1];

            // Loops until two bytes are read; each read waits while no data is present.
            while (bufferIndex < 2) {
                int aux = inputStream.read(receivedByte);
                if (aux == 1) {
                    readBuffer[bufferIndex] = receivedByte[0];
                    bufferIndex++;
                }
            }

            // A reply of 0xAB, 0xC0 gives 0xAB0 + 0xC = 2748; the result ranges from 0 to 4095.
            result = ((readBuffer[0] & 0xFF) << 4)  + ((readBuffer[1] & 0xFF) >> 4);

        } catch (IOException e) {
            e.printStackTrace();
            if (!stopWorker) {
                stopWorker = true;
                new Handler(Looper.getMainLooper()).post(() -> {if(emitterConnectionResultListener != null)emitterConnectionResultListener.onEmitterConnectionFail(e.getMessage());});
            }
        }

        return result;
    }

    /**
     * Polls available() until b is full, the stream ends or the deadline passes, and returns the
     * byte count, 0 if nothing arrived. It spins without sleeping while nothing is available.
     */
    public static int readInputStreamWithTimeout(InputStream is, byte[]b, int timeoutMillis)
            throws IOException  {
        int bufferOffset = 0;
        long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;

        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length) {
            int readLength = Math.min(is.available(),b.length-bufferOffset);
            int readResult = is.read(b, bufferOffset, readLength);
            if (readResult == -1) break;
            bufferOffset += readResult;
        }
        return bufferOffset;
    }

    public int sendValueWithTimeout(byte theValue, int timeout) {
        int result = 0;
        try {
            outputStream.write(theValue);
            outputStream.flush();

            byte[] readBuffer = new byte[2];
            int bufferIndex = 0;
            byte[] receivedByte = new byte[1];

            // The timeout applies per byte, so a reply can take up to twice the timeout; a byte
            // not arriving in time yields Integer.MIN_VALUE.
            while (bufferIndex < 2) {
                int aux = readInputStreamWithTimeout(inputStream, receivedByte, timeout);
                if (aux == 1) {
                    readBuffer[bufferIndex] = receivedByte[0];
                    bufferIndex++;
                } else if (aux <= 0 ) {
                    return Integer.MIN_VALUE;
                }
            }

            result = ((readBuffer[0] & 0xFF) << 4) + ((readBuffer[1] & 0xFF) >> 4);

        } catch (IOException e) {
            // Unlike sendValue, an error here neither stops polling nor notifies the listener.
            e.printStackTrace();
            return Integer.MIN_VALUE;
        }

        return result;
    }

    @Override
    protected int getCurrentValue(){
        return sendValue(GET_WEIGHT);
    }

    @Override
    public int getCurrentBattery() {
        // Waits up to 4000 ms for each reply byte.
        int value = sendValueWithTimeout(GET_BATTERY, 4000);
        if(Integer.MIN_VALUE == value){
            return Integer.MIN_VALUE;
        } else {
            // Maps the reading to steps: 3100 falls in the 3080 band and gives 60, anything above
            // 3330 gives 100, and anything below 2890 stays 10.
            int percentage = 10;
            if( value > 3330 ) {
                percentage = 100;
            }else if( value >= 3180 ) {
                percentage = 80;
            }else if( value >= 3080 ) {
                percentage = 60;
            }else if( value >= 3030 ) {
                percentage = 40;
            }else if( value >= 2890 ) {
                percentage = 20;
            }

            return percentage;
        }
    }

    public void resetRom(){
        // The reply value is ignored.
        sendValueWithTimeout(RESET_ROM, 10);
    }

    public void createBTSockets(boolean startWorker) throws IOException {
        UUID mUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        // Uses the fixed service UUID above; connect blocks, and both init methods run this on an
        // AsyncTask thread.
        socket = device.createRfcommSocketToServiceRecord(mUuid);
        socket.connect();

        this.outputStream = socket.getOutputStream();
        this.inputStream = socket.getInputStream();

        // The reset is sent before any polling starts.
        resetRom();

        if(startWorker) {
            startWorkerThread();
            // Here the success callback runs on the background thread, while the branch below
            // posts it to the main thread.
            if(emitterConnectionResultListener != null)emitterConnectionResultListener.onEmitterConnectionSuccess();
        }else{
            Handler repeatUpdateHandler = new Handler(Looper.getMainLooper());
            repeatUpdateHandler.post(() -> {
                    if(emitterConnectionResultListener != null)emitterConnectionResultListener.onEmitterConnectionSuccess();
            });
        }
    }

    /**
     * Connects without a handler or worker, so only direct calls such as getCurrentBattery use the
     * link. Returns true at once; success or failure arrives through the listener on the main
     * thread.
     */
    public boolean init(Activity activity, EmitterConnectionResultListener emitterConnectionResultListener) {
        this.activity = activity;
        this.emitterConnectionResultListener = emitterConnectionResultListener;

        AsyncTask.execute(() -> {
            try {
                createBTSockets(false);
            } catch (final Exception e) {
                Handler repeatUpdateHandler = new Handler(Looper.getMainLooper());
                repeatUpdateHandler.post(() -> {if(this.emitterConnectionResultListener != null)this.emitterConnectionResultListener.onEmitterConnectionFail(e.getMessage());});
            }
        });

        return true;
    }

    @Override
    public boolean init(Activity activity, Handler.Callback callback ,  EmitterConnectionResultListener emitterConnectionResultListener) {
        // The base builds the Handler on the calling thread first; polling starts only after the
        // socket opens.
        super.init(activity, callback, emitterConnectionResultListener);

        AsyncTask.execute(() -> {
            try {
                createBTSockets(true);
            } catch (final Exception e) {
                Handler repeatUpdateHandler = new Handler(Looper.getMainLooper());
                repeatUpdateHandler.post(() -> {if(this.emitterConnectionResultListener != null)this.emitterConnectionResultListener.onEmitterConnectionFail(e.getMessage());});
            }
        });

        return true;
    }

    @Override
    public void end() {
        try {
            super.end();

            // Closing first aborts a read that waits for a reply; the worker then sees the stop
            // and exits, and the loop is waited for.
            if(inputStream != null){inputStream.close();}
            if(outputStream != null){outputStream.close();}
            if(socket != null){socket.close();}
            if(workerThread != null) {
                // join blocks the caller until the worker loop has ended.
                workerThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
