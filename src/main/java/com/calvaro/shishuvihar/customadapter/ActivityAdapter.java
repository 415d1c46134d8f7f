/*
 * Supplies RowAdapter with an activity's title, date and image URL, so each activity row shows all
 * three; RowAdapter hides the date or image only for an item whose getter returns null.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.ActivityGetSet;

import java.util.List;

/**
 * Rows of activities: title, date and image.
 */
public class ActivityAdapter extends RowAdapter<ActivityGetSet> {

    public ActivityAdapter(Context ctx, List<ActivityGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(ActivityGetSet item) {
        return item.getAtitle();
    }

    @Override
    String date(ActivityGetSet item) {
        return item.getAdate();
    }

    @Override
    String image(ActivityGetSet item) {
        return item.getAimage();
    }
}
