package com.melnovia.tv.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melnovia.tv.R;

import java.util.List;

/**
 * The spinners of texts: languages on the activation screen, players in settings.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, List<String> items) {
        super(context, R.layout.simple_spinner_dropdown_item, items);
        // The open list uses the same row layout as the closed spinner.
        setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }
}
