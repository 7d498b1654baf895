/*
 * Shows one movie's details and offers playback. onCreate binds the views and wires the play
 * button, then readExtras takes the movie's id and name from AppConfig and calls fetchDetails.
 * fetchDetails queues a Volley GET for the movie info; on success the response's info object is
 * copied into string fields, and showDetails writes them to the views and loads the poster with
 * Picasso. The play button starts VodExoActivity or VodIjkActivity depending on the stored
 * player_pos preference.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.core.NetworkManager;
import com.melnovia.tv.url.UrlBuilder;
import com.melnovia.tv.exo.VodExoActivity;
import com.melnovia.tv.ijk.VodIjkActivity;

import org.json.JSONObject;

public class MovieDetailsActivity  extends Activity {

    private TextView nameView;
    private TextView releaseView;
    private TextView plotView;
    private TextView genreView;
    private TextView castView;
    private TextView directorView;
    private ImageView posterView;
    private String movieName;
    private String movieId;
    private Button   playButton;
    /**
     * These strings are filled from the response's info object just before showDetails reads them.
     */
    private String   releaseDate;
    private String   genre;
    private String   cast;
    private String   director;
    private String   plot;
    private String   posterUrl;
    private String   rating;

    /**
     * MoviesActivity sets AppConfig.movieId to the movie's numeric id and AppConfig.movieName to
     * its name just before starting this screen, e.g. 1234 becomes movieId "1234". This must
     * run after bindViews, because the response fills the views.
     */
    public void readExtras(){
        movieId  = Integer.toString(AppConfig.movieId);
        movieName = AppConfig.movieName;
        fetchDetails();
    }

    public void bindViews(){
        nameView =  (TextView) findViewById(R.id.movie_name);
        releaseView = (TextView) findViewById(R.id.movie_releaseDate);
        plotView = (TextView) findViewById(R.id.movie_plot);
        genreView =(TextView) findViewById(R.id.movie_genre);
        castView = (TextView) findViewById(R.id.movie_cast);
        directorView = (TextView) findViewById(R.id.movie_director);
        posterView = (ImageView) findViewById(R.id.movie_poster);
        playButton = (Button)findViewById(R.id.play_btn);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // player_pos is the index saved by the settings player spinner: 0 selects
                // VodExoActivity and any other value selects VodIjkActivity. The intent carries no
                // extras.
                if(AppConfig.preferences.getInt("player_pos",0)==0)
                {
                    intent = new Intent(MovieDetailsActivity.this, VodExoActivity.class);
                }
                else
                {
                    intent = new Intent(MovieDetailsActivity.this, VodIjkActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    public void fetchDetails(){
        // The request URL combines the vodinfo.php endpoint, AppConfig.vodInfoAction and the movie
        // id, so movieId must already be set by readExtras.
        String url     = UrlBuilder.buildVodUrl("vodinfo.php?",AppConfig.vodInfoAction,movieId);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if(response==null)
                    return;

                try{
                    // optJSONObject returns null when info is absent or not an object, and
                    // getString then throws. getString also throws for any missing key. The catch
                    // logs the exception, so showDetails is not reached and the views stay empty.
                    JSONObject infoObject = response.optJSONObject("info");
                    releaseDate           = infoObject.getString("releasedate");
                    genre                 = infoObject.getString("genre");
                    cast                  = infoObject.getString("cast");
                    director              = infoObject.getString("director");
                    plot                  = infoObject.getString("plot");
                    posterUrl             = infoObject.getString("movie_image");
                    rating                = infoObject.getString("rating");
                    showDetails();
                }
                catch (Exception e){

                    Log.e("App", "Failure", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley-level failure ends here with the not-online toast, after the retry
                // allowed by the policy below.
                Toast.makeText(MovieDetailsActivity.this, R.string.not_online, Toast.LENGTH_LONG).show();
            }
        });

        // The first attempt has a 30-second timeout and there is one retry. Volley grows the
        // timeout by itself times the 1.0 multiplier, so the retry may wait 60 seconds.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        NetworkManager.getInstance(this).addToRequestQueue(jsonReq);
    }

    public void showDetails(){
        // The loading drawable stays visible until Picasso replaces it with the downloaded poster.
        posterView.setImageResource(R.drawable.movie_loading);
        try {
            nameView.setText(movieName);
            releaseView.setText(releaseDate);
            plotView.setText(plot);
            genreView.setText(genre);
            castView.setText(cast);
            directorView.setText(director);
            Picasso.with(getApplicationContext()).load(posterUrl).into(posterView);

        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindViews, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_movie_details);
        bindViews();
        readExtras();

    }
}
