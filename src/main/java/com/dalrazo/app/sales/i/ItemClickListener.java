/*
 * Callback that reports a clicked view, its list position and its bound data.
 */
package com.dalrazo.app.sales.i;

import android.view.View;

public interface ItemClickListener {

    /**
     * item被点击时调用
     */
    public void onItemClick(View v, int position, Object data);


}
