/*
 * Holds the child views of one bid list row and fills them from a BidItemBean. The constructor
 * looks up every view once from the row's root, and bindData then copies the bean's fields into
 * them. Visibility of the state, customer, hotel and charge blocks is decided by bid status,
 * multi-hotel mode and protocol text. Each of these branches sets either VISIBLE or GONE, so a
 * reused row never keeps a block from its last item. Almost every view is null-checked before use,
 * so one holder serves layouts that lack some of these ids.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.common.Constants;
import com.dalrazo.app.sales.utils.CalendarUtils;
import com.dalrazo.app.sales.utils.ImgLoader;

/**
 * Fields are public, so code holding the holder can read or change any view directly after
 * binding.
 */
public class BidItemViewHolder
{
    public TextView shareId;
    public TextView createDate;
    public TextView companyName;
    public TextView city;
    public TextView address;
    public TextView startTime;
    public TextView endTime;
    public TextView level;
    public TextView members;
    public TextView price;
    public TextView priceUnit;
    public TextView comments;
    public TextView requireItem;
    public TextView chargeText;
    public TextView hotelName;
    public TextView bidState;
    public TextView bidStatus;
    public TextView statusDetail;
    public TextView customName;
    public TextView aliasName;
    public ImageView headImage;

    public View chargeContainer;
    public View bidStateContainer;
    public View customerContainer;
    public View hotelContainer;
    public View itemView;

    /**
     * Private, so a holder can only be built from a row view.
     */
    private BidItemViewHolder()
    {
    }

    /**
     * findViewById returns null for ids the given layout lacks, which is why bindData tests most
     * fields before writing to them.
     */
    public BidItemViewHolder(View view)
    {
        this.itemView = view;

        headImage = (ImageView) view.findViewById(R.id.iv_xiaoer_heade_img);
        aliasName = (TextView) view.findViewById(R.id.tv_xiaoer_alias_name);
        customName = (TextView) view.findViewById(R.id.tv_share_custom_name);
        shareId = (TextView) view.findViewById(R.id.tv_share_id);
        createDate = (TextView) view.findViewById(R.id.tv_share_cdate);
        companyName = (TextView) view.findViewById(R.id.tv_share_company_name);
        city = (TextView) view.findViewById(R.id.tv_share_city);
        address = (TextView) view.findViewById(R.id.tv_share_address);
        startTime = (TextView) view.findViewById(R.id.tv_share_start_time);
        endTime = (TextView) view.findViewById(R.id.tv_share_end_time);
        level = (TextView) view.findViewById(R.id.tv_share_level);
        members = (TextView) view.findViewById(R.id.tv_share_members);
        price = (TextView) view.findViewById(R.id.tv_share_price);
        priceUnit = (TextView) view.findViewById(R.id.tv_share_price_unit);
        comments = (TextView) view.findViewById(R.id.tv_share_comments);
        requireItem = (TextView) view.findViewById(R.id.tv_share_require_item);
        chargeText = (TextView) view.findViewById(R.id.tv_share_charge);
        hotelName = (TextView) view.findViewById(R.id.tv_bid_hotel_name);
        bidState = (TextView) view.findViewById(R.id.tv_bid_state);
        bidStatus = (TextView) view.findViewById(R.id.tv_bid_status);
        statusDetail = (TextView) view.findViewById(R.id.tv_bid_status_detail);

        chargeContainer = view.findViewById(R.id.ll_share_charge_container);
        bidStateContainer = view.findViewById(R.id.rl_bid_state_container);
        customerContainer = view.findViewById(R.id.rl_share_customer_container);
        hotelContainer = view.findViewById(R.id.ll_bid_hotel_container);
    }

