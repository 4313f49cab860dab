/*
 * Accumulates a study report as markup text, one line per call, in the form read by the parser
 * EscPosPrinter uses. Every line starts with "[L]" and ends with a newline; some wrap the text in
 * font-size or bold tags. getStudy returns the text built so far.
 */
package com.torrania.ace.infrastructure.service;

import java.util.Locale;

public class EscPosStudyBuilder {

    private String study;

    private static String ppFloat(float number) {
        // Two decimals in the default locale, so the separator follows the device, e.g. 3.14159f
        // gives "3.14" or "3,14".
        return String.format(Locale.getDefault(), "%.2f", number);
    }

    public void addNewLine() {
        this.study += "[L]\n";
    }

    public void addTitleTextLine(String text) {
        this.study += "[L]<font size='big'>" + text + "</font>\n";
    }

    public void addMediumTextLine(String text) {
        this.study += "[L]<font size='medium'>" + text + "</font>\n";
    }

    public void addBoldTextLine(String text) {
        this.study += "[L]<b>" + text + "</b>\n";
    }

    public void addTextLine(String text) {
        this.study += "[L]" + text + "\n";
    }

    public void addTextLine(String label, String text) {
        this.study += "[L]" + label + " " + text + "\n";
    }

    public void addTextLine(String label, int number) {
        this.study += "[L]" + label + " " + number + "\n";
    }

    /**
     * For example, label "Flow", number 12.5f and suffix "ml/s" add "[L]Flow 12.50 ml/s" plus a
     * newline.
     */
    public void addTextLine(String label, float number, String suffix) {
        this.study += "[L]" + label + " " + ppFloat(number) + " " + suffix + "\n";
    }

    public String getStudy() {
        return study;
    }
}
