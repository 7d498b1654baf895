package com.melnovia.tv.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens. TigerApplication sets the preferences, the favourites store and the
 * panel's base URL.
 */
public class AppConfig {

    /**
     * UrlBuilder appends page names straight after this, so it must end where a page name can
     * follow.
     */
    public static String baseUrl;

    public static List<Category> liveCategories = new ArrayList<>();
    public static List<Category> vodCategories = new ArrayList<>();
    public static List<Category> seriesCategories = new ArrayList<>();
    /**
     * Filled from the "hidden" list. LiveIjkActivity plays it when selectedPosition is not 1.
     */
    public static List<Category> pornCategories = new ArrayList<>();
    public static List<Label> labels = new ArrayList<>();

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    public static FavouritesDatabase favourites;

    // The actions that Cti.php, vodinfo.php and series.php answer to.
    public static final String liveListKey = "live";
    public static final String vodListKey = "vod";
    public static final String seriesListKey = "series";
    public static final String pornListKey = "hidden";
    public static final String vodInfoAction = "info";

    /**
     * In LiveIjkActivity, 1 picks the live lists and live favourites; any other value picks the
     * hidden lists and the vod favourites.
     */
    public static int selectedPosition;
    public static int itemsPerPage;
    public static int movieId;
    public static int scrollPosition;
    // Group 0 is FAVORITE, so the live screen opens on the first server category.
    public static int currentTab = 1;
    /**
     * The index, within group currentTab, of the channel the live players open on.
     */
    public static int lastIndex = 0;

    public static String movieName;
    public static String streamUrl;
    public static String macAddress;
    public static String activationCode;
    public static String apiKey;
    public static String language;
    public static String country;
    public static String activationMessage;
    public static boolean isActivated;

    /**
     * Rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 1 dp gives 2.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
