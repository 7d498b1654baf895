/*
 * Favourites are stored as rows keyed by kind and id, where kind is one of four fixed strings.
 * Each public method passes its kind to one of four private helpers. Each helper opens the
 * database, runs one query, insert or delete, and closes it again in a finally block. The helpers
 * are synchronized, so one call's close cannot end another call's open database.
 */
package com.melnovia.tv.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnovia.tv.R;
import com.melnovia.tv.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites of the live, hidden (vod), movies and series lists, in one table of the database
 * named after the app. The database is closed after each call, so a reset that deletes the file
 * starts the next call on a new, empty one.
 */
public class FavouritesDatabase extends SQLiteOpenHelper {

    /**
     * These are the values of the kind column; changing one leaves rows already stored under the
     * old value unreachable.
     */
    private static final String LIVE = "live";
    private static final String VOD = "vod";
    private static final String MOVIES = "movies";
    private static final String SERIES = "series";

    public FavouritesDatabase(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would leave the existing table as
        // it is.
        super(context, context.getString(R.string.app_name), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets one id be a favourite in several kinds. A second add of the same
        // kind and id hits the key and is replaced in add.
        db.execSQL("CREATE TABLE favourites (kind TEXT NOT NULL, id TEXT NOT NULL, name TEXT,"
                + " logo TEXT, url TEXT, genre TEXT, PRIMARY KEY (kind, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized List<Channel> get(String kind) {
        List<Channel> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("favourites",
                new String[]{"id", "name", "logo", "url", "genre"}, "kind = ?", new String[]{kind},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                Channel channel = new Channel();
                channel.setId(cursor.getString(0));
                channel.setName(cursor.getString(1));
                // Read back through setIconUrl and setStreamingUrl, which fill the same fields
                // getLogo and getUrl read in add, so a stored item comes back with the values it
                // was saved with.
                channel.setIconUrl(cursor.getString(2));
                channel.setStreamingUrl(cursor.getString(3));
                channel.setGenre(cursor.getString(4));
                items.add(channel);
            }
        } finally {
            close();
        }
        return items;
    }

    private synchronized boolean is(String kind, Channel channel) {
        try (Cursor cursor = getReadableDatabase().query("favourites", new String[]{"id"},
                "kind = ? AND id = ?", new String[]{kind, channel.getId()}, null, null, null)) {
            // True when a row exists for this kind and id; the key allows at most one.
            return cursor.moveToFirst();
        } finally {
            close();
        }
    }

    private synchronized void add(String kind, Channel channel) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        values.put("logo", channel.getLogo());
        values.put("url", channel.getUrl());
        values.put("genre", channel.getGenre());
        try {
            // CONFLICT_REPLACE deletes the row with the same kind and id and inserts the new
            // values. Adding twice therefore updates name, logo, url and genre instead of failing,
            // and can move the item to the end of get's order.
            getWritableDatabase().insertWithOnConflict("favourites", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    private synchronized void remove(String kind, Channel channel) {
        try {
            // Removing an item that is not stored deletes no rows and raises no error.
            getWritableDatabase().delete("favourites", "kind = ? AND id = ?",
                    new String[]{kind, channel.getId()});
        } finally {
            close();
        }
    }

    /**
     * The vod kind also backs group 0 of LiveIjkActivity when it shows the list other than live.
     */
    public List<Channel> getLiveFavourites() { return get(LIVE); }

    public boolean isLiveFavourite(Channel channel) { return is(LIVE, channel); }

    public void addLiveFavourite(Channel channel) { add(LIVE, channel); }

    public void removeLiveFavourite(Channel channel) { remove(LIVE, channel); }

    public List<Channel> getVodFavourites() { return get(VOD); }

    public boolean isVodFavourite(Channel channel) { return is(VOD, channel); }

    public void addVodFavourite(Channel channel) { add(VOD, channel); }

    public void removeVodFavourite(Channel channel) { remove(VOD, channel); }

    public List<Channel> getFavouriteMovies() { return get(MOVIES); }

    public boolean isFavouriteMovie(Channel channel) { return is(MOVIES, channel); }

    public void addFavouriteMovie(Channel channel) { add(MOVIES, channel); }

    public void removeFavouriteMovie(Channel channel) { remove(MOVIES, channel); }

    public List<Channel> getFavouriteSeries() { return get(SERIES); }

    public boolean isFavouriteSeries(Channel channel) { return is(SERIES, channel); }

    public void addFavouriteSeries(Channel channel) { add(SERIES, channel); }

    public void removeFavouriteSeries(Channel channel) { remove(SERIES, channel); }
}