    /**
     * A null item leaves every view untouched. Of the type values, only 5 changes the output:
     * start and end dates pass through CalendarUtils.stripYearPrefix first.
     */
    public void bindData(BidItemBean item,int type)
    {
        if(item != null)
        {
            // Any non-zero bid status shows the state block; a status of 0 hides it, as a recycled
            // row may still show it.
            if(bidStateContainer != null && item.getBid_status() != 0)
            {
                bidStateContainer.setVisibility(View.VISIBLE);
            }
            else if(bidStateContainer != null)
            {
                bidStateContainer.setVisibility(View.GONE);
            }
            // The customer block shows for status above 1 or exactly -4. For example, status 2 or
            // -4 shows it, while 1, 0 or -3 hides it.
            if(customerContainer != null && (item.getBid_status() > 1 || item.getBid_status() == -4))
            {
                customerContainer.setVisibility(View.VISIBLE);
            }
            else if(customerContainer != null)
            {
                customerContainer.setVisibility(View.GONE);
            }

            if (hotelContainer != null)
            {
                // The hotel line is filled and shown only in multi-hotel mode. Without a hotelName
                // view, the container is hidden even in that mode.
                if(MyApplication.getInstance().isMultiHotel() && hotelName != null)
                {
                    hotelName.setText("应标酒店：" + item.getUser_hotel_name());
                    hotelContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    hotelContainer.setVisibility(View.GONE);
                }
            }

            if(bidStatus != null)
            {
                // With a positive bid id, the label is looked up in Constants.statusLabels by the
                // numeric status. With 0 or a negative id, the bean's own state text is shown
                // instead.
                if(item.getBid_id() > 0)
                    bidStatus.setText(Constants.statusLabels.get(item.getBid_status()));
                else
                    bidStatus.setText(item.getBid_state());
            }
            if(statusDetail != null)
            {
                statusDetail.setText(item.getStatus_desc());
            }

            if(companyName != null)
                companyName.setText(item.getCompany_name());
            if(shareId != null)
                shareId.setText("" + item.getId());
            if(city!=null)
                city.setText(item.getCity());
            if(level!=null)
                level.setText(item.getLevel());
            if(aliasName != null)
            {
                aliasName.setText(item.getAlias_name());
            }
            if(customName != null)
            {
                customName.setText(item.getCustom_name());
            }
            if (createDate != null)
            {
                createDate.setText(item.getCdate());
            }
            if (price != null)
            {
                // A price of exactly "1" is replaced by a fixed label and the unit view is hidden.
                // Any other value, including null, is shown as is with the unit visible.
                if("1".equals(item.getPrice()))
                {
                    price.setText("预算待定");
                    if(priceUnit != null)
                        priceUnit.setVisibility(View.GONE);
                }
                else
                {
                    price.setText(item.getPrice());
                    if(priceUnit != null)
                        priceUnit.setVisibility(View.VISIBLE);
                }

            }
            if (members != null)
            {
                members.setText(item.getMembers() );
            }
            if (startTime != null)
            {
                String startDate;
                // Only the displayed date is shortened for type 5. The weekday below is still
                // computed from the full start date.
                if(type == 5)
                    startDate = CalendarUtils.stripYearPrefix(item.getStart_date());
                else
                    startDate = item.getStart_date();
                // The text is the date, a space, then the weekday and the start time with nothing
                // between them.
                startTime.setText(startDate + " " + CalendarUtils.weekdayOf(item.getStart_date()) + item.getStart_time());
            }
            if (endTime != null)
            {
                String endDate;
                if(type == 5)
                    endDate = CalendarUtils.stripYearPrefix(item.getEnd_date());
                else
                    endDate = item.getEnd_date();
                // Built the same way as the start text, from the end date and end time.
                endTime.setText(endDate + " " + CalendarUtils.weekdayOf(item.getEnd_date()) + item.getEnd_time());
            }
            if (this.address != null)
                this.address.setText(item.getAddress());
            if(requireItem != null)
                requireItem.setText(item.getRequire_item());
            if(comments != null)
                comments.setText(item.getComments());
            if(this.bidState != null)
                bidState.setText(item.getBid_state());

            // ImgLoader receives the URL, the target view and 0; no null check is made on the URL
            // here.
            if(headImage != null)
                ImgLoader.loadImage(item.getHeadimgurl(),headImage,0);

            if (chargeContainer != null)
            {
                // The charge block appears only for non-empty protocol text. chargeText is written
                // only in that branch and is not null-checked, so layouts with chargeContainer
                // must also have the charge text view.
                if (!TextUtils.isEmpty(item.getProtocol_detail()))
                {
                    chargeContainer.setVisibility(View.VISIBLE);
                    chargeText.setText(item.getProtocol_detail());
                }
                else
                {
                    chargeContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Delegates entirely to the static BidButtonViewHolder.bindButtons; none of this holder's
     * fields are used.
     */
    public void bindBidButtons(View parent, Activity activity, BidItemBean item)
    {
        BidButtonViewHolder.bindButtons(parent,activity,item);
    }

}
