/*
 * The adapter keeps a reference to the screen's list and a separate shown list, and the grid reads
 * only the shown one. notifyDataSetChanged rebuilds shown from the list, using the last published
 * filter text. Running getFilter replaces shown with the filter's results. Matching is by
 * lowercase substring of name or genre, so an empty text shows every item that has either field.
 */
package com.melnovia.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovia.tv.R;
import com.melnovia.tv.model.Channel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of movies or series. The screen changes its list in place and calls
 * notifyDataSetChanged; the grid shows that list through the current filter, which keeps the items
 * whose name or genre contains the text, ignoring case.
 */
public class MovieAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<Channel> items;
    /**
     * Starts as a full copy, so the grid shows every item before any filter or notify call.
     */
    private List<Channel> shown;
    /**
     * Empty until a filter publishes; an empty key matches any non-null name or genre, so only
     * items with both fields null are hidden.
     */
    private CharSequence filterText = "";

    public MovieAdapter(Context context, List<Channel> items) {
        this.context = context;
        this.items = items;
        this.shown = new ArrayList<>(items);
    }

    private List<Channel> filtered(CharSequence text) {
        String key = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        List<Channel> result = new ArrayList<>();
        // Walks a copy of the list rather than the list the screen edits in place.
        for (Channel item : new ArrayList<>(items)) {
            if (contains(item.getName(), key) || contains(item.getGenre(), key)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean contains(String value, String key) {
        // A null field never matches; for example, key "act" matches genre "Action" after
        // lowercasing.
        return value != null && value.toLowerCase(Locale.ROOT).contains(key);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reapplies the current filter text so items the screen added or removed appear, or stay
        // hidden, under it.
        shown = filtered(filterText);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() { return shown.size(); }

    @Override
    public Object getItem(int position) { return shown.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false);
        Channel item = shown.get(position);
        ImageView poster = (ImageView) cell.findViewById(R.id.movie_item_poster);
        ((TextView) cell.findViewById(R.id.movie_item_name)).setText(item.getName());
        // Resets a reused cell's poster so it does not keep the previous item's image while the
        // new one loads.
        poster.setImageResource(R.drawable.movie_loading);
        try {
            // Any exception while starting the load is dropped, leaving the loading image set just
            // above.
            Picasso.with(context).load(item.getLogo()).placeholder(R.drawable.movie_loading).into(poster);
        } catch (Exception e) {
        }
        return cell;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread; it only builds a new list and leaves shown
                // untouched until publishResults.
                results.values = filtered(text);
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Kept so later notifyDataSetChanged calls keep applying the same text.
                filterText = text;
                shown = (List<Channel>) results.values;
                // Calls BaseAdapter's version directly, because this class's override would run
                // the filter a second time.
                MovieAdapter.super.notifyDataSetChanged();
            }
        };
    }
}
