/*
 * Backs a ListView of channels, putting each Channel's name into one row. It keeps the very list
 * it was given, so a caller that changes that list and then calls notifyDataSetChanged sees the
 * rows update. getView reads that list by position and reuses rows through a ViewHolder kept in
 * each row's tag.
 */
package com.example.jay.test2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<Channel> {
    private Context context;
    /**
     * This is the same list handed to the superclass. LiveTVFragment clears and refills it in
     * place, so the reference must stay shared and must not be replaced.
     */
    private ArrayList<Channel> arrChannels;
    private LayoutInflater inflater;
    private int layoutResourceId;

    private static class ViewHolder {
        TextView tvChannelName;
    }

    public ChannelAdapter(Context context, int resource, ArrayList<Channel> objects) {
        super(context, resource, objects);
        this.layoutResourceId = resource;
        this.arrChannels = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // Recycled rows already carry their ViewHolder in the tag, so findViewById runs once per
        // inflated row; the layout must contain tv_channel_name.
        if (row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvChannelName = (TextView) row.findViewById(R.id.tv_channel_name);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();
        // position must be inside arrChannels, which is read directly rather than through getItem.
        Channel channel = arrChannels.get(position);
        holder.tvChannelName.setText(channel.getChannelName());

        return row;
    }

}
