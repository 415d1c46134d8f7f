/*
 * Supplies RowAdapter with a history entry's title and image URL; with date left at the null
 * default, no history row shows a date.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.HistoryGetSet;

import java.util.List;

/**
 * Rows of history entries: title and image.
 */
public class HistoryAdapter extends RowAdapter<HistoryGetSet> {

    public HistoryAdapter(Context ctx, List<HistoryGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(HistoryGetSet item) {
        return item.getHtitle();
    }

    @Override
    String image(HistoryGetSet item) {
        return item.getHimage();
    }
}
