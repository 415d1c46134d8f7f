/*
 * Supplies RowAdapter with a book's title and image URL; date is left at RowAdapter's null
 * default, so every book row hides its date view.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;

import com.calvaro.shishuvihar.customgetset.BooksGetSet;

import java.util.List;

/**
 * Rows of books: title and image.
 */
public class BooksAdapter extends RowAdapter<BooksGetSet> {

    public BooksAdapter(Context ctx, List<BooksGetSet> items) {
        super(ctx, items);
    }

    @Override
    String title(BooksGetSet item) {
        return item.getBtitle();
    }

    @Override
    String image(BooksGetSet item) {
        return item.getBimage();
    }
}
