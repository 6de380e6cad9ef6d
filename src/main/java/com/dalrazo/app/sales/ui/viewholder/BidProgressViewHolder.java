/*
 * Shows a bid's header and a timeline of its progress steps. bindData sets the id, date and
 * company text, then passes the bean's bid status and step list to bindProgress. bindProgress
 * empties progressContainer and rebuilds it: one inflated row per step when the status is
 * positive, or a single closed-case layout for some non-positive statuses. Because the container
 * is emptied first, binding a reused view replaces its old rows instead of adding to them.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidProgressBean;

import java.util.List;

public class BidProgressViewHolder
{
    public LinearLayout progressContainer;
    public TextView shareId;
    public TextView createDate;
    public TextView companyName;

    /**
     * Leaves every view null, so bindData on such a holder writes nothing.
     */
    public BidProgressViewHolder()
    {
    }

    /**
     * The item is not read when all views are null; otherwise it must not be null.
     */
    public BidProgressViewHolder(View view)
    {
        shareId = (TextView) view.findViewById(R.id.tv_share_id);
        createDate = (TextView) view.findViewById(R.id.tv_share_cdate);
        companyName = (TextView) view.findViewById(R.id.tv_share_company_name);
        progressContainer = (LinearLayout) view.findViewById(R.id.ll_order_progress_container);
    }

    public void bindData(BidItemBean item)
    {
        if(companyName != null)
            companyName.setText(item.getCompany_name());
        if(shareId != null)
            shareId.setText(item.getId());
        if (createDate != null)
        {
            createDate.setText(item.getCdate());
        }

        if(progressContainer != null)
            bindProgress(item.getBid_status(), item.getProgress_arr());
    }

    /**
     * currentStep is the bid status. With steps present, a positive status draws the steps and any
     * other status draws the closed layout. For example, status 2 with three steps gives one
     * item_bid_progress_0 row followed by two item_bid_progress_1 rows.
     */
    private void bindProgress(int currentStep,List<BidProgressBean> progressBeans)
    {
        if (progressBeans != null && progressBeans.size() > 0)
        {
            progressContainer.removeAllViews();

            if (currentStep > 0)
            {
                for (int i = 0; i < progressBeans.size(); i++)
                {
                    View progressContent;
                    // Only the first step gets its own layout; every later step shares the second
                    // one.
                    if (i == 0)
                    {
                        progressContent = View.inflate(progressContainer.getContext(), R.layout.item_bid_progress_0,
                                null);
                    }
                    else
                    {
                        progressContent = View.inflate(progressContainer.getContext(), R.layout.item_bid_progress_1,
                                null);
                    }

                    ((TextView) progressContent.findViewById(R.id.tv_order_progress_title)).setText(progressBeans
                            .get(i)
                            .getProgress_detail());
                    ((TextView) progressContent.findViewById(R.id.tv_order_progress_time)).setText(progressBeans.get(i)
                            .getProgress_date());

                    // Rows are appended in list order, so the step list's order is the order
                    // shown.
                    progressContainer.addView(progressContent);
                }
            }
            else
            //当前状态不大于0,说明该订单关闭了。
            {
                // Reached for status 0 or below while steps exist; the steps themselves are not
                // drawn.
                View progressContent = View.inflate(progressContainer.getContext(), R.layout.item_case_close, null);

                // MATCH_PARENT for both width and height, so the closed layout fills the
                // container.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The container's layout params are replaced, not just those of the added child.
                progressContainer.setLayoutParams(layoutParams);
                progressContainer.addView(progressContent);
            }
        }
        else
        {
            // The old rows go here too, so a re-bound item without steps shows none of them.
            progressContainer.removeAllViews();
            // Without steps, only statuses -3 through 0 draw the closed layout. Status -4 or
            // lower, or any positive status, leaves the container empty.
            if(currentStep <= 0 && currentStep > -4){
                View progressContent = View.inflate(progressContainer.getContext(), R.layout.item_case_close, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                progressContainer.setLayoutParams(layoutParams);
                progressContainer.addView(progressContent);
            }
        }
    }
}
