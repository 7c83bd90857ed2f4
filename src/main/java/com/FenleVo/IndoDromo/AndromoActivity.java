package com.FenleVo.IndoDromo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the screen's content view before the subclass looks up its
 * views, and shows Up when the parent named by getParentClassNamesArray() is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /** Called when the screen's ads are to be loaded after its start; the screens load their own. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent parentIntent = new Intent(this, NavigationHelper.getParentClass(this));
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Navigator.launch(this, parentIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public static class NavigationHelper {

        /** The navigation style does not change where Up leads: the first class named as the parent. */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            return getParentClass(activity) != null;
        }

        static Class<?> getParentClass(AndromoActivity activity) {
            try {
                return Class.forName(activity.getParentClassNamesArray()[0]);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
