/*
 * Supplies RowAdapter with a plan's title and image URL; date stays at the null default, so plan
 * rows show no date.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.PlanGetSet;

import java.util.List;

/**
 * Rows of plans: title and image.
 */
public class PlanAdapter extends RowAdapter<PlanGetSet> {

    public PlanAdapter(Context ctx, List<PlanGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(PlanGetSet item) {
        return item.getPlantitle();
    }

    @Override
    String image(PlanGetSet item) {
        return item.getPlanimage();
    }
}
