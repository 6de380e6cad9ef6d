/*
 * Routes key events from the hosting activity to whichever fragment is currently visible, and logs
 * a page view each time a fragment resumes. A fragment registers itself as the BaseActivity's key
 * listener when it resumes or is shown, and clears that slot when it pauses or is hidden, so
 * subclasses only need to override onKeyEvent.
 */
package com.dalrazo.app.sales.ui.fragment;

import android.app.Fragment;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.i.IFragmentKeyEvent;
import com.dalrazo.app.sales.ui.activity.BaseActivity;
import com.dalrazo.app.sales.utils.AnalyseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment implements IFragmentKeyEvent {

	protected Gson gson = MyApplication.getGson();

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).setKeyEventListener(this);
			}
		} else {
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).setKeyEventListener(null);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setKeyEventListener(this);
		}
		// The event carries the runtime subclass name, so each subclass is reported under its own
		// name with no extra code.
		Map<String, String> map = new HashMap<String, String>();
		map.put("value_name", getClass().getSimpleName());
		AnalyseUtils.trackEvent("app_page_change", map);

		super.onResume();
	}

	@Override
	public void onPause() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setKeyEventListener(null);
		}
		super.onPause();
	}

	/**
	 * Ignores every key by default.
	 */
	@Override
	public void onKeyEvent(KeyEvent event) {

	}
}
