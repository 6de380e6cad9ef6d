/*
 * Shows a profile page with name, mobile and head image fetched through the bid manager, plus rows
 * that each open another activity. onCreateView wires every row to this fragment's onClick and
 * starts loadUserInfo; the listener stores the result in userInfo and calls showUserInfo, which
 * writes it into rootView. userInfo is shared by the header and by the detail and verification
 * rows, which pass it along as an extra. Returning from verification with request code 14 and
 * RESULT_OK starts another load.
 */
package com.dalrazo.app.sales.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BidHistoryActivity;
import com.dalrazo.app.sales.ui.activity.FeedbackActivity;
import com.dalrazo.app.sales.ui.activity.MyIncomeActivity;
import com.dalrazo.app.sales.ui.activity.MyInfoDetailActivity;
import com.dalrazo.app.sales.ui.activity.PushSettingActivity;
import com.dalrazo.app.sales.ui.activity.SetOpponentActivity;
import com.dalrazo.app.sales.ui.activity.SettingActivity;
import com.dalrazo.app.sales.ui.activity.ShareHistoryActivity;
import com.dalrazo.app.sales.ui.activity.VerifyInfoActivity;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.util.Hashtable;
import java.util.Map;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so showUserInfo, which runs later from the asynchronous callback, can still find the
     * header views after onCreateView has returned.
     */
    private View rootView;

    /**
     * Null until the first successful load, and replaced by each later reload.
     */
    UserInfoBean userInfo;

    Context activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_user, container, false);

        ((TextView)rootView.findViewById(R.id.tv_top_view_name)).setText("我");
        rootView.findViewById(R.id.tv_top_view_right).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.tv_top_view_right)).setText("设置");
        rootView.findViewById(R.id.tv_top_view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, SettingActivity.class);
                startActivity(it);
            }
        });
        // All eight rows share this fragment as their listener and are told apart by view id in
        // onClick.
        rootView.findViewById(R.id.rl_myinfo_detail).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_income).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_verify_identify).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_bid_list).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_share_list).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_opponent).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_push_set).setOnClickListener(this);
        rootView.findViewById(R.id.rl_myinfo_feefback).setOnClickListener(this);
        loadUserInfo();
        return rootView;
    }

    /**
     * Does nothing when userInfo is null, so the header keeps whatever the layout or an earlier
     * load put there.
     */
    final void showUserInfo() {
        if (userInfo != null) {
            ((TextView) rootView.findViewById(R.id.tv_myinfo_name)).setText(userInfo.getName());
            ((TextView) rootView.findViewById(R.id.tv_myinfo_mobile)).setText(userInfo.getMobile());

            ImageView iconView = (ImageView) rootView.findViewById(R.id.iv_myinfo_head_icon);

            ImgLoader.loadImage(userInfo.getUser_head_url(), iconView, 0);
        }
    }

    private void loadUserInfo() {
        // The request is sent with an empty parameter table.
        Hashtable<String, Object> params = new Hashtable<>();

        IDataListener listener = new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extraData) {

                // The cast requires getUserInfo to deliver a UserInfoBean as data; any other type
                // would throw ClassCastException here.
                userInfo = (UserInfoBean) data;
                showUserInfo();
            }

            @Override
            public void onFailure(int type, ResponseBean bean) {

            }

        };

        ManagerFactory.getBidManager().getUserInfo(0, params, listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_myinfo_detail:
                Intent intent = new Intent(getActivity(), MyInfoDetailActivity.class);
                // Passes the current userInfo, which is still null if the row is tapped before the
                // first load completes.
                intent.putExtra("user_info_bean", userInfo);
                startActivity(intent);
                break;
            case R.id.rl_myinfo_income:
                Intent myIncomeIntent = new Intent(getActivity(), MyIncomeActivity.class);
                startActivity(myIncomeIntent);
                    break;
            case R.id.rl_myinfo_verify_identify:
                Intent verifyIntent = new Intent(getActivity(), VerifyInfoActivity.class);
                verifyIntent.putExtra("user_info_bean", userInfo);
                // Started for a result with code 14, the value onActivityResult matches to reload
                // the profile after verification.
                startActivityForResult(verifyIntent,14);
                break;
            case R.id.rl_myinfo_bid_list:
                Intent historyIntent = new Intent(getActivity(), BidHistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.rl_myinfo_share_list:
                Intent shareHistoryIntent = new Intent(getActivity(), ShareHistoryActivity.class);
                startActivity(shareHistoryIntent);
                break;
            case R.id.rl_myinfo_opponent:
                Intent opponentIntent = new Intent(getActivity(), SetOpponentActivity.class);
                startActivity(opponentIntent);
                break;
            case R.id.rl_myinfo_push_set:
                startActivity(new Intent(getActivity(), PushSettingActivity.class));
                break;
            case R.id.rl_myinfo_feefback:
                Intent feefbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feefbackIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reload the user info after verification succeeded
        if (resultCode == Activity.RESULT_OK) {
            // Only request 14 with that result triggers the reload.
            if (requestCode== 14) {
                loadUserInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
