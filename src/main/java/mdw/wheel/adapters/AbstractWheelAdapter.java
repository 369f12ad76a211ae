/*
 * Stores the DataSetObservers that wheels register. The list is created on the first registration,
 * so unregistering before any registration does nothing.
 */
package mdw.wheel.adapters;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the observers a wheel registers.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
    private List<DataSetObserver> datasetObservers;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        // Duplicates are not checked: the same observer added twice is stored twice, and one
        // remove drops only one of them.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
