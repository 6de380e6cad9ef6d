/*
 * Callback through which an activity forwards raw key events to a listener.
 */
package com.dalrazo.app.sales.i;

import android.view.KeyEvent;

public interface IFragmentKeyEvent {

	public void onKeyEvent(KeyEvent event);

}
