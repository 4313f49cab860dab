/*
 * Holds two sampled series, flow and volume, and derives a flow test summary from them: start and
 * end of flow, peak and its time, flowing and paused time, total volume and average flow. Every
 * constructor and readFromDataInputStream fill the arrays and then call findResults, which
 * computes the derived fields once and sets foundResults so later calls do nothing. The getters
 * scale raw values: times are divided by 10 since each sample is a tenth of a second, flows by 5
 * and volumes by 4. The series can travel as a Parcel or as a little-endian stream, whose layout
 * writeToDataOutputStream and the version 2005 branch of the reader share.
 */
package com.torrania.ace.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;

import java.io.IOException;

public class Flowmetry implements Parcelable {
    /**
     * Fixed capacity of 6000 samples; checkSampleCount bounds stream reads against it, while the
     * four-argument constructor replaces both arrays with the caller's arrays of any length.
     */
    private int[] flowHist = new int[6000];
    private int[] volumHist = new int[6000];

    /**
     * qMaxTime, netTime and the other time fields count samples, not seconds; only the public
     * getters convert them.
     */
    private int qMaxTime = 0;
    private float qMax = 0;

    private int netTime = 0;
    private int timeInit = 0;
    private int timeEnd = 0;
    private int timeCount = 0;
    private int totalTime = 0;
    private float qAverage= 0;
    private float qAt2Seconds = 0;

    private float totalVol= 0;
    private float volAtQMaxTime = 0;
    private int timeDescent= 0;
    private int timePaused= 0;
    /**
     * Set at the end of findResults and checked at its start, so the derived values are computed
     * once per object.
     */
    private boolean foundResults = false;

