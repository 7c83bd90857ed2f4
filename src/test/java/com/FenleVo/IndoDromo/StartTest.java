/*
 * Starts the app from its launcher entry and prints the home title and list rows to standard
 * output. It then checks the title, the three gallery titles in order, and that tapping each row
 * starts the matching gallery class.
 */
package com.FenleVo.IndoDromo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start from the launcher, and the README's start command: it prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherListsTheGalleriesAndOpensTheOneTapped() throws Exception {
        Activity home = AppDriver.startHome();
        ListView list = AppDriver.galleryList(home);

        System.out.println("Screen: " + home.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }

        assertEquals("Luxury Gate Design", home.getTitle().toString());
        String[] titles = { "Gallery 1", "Gallery 2", "Gallery 3" };
        Class<?>[] galleries = { Gallery195480.class, Gallery195481.class, Gallery195482.class };
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
            // Clicking only records the started intent, and nextStarted removes it, so each
            // iteration sees only its own tap.
            list.performItemClick(null, i, i);
            assertEquals(galleries[i].getName(), AppDriver.nextStarted(home).getComponent().getClassName());
        }
    }
}
