/*
 * Shows images full-screen in a pager inside a popup window, over a list whose elements may be of
 * any type. Only elements that implement IBigPicListItem and have a non-empty big image path get a
 * page. Each page shows the image through ImgLoader, a title taken from the file name, and a
 * checkbox. The checkbox's tag is its item and its changes go to the caller's listener, which
 * finds the item through the tag. Page views are cached by path and rebound every time they are
 * instantiated. Images whose path starts with "http" also offer saving on a long press: the file
 * is copied through FileTools and the media scanner is told to index it.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.i.IBigPicListItem;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.FileTools;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowBigImageVeiwAdapter extends PagerAdapter {

    private List<?> items;
    Context context;
    private Map<String, View> viewCache;
    private CompoundButton.OnCheckedChangeListener checkListener;

    /**
     * The context comes from the popup's content view, so that content view must already be set
     * when the adapter is constructed.
     */
    public ShowBigImageVeiwAdapter(PopupWindow mPopWindow, List<?> items,
                                   CompoundButton.OnCheckedChangeListener checkListener) {
        super();
        viewCache = new HashMap<>();
        this.context = mPopWindow.getContentView().getContext();
        this.items = items;
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild pages
        // that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // Elements that are not IBigPicListItem, or that have an empty path, add no view, and null
        // is returned as their page key.
        View pageView = null;
        if (items.get(position) instanceof IBigPicListItem) {
            final IBigPicListItem item = (IBigPicListItem) items.get(position);
            if (!TextUtils.isEmpty(item.getBig_img())) {
                pageView = viewCache.get(item.getBig_img());
                // The cache key is the image path, so two items with the same path share one view.
                if (pageView == null) {
                    pageView = View.inflate(context, R.layout.item_big_touch_img_list, null);
                    viewCache.put(item.getBig_img(), pageView);
                }
                // Rebinding on every instantiate refreshes the checkbox and title from the item,
                // even when the view comes from the cache.
                bindItemView(pageView, item);
                // Adding a view that already has a parent throws IllegalStateException, so a
                // cached view that is still attached is kept where it is and not added again.
                if (pageView.getParent() == null) {
                    ((ViewPager) view).addView(pageView);
                }
            }
        }
        return pageView;
    }

    private void bindItemView(View view, final IBigPicListItem item) {
        final ImageView ivTouchImg = (ImageView) view.findViewById(R.id.iv_big_touch_img_item);
        CheckBox cbCheckbox = (CheckBox) view.findViewById(R.id.cb_big_touch_img_checkbox);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_big_touch_img_name);
        // The shared listener has no other link to the data, so the tag is how it learns which
        // item was checked.
        cbCheckbox.setTag(item);
        cbCheckbox.setChecked(item.isCheck());

        cbCheckbox.setOnCheckedChangeListener(checkListener);
        // File is used here only to take the last path segment as the title. For example,
        // "dir/photo.jpg" gives "photo.jpg", and remote paths work the same way.
        File file = new File(item.getBig_img());
        if (file != null) {
            tvTitle.setText(file.getName());
        }
        ImgLoader.loadImage(item.getBig_img(), ivTouchImg, 0);
        // The prefix check also matches "https" paths. Local files get no save-on-long-press.
        if (item.getBig_img().startsWith("http")){
            ivTouchImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showConfirmDialog("是否保存图片", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_dialog_cancel:
                                    DialogUtils.dismissDialog();
                                    break;
                                case R.id.btn_dialog_ok:
                                    // The path is already a full address, the key under which
                                    // ImgLoader caches the image.
                                    String path = FileTools.saveCachedImage(context, item.getBig_img());
                                    if(path != null){
                                        // The toast shows the folder without the file name. For
                                        // example, "a/b/c.jpg" shows "a/b".
                                        ToastTools.show("图片保存在"+path.substring(0, path.lastIndexOf("/"))+"目录");
                                        // The scan broadcast makes gallery apps pick up the newly
                                        // saved file.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(new File(path)));
                                        context.sendBroadcast(intent);
                                    }else{
                                        ToastTools.show("图片保存失败");
                                    }
                                    DialogUtils.dismissDialog();
                                    break;
                            }
                        }
                    });
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

    }
}
