package com.torrania.ace.infrastructure.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapService {

    /**
     * The view drawn into a bitmap of its laid-out size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
