package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the tablefixheaders library's BaseTableAdapter: gives a TableFixHeaders its cells
 * and their sizes. Row -1 is the header row, row -2 the footer row and column -1 the fixed first
 * column; the body is rows 0..getRowCount()-1 by columns 0..getColumnCount()-1.
 */
public abstract class BaseTableAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * The table takes every cell and size anew at its next layout.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    /**
     * convertView, when not null, is a view of the same viewType that left the screen.
     */
    public abstract View getView(int row, int column, int viewType, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    /**
     * A pinch over the column: scale is the total factor since the pinch began and width the
     * column's width then. True when the column width changed.
     */
    public abstract boolean onScaleColumnWidth(int column, float scale, int width);

    public abstract void onSaveInstanceState(Bundle state);

    public abstract void onRestoreInstanceState(Bundle state);
}
