/*
 * Turns a stream of raw cumulative readings into per-sample flow and volume histories and marks
 * where flow starts and stops. The caller calls start, then feeds each reading to push. After a
 * wait, six readings prime the averaging windows and the volume offset. Each later accepted
 * reading adds one history entry. findCurve and the inactivity check share timeCount and may call
 * end, which notifies the listener; getFlowmetryData then packages the markers and histories.
 */
package com.torrania.ace.domain.service.flowmetry;

import com.torrania.ace.domain.model.Flowmetry;

public class FlowmetryAnalysis {
    public static final int TOTALTIME = 6000;
    /**
     * Readings dropped after start before any are used; public, so a caller can change it before
     * feeding data.
     */
    public int waitSamples = 10;

    public boolean firstSampling = true;
    public float currentVol =0;
    public float currentFlow = 0;

    private Mode mode = Mode.Automatic;
    private Event eventListener;
    private State state = State.Idle;
    private int[] flowHist = new int[TOTALTIME];
    private int[] volumHist = new int[TOTALTIME];
    /**
     * volumProm holds the last six raw readings (index 5 newest) and flowProm their six-reading
     * averages, index 0 being five samples older than index 5.
     */
    private short[] flowProm = new short[6];
    private short[] volumProm = new short[6];
    private short flowOffset = 0;
    private short volumOffset = 0;
    private int dataPos = 0;
    private int samplingPos = -1;
    private int latency1SecCount = 0;
    private int latency10SecsCount = 0;
    private int inactiveTicks = 0;
    /**
     * timeEnd 0 means no end found yet; timeCount first counts flowing samples toward the start,
     * is reset, then counts low samples toward the end.
     */
    private int timeInit = 0;
    // A start found at index 0 leaves timeInit at 0, so this flag tells whether one was found.
    private boolean startFound = false;
    private int timeEnd = 0;
    private int timeCount = 0;
    private boolean lastWasBroken = false;
    private float lastVolume;

    /**
     * period is the sample interval in ms; 100 ms gives 10 and 100 samples, rounded up when it
     * does not divide evenly.
     */
    public FlowmetryAnalysis(Mode mode, int period, Event eventListener) {
        this.mode = mode;
        this.eventListener = eventListener;
        this.latency1SecCount = (int) Math.ceil(1000d / period);
        this.latency10SecsCount = (int) Math.ceil(10000d / period);
    }

    /**
     * With priming readings v1..v6, v1 is dropped, v2..v6 fill slots 0..4, v6 also fills slot 5,
     * and both offsets become v6, so the first volume entry is 0.
     */
    private void prepareSampling(final short volumen) {
        if (samplingPos >= 0) {
            flowProm[samplingPos] = volumen;
            volumProm[samplingPos] = volumen;
            flowOffset = volumen;
            volumOffset = volumen;
        }
        samplingPos++;
        if (samplingPos == 5) {
            volumProm[5] = volumen;
            short suma = 0;
            for (int i = 0; i < 6; i++) {
                suma = (short) (suma + volumProm[i]);
            }
            suma = (short) (suma / 6f);
            flowProm[5] = suma;
            short valor = (short) (((suma - flowProm[0]) * 5f) / 2f);//Dibujar modo en l/m (5 / 2 = 2.5)
            if (valor <= 2) {
                valor = 0;
            }
            flowHist[dataPos] = valor;
            volumHist[dataPos] = volumProm[5] - volumOffset;

            if (volumHist[dataPos] < 0) {
                volumHist[dataPos] = 0;
            }
            dataPos++;
            firstSampling = false;
        }
    }

