/*
 * Shows a header with an image carousel and a row of dots, filled from carousel images that are
 * fetched when the view is created. createView inflates the layout and starts the fetch. On
 * success showBanners sets the adapter, draws one dot per image and queues a delayed advance
 * message. Each later page selection maps the pager position onto the image list, moves the
 * enabled dot and queues the next advance, so the handler, the pager and currentDot share state.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.ShareCarouselImgBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.ShareBannerAdapter;
import com.dalrazo.app.sales.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopBannerViewHolder {
    ViewPager viewPager;
    LinearLayout dotContainer;

    /**
     * Index of the enabled dot, kept within 0 to list.size()-1 because it is only ever set from
     * position % list.size() or to 0.
     */
    int currentDot = 0;//当前点

    private final int advanceMessage = 0;
    private Context context;

    //自动轮播
    private final int delayMillis = 3 * 1000;
    /**
     * A message with what == advanceMessage moves the pager one item forward. Each page selection
     * reschedules it, which keeps the carousel running.
     */
    Handler handler = new Handler() {//自定义handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == advanceMessage) {
                // Moving one item forward fires onPageSelected, which queues the next advance. The
                // position is not wrapped here, and setCurrentItem keeps it within the adapter's
                // count.
                int position = viewPager.getCurrentItem();
                ++position;//广告页面+1
                viewPager.setCurrentItem(position);//设置当前的广告页面
            }
        }
    };

    public TopBannerViewHolder() {
    }

    /**
     * Ends the carousel when the hosting screen is gone: the pending advance is dropped, so the
     * handler no longer keeps this holder, its pager and the screen.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_share_list_header, null, false);
        viewPager = (ViewPager) view.findViewById(R.id.top_viewpager);
        dotContainer = (LinearLayout) view.findViewById(R.id.top_viewpager_dot);
        loadBanners();
        return view;
    }

    private void loadBanners() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The result arrives in the listener. A failure is ignored and leaves the pager without an
        // adapter.
        ManagerFactory.getBidManager().getCarouselImages(0, params, new IDataListener() {
            @Override
            public void onSuccess(int action, Object result, Map<String, Object> params) {
                // The unchecked cast expects a list of carousel beans; a result of another type
                // fails here.
                List<ShareCarouselImgBean> list = (List<ShareCarouselImgBean>) result;
                showBanners(list);
            }

            @Override
            public void onFailure(int action, ResponseBean responseBean) {

            }
        });
    }

    private void showBanners(final List<ShareCarouselImgBean> list) {
        // A null or empty list leaves the header empty and queues no advance.
        if (list != null && list.size() > 0) {
            ShareBannerAdapter bannerAdapter = new ShareBannerAdapter(context, list);
            viewPager.setAdapter(bannerAdapter);//把adapter

            // Starting at a multiple of the list size makes position % list.size() equal 0, the
            // first image. For 3 images the pager opens on item 1500, and 1500 % 3 = 0.
            viewPager.setCurrentItem(list.size() * 500);// 设置一开始是第一张照片

            // Dots are drawn only for two or more images. Old dots are removed first, so a
            // repeated call does not duplicate them.
            if (list.size() > 1) {
                /****************小点*******************/
                //1, 生成对应的点数量,并且保存起来,方便后续操作
                //先清除所有点,再重新生成
                dotContainer.removeAllViews();
                for (int i = 0; i < list.size(); i++) {//根据图片数量生成相应的点
                    View view = new View(context);
                    view.setBackgroundResource(R.drawable.point_bg);//设置背景
                    // 10 dp is used for each dot's width and height, and as the gap before every
                    // dot except the first.
                    int pxWidth = Utility.dpToPx(10.0f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxWidth, pxWidth);//注意使用layoutParams,设置作用的父控件是LinearLayout
                    //点之间添加间距
                    if (i == 0) {//是第一个,将对应的点设置为可用
                        // Only the first dot starts enabled, to match the opening item, which maps
                        // to index 0.
                        view.setEnabled(true);
                        currentDot = 0;
                    } else {//其余的点都设置为不可用
                        view.setEnabled(false);
                        params.leftMargin = pxWidth;//设置左间距
                    }

                    view.setLayoutParams(params);//设置参数

                    //添加到容器里面
                    dotContainer.addView(view);
                }

            }


            //监听viewpager的滑动,动态改变点
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override

                public void onPageSelected(int position) {

                    if (list == null) {
                        return;
                    }
                    // Maps the pager position onto an image index, so item 1501 with 3 images
                    // gives dot 1. The dot update and the renewed advance below run only when the
                    // dot count equals the list size.
                    position = position % list.size();


                    //2, 先把上一个点设置为默认,然后把当前被选中的点设置为可用
                    if (dotContainer.getChildCount() > 0 && dotContainer.getChildCount() == list.size()) {
                        //把上一个点置为false
                        dotContainer.getChildAt(currentDot).setEnabled(false);
                        //把当前点置为true
                        dotContainer.getChildAt(position).setEnabled(true);
                        //保存最新的点
                        currentDot = position;

                        //自动轮播
                        handler.removeMessages(advanceMessage);
                        // Together with the removal just above, this keeps at most one advance
                        // queued, and a manual swipe restarts the 3 second wait.
                        handler.sendEmptyMessageDelayed(advanceMessage, delayMillis);
                    }
                }

                @Override

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override

                public void onPageScrollStateChanged(int state) {


                }
            });
            // The first advance after the banners appear. Later advances are queued from the page
            // listener.
            handler.sendEmptyMessageDelayed(advanceMessage, delayMillis);
        }
    }
}
