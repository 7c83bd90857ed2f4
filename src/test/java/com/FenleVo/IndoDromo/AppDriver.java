/*
 * Test helpers that drive the app through Robolectric the way a user would: start from the
 * launcher entry, tap list rows and grid cells, long-press for the context menu, and pick its
 * entries. Opening a screen, long-pressing and picking each end by idling the main looper, so
 * posted work has run before a test asserts. Started intents are read from the shadow's record and
 * then built for real with open, so a test walks from screen to screen.
 */
package com.FenleVo.IndoDromo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a person would, from the launcher on. */
final class AppDriver {
    /** The galleries' asset folders, in the order the home screen lists them. */
    static final String[] FOLDERS = { "Gallery195480/gallery_0/", "Gallery195481/gallery_1/", "Gallery195482/gallery_2/" };

    private AppDriver() {}

    static Activity startHome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the manifest instead of naming Activity000, so
        // the start goes through the launcher entry as the system's would. get(0) takes the first
        // match.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        return open(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    /** Starts the screen that the intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so onCreate and the content
        // view are in place when the activity is returned.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static ListView galleryList(Activity home) {
        return (ListView) findFirst(home.getWindow().getDecorView(), ListView.class);
    }

    static Activity openGallery(int position) throws Exception {
        Activity home = startHome();
        galleryList(home).performItemClick(null, position, position);
        return open(nextStarted(home));
    }

    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    static RecyclerView grid(Activity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    static View cell(Activity gallery, int position) {
        // Only cells that have been laid out have a view holder, so the position must be one the
        // grid currently shows.
        return grid(gallery).findViewHolderForAdapterPosition(position).itemView;
    }

    static ImageView thumbnail(Activity gallery, int position) {
        return (ImageView) cell(gallery, position).findViewById(R.id.thumbnail);
    }

    /** Waits until every cell's thumbnail has been loaded off the main thread and set. */
    static void awaitThumbnails(Activity gallery) throws InterruptedException {
        RecyclerView grid = grid(gallery);
        await(() -> {
            // Starting from childCount > 0 keeps an empty grid, before its first layout, from
            // counting as loaded.
            boolean loaded = grid.getChildCount() > 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                loaded &= ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            return loaded;
        });
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 10 ms sleeps give about five seconds. Each try idles the looper first, so
        // results posted from the loader thread are delivered before the check.
        for (int tries = 0; tries < 500; tries++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("still waiting after five seconds");
    }

    /** Long-presses a thumbnail: the gallery's context menu shows as a dialog. */
    static AlertDialog longPress(Activity gallery, int position) {
        assertTrue(cell(gallery, position).performLongClick());
        idle();
        // The dialog is read from Robolectric's record of the latest shown dialog, so it is the
        // menu only if nothing else was shown after the long press.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> entries(AlertDialog menu) {
        ListView list = menu.getListView();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            entries.add(list.getItemAtPosition(i).toString());
        }
        return entries;
    }

    static void pick(AlertDialog menu, String entry) {
        // Selects by label, not index: for example, Share is index 1 when "Set as wallpaper" is
        // listed first and index 0 otherwise.
        shadowOf(menu).clickOnItem(entries(menu).indexOf(entry));
        idle();
    }

    static byte[] asset(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return in.readAllBytes();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, or null when the
     * tree has none.
     */
    static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