    /**
     * True only when a new history entry was stored.
     */
    public boolean push(int value) {

        if (!running()) {
            return false;
        }

        if (waitSamples > 0) {
            waitSamples--;
            return false;
        }

        if (firstSampling) {
            prepareSampling((short) value);
            return false;
        }

        short volumen = (short) (value - flowOffset);
        for (int i = 0; i < 5; i++) {
            flowProm[i] = flowProm[i + 1];
            volumProm[i] = volumProm[i + 1];
        }
        volumProm[5] = (short) value;

        short suma = 0;
        for (int i = 0; i < 6; i++) {
            suma = (short) (suma + volumProm[i]);
        }
        suma = (short) (suma / 6f);//Dibujar en l/min
        flowProm[5] = suma;

        // Flow is the rise of the average over five samples times 2.5: averages 100 then 120 give
        // 50. Values of 4000 or more are rejected after the windows have already shifted.
        short valor = (short) (((suma - flowProm[0]) * 5f) / 2f);//Dibujar en l/min
        if (valor <= 2) {
            valor = 0;
        } else if (valor / 50f >= 80) {
            return false;
        }

        if (mode == Mode.Automatic && dataPos == 0 && valor < 5) {
            return false;
        }

        // Once two entries exist, a volume jump over 100 is held back once; only a second jump in
        // a row is stored, so an isolated spike is dropped.
        if (dataPos > 1 && (volumen - volumHist[dataPos - 1]) > 100) {
            if (!lastWasBroken) {
                this.lastVolume = volumen;
                lastWasBroken = true;
                return false;
            }
            lastWasBroken = false;
        } else {
            lastWasBroken = false;
        }

        flowHist[dataPos] = valor;
        volumHist[dataPos] = volumen < 0 ? 0 : volumen;

        currentVol = volumHist[dataPos] / 4f;
        currentFlow = flowHist[dataPos] / 5f;
        findCurve(valor);

        dataPos++;
        // end sets Ended, so later pushes return before writing past the arrays.
        if (dataPos == TOTALTIME) {
            end();
        }


        // Ends after 10 s of consecutive low flow, but only once a start exists and a low sample
        // was counted since.
        if (mode == Mode.Automatic) {
            if (valor < 5) {
                inactiveTicks++;
                if (inactiveTicks >= latency10SecsCount) {
                    if (timeCount > 0 && startFound) {
                        end();
                    }
                }
            } else {
                inactiveTicks = 0;
            }
        }


        return true;

    }


    /**
     * Start: after latency1SecCount samples of flow 3 or more, not necessarily in a row, timeInit
     * goes that many back; with 10, the tenth at index 25 gives 15. End: the (3 ×
     * latency10SecsCount)-th later sample below 4 sets timeEnd.
     */
    private void findCurve(short valor) {
        if (!startFound) {
            if (valor >= 3) {
                timeCount++;
                if (timeCount >= latency1SecCount) {
                    timeInit = dataPos - latency1SecCount;
                    if (timeInit < 0) {
                        timeInit = 0;
                    }
                    startFound = true;
                    timeCount = 0;
                }
            }
            return;
        }

        if (timeEnd == 0) {
            if (valor < 4) {
                timeCount++;
                if (timeCount >= latency10SecsCount * 3) {
                    timeEnd = dataPos;
                }
            }
        }
    }

    /**
     * Counters and histories are not reset.
     */
    public void start() {
        state = State.Started;
        if (eventListener != null) {
            eventListener.onFlowmetryStart();
        }
    }

    public void pause() {
        state = State.Paused;
    }

    public boolean started() {
        return running() || paused();
    }

    public boolean ended() {
        return state == State.Ended;
    }

    public boolean paused() {
        return state == State.Paused;
    }

    public boolean running() {
        return state == State.Started;
    }

    /**
     * With no end found, timeEnd is the last stored index, or -1 if none was stored.
     */
    public void end() {
        state = State.Ended;
        inactiveTicks = 0;
        if (timeEnd == 0) {
            timeEnd = dataPos - 1;
        }

        if (eventListener != null) {
            eventListener.onFlowmetryEnd();
        }
    }


    /**
     * Entries past the last stored index stay 0.
     */
    public Flowmetry getFlowmetryData() {
        return new Flowmetry(timeInit, timeEnd, flowHist, volumHist);
    }

    public interface Event {
        void onFlowmetryStart();
        void onFlowmetryEnd();
    }

    public enum Mode {
        Manual, Automatic
    }

    public enum State {
        Idle
        , Started
        , Paused
        , Ended
    }

}
