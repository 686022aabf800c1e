/*
 * Shared base for the app's screens. onCreate asks the subclass for its layout first, then, if the
 * subclass enables a toolbar, installs it as the action bar and shows Up only when
 * isParentReachable says so. Pressing Up tries the subclass's parent class names in order, starts
 * the first one that loads with CLEAR_TOP and finishes this screen. When no name loads, the press
 * falls through to the framework.
 */
package com.cynodex.wallpaperhiduphd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets up the content view and the toolbar, whose Up arrow leads to the
 * first parent screen that loads.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before the toolbar is looked up by id below.
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> parent = getParentClass();
		if (android.R.id.home == item.getItemId() && null != parent) {
			Intent intent = new Intent(this, parent);
			// CLEAR_TOP returns to a parent instance already in the task and drops the screens
			// above it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleId) {
		getSupportActionBar().setTitle(titleId);
	}

	/**
	 * The first class named by getParentClassNamesArray that loads, or null.
	 */
	private Class<?> getParentClass() {
		for (String className : getParentClassNamesArray()) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// try the next one
			}
		}
		return null;
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	public static class ActivityHelper {

		/**
		 * Whether a parent screen of the activity can be loaded. The style is the screen's
		 * navigation style.
		 */
		public boolean isReachable(AndromoActivity activity, String style) {
			return null != activity.getParentClass();
		}
	}
}
