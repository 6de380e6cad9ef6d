/*
 * Plain holder pairing a page title with its view.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.view.View;

public class PagerItemViewHolder {
    public String title;
    public View itemView;
}
