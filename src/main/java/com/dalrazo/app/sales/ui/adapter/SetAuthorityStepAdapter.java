/*
 * Pages through step images bundled in the app's assets, one page per bean, decoding each asset
 * path into a bitmap. Page views are cached by asset path, so returning to a page reuses the view
 * that was already built and decoded. If the cached view is still attached to a parent, a fresh
 * uncached view is built instead, because a view can have only one parent.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.StringImgBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetAuthorityStepAdapter extends PagerAdapter {
    private Context context;
    private List<StringImgBean> imgBeans;
    /**
     * The cache is keyed by image path, so beans with the same path share one cached view.
     */
    private Map<String,View> viewCache;

    public SetAuthorityStepAdapter(Context context,List<StringImgBean> beans){
        this.context = context;
        imgBeans = beans;
        viewCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return imgBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        StringImgBean bean = imgBeans.get(position);
        View view = viewCache.get(bean.getImg_url());
        if (view == null) {
            view = createPageView(bean);
            viewCache.put(bean.getImg_url(), view);
        }
        // For example, if two pages with the same path are live at once, the second one gets a
        // newly built view that is not cached.
        if (view.getParent() != null) {
            view = createPageView(bean);
        }
        ((ViewPager)container).addView(view);
        return view;
    }

    private View createPageView(StringImgBean bean) {
        View view = View.inflate(context, R.layout.item_img_pager, null);
        ImageView iv_display = (ImageView) view.findViewById(R.id.iv_view_pager_img_item);
        Bitmap bitmap = null;

        // If opening the asset fails, the bitmap stays null and the page keeps whatever image the
        // layout sets by default.
        try {
            InputStream in = context.getAssets().open(bean.getImg_url());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // decodeStream returns null when the bytes cannot be decoded, and that case also leaves
        // the image unset.
        if (bitmap != null) {
            iv_display.setImageBitmap(bitmap);
        }

        return view;
    }
}
