/*
 * Lets the user browse movies by category, genre and search text. The category spinner refills the
 * movies list from the chosen category, or from the stored favourite movies, and creates the grid
 * adapter on first use. The genre spinner and the search box both narrow the grid through that
 * adapter's filter. A long press toggles a movie's favourite state, and a tap hands the movie's
 * id, name and stream URL to AppConfig before opening MovieDetailsActivity. Categories and genre
 * labels come from AppConfig lists.
 */
package com.melnovia.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnovia.tv.adapter.MovieAdapter;
import com.melnovia.tv.core.AppConfig;
import com.melnovia.tv.model.Category;
import com.melnovia.tv.model.Channel;
import com.melnovia.tv.model.Label;

import java.util.ArrayList;
import java.util.List;

public class MoviesActivity extends Activity {

    Spinner genreSpinner;
    Spinner categorySpinner;
    Category selectedCategory;
    private SearchView searchView;
    private GridView movieGrid;
    private Channel selectedMovie;
    /**
     * selectedGenre starts equal to defaultGenre, so no genre filter applies until another label
     * is picked. Both strings are compared by value.
     */
    private  String selectedGenre  = "All";
    private  String defaultGenre   = "All";
    private List<Label> genres = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();
    /**
     * This is the list the grid adapter is built over. The category and long-press handlers clear
     * it and refill it in place.
     */
    ArrayList<Channel> movies = new ArrayList<>();
    /**
     * This stays null until the first category selection creates it. The genre and search handlers
     * call its filter.
     */
    MovieAdapter movieAdapter  = null;

    private List<Channel> getFavourites(){
        return AppConfig.favourites.getFavouriteMovies();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        genreSpinner    =   (Spinner)findViewById(R.id.spinner_genres);
        categorySpinner =   (Spinner)findViewById(R.id.spinner_category);
        searchView      =   (SearchView)findViewById(R.id.moviesSearch);
        // getIdentifier finds the framework id of the SearchView's internal text field, so that
        // the typed text can be set to white.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = (TextView) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(Color.WHITE);
        movieGrid       =   (GridView)findViewById(R.id.movie_list);
        // genres and categories refer directly to AppConfig's lists. Each ArrayAdapter shows every
        // item through its toString.
        genres          =   AppConfig.labels;

        final ArrayAdapter genreAdapter = new ArrayAdapter(
                getApplicationContext(),
                R.layout.simple_spinner_dropdown_item,
                genres);

        genreAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        genreSpinner.setAdapter(genreAdapter);
        categories   =   AppConfig.vodCategories;

        final ArrayAdapter categoryAdapter = new ArrayAdapter(
                getApplicationContext(),
                R.layout.simple_spinner_dropdown_item,
                categories);

        categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Picking the "All" label clears the genre filter with an empty string; any
                    // other label's text becomes the filter. The catch also absorbs a selection
                    // that arrives before movieAdapter exists.
                    selectedGenre = ((Label) genreAdapter.getItem(position)).getText();

                    if (selectedGenre.equals(defaultGenre)) {
                        movieAdapter.getFilter().filter("");
                    } else {
                        movieAdapter.getFilter().filter(selectedGenre);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An id of "-1" marks the favourites category; its grid shows the stored
                // favourites instead of the category's channels.
                selectedCategory = categories.get(position);
                try{
                    if(!selectedCategory.getId().equals("-1")){
                        movies.clear();
                        movies.addAll(selectedCategory.getChannels());
                    }
                    else
                    {
                        movies.clear();
                        movies.addAll(getFavourites());
                    }


                    // A Spinner reports its initial selection, so this handler runs on start and
                    // builds the adapter. Later selections reuse the adapter and only notify it of
                    // the refilled list.
                    if(movieAdapter==null)
                    {
                        movieAdapter  =   new MovieAdapter(getApplicationContext(), movies);
                        movieGrid.setAdapter(movieAdapter);
                    }
                    else{
                        movieAdapter.notifyDataSetChanged();
                    }
                }catch(Exception e){}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Channel c = (Channel) movieAdapter.getItem(position);

                // The long press toggles membership: a favourite is removed and any other movie is
                // added. Outside the FAVORITE category the list is not reloaded, and the grid only
                // redraws.
                if(AppConfig.favourites.isFavouriteMovie(c)){
                    AppConfig.favourites.removeFavouriteMovie(c);
                    // The list is reloaded after a removal only when the category title is
                    // "FAVORITE", so the removed movie leaves that view at once.
                    if(selectedCategory.getTitle().equals("FAVORITE")){
                        movies.clear();
                        movies.addAll(AppConfig.favourites.getFavouriteMovies());
                    }
                }else{
                    AppConfig.favourites.addFavouriteMovie(c);
                }

                // The grid is redrawn after either branch, even when only the favourite flag
                // changed.
                movieAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });

        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
                selectedMovie    = (Channel) movieAdapter.getItem(position);
                // The movie's id must parse as an integer or this throws NumberFormatException.
                // The id, name and stream travel to the next screens through AppConfig.movieId,
                // movieName and streamUrl.
                AppConfig.movieId = Integer.parseInt(selectedMovie.getId());
                AppConfig.movieName = selectedMovie.getName();
                AppConfig.streamUrl = selectedMovie.getUrl();
                // No extras are put on the intent. MovieDetailsActivity reads the values just set
                // on AppConfig.
                Intent intent  =  new Intent(MoviesActivity.this, MovieDetailsActivity.class);

                startActivity(intent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action. Filtering has
                // already happened on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the search box restores the genre filter rather than showing
                // everything. For example, with genre Action selected, an empty query filters by
                // Action again. A non-empty query replaces the genre filter, because only one
                // filter string is passed at a time.
                if(newText.isEmpty()){
                    if(!selectedGenre.equals(defaultGenre)){
                        movieAdapter.getFilter().filter(selectedGenre);
                    }else{
                        movieAdapter.getFilter().filter("");
                    }
                }
                else{
                    movieAdapter.getFilter().filter(newText);
                }

                return false;
            }
        });
    }
}
