/*
 * Hosts a group search screen. onCreate builds a toolbar SearchView, opens AdvancedSearchActivity
 * at once, and puts a GroupSearchFragment built from the intent's search bundle into the fragment
 * container. Typed text is pushed to that fragment on every change. A submitted query runs a group
 * search through the fragment when the network is up; otherwise a snackbar is shown. Results
 * returned with code 111 hide the keyboard, and results with 1111 remove or refresh one item in
 * the fragment. The SearchView hint and cursor are styled through reflection, and failures there
 * are only printed.
 */
package com.zoho.mail.streams.search;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.ui.NetworkUtils;

import app.feeds.search.GroupSearchFragment;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private SearchView searchView;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private GroupSearchFragment resultsFragment;
    private String groupId;


    @Override
    public Intent getSupportParentActivityIntent() {
        return super.getSupportParentActivityIntent();
    }

    /**
     * Starts the advanced search screen without a transition animation and forwards the same
     * search bundle this activity was started with. It is called from onCreate and from the
     * advanced search button.
     */
    public void openAdvancedSearch(){
        Intent intent = new Intent(this, AdvancedSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("search");
        intent.putExtra("search", getIntent().getBundleExtra("search"));
        startActivity(intent);
    }

    private LinearLayout searchLayout;
    private ImageButton backButton;
    private ImageButton advancedSearchButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A match on either the request code or the result code is enough. Hiding the keyboard
        // needs a focused view; with none, the null dereference is caught and printed.
        if (requestCode == 111 || resultCode == 111) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String groupId = data.getStringExtra("groupid");
                groupId.equalsIgnoreCase(resultsFragment.getArguments().getString("groupid"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 1111 || resultCode == 1111){
            if(data != null) {
                String grpId = data.getStringExtra("groupid");
                String deleteId = data.getStringExtra("delete_entity");
                GroupSearchFragment fragment = resultsFragment;
                if(deleteId != null){
                    fragment.removeItemById(data.getStringExtra("delete_entity"));
                }else {
                    fragment.refreshItemById(data.getStringExtra("args_update_entity"));
                }

            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = findViewById(R.id.toolbar);
        searchLayout = findViewById(R.id.search_layout);
        backButton = findViewById(R.id.back_button);
        advancedSearchButton = findViewById(R.id.advance_searchButton);

        setSupportActionBar(toolbar);


        advancedSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openAdvancedSearch();
            }
        });



        // This runs on every creation, so the advanced search screen opens on top right away,
        // before the views and fragment below are set up.
        openAdvancedSearch();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The back arrow is tinted with the primary colour; SRC_ATOP keeps the arrow's shape and
        // replaces its colour.
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        arrowDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrowDrawable);

        searchView = findViewById(R.id.feeds_search);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The searchable configuration is looked up for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        // Expanding the view at once shows the text field despite the iconified default, and focus
        // then goes into it.
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search));


        View searchPlate = searchView.findViewById(R.id.search_src_text);

        // Prefix the hint with a search icon sized to the text
        try {
            // The internal text field class is loaded by name. If any step here fails, the plain
            // hint set by setQueryHint stays.
            Class c = Class.forName("androidx.appcompat.widget.SearchView$SearchAutoComplete");

            // Three spaces come before the hint text. The span over index 1 to 2 turns the middle
            // space into the icon, leaving one space of padding on each side.
            SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
            stopHint.append(getString(R.string.search));
            Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search_white_24dp);
            searchIcon.setColorFilter(getResources().getColor(R.color.grey_more), PorterDuff.Mode.MULTIPLY);
            Method textSizeMethod = c.getMethod("getTextSize");
            if (searchPlate != null && textSizeMethod != null) {
                Float rawTextSize = (Float) textSizeMethod.invoke(searchPlate);
                // The icon is a square a quarter larger than the text size; for example, a
                // 40-pixel text size gives a 50 by 50 icon.
                int textSize = (int) (rawTextSize * 1.25);
                searchIcon.setBounds(0, 0, textSize, textSize);
                stopHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Method hintMethod = c.getMethod("setHint", CharSequence.class);

            hintMethod.invoke(searchPlate, stopHint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView cancelX = searchView.findViewById(R.id.search_close_btn);
        cancelX.setImageResource(R.drawable.close_main);
        cancelX.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);

        // Custom cursor drawable set through the private TextView field
        try {

            // mCursorDrawableRes is a private TextView field. If it cannot be found or set, the
            // exception is printed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, R.drawable.search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchEditText.setCursorVisible(true);

        searchEditText.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        searchEditText.setHintTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));


        // The launching intent must carry a search bundle; without it the next line throws and
        // creation fails. The bundle gets an empty search string, supplies groupId, and becomes
        // the fragment's arguments.
        Bundle data = getIntent().getBundleExtra("search");
        data.putString("search", new String());

        groupId = data.getString("groupid");

        resultsFragment = GroupSearchFragment.newInstance(data, -1);

        // The fragment is kept in resultsFragment, which the query callbacks and onActivityResult
        // use, so they depend on this having run.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, resultsFragment).commit();

        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Forces the soft keyboard up so typing can start at once; failures are ignored.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }catch (Exception e){
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);

    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Every edit, including clearing the field, is passed to the fragment. Returning false
        // leaves the SearchView's own handling in place.
        resultsFragment.setSearchQuery(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The group id comes from the fragment's arguments, that is, the search bundle read in
        // onCreate. setQuery with false puts the text back without submitting again, and focus
        // moves to the coordinator layout, off the text field. Returning false also lets the
        // SearchView do its default submit handling.
        if (NetworkUtils.isNetworkAvailable()) {
            resultsFragment.resetViews();
            resultsFragment.enableRefresh();
           resultsFragment.searchGroup(resultsFragment.getArguments().getString("groupid"), false, query);
           searchView.setQuery(query, false);
            coordinatorLayout.requestFocus();
        } else {
            Snackbar.make(coordinatorLayout, R.string.noInternet, Snackbar.LENGTH_SHORT).show();
        }

        return false;
    }
}
