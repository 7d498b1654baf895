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
 * The live channel lists: each row shows the channel's place in its group and its name.
 */
public class ChannelMenuAdapter extends ArrayAdapter<Channel> {

    public ChannelMenuAdapter(Context context, List<Channel> channels) {
        super(context, R.layout.simple_spinner_dropdown_item, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView for this cast and for ArrayAdapter.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The number is the 1-based row position, not Channel.getNumber(): row 0 reads "1  name".
        row.setText((position + 1) + "  " + getItem(position).getName());
        return row;
    }
}
