/*
 * Shows a full-screen, swipeable set of step images that guide the user through permission
 * settings, picked by device maker, with a top button that opens the system Settings screen. The
 * image set depends on the lowercased manufacturer and model: "huawei" gives four Huawei images,
 * "xiaomi" gives six Xiaomi images, and any other device gets an empty list unless debug mode
 * supplies the Huawei set. A page listener shows the top bar (rl_top_view) only on the last page.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.StringImgBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.ui.adapter.SetAuthorityStepAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetAuthorityActivity extends BaseActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_authority);
        context = this;

        ViewPager vp = (ViewPager) findViewById(R.id.vp_set_authority_container);

        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_top_view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });


        final View indicatorView = findViewById(R.id.rl_top_view);


        final List<StringImgBean> pageList = new ArrayList<>();
        // Lowercasing makes the match case-insensitive. For example, "HUAWEI ELE-L29" becomes
        // "huawei ele-l29" and selects the Huawei set. Huawei is tested first, so a string
        // containing both names gets the Huawei images.
        String phoneModel = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
        if (phoneModel.contains("huawei")) {
            for (int i = 0; i < 4; i++) {
                StringImgBean bean = new StringImgBean();
                // Produces the names huawei_1.jpg through huawei_4.jpg. The adapter resolves these
                // names into images.
                bean.setImg_url("huawei_" + (i + 1) + ".jpg");
                pageList.add(bean);
            }
        } else if (phoneModel.contains("xiaomi")) {
            for (int i = 0; i < 6; i++) {
                StringImgBean bean = new StringImgBean();
                bean.setImg_url("xiaomi_" + (i + 1) + ".jpg");
                pageList.add(bean);
            }
        } else {
            // Outside debug mode the list stays empty, so the pager shows no pages and the
            // listener never sees a last page.
            if (Urls.isDebugMode) {
                for (int i = 0; i < 4; i++) {
                    StringImgBean bean = new StringImgBean();
                    bean.setImg_url("huawei_" + (i + 1) + ".jpg");
                    pageList.add(bean);
                }
            }
        }

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the last page slides the bar in. Going back to the second-to-last page
                // slides it out if it was shown, and any other page hides it.
                if (position == pageList.size() - 1) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_top_in);
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorView.startAnimation(animation);
                } else if (position == pageList.size() - 2 && indicatorView.isShown()) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_top_out);
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorView.startAnimation(animation);
                    indicatorView.setVisibility(View.GONE);
                } else {
                    indicatorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter receives the same list the listener measures, so pageList.size() matches the
        // pager's page count.
        SetAuthorityStepAdapter adp = new SetAuthorityStepAdapter(this, pageList);
        vp.setAdapter(adp);


    }
}
