/*
 * Builds the home screen in code: a plain list of gallery titles read from string resources, where
 * a tap on row i starts the gallery class at index i through Navigator. GALLERIES and TITLES are
 * parallel arrays, so they must keep the same length and order, or a row opens the wrong gallery
 * or indexes past the end.
 */
package com.FenleVo.IndoDromo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's home, the parent of the galleries: lists them by title and opens the one tapped.
 */
public class Activity000 extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed directly by the list position that onItemClick receives, so entry i must be the
     * gallery whose title is TITLES[i].
     */
    private static final Class<?>[] GALLERIES = { Gallery195480.class, Gallery195481.class, Gallery195482.class };
    private static final int[] TITLES = { R.string.Gallery195480_activity_title,
            R.string.Gallery195481_activity_title, R.string.Gallery195482_activity_title };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }

        ListView galleryList = new ListView(this);
        galleryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleryList.setOnItemClickListener(this);
        setContentView(galleryList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Navigator.launch(this, new Intent(this, GALLERIES[position]));
    }
}
