package com.example.jay.test2;

import java.util.ArrayList;

/**
 * One row of the live-TV list: the name shown and the links that can play it.
 */
public class Channel {
    private String channelName;
    private ArrayList<String> channelLinks;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ArrayList<String> getChannelLinks() {
        return channelLinks;
    }

    public void setChannelLinks(ArrayList<String> channelLinks) {
        this.channelLinks = channelLinks;
    }
}
