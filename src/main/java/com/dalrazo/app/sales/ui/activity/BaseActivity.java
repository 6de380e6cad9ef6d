/*
 * Base activity for pages. On create and on resume it records itself as the application context,
 * and on create it registers with ActivityTaskManager under its local class name. On every resume
 * it reports a page-start event with its simple class name. It tracks the fragment last shown
 * through switchFragment and forwards activity results to it, and it passes every key event to an
 * optional listener before normal dispatch.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.i.IFragmentKeyEvent;
import com.dalrazo.app.sales.utils.AnalyseUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

	protected Fragment currentFragment;
	protected FragmentManager fragmentManager;
	private IFragmentKeyEvent keyEventListener;
    protected ActivityTaskManager taskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getInstance().setContext(this);
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and before any subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();


        taskManager = ActivityTaskManager.getInstance();
        // Because entries are keyed by class name, a new instance of the same page replaces the
        // older entry.
        taskManager.addActivity(getLocalClassName(), this);

	}

	@Override
	protected void onResume() {
		MyApplication.getInstance().setContext(this);
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("value_name", this.getClass().getSimpleName());
        AnalyseUtils.trackEvent("app_page_start", properties);
		super.onResume();
	}


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Removes this activity's own entry only: a newer instance registered under the same class
        // name, or the page recreated after a configuration change, stays open.
        taskManager.removeActivity(getLocalClassName(), this);
        super.onDestroy();
    }

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	protected void switchFragment(int id, Fragment newFragment) {
		if (newFragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(id, newFragment);
			// currentFragment is updated before commit, and commit runs asynchronously, so
			// getCurrentFragment can return a fragment that is not yet attached.
			currentFragment = newFragment;
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentFragment != null) {
			// Only the fragment set through switchFragment receives the result.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按键事件处理监听
	 */
	public void setKeyEventListener(IFragmentKeyEvent listener) {
		this.keyEventListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (null != keyEventListener) {
			// The listener only observes the event: the return value still comes from normal
			// dispatch, so the listener cannot consume it.
			keyEventListener.onKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

}
