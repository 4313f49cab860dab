package com.dranovex.floydsteinbergdithering;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Utils {

    /**
     * A black and white copy of the image. Each pixel's grey level is set to black or white and
     * its error is spread to the pixels not yet done: 7/16 right, 3/16 down left, 5/16 down and
     * 1/16 down right.
     */
    public Bitmap floydSteinbergDithering(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] grey = new float[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float alpha = Color.alpha(p) / 255f;
            // transparent pixels are paper: white
            float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            grey[i] = lum * alpha + 255 * (1 - alpha);
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float value = grey[i] < 128 ? 0 : 255;
                float error = grey[i] - value;
                pixels[i] = value == 0 ? Color.BLACK : Color.WHITE;
                if (x + 1 < width) grey[i + 1] += error * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) grey[i + width - 1] += error * 3 / 16;
                    grey[i + width] += error * 5 / 16;
                    if (x + 1 < width) grey[i + width + 1] += error / 16;
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
