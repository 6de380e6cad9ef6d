/*
 * Shows share banners in a carousel that appears endless. It reports Integer.MAX_VALUE pages and
 * maps each position onto the banner list with modulo, so swiping wraps around. Each banner is an
 * ImageView loaded through ImgLoader. A tap dispatches on the banner's type: three types switch
 * tabs when the context is MainActivity, and one type opens a web page at the banner's url. Views
 * are cached by image url, with the same fresh-copy rule as the other pager adapters when a cached
 * view is still attached.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ShareCarouselImgBean;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareBannerAdapter extends PagerAdapter {
    private Context context;
    private List<ShareCarouselImgBean> carousels;
    private Map<String,ImageView> imageCache;

    public ShareBannerAdapter(Context context,List<ShareCarouselImgBean> beans){
        this.context = context;
        carousels = beans;
        imageCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        // The banner list must not be empty, because instantiateItem takes the position modulo its
        // size and dividing by zero throws ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((ImageView)object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // For example, with 3 banners, position 7 gives 7 % 3 = 1, which is the second banner.
        ShareCarouselImgBean bean = carousels.get(position % carousels.size());
        ImageView imageView = imageCache.get(bean.getImg_url());
        if (imageView == null) {
            imageView = createBannerView(bean);
            imageCache.put(bean.getImg_url(), imageView);
        }
        // A cached view that is still attached cannot be added again, so a fresh copy is built and
        // the cached one is left in place.
        if (imageView.getParent() != null) {
            imageView = createBannerView(bean);
        }
        ((ViewPager)container).addView(imageView);
        return imageView;
    }

    private ImageView createBannerView(final ShareCarouselImgBean bean){
        // The cast requires the root of item_choice_banner to be an ImageView.
        ImageView imageView = (ImageView) View.inflate(context, R.layout.item_choice_banner, null);
        ImgLoader.loadImage(bean.getImg_url(), imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int action = bean.getType();
                handleAction(action,bean.getUrl());
            }
        });
       return imageView;
    }

    /**
     * Type 1 selects tab 4, type 2 selects tab 3, type 3 selects tab 5, and type 4 opens the url
     * in WebViewActivity. Any other type does nothing. The tab cases also do nothing when the
     * context is not a MainActivity.
     */
    final void handleAction(int type, String url) {
        switch (type){
            case 1:
                if (context instanceof MainActivity) {
                    ((MainActivity)context).selectTab(4);
                }
                break;
            case 2:
                if (context instanceof MainActivity) {
                    ((MainActivity)context).selectTab(3);
                }
                break;
            case 3:
                if (context instanceof MainActivity) {
                    ((MainActivity)context).selectTab(5);
                }
                break;
            case 4:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", url);
                context.startActivity(intent);
                break;
        }
    }
}