    public Flowmetry(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; fields not carried in the
     * Parcel are recomputed by findResults.
     */
    public Flowmetry(Parcel in) {
        flowHist = in.createIntArray();
        volumHist = in.createIntArray();
        qMaxTime = in.readInt();
        qMax = in.readFloat();
        netTime = in.readInt();
        timeInit = in.readInt();
        timeEnd = in.readInt();
        timeCount = in.readInt();

        findResults();
    }

    /**
     * Keeps references to the caller's arrays, not copies. The initial timeCount, e.g. tStart 10
     * and tEnd 60 giving 49, is replaced by findResults whenever some volume sample is positive,
     * and timeInit is replaced when a flow start is found.
     */
    public  Flowmetry(int tStart, int tEnd, int[]flwHist, int[]volHist){
        timeInit = tStart;
        timeEnd = tEnd;
        timeCount = tEnd - tStart - 1;
        flowHist = flwHist;
        volumHist = volHist;

        findResults();
    }

    public int[] getFlowHist(){ return flowHist; }
    public int[] getVolumHist(){ return volumHist; }

    public float getQMax(){ return qMax/5; }
    public float getQMaxTime(){ return qMaxTime/10.0f; }
    public float getTotalVol(){ return totalVol/4; }
    public float getNetTime(){ return netTime/10.0f; }
    public float getTotalDescTime(){ return timeDescent/10.0f; }
    public float getQAt2Seconds(){ return qAt2Seconds/5; }
    public float getQAverage(){ return qAverage; }
    public float getVolAtQMaxTime(){ return volAtQMaxTime/4; }

    public int getTimeInit(){ return timeInit ; }
    public int getTimeEnd(){ return timeEnd; }

    public float getTimePaused(){return timePaused/10.0f; }

    public static final Creator<Flowmetry> CREATOR = new Creator<Flowmetry>() {
        @Override
        public Flowmetry createFromParcel(Parcel in) {
            return new Flowmetry(in);
        }

        @Override
        public Flowmetry[] newArray(int size) {
            return new Flowmetry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeIntArray(flowHist);
        parcel.writeIntArray(volumHist);
        parcel.writeInt(qMaxTime);
        parcel.writeFloat(qMax);
        parcel.writeInt(netTime);
        parcel.writeInt(timeInit);
        parcel.writeInt(timeEnd);
        parcel.writeInt(timeCount);
    }

    /**
     * Writes the count, then timeCount flow ints and timeCount volume ints, the layout the version
     * 2005 branch below reads.
     */
    public void writeToDataOutputStream(LittleEndianDataOutputStream los) throws IOException {
        los.writeInt(timeCount);
        for (int i = 0; i < timeCount; i++) los.writeInt(flowHist[i]);
        for (int i = 0; i < timeCount; i++) los.writeInt(volumHist[i]);
    }

    /**
     * Version 2004 carries no count, so timeCount must already be set, e.g. by setTimeCount,
     * before the call. Any other version reads nothing but still runs findResults. If findResults
     * already ran, as after the four-argument constructor, the new samples leave the derived
     * values unchanged.
     */
    public void readFromDataInputStream(int version, LittleEndianDataInputStream esin) throws IOException {
        // version 2004: 16-bit samples; version 2005: sample count followed by 32-bit samples
        if(2004 == version){
            checkSampleCount(timeCount);
            for (int i = 0; i < timeCount; i++) {
                // readShort sign-extends, so stored 16-bit values above 32767 come back negative.
                flowHist[i] = esin.readShort();
            }
            for (int i = 0; i < timeCount; i++) {
                volumHist[i] = esin.readShort();
            }
        }else{
            if(2005 == version){
                timeCount = esin.readInt();
                checkSampleCount(timeCount);
                for (int i = 0; i < timeCount; i++) {
                    flowHist[i] = esin.readInt();
                }
                for (int i = 0; i < timeCount; i++) {
                    volumHist[i] = esin.readInt();
                }
            }
        }

        findResults();
    }

    /**
     * Runs before any array write, so a bad count in the stream raises IOException instead of an
     * array index error.
     */
    private void checkSampleCount(int count) throws IOException {
        if (count < 0 || count > flowHist.length || count > volumHist.length) {
            throw new IOException("Invalid sample count: " + count);
        }
    }

    public float getTotalTime(){
        return (timeEnd - timeInit)/10.0f;
    }

    public void findResults(){
        if(foundResults) return;

        // Sets timeCount to one past the last positive volume sample, capped at length minus 1: a
        // last positive sample at 499 gives 500. With no positive sample, timeCount keeps its
        // prior value.
        for (int i = volumHist.length - 1; i >=0 ; i--) {
            if(volumHist[i]>0){
                timeCount = Math.min(i + 1, volumHist.length - 1);
                break;
            }
        }

        int aux=0;
        // Flow starts once more than 10 consecutive samples have flow of at least 3: with such
        // flow from sample 40, aux reaches 11 at t 50 and timeInit becomes 41. Without such a run,
        // timeInit keeps its prior value.
        for (int t = 0; t < timeCount; t++) {
            if(flowHist[t]>=3){
                aux++;
                if(aux>10){
                    aux=t-9;
                    timeInit = aux;
                    if(aux<0) timeInit=0;
                    break;
                }
            }else{
                aux=0;
            }
        }

        int timeEndAux = timeInit;
        aux=0;
        // Walks forward until more than 300 consecutive samples have flow below 1. If the last
        // flow is at 99, aux reaches 301 at index 400 and timeEnd becomes 400 minus 301, that is
        // 99; if timeCount is reached first, only the trailing zero run seen so far is subtracted.
        while (timeEndAux < timeCount ) {
            if(flowHist[timeEndAux] < 1) {
                aux++;
                if (aux>300){
                    break;
                }
            }else{
                aux=0;
            }
            timeEndAux++;
        }

        timeEnd = timeEndAux - aux;
        if(timeEnd<1) timeEnd=1;

        float peakFlow=0;
        for (int t = timeInit; t <= timeEnd; t++) {
            // Using >= makes a tie take the latest sample; qMaxTime is measured from timeInit, not
            // from sample 0.
            if(flowHist[t]>=peakFlow){
                peakFlow = flowHist[t];
                qMaxTime = t - timeInit;
            }
        }
        qMax = peakFlow;

        totalTime = timeEnd - timeInit;
        // Samples from the peak to the end of flow.
        timeDescent = totalTime - qMaxTime;

        aux=0;
        // netTime counts every sample in the span with flow of at least 4, not just one run; the
        // rest of the span becomes timePaused.
        for (int t = timeInit; t < timeEnd; t++) {
            if(flowHist[t] >= 4) {
                aux++;
            }
        }
        netTime = aux;

        // 20 samples after the start is 2 seconds at 10 samples per second. Series that end
        // before then have no flow there.
        qAt2Seconds = timeInit + 20 < flowHist.length ? flowHist[timeInit+20] : 0;

        timePaused = totalTime - netTime;

        if(timeCount>0) {
            // Total volume is the last sample of the series, not a sum of samples.
            totalVol = volumHist[timeCount - 1];
        }

        volAtQMaxTime = volumHist[timeInit+qMaxTime];

        // The average uses scaled units: totalVol 400 over totalTime 200 gives 100 / 20 s = 5,
        // then it is compared with the peak qMax / 5.
        float realTime = totalTime / 10.0f;
        float realVol = totalVol / 4.0f;
        float realQMax = qMax / 5.0f;

        if(totalTime > 0) {
            qAverage = realVol / realTime;
        }else {
            qAverage = 0;
        }

        // Forces the average below the peak whenever rounding or short runs would make it reach or
        // exceed it, but not below 0.
        if (realQMax<=qAverage) {
            qAverage = Math.max(0, realQMax - 0.6f);
        }

        foundResults = true;
    }

    /**
     * Needed before a version 2004 stream read; findResults may overwrite it.
     */
    public void setTimeCount(int timeCount){
        this.timeCount = timeCount;
    }

    public boolean foundResults(){
        return foundResults;
    }

}
