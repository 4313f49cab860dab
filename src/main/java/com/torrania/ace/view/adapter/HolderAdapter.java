/*
 * Binds an array of items to list rows through view holder objects. Each new row is inflated from
 * one layout, given a holder built by reflection from holderClass, and keeps that holder as its
 * tag, so recycled rows reuse it. getView then gives the holder the row position, the item count
 * and the item to fill the row's views.
 */
package com.torrania.ace.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrania.ace.domain.model.BaseItem;
import com.torrania.ace.view.holder.BaseHolder;

public class HolderAdapter<T extends BaseItem> extends BaseAdapter {
    protected Context context;
    protected int layout;
    protected T[] items;
    protected LayoutInflater inflater;
    protected Class<? extends BaseHolder> holderClass;

    public HolderAdapter(Context context, int layout, T[] items, Class<? extends BaseHolder> holderClass) {
        this.context = context;
        this.layout = layout;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.holderClass = holderClass;
    }

    public T[] getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null array behaves as an empty list.
        return (items != null) ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && position < items.length) ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        if (items != null && position < items.length && items[position] != null) {
            long pk = items[position].getPrimaryKeyValue();
            // A primary key of 0 falls back to the position, so an item at position 3 with key 0
            // gets id 3.
            return (0 == pk) ? position : pk;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder = null;
        if (null != convertView) {
            holder = (BaseHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(layout, parent, false);

            try {
                // holderClass needs a public constructor taking a View. If that constructor is
                // absent or throws, holder stays null and the row is returned without data.
                holder = holderClass.getConstructor(View.class).newInstance(convertView);
            } catch (Exception e) { }

            try {
                convertView.setTag(holder);
            } catch (Exception e) { }
        }

        if (null != holder) {
            holder.positionData = new BaseHolder.PositionData(position, (null != items) ? items.length : 0);
            holder.setData(context, items[position]);
        }
        return convertView;
    }
}
