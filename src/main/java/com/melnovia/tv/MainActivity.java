/*
 * Builds the app's home menu: it shows a live clock, downloads the live, movie, series and
 * password-protected channel catalogues, and opens the matching screen when a menu button is
 * pressed. Each of the four loaders sends a JSON GET request and parses the response into Channel
 * objects. It then groups them into Category objects by comparing category ids, and publishes the
 * result into the shared AppConfig lists that the launched activities read. A loader reveals its
 * menu button only after its parse succeeds. The button handlers then check those shared lists
 * before starting an activity, with the hidden channel lists opened only after the stored password
 * is re-entered. A background thread ticks the clock once a second, and onStop and onRestart stop
 * and restart it.
 */
package com.melnovia.tv;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Channel;
import com.melnovia.tv.model.Label;
import com.melnovia.tv.url.UrlBuilder;
import com.melnovia.tv.exo.LiveExoActivity;
import com.melnovia.tv.ijk.LiveIjkActivity;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.NetworkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Category objects built by loadHiddenChannels; the same objects are also added to
     * AppConfig.pornCategories, so a change made through either list's elements shows in both.
     */
    private List<Category> hiddenCategories;

    /**
     * Every channel parsed by loadHiddenChannels, in response order, before being split into
     * hiddenCategories.
     */
    private List<Channel> hiddenChannels;

    private Button liveButton;

    private Button moviesButton;

    private Button pornButton;

    private LinearLayout pornLayout;

    private Button seriesButton;

    private Button settingsButton;

    /**
     * Every entry parsed by loadSeries, in response order; seriesCategories holds the same objects
     * grouped by category id.
     */
    private List<Channel> seriesMovies;

    private List<Category> seriesCategories;

    /**
     * Live categories from loadLiveChannels; these are the same objects placed in
     * AppConfig.liveCategories, with the empty favourites category at index 0.
     */
    private List<Category> tvCategories;

    /**
     * Every live channel from loadLiveChannels, in response order, including channels that match
     * no category.
     */
    private List<Channel> tvChannels;

    /**
     * VOD categories from loadMovies, with the favourites category last; the same objects also go
     * into AppConfig.vodCategories.
     */
    private List<Category> movieCategories;

    private List<Channel> movies;

    private TextView timeView;

    private TextView dateView;

    private TextView dayView;

    private LinearLayout rootMenu;

    /**
     * Moment of the most recent clock refresh, overwritten each second by updateClock.
     */
    private Date currentDate;

    /**
     * Resolves a string resource and shows it as a long toast; the application context is used so
     * the toast does not depend on this activity's window.
     */
    private void showMessage(int resId) {
        showToast(getString(resId));
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the current time once and formats all three views from that single value, so time,
     * date and weekday never disagree across a tick. For example, a time of 14:05 shows as
     * "14:05", the date as a two-digit day plus abbreviated month, and the day view as the
     * abbreviated weekday plus the four-digit year. It touches views, so it must run on the UI
     * thread, which startClock arranges through runOnUiThread.
     */
    private void updateClock() {
        currentDate = Calendar.getInstance().getTime();
        timeView.setText(DateFormat.format("kk:mm", currentDate));
        dateView.setText(DateFormat.format("dd MMM", currentDate));
        dayView.setText(DateFormat.format("E yyyy", currentDate));
    }

    /**
     * Requests the live channel list identified by AppConfig.liveListKey and, on a parseable
     * reply, rebuilds AppConfig.liveCategories and reveals liveButton. Network errors are ignored,
     * so on failure the button keeps whatever visibility the layout gave it.
     */
    public void loadLiveChannels() {
        int method = Request.Method.GET;
        String key = AppConfig.liveListKey;
        String url = UrlBuilder.buildPageUrl("Cti.php?", key);
        JsonObjectRequest instance = new JsonObjectRequest
                (method,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A null body is skipped entirely, leaving the shared list and the
                                // button untouched.
                                if (response != null) {
                                    try {
                                        // The shared list is cleared before parsing starts, so a
                                        // parse that throws part way leaves
                                        // AppConfig.liveCategories empty or only partly rebuilt.
                                        AppConfig.liveCategories.clear();
                                        JSONObject categoryWrapper = response.optJSONObject("tv_categories");
                                        // optJSONObject returns null when "tv_categories" is
                                        // absent, and the call on it then throws; the catch below
                                        // logs the exception and liveButton stays hidden.
                                        JSONArray categoryJSONArray = categoryWrapper.optJSONArray("tv_category");

                                        // parse channels wrapper
                                        JSONArray list = response.optJSONArray("tv_channel");
                                        tvChannels = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            Channel tvChannel = new Channel();
                                            JSONObject movieWrap = list.optJSONObject(i);
                                            tvChannel.setId(movieWrap.optString("id"));
                                            tvChannel.setNumber(movieWrap.optString("number"));
                                            tvChannel.setCaption(movieWrap.optString("caption"));
                                            tvChannel.setIconUrl(movieWrap.optString("icon_url"));
                                            tvChannel.setStreamingUrl(movieWrap.optString("streaming_url"));
                                            // Only the first entry of a channel's tv_categories is
                                            // read, so a channel belongs to at most one category.
                                            // A channel without one is left out of every category.
                                            JSONArray categories = movieWrap.optJSONArray("tv_categories");
                                            JSONObject catData = categories != null ? categories.optJSONObject(0) : null;
                                            if (catData != null) {
                                                tvChannel.setCategoryId(catData.optString("tv_category_id"));
                                            }
                                            tvChannels.add(tvChannel);
                                        }

                                        // The favourites category is always inserted first with id
                                        // "0" and an empty channel list. AppConfig.liveCategories
                                        // therefore has size 1 even when the server sends no
                                        // categories, which is why the live button handler
                                        // requires a size above 1.
                                        tvCategories = new ArrayList<>();
                                        Category favoriteCat = new Category();
                                        favoriteCat.setCaption("FAVORITE");
                                        favoriteCat.setId("0");
                                        favoriteCat.setChannels(new ArrayList<Channel>());
                                        tvCategories.add(favoriteCat);
                                        AppConfig.liveCategories.add(favoriteCat);

                                        // Each server category collects matching channels by
                                        // scanning the whole channel list, costing categories
                                        // times channels comparisons. A channel may appear in
                                        // several categories only if those categories share an id.
                                        for (int i = 0; i < categoryJSONArray.length(); i++) {
                                            Category category = new Category();
                                            JSONObject catData = categoryJSONArray.optJSONObject(i);
                                            category.setCaption(catData.optString("caption"));
                                            category.setIconUrl(catData.optString("icon_url"));
                                            category.setId(catData.optString("id"));
                                            List<Channel> items = new ArrayList<Channel>();
                                            for (int j = 0; j < tvChannels.size(); j++) {
                                                // Ids are compared as strings from optString, which
                                                // yields "" for a missing key. For example, a
                                                // category with "id":"7" collects every channel
                                                // whose first tv_categories entry had
                                                // "tv_category_id":"7". A category lacking "id"
                                                // collects channels whose entry lacked
                                                // "tv_category_id", since both sides read as "".
                                                if (catData.optString("id").equals(tvChannels.get(j).getCategoryId())) {
                                                    items.add(tvChannels.get(j));
                                                }
                                            }
                                            category.setChannels(items);

                                            tvCategories.add(category);
                                            AppConfig.liveCategories.add(category);

                                        }

                                        // Reached only after every channel and category parsed
                                        // without an exception.
                                        liveButton.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        // Any parse failure, including a null dereference on a
                                        // missing key, ends here and is only logged; nothing is
                                        // shown to the user.
                                        Log.e("App", "Failure", e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The same two fixed headers are sent by all four loaders: a constant User-Agent
                // and a French Accept-Language.
                Map<String, String> params = new HashMap();
                params.put("User-Agent", "SAMPLECLIENTANDROIDOTT1.0.01");
                params.put("Accept-Language", "fr");
                return params;
            }
        };

        // Volley's DefaultRetryPolicy with a 30000 ms initial timeout, one retry and multiplier
        // 1.0. The retry's timeout grows by timeout times multiplier, so the second attempt waits
        // up to 60000 ms.
        instance.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        NetworkManager.getInstance(MainActivity.this).addToRequestQueue(instance);
    }

    /**
     * Requests the VOD list for AppConfig.vodListKey, builds movie categories into movieCategories
     * and AppConfig.vodCategories, and reveals moviesButton on success. Unlike the live loader, it
     * also records each movie's genre and puts the favourites category at the end.
     */
    public void loadMovies() {

        int method = Request.Method.GET;
        String key = AppConfig.vodListKey;
        String url = UrlBuilder.buildPageUrl("Cti.php?", key);
        JsonObjectRequest instance = new JsonObjectRequest
                (method,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        // Cleared before parsing, as in the live loader, so a
                                        // thrown exception can leave the shared list partly
                                        // filled.
                                        AppConfig.vodCategories.clear();

                                        JSONObject categoryWrapper = response.optJSONObject("vod_categories");
                                        JSONArray categoryJSONArray = categoryWrapper.optJSONArray("vod_category");

                                        JSONArray list = response.optJSONArray("movies");
                                        movies = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            Channel movie = new Channel();
                                            JSONObject movieWrap = list.optJSONObject(i);
                                            movie.setId(movieWrap.optString("id"));
                                            movie.setCaption(movieWrap.optString("caption"));
                                            movie.setPosterUrl(movieWrap.optString("poster_url"));
                                            movie.setVideoUrl(movieWrap.optString("v_url"));
                                            movie.setGenre(movieWrap.optString("genere"));
                                            // The genre is read from the response key "genere"
                                            // exactly as spelled there.
                                            Log.d("genre",  movieWrap.optString("genere"));
                                            JSONArray categories = movieWrap.optJSONArray("vod_category");
                                            // The first vod_category entry is read without a null
                                            // check, so a movie lacking that array or entry
                                            // throws. The catch then logs it, the rest of the load
                                            // stops and moviesButton stays hidden.
                                            JSONObject catData = categories.optJSONObject(0);
                                            movie.setCategoryId(catData.optString("vod_category_id"));
                                            movies.add(movie);
                                        }
                                        movieCategories = new ArrayList<>();
                                        for (int i = 0; i < categoryJSONArray.length(); i++) {
                                            Category category = new Category();
                                            JSONObject catData = categoryJSONArray.optJSONObject(i);
                                            category.setCaption(catData.optString("caption"));
                                            category.setIconUrl(catData.optString("icon_url"));
                                            category.setId(catData.optString("id"));
                                            List<Channel> items = new ArrayList<>();
                                            for (int j = 0; j < movies.size(); j++) {
                                                if (catData.optString("id").equals(movies.get(j).getCategoryId())) {
                                                    items.add(movies.get(j));
                                                }
                                            }
                                            category.setMovies(items);
                                            movieCategories.add(category);
                                            AppConfig.vodCategories.add(category);
                                        }

                                        // the favorites category comes last for movies
                                        Category favoriteCat = new Category();
                                        favoriteCat.setCaption("FAVORITE");
                                        // The favourites id here is "-1", while the live, hidden
                                        // and series loaders use "0".
                                        favoriteCat.setId("-1");
                                        favoriteCat.setMovies(new ArrayList<Channel>());
                                        movieCategories.add(favoriteCat);
                                        AppConfig.vodCategories.add(favoriteCat);

                                        // Shown only after the whole list and every category
                                        // parsed.
                                        moviesButton.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        Log.e("App", "Failure", e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("User-Agent", "SAMPLECLIENTANDROIDOTT1.0.01");
                params.put("Accept-Language", "fr");
                return params;
            }
        };

        instance.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        NetworkManager.getInstance(MainActivity.this).addToRequestQueue(instance);
    }

    /**
     * Shown from bindViews when no password is stored. It saves the entered password to
     * preferences only when it is non-empty and both fields match. On a mismatch or an empty entry
     * the click does nothing and the dialog stays open, with no message shown.
     */
    public void showCreatePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        final EditText password = (EditText) dialogView.findViewById(R.id.password);
        final EditText confirmPassword = (EditText) dialogView.findViewById(R.id.confirm_password);
        Button createPassword = (Button) dialogView.findViewById(R.id.createPassword);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        createPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass1 = password.getText().toString();
                String pass2 = confirmPassword.getText().toString();
                if (!pass1.isEmpty() && pass1.equals(pass2)) {
                    AppConfig.preferencesEditor.putString("password", pass1);
                    // Creating a password also sets showHiddenGroups to false, so the
                    // hidden-channel menu entry is hidden from then on until that preference is
                    // changed. Without the key, updateHiddenGroupsVisibility defaults to showing
                    // it.
                    AppConfig.preferencesEditor.putBoolean("showHiddenGroups", false);
                    // commit writes synchronously, so the password is on disk before the dialog
                    // closes.
                    AppConfig.preferencesEditor.commit();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Gate for SettingsActivity: the entered text must equal the stored password. The dialog
     * closes only on success; a wrong entry shows a toast and leaves it open for another try.
     */
    public void showEnterPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText password = (EditText) dialogView.findViewById(R.id.password);
        Button createPassword = (Button) dialogView.findViewById(R.id.createPassword);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        createPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass1 = password.getText().toString();
                String objectedPass = AppConfig.preferences.getString("password", "");
                // The non-empty check means an empty stored password (the "" default when none
                // exists) can never be matched.
                if (!pass1.isEmpty() && pass1.equals(objectedPass)) {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    showMessage(R.string.wrong_password);
                }

            }
        });

    }

    /**
     * Wires the five menu buttons. Each content button checks that its shared AppConfig list holds
     * more than just the favourites entry before opening anything, and shows a "no content" toast
     * otherwise. It must run after bindViews has set the button fields.
     */
    public void setClickListeners() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEnterPasswordDialog();
            }
        });

        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Size above 1 means at least one server category arrived in addition to the
                // favourites entry at index 0.
                if (AppConfig.liveCategories.size() > 1) {
                    // Position 1 has the player open the live lists.
                    AppConfig.selectedPosition = 1;
                    Intent intent;
                    // player_pos 0, which is also the default when the preference is missing,
                    // picks LiveExoActivity; any other stored value picks LiveIjkActivity.
                    if (AppConfig.preferences.getInt("player_pos", 0) == 0) {
                        intent = new Intent(MainActivity.this, LiveExoActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, LiveIjkActivity.class);
                    }
                    startActivity(intent);
                } else {
                    showMessage(R.string.no_channels);
                }
            }
        });

        moviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourites entry sits last here rather than first, but the count test is the
                // same: more than one entry means a server category exists.
                if (AppConfig.vodCategories.size() > 1) {
                    // AppConfig.itemsPerPage is reset to 1 each time before MoviesActivity opens.
                    AppConfig.itemsPerPage = 1;
                    Intent intent = new Intent(MainActivity.this, MoviesActivity.class);
                    startActivity(intent);
                } else {
                    showMessage(R.string.no_movies);
                }
            }
        });

        seriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.seriesCategories always holds the favourites entry after a successful
                // load, so size above 1 means at least one server category.
                if (AppConfig.seriesCategories.size() > 1) {
                    AppConfig.itemsPerPage = 1;
                    Intent intent = new Intent(MainActivity.this, SeriesActivity.class);
                    startActivity(intent);
                } else {
                    showMessage(R.string.no_series);
                }
            }
        });

        pornButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hidden lists require a successful load and then a correct password, checked
                // in showPornPasswordDialog, before any player opens.
                if (AppConfig.pornCategories.size() > 1) {
                    showPornPasswordDialog();
                } else {
                    showMessage(R.string.no_porn);
                }
            }
        });

    }

    /**
     * Looks up every view used by the activity; the clock, click listeners and loaders all assume
     * these fields are set, so onCreate calls this first. It also fades the menu in and prompts
     * for a password on first launch.
     */
    public void bindViews() {
        liveButton = (Button) findViewById(R.id.liveBtn);
        moviesButton = (Button) findViewById(R.id.moviesBtn);
        settingsButton = (Button) findViewById(R.id.settingsBtn);
        pornButton = (Button) findViewById(R.id.pornBtn);
        seriesButton = (Button) findViewById(R.id.seriesBtn);
        pornLayout = (LinearLayout) findViewById(R.id.pornLt);
        timeView = (TextView) findViewById(R.id.tvTime);
        dateView = (TextView) findViewById(R.id.tvDate);
        dayView = (TextView) findViewById(R.id.tvDay);

        rootMenu = (LinearLayout) findViewById(R.id.root_menu);
        // Animates the menu's alpha from fully transparent to opaque over 3000 ms, starting at
        // once.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(rootMenu, "alpha", 0f, 1f);
        fadeInAnim.setDuration(3000);
        fadeInAnim.start();

        // An empty or absent "password" preference counts as no password, which triggers the
        // creation dialog on every start until one is saved.
        if (AppConfig.preferences.getString("password", "").length() == 0) {
            showCreatePasswordDialog();
        }

    }

    /**
     * Shows the hidden-channel menu entry when showHiddenGroups is true or has never been stored,
     * and removes it from the layout with GONE otherwise. It is called after the hidden list loads
     * and on each restart.
     */
    public void updateHiddenGroupsVisibility() {

        if (AppConfig.preferences.getBoolean("showHiddenGroups", true)) {
            pornLayout.setVisibility(View.VISIBLE);
        } else {
            pornLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same check as showEnterPasswordDialog, but on success it opens the live player on the hidden
     * category list.
     */
    public void showPornPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText password = (EditText) dialogView.findViewById(R.id.password);
        Button createPassword = (Button) dialogView.findViewById(R.id.createPassword);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        createPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass1 = password.getText().toString();
                String objectedPass = AppConfig.preferences.getString("password", "");
                if (!pass1.isEmpty() && pass1.equals(objectedPass)) {
                    // Position 2 has the player open the hidden lists.
                    AppConfig.selectedPosition = 2;
                    Intent intent;
                    if (AppConfig.preferences.getInt("player_pos", 0) == 0) {
                        intent = new Intent(MainActivity.this, LiveExoActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, LiveIjkActivity.class);
                    }
                    startActivity(intent);
                    // The dialog is dismissed only after the player activity has been started; a
                    // wrong password leaves it open and shows a toast.
                    dialog.dismiss();
                } else {
                    showMessage(R.string.wrong_password);
                }

            }
        });
    }

    /**
     * Same request, headers, retry policy and parsing as loadLiveChannels, but it uses
     * AppConfig.pornListKey and fills hiddenChannels, hiddenCategories and
     * AppConfig.pornCategories. It also ends by re-evaluating the menu entry's visibility instead
     * of unconditionally showing a button.
     */
    public void loadHiddenChannels() {
        int method = Request.Method.GET;
        String key = AppConfig.pornListKey;
        String url = UrlBuilder.buildPageUrl("Cti.php?", key);
        JsonObjectRequest instance = new JsonObjectRequest
                (method,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        // Cleared before parsing, so a failed parse can leave
                                        // AppConfig.pornCategories partly rebuilt and the count
                                        // check in the button handler fails.
                                        AppConfig.pornCategories.clear();
                                        JSONObject categoryWrapper = response.optJSONObject("tv_categories");
                                        JSONArray categoryJSONArray = categoryWrapper.optJSONArray("tv_category");

                                        // parse channels wrapper
                                        JSONArray list = response.optJSONArray("tv_channel");
                                        hiddenChannels = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            Channel tvChannel = new Channel();
                                            JSONObject movieWrap = list.optJSONObject(i);
                                            tvChannel.setId(movieWrap.optString("id"));
                                            tvChannel.setNumber(movieWrap.optString("number"));
                                            tvChannel.setCaption(movieWrap.optString("caption"));
                                            tvChannel.setIconUrl(movieWrap.optString("icon_url"));
                                            tvChannel.setStreamingUrl(movieWrap.optString("streaming_url"));
                                            JSONArray categories = movieWrap.optJSONArray("tv_categories");
                                            JSONObject catData = categories != null ? categories.optJSONObject(0) : null;
                                            if (catData != null) {
                                                tvChannel.setCategoryId(catData.optString("tv_category_id"));
                                            }
                                            hiddenChannels.add(tvChannel);
                                        }

                                        // The favourites entry at index 0 with id "0" makes size
                                        // above 1 the test for real content, as in the live list.
                                        hiddenCategories = new ArrayList<>();
                                        Category favoriteCat = new Category();
                                        favoriteCat.setCaption("FAVORITE");
                                        favoriteCat.setId("0");
                                        favoriteCat.setChannels(new ArrayList<Channel>());
                                        hiddenCategories.add(favoriteCat);
                                        AppConfig.pornCategories.add(favoriteCat);

                                        for (int i = 0; i < categoryJSONArray.length(); i++) {
                                            Category category = new Category();
                                            JSONObject catData = categoryJSONArray.optJSONObject(i);
                                            category.setCaption(catData.optString("caption"));
                                            category.setIconUrl(catData.optString("icon_url"));
                                            category.setId(catData.optString("id"));
                                            List<Channel> items = new ArrayList<Channel>();
                                            for (int j = 0; j < hiddenChannels.size(); j++) {
                                                if (catData.optString("id").equals(hiddenChannels.get(j).getCategoryId())) {
                                                    items.add(hiddenChannels.get(j));
                                                }
                                            }
                                            category.setChannels(items);

                                            hiddenCategories.add(category);
                                            AppConfig.pornCategories.add(category);

                                        }

                                        // Visibility is decided by the showHiddenGroups
                                        // preference, not just by this load succeeding.
                                        updateHiddenGroupsVisibility();
                                    } catch (Exception e) {
                                        Log.e("App", "Failure", e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("User-Agent", "SAMPLECLIENTANDROIDOTT1.0.01");
                params.put("Accept-Language", "fr");
                return params;
            }
        };

        instance.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        NetworkManager.getInstance(MainActivity.this).addToRequestQueue(instance);
    }

    /**
     * Requests the series list for AppConfig.seriesListKey and fills seriesMovies,
     * seriesCategories and AppConfig.seriesCategories. On success it reveals seriesButton; errors
     * are ignored.
     */
    public void loadSeries() {

        int method = Request.Method.GET;
        String key = AppConfig.seriesListKey;
        String url = UrlBuilder.buildPageUrl("Cti.php?", key);
        JsonObjectRequest instance = new JsonObjectRequest
                (method,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    try {
                                        AppConfig.seriesCategories.clear();

                                        JSONObject categoryWrapper = response.optJSONObject("series_categories");
                                        JSONArray categoryJSONArray = categoryWrapper.optJSONArray("series_category");

                                        // The entries come from the "movies" array, and each one's
                                        // category is read from "vod_category" and
                                        // "vod_category_id", while the categories themselves come
                                        // from "series_categories". Matching therefore only works
                                        // where those ids coincide.
                                        JSONArray list = response.optJSONArray("movies");
                                        seriesMovies = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            Channel movie = new Channel();
                                            JSONObject movieWrap = list.optJSONObject(i);
                                            movie.setId(movieWrap.optString("id"));
                                            movie.setCaption(movieWrap.optString("caption"));
                                            movie.setPosterUrl(movieWrap.optString("poster_url"));
                                            movie.setVideoUrl(movieWrap.optString("v_url"));
                                            JSONArray categories = movieWrap.optJSONArray("vod_category");
                                            // No null check on the first category entry: an item
                                            // without one throws, the catch logs it and
                                            // seriesButton stays hidden.
                                            JSONObject catData = categories.optJSONObject(0);
                                            movie.setCategoryId(catData.optString("vod_category_id"));
                                            seriesMovies.add(movie);
                                        }
                                        // Favourites go first here with id "0", unlike the movie
                                        // loader, which appends them last with "-1".
                                        seriesCategories = new ArrayList<>();
                                        Category favoriteCat = new Category();
                                        favoriteCat.setCaption("FAVORITE");
                                        favoriteCat.setId("0");
                                        favoriteCat.setMovies(new ArrayList<Channel>());
                                        seriesCategories.add(favoriteCat);
                                        AppConfig.seriesCategories.add(favoriteCat);

                                        for (int i = 0; i < categoryJSONArray.length(); i++) {
                                            Category category = new Category();
                                            JSONObject catData = categoryJSONArray.optJSONObject(i);
                                            category.setCaption(catData.optString("caption"));
                                            category.setIconUrl(catData.optString("icon_url"));
                                            category.setId(catData.optString("id"));
                                            List<Channel> items = new ArrayList<>();
                                            for (int j = 0; j < seriesMovies.size(); j++) {
                                                if (catData.optString("id").equals(seriesMovies.get(j).getCategoryId())) {
                                                    items.add(seriesMovies.get(j));
                                                }
                                            }
                                            category.setMovies(items);
                                            seriesCategories.add(category);
                                            AppConfig.seriesCategories.add(category);
                                        }

                                        seriesButton.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        Log.e("App", "Failure", e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();
                params.put("User-Agent", "SAMPLECLIENTANDROIDOTT1.0.01");
                params.put("Accept-Language", "fr");
                return params;
            }
        };

        instance.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        NetworkManager.getInstance(MainActivity.this).addToRequestQueue(instance);
    }

    /**
     * Replaces AppConfig.labels with a fresh list of 27 fixed genre labels, "All" first and the
     * rest in the array's order. It runs synchronously, so the labels exist before any screen
     * launched from this menu reads them.
     */
    public void initGenres() {
        // Clearing empties the old list object for any holder still referring to it, before the
        // field is pointed at the new list.
        AppConfig.labels.clear();
        String[] titles = new String[]{"All", "Action", "Adventure", "Animation", "Biography", "Family", "Comedy", "Crime", "Documentary", "Drama", "Fantasy", "Film Noir", "History", "Horror", "Music", "Musical", "Mystery", "Romance", "Sci-Fi", "News", "Short", "Sport", "Superhero", "Thriller", "War", "Western", "Reality-TV"};
        List<Label> labels = new ArrayList<>();
        for (String s : titles) {
            labels.add(new Label(s));
        }
        AppConfig.labels = labels;
    }

    /**
     * The current clock thread, kept so onStop can interrupt it; startClock replaces it on each
     * call.
     */
    private Thread clockThread;

    /**
     * Starts a thread that refreshes the clock once per second on the UI thread. The first update
     * comes after a 1 s delay, so the clock views start empty. onStop interrupts it, and onRestart
     * starts the next one.
     */
    public void startClock() {
        final Thread t = clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends either through the isInterrupted check or, more often, because
                    // the interrupt lands during sleep and throws InterruptedException, which the
                    // empty catch absorbs to let run return.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateClock();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();
    }

    /**
     * Order matters: the views are bound before the clock and listeners use them. The three
     * network loaders are queued before the hidden list, and initGenres runs between them without
     * waiting for any reply, since every load completes asynchronously and reveals its button
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        startClock();
        setClickListeners();
        loadLiveChannels();
        loadMovies();
        loadSeries();
        initGenres();
        loadHiddenChannels();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the clock thread while the activity is not visible; the thread exits at its next
        // sleep or loop check.
        clockThread.interrupt();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-checks the hidden-group preference, so a value changed while this activity was
        // stopped takes effect on return. It then starts a new clock thread to replace the one
        // stopped in onStop.
        updateHiddenGroupsVisibility();
        startClock();
    }

}
