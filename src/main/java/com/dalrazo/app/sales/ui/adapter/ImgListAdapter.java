/*
 * Shows a grid of hotel images, each with a checkbox, and reports selection and image taps to the
 * two listeners passed in. Tapping the container does not toggle the checkbox. It stores the
 * HotelImgBean in the checkbox tag and calls the checked-change listener with the inverted state,
 * so the caller updates the bean and refreshes. Each bind sets the checkbox from the bean's
 * isCheck, so the bean list holds the checked state. Tapping the image reports its view, position
 * and bean to the item click listener.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelImgBean;
import com.dalrazo.app.sales.i.ItemClickListener;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.util.List;

public class ImgListAdapter extends BaseAdapter {

    private Context context;
    private List<HotelImgBean> images;
    private Drawable addIcon;
    CompoundButton.OnCheckedChangeListener checkedListener;
    ItemClickListener clickListener;

    public ImgListAdapter(Context context, List<HotelImgBean> images, CompoundButton.OnCheckedChangeListener checkedListener, ItemClickListener clickListener) {
        super();
        this.context = context;
        this.images = images;
        this.checkedListener = checkedListener;
        this.clickListener = clickListener;
        // Context.getDrawable(int) exists only from Lollipop (API 21); older releases load the
        // same drawable through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addIcon = this.context.getDrawable(R.drawable.bid_add_picture);
        } else {
            addIcon = this.context.getResources().getDrawable(R.drawable.bid_add_picture);
        }
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_img_grid, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_hotel_img_item);
            holder.container = convertView.findViewById(R.id.rl_hotel_img_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_hotel_img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HotelImgBean hotelImg = images.get(position);
        final CheckBox checkBox = holder.checkBox;

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's signature carries only the button and a state, so the bean
                // travels in the checkbox tag.
                checkBox.setTag(hotelImg);
                // An unchecked box reports true and a checked one false; this call itself leaves
                // the box as it is.
                checkedListener.onCheckedChanged(checkBox, !checkBox.isChecked());
            }
        });

        ImgLoader.loadImage(hotelImg.getUrl(), holder.image,0);
        // The box always takes the bean's state, so a recycled cell never shows the previous
        // bean's selection.
        holder.checkBox.setChecked(hotelImg.isCheck());

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position, hotelImg);
            }
        });
        return convertView;
    }

    /**
     * Two view types keep separate recycle pools, so ListView reuses the first cell's view only
     * for position 0 and never gives it to another cell.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Caches the cell's image, clickable container and checkbox, so a recycled cell is bound
     * without lookups.
     */
    class ViewHolder {
        ImageView image;
        View container;
        CheckBox checkBox;
    }
}
