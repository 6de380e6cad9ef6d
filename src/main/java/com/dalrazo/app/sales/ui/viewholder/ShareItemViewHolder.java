/*
 * Looks up every view of one bid card once in the constructor, then bind copies a BidItemBean's
 * fields into them. The item's seen state (issee == 1) is passed to setDimmed, which fades
 * colours, alpha and activated state across the same views. Every view reference is null-checked
 * before use, so a layout missing some of these ids still binds the rest. Each branch sets both
 * outcomes, such as VISIBLE or GONE and faded or opaque, so a reused card keeps nothing from the
 * bean it showed before. Button wiring is kept apart in bindButtons.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.utils.CalendarUtils;

public class ShareItemViewHolder {

    private View topTagLayout;
    private ImageView thirdCaseImage;
    private View unitLineLayout;
    public TextView companyName;
    public TextView bidCount;
    public TextView startTime;
    public TextView endTime;
    public TextView address;
    public TextView requireItem;
    public TextView bidFlag;
    public TextView price;
    public TextView members;
    public TextView membersUnit;
    public TextView priceUnit;
    public TextView createDate;
    public TextView readButton;
    public TextView annualView;
    public TextView recoView;
    public TextView state;

    /**
     * Leaves every view field null; bind and setDimmed then skip every view because of their null
     * checks.
     */
    private ShareItemViewHolder() {}

    /**
     * findViewById returns null for an id absent from parent, which is why bind checks every field
     * first.
     */
    public ShareItemViewHolder(View parent) {
        topTagLayout = parent.findViewById(R.id.rl_share_item_top_tag);
        unitLineLayout = parent.findViewById(R.id.rl_share_unit_line);

        createDate = (TextView) parent.findViewById(R.id.tv_share_cdate);
        companyName = (TextView) parent.findViewById(R.id.tv_share_company_name);
        bidCount = (TextView) parent.findViewById(R.id.tv_share_bid_count);
        address = (TextView) parent.findViewById(R.id.tv_share_address);
        startTime = (TextView) parent.findViewById(R.id.tv_share_start_time);
        endTime = (TextView) parent.findViewById(R.id.tv_share_end_time);
        bidFlag = (TextView) parent.findViewById(R.id.tv_share_bid_flag);
        members = (TextView) parent.findViewById(R.id.tv_share_members);
        membersUnit = (TextView) parent.findViewById(R.id.tv_share_members_unit);
        price = (TextView) parent.findViewById(R.id.tv_share_price);
        priceUnit = (TextView) parent.findViewById(R.id.tv_share_price_unit);
        requireItem = (TextView) parent.findViewById(R.id.tv_share_require_item);
        readButton = (TextView) parent.findViewById(R.id.btn_share_read_blue);
        annualView = (TextView) parent.findViewById(R.id.tv_share_bid_annual);
        recoView = (TextView) parent.findViewById(R.id.tv_share_bid_reco);
        state = (TextView) parent.findViewById(R.id.tv_share_state);
        thirdCaseImage = (ImageView) parent.findViewById(R.id.tv_share_bid_third_case);
    }

    /**
     * A null bean leaves all views as they were from the last bind.
     */
    public void bind(BidItemBean bean, int position) {
        if (bean != null) {
            if (companyName != null) {
                companyName.setText(bean.getCompany_name());
            }
            if (bidCount != null) {
                bidCount.setText("共有" + bean.getBid_count() + "人接单");
            }
            // Any non-zero flag shows the marker. In multi-hotel mode the count is the flag's
            // absolute value, so a flag of -3 or 3 both show 3. Otherwise a fixed label is used.
            if (bidFlag != null && bean.getFlag() != 0) {
                bidFlag.setVisibility(View.VISIBLE);
                if (MyApplication.getInstance().isMultiHotel()) {
                    bidFlag.setText("已代" + Math.abs(bean.getFlag()) + "家酒店接单");
                } else {
                    bidFlag.setText("已接单");
                }
            } else if (bidFlag != null) {
                bidFlag.setVisibility(View.GONE);
            }
            if (createDate != null) {
                // Prefixing an empty string turns the date value into text, whatever its type.
                createDate.setText("" + bean.getCdate());
            }
            if (price != null) {
                // A price of exactly "1" is replaced by a fixed label and its unit is hidden. Any
                // other value, including null, is shown as given with the unit visible.
                if ("1".equals(bean.getPrice())) {
                    price.setText("预算待定");
                    if (priceUnit != null) {
                        priceUnit.setVisibility(View.GONE);
                    }
                } else {
                    price.setText(bean.getPrice());
                    if (priceUnit != null) {
                        priceUnit.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (members != null) {
                members.setText(bean.getMembers());
            }
            if (startTime != null) {
                // Only when position equals 5 does the shown date go through stripYearPrefix. The
                // weekday is always computed from the full start date, so stripping does not
                // affect it. Date, weekday and time are joined with one space after the date and
                // none before the time.
                String startDate = position == 5 ? CalendarUtils.stripYearPrefix(bean.getStart_date()) : bean.getStart_date();
                startTime.setText(startDate + " " + CalendarUtils.weekdayOf(bean.getStart_date()) + bean.getStart_time());
            }
            if (endTime != null) {
                String endDate = position == 5 ? CalendarUtils.stripYearPrefix(bean.getEnd_date()) : bean.getEnd_date();
                endTime.setText(endDate + " " + CalendarUtils.weekdayOf(bean.getEnd_date()) + bean.getEnd_time());
            }
            if (address != null) {
                address.setText(bean.getAddress());
            }
            if (requireItem != null) {
                requireItem.setText(bean.getRequire_item());
            }
            if (state != null) {
                state.setText(bean.getBid_state());
            }
            // Called on every bind with true or false, so colours from a previous item are always
            // overwritten.
            setDimmed(1 == bean.getIssee());
            if (annualView != null) {
                // The annual marker shows only for campaign type "8"; recommend tag 1 and isthird
                // 1 control the next two markers the same way.
                if ("8".equals(bean.getCampaign_type())) {
                    annualView.setVisibility(View.VISIBLE);
                } else {
                    annualView.setVisibility(View.GONE);
                }
            }
            if (recoView != null) {
                if (bean.getRecommend_tag() == 1) {
                    recoView.setVisibility(View.VISIBLE);
                } else {
                    recoView.setVisibility(View.GONE);
                }
            }

            if (thirdCaseImage != null) {
                if (bean.getIsthird() == 1) {
                    thirdCaseImage.setVisibility(View.VISIBLE);
                } else {
                    thirdCaseImage.setVisibility(View.GONE);
                }
            }
        }
    }

    // Seen items are shown dimmed (half-transparent colours) with the read marker visible.
    private void setDimmed(boolean dimmed) {
        // Colours are ARGB ints. The dimmed variants keep the RGB and drop alpha from 0xFF to
        // 0x80, about half opacity. For example, 0xFF666666 becomes 0x80666666.
        if (readButton != null) {
            if (dimmed) {
                readButton.setVisibility(View.VISIBLE);
            } else {
                readButton.setVisibility(View.GONE);
            }
        }
        if (companyName != null) {
            if (dimmed) {
                companyName.setTextColor(0x80000000);
            } else {
                companyName.setTextColor(0xFF000000);
            }
        }
        if (createDate != null) {
            if (dimmed) {
                createDate.setTextColor(0x80666666);
            } else {
                createDate.setTextColor(0xFF666666);
            }
        }
        if (unitLineLayout != null) {
            if (dimmed) {
                unitLineLayout.setAlpha(0.5f);
            } else {
                unitLineLayout.setAlpha(1.0f);
            }
        }
        if (members != null) {
            if (dimmed) {
                members.setTextColor(0x80666666);
            } else {
                members.setTextColor(0xFF666666);
            }
        }
        if (membersUnit != null) {
            if (dimmed) {
                membersUnit.setTextColor(0x80666666);
            } else {
                membersUnit.setTextColor(0xFF666666);
            }
        }
        if (startTime != null) {
            if (dimmed) {
                startTime.setTextColor(0x80666666);
            } else {
                startTime.setTextColor(0xFF666666);
            }
        }
        if (endTime != null) {
            if (dimmed) {
                endTime.setTextColor(0x80666666);
            } else {
                endTime.setTextColor(0xFF666666);
            }
        }
        if (address != null) {
            if (dimmed) {
                address.setTextColor(0x80666666);
            } else {
                address.setTextColor(0xFF666666);
            }
        }
        if (requireItem != null) {
            if (dimmed) {
                requireItem.setTextColor(0x80666666);
            } else {
                requireItem.setTextColor(0xFF666666);
            }
        }
        if (priceUnit != null) {
            if (dimmed) {
                priceUnit.setTextColor(0x80ff5a00);
            } else {
                priceUnit.setTextColor(0xffff5a00);
            }
        }
        if (price != null) {
            if (dimmed) {
                price.setTextColor(0x80ff5a00);
            } else {
                price.setTextColor(0xffff5a00);
            }
        }
        // These two views change through their activated state rather than a colour, so their look
        // comes from their drawable or colour state lists.
        if (annualView != null) {
            annualView.setActivated(dimmed);
        }
        // Unlike the other views, the recommend marker gets alpha 0.9 whether dimmed or not.
        if (recoView != null) {
            recoView.setAlpha(0.9f);
        }
        if (bidCount != null) {
            bidCount.setActivated(dimmed);
        }
    }

    /**
     * Passes the parent view, activity and bean unchanged to BidButtonViewHolder.bindButtons; this
     * holder keeps no button state itself.
     */
    public void bindButtons(View parent, Activity activity, BidItemBean bean) {
        BidButtonViewHolder.bindButtons(parent, activity, bean);
    }
}
