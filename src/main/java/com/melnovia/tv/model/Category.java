/*
 * A plain holder whose caption is read through getTitle, getName and toString alike. setChannels
 * and setMovies write the same list, so a category of movies is also read with getChannels.
 */
package com.melnovia.tv.model;

import java.util.List;

/**
 * A group of channels, movies or series. Its id "0" or "-1" marks the FAVORITE group.
 */
public class Category {

    private String id;
    private String caption;
    /**
     * Written by setIconUrl but read by no getter here.
     */
    private String iconUrl;
    private List<Channel> channels;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return caption; }

    public String getName() { return caption; }

    public void setCaption(String caption) { this.caption = caption; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public List<Channel> getChannels() { return channels; }

    public void setChannels(List<Channel> channels) { this.channels = channels; }

    public void setMovies(List<Channel> movies) { this.channels = movies; }

    /**
     * Lets an ArrayAdapter of categories show the caption as the row text.
     */
    @Override
    public String toString() { return caption; }
}
