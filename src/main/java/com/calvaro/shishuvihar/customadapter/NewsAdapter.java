/*
 * Supplies RowAdapter with a news item's title, date and image URL; the item's detail and author
 * are not shown in the row.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.NewsGetSet;

import java.util.List;

/**
 * Rows of news items: title, date and image.
 */
public class NewsAdapter extends RowAdapter<NewsGetSet> {

    public NewsAdapter(Context ctx, List<NewsGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(NewsGetSet item) {
        return item.getNtitle();
    }

    @Override
    String date(NewsGetSet item) {
        return item.getNdate();
    }

    @Override
    String image(NewsGetSet item) {
        return item.getNimage();
    }
}
