package com.torrania.ace.infrastructure.service;

public class MetricsService {

    /**
     * @param cm A cm measurement
     * @return The number of postscript points equivalent to the specified cm measurement
     */
    public static int cmToPs(float cm) {
        // 72 points per inch / 2.54 cm per inch = 28.35 points per cm, rounded, so 1 cm gives 28.
        return Math.round(cm * 28.346457f);
    }

    /**
     * @param ps A postscript points measurement
     * @return The number of cm equivalent to the specified postscript points measurement
     */
    public static float psToCm(int ps) {
        // 2.54 / 72. Rounding in cmToPs means a round trip is not exact.
        return ps * 0.035277776f;
    }
}
