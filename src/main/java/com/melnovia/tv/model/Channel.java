/*
 * A holder whose setters come in pairs of names for one field: setName and setCaption write name,
 * setIconUrl and setPosterUrl write logo, and setStreamingUrl and setVideoUrl write url. Different
 * kinds of lists therefore fill the same fields and are read through one getter each.
 */
package com.melnovia.tv.model;

/**
 * One playable item: a live channel, a movie, a series or an episode.
 */
public class Channel {

    /**
     * The favourites store keys rows on this text together with the kind.
     */
    private String id;
    private String name;
    /**
     * Kept as text; nothing here parses it.
     */
    private String number;
    private String logo;
    private String url;
    private String genre;
    private String categoryId;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setCaption(String caption) { this.name = caption; }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public String getLogo() { return logo; }

    public void setIconUrl(String iconUrl) { this.logo = iconUrl; }

    public void setPosterUrl(String posterUrl) { this.logo = posterUrl; }

    public String getUrl() { return url; }

    public void setStreamingUrl(String streamingUrl) { this.url = streamingUrl; }

    public void setVideoUrl(String videoUrl) { this.url = videoUrl; }

    public String getGenre() { return genre; }

    public void setGenre(String genre) { this.genre = genre; }

    public String getCategoryId() { return categoryId; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
}
