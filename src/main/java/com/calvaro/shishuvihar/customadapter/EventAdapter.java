/*
 * Supplies RowAdapter with an event's title, date and image URL; a null from either of the last
 * two getters hides that view in the row.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.EventGetSet;

import java.util.List;

/**
 * Rows of events: title, date and image.
 */
public class EventAdapter extends RowAdapter<EventGetSet> {

    public EventAdapter(Context ctx, List<EventGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(EventGetSet item) {
        return item.getEtitle();
    }

    @Override
    String date(EventGetSet item) {
        return item.getEdate();
    }

    @Override
    String image(EventGetSet item) {
        return item.getEimage();
    }
}
