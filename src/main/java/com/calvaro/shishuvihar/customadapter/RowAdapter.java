/*
 * Binds a list of items to row_item rows for RecyclerView. Each subclass says how to read an
 * item's title and, optionally, its date and image URL, and onBindViewHolder shows or hides those
 * views per item. RecyclerTouchListener turns taps and long presses on a RecyclerView's rows into
 * ClickListener calls with the row's adapter position.
 */
package com.calvaro.shishuvihar.customadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvaro.shishuvihar.R;

import java.util.List;

/**
 * The rows of the section lists, shared by their adapters: each row shows its item's title or name
 * and, where the item has them, its date and its image.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowHolder> {
    private final Context ctx;
    /**
     * Held by reference, so the list must not change without the adapter being told.
     */
    private final List<T> items;

    RowAdapter(Context ctx, List<T> items) {
        this.ctx = ctx;
        this.items = items;
    }

    /**
     * The only required hook; whatever it returns goes straight to setText.
     */
    abstract String title(T item);

    /**
     * A null here, the default, makes the row's date view GONE.
     */
    String date(T item) {
        return null;
    }

    String image(T item) {
        return null;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(ctx).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(title(item));
        String date = date(item);
        holder.date.setText(date);
        // Visibility is set on every bind because holders are reused: otherwise a row that last
        // showed a dated item would keep its date view visible.
        holder.date.setVisibility(date == null ? View.GONE : View.VISIBLE);
        String image = image(item);
        holder.image.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) {
            // Loads only when there is a URL; a PatrikaAdapter row, for example, skips Glide and
            // leaves its image view GONE.
            Glide.with(ctx).load(image).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title, date;
        final ImageView image;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.rowtitle);
            date = view.findViewById(R.id.rowdate);
            image = view.findViewById(R.id.rowimage);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a row into onClick and a long press into onLongClick, with the row's adapter
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true from onSingleTapUp makes onTouchEvent report the tap's up event,
                // which is what triggers onClick below.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // getChildAdapterPosition can be RecyclerView.NO_POSITION for a row that
                        // is being removed, so listeners should check the position.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes through the detector; only an event under a row that ends a tap
            // leads to onClick.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepts, so the list still scrolls and rows still get their own touches.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never returns true, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
