package com.torrania.ace.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrania.ace.R;

/**
 * A battery drawn filled to its level (0 to 100): the fill takes batteryColor, or red at or below
 * warningLevel.
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private int warningLevel;
    private int batteryColor;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        level = a.getInt(R.styleable.BatteryView_level, 0);
        warningLevel = a.getInt(R.styleable.BatteryView_warningLevel, 20);
        batteryColor = a.getColor(R.styleable.BatteryView_batteryColor, Color.rgb(0x2E, 0x7D, 0x32));
        a.recycle();
    }

    public int getBatteryLevel() {
        return level;
    }

    public void setBatteryLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2, getHeight() / 12f);
        float tip = getWidth() / 12f;
        float right = getWidth() - tip - stroke / 2;
        float bottom = getHeight() - stroke / 2;

        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, right, bottom, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);

        paint.setColor(level <= warningLevel ? Color.RED : batteryColor);
        float inner = stroke * 1.5f;
        canvas.drawRect(inner, inner, inner + (right - stroke / 2 - inner) * level / 100f, getHeight() - inner, paint);
    }
}
