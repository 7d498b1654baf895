/*
 * Shows episodes in the one-line dropdown layout, replacing ArrayAdapter's default toString text
 * with each episode's id.
 */
package com.melnovia.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnovia.tv.R;
import com.melnovia.tv.model.Channel;

import java.util.List;

/**
 * The episodes of a series. SeriesActivity keeps each episode's caption in its id.
 */
public class SeriesAdapter extends ArrayAdapter<Channel> {

    public SeriesAdapter(Context context, List<Channel> episodes) {
        super(context, R.layout.simple_spinner_dropdown_item, episodes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A null id shows as an empty row.
        row.setText(getItem(position).getId());
        return row;
    }
}
