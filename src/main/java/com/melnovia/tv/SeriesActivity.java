/*
 * Lists series grouped by package and plays a chosen episode. onCreate takes
 * AppConfig.seriesCategories and builds one radio button per package, using the package's index as
 * the button's view id. Checking a button refills the grid list from that package, or from the
 * stored favourite series, and rewires the grid's tap and long-press handlers. A tap requests the
 * series' episodes from the server, maps each JSON entry to a Channel, and shows them in a dialog,
 * or shows a toast when there are none. Picking an episode stores its stream URL in AppConfig and
 * starts the player chosen by the player_pos preference.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.melnovia.tv.adapter.MovieAdapter;
import com.melnovia.tv.adapter.SeriesAdapter;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.NetworkManager;
import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Channel;
import com.melnovia.tv.url.UrlBuilder;
import com.melnovia.tv.exo.VodExoActivity;
import com.melnovia.tv.ijk.VodIjkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private GridView seriesGrid;
    private RadioGroup packageGroup;
    private Channel selectedSeries;
    /**
     * This is null until the first package is checked. After that, the same adapter is notified
     * each time packageItems is refilled.
     */
    private MovieAdapter seriesGridAdapter = null;
    /**
     * packages must be assigned before populatePackages runs, because checking the first button
     * immediately reads packages through onCheckedChanged.
     */
    private List<Category> packages = new ArrayList<>();
    private List<Channel> packageItems = new ArrayList<>();
    /**
     * Each loadEpisodes response refills this list, and showEpisodeDialog then shows it through a
     * new SeriesAdapter.
     */
    private List<Channel> episodes  = new ArrayList<>();
    private SeriesAdapter dialogAdapter = null;
    Category selectedCategory;

    @Override
    public void onClick(View v) {

    }

    private void populatePackages(List<Category> categories) {

        // Each button's id is its list index i, so onCheckedChanged can use checkedId directly as
        // an index into packages. For example, the third package gets id 2.
        for (int i = 0; i < categories.size(); i++) {

            RadioButton mRadioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.package_item, packageGroup, false);
            mRadioButton.setText(categories.get(i).getTitle());
            mRadioButton.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are 3 dp on the left, top and right, converted to pixels for the screen
            // density, and 0 at the bottom.
            params.setMargins(AppConfig.dpToPx(this, 3.0F), AppConfig.dpToPx(this, 3.0F), AppConfig.dpToPx(this, 3.0F), 0);
            packageGroup.addView(mRadioButton, params);
        }

        // The listener is attached before button 0 is checked. Checking it then triggers
        // onCheckedChanged, which fills the grid with the first package.
        packageGroup.setOnCheckedChangeListener(this);
        ((RadioButton)packageGroup.findViewById(0)).setChecked(true);
    }

    private List<Channel> getFavouriteSeries(){
        return AppConfig.favourites.getFavouriteSeries();
    }

    public void showEpisodeDialog() {

        // A new adapter is built over episodes on every call. A count of zero, for example from an
        // empty response array, shows the no-episodes toast instead of a dialog.
        dialogAdapter = new SeriesAdapter(getApplicationContext(), episodes);

        if(dialogAdapter.getCount() > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(SeriesActivity.this);
            builder.setTitle(R.string.select_episode);
            View mDialogView = getLayoutInflater().inflate(R.layout.dialog_series, null);
            ListView listView = (ListView) mDialogView.findViewById(R.id.custom_list);
            listView.setAdapter(dialogAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Channel channel = dialogAdapter.getItem(position);

                    // The episode's stream address reaches the player through AppConfig.streamUrl.
                    AppConfig.streamUrl = channel.getUrl();
                    Intent intent;

                    // As on the movie details screen, player_pos 0 starts VodExoActivity and any
                    // other value starts VodIjkActivity.
                    if(AppConfig.preferences.getInt("player_pos",0)==0)
                    {
                        intent = new Intent(SeriesActivity.this, VodExoActivity.class);
                    }
                    else
                    {
                        intent = new Intent(SeriesActivity.this, VodIjkActivity.class);
                    }

                    startActivity(intent);
                }
            });
            builder.setView(mDialogView);
            // The dialog stays open after an episode is picked, because the item handler does not
            // dismiss it.
            builder.create().show();
            }
        else
            {
            Toast.makeText(this, R.string.no_episodes, Toast.LENGTH_LONG).show();
              }
    }

    public void loadEpisodes(String seriesId){

        // seriesId is the series' id, taken from the grid click below.
        String mainUrl = UrlBuilder.buildSeriesUrl("series.php?",AppConfig.seriesListKey,seriesId);

        // The anonymous subclass overrides getHeaders, so every episode request carries a fixed
        // User-Agent header and a French Accept-Language header.
        JsonArrayRequest jsonRequest = new JsonArrayRequest(
                mainUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // The list is cleared first so the previous series' episodes do not carry
                    // over. Fields are mapped as id to name, caption to id, and streaming_url to
                    // url. A non-object entry makes obj null; the exception is caught and no
                    // dialog is shown.
                    episodes.clear();

                    for(int i=0; i< response.length();i++){

                        Channel episode = new Channel();
                        JSONObject obj = response.optJSONObject(i);
                        episode.setName(obj.optString("id"));
                        episode.setId(obj.optString("caption"));
                        episode.setStreamingUrl(obj.optString("streaming_url"));

                        episodes.add(episode);
                    }

                    showEpisodeDialog();
                }catch(Exception e){
                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // This toast appears for any Volley failure, including a timeout after the retry
                // below. The episodes list keeps its previous contents.
                Toast.makeText(SeriesActivity.this, R.string.not_online, Toast.LENGTH_LONG).show();
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("User-Agent", "EXAMPLECLIENTANDROIDOTT1.0.01");
                map.put("Accept-Language", "fr");
                return map;
            }
        };

        // The first attempt has a 30-second timeout and there is one retry. Volley grows the
        // timeout by itself times 1.0, so the retry may wait 60 seconds.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        NetworkManager.getInstance(this).addToRequestQueue(jsonRequest);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        try{
            AppConfig.scrollPosition = checkedId;
            // checkedId equals the package index because populatePackages used each index as the
            // button id.
            selectedCategory = packages.get(checkedId);

            try{
                // This screen marks its favourites package with id "0", while MoviesActivity
                // uses "-1".
                if(!selectedCategory.getId().equals("0")){
                    packageItems.clear();
                    packageItems.addAll(selectedCategory.getChannels());
                }
                else
                {
                    packageItems.clear();
                    packageItems.addAll(getFavouriteSeries());
                }


                if(seriesGridAdapter==null)
                {
                    seriesGridAdapter  =   new MovieAdapter(getApplicationContext(), packageItems);
                    seriesGrid.setAdapter(seriesGridAdapter);
                }
                else{
                    seriesGridAdapter.notifyDataSetChanged();
                }
            }catch(Exception e){}

            // The handlers are set again on every package change, and each new one replaces the
            // previous one.
            seriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap only starts the episode request. The dialog appears later, when the
                    // response arrives.
                    selectedSeries = (Channel) seriesGridAdapter.getItem(position);
                    String selectedId = selectedSeries.getId();
                    loadEpisodes(selectedId);
                }
            });

            seriesGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    Channel c = packageItems.get(position);

                    // The long press toggles favourite state: a favourite series is removed and
                    // any other series is added.
                    if(AppConfig.favourites.isFavouriteSeries(c)){
                        AppConfig.favourites.removeFavouriteSeries(c);
                        // Only the package titled "FAVORITE" is reloaded after a removal, so the
                        // removed series leaves that view at once.
                        if(selectedCategory.getTitle().equals("FAVORITE")){
                            packageItems.clear();
                            packageItems.addAll(AppConfig.favourites.getFavouriteSeries());
                        }
                    }else{
                        AppConfig.favourites.addFavouriteSeries(c);
                    }


                    // The grid is redrawn in both branches, so any change to packageItems shows at
                    // once.
                    seriesGridAdapter.notifyDataSetChanged();
                    return true;
                }
            });
        }catch(Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        seriesGrid = (GridView) findViewById(R.id.movie_list);
        packageGroup = (RadioGroup) findViewById(R.id.movie_package_content);

        try {
            // A null or empty category list ends in this catch and leaves the screen without
            // packages. With an empty list no view has id 0, so findViewById returns null before
            // setChecked.
            packages = AppConfig.seriesCategories;
            populatePackages(packages);
        } catch (Exception e) {
        }
    }
}
