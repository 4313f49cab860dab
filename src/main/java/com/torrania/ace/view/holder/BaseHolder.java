package com.torrania.ace.view.holder;

import android.content.Context;
import android.view.View;

/**
 * Holds the views of one list row. HolderAdapter builds subclasses through their public
 * constructor taking the row's View.
 */
public abstract class BaseHolder<T> {

    public PositionData positionData;

    public BaseHolder(View view) {
    }

    public abstract void setData(Context context, T item);

    public static class PositionData {
        public final int position;
        public final int count;

        public PositionData(int position, int count) {
            this.position = position;
            this.count = count;
        }
    }
}
