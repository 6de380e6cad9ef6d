/*
 * Lets the user view and edit order-push preferences: hotel star levels, a demand choice, a time
 * choice, a price range and a member range. On creation it wires the views, makes each radio group
 * record the child position of its checked button in demandIndex or timeIndex, and fetches the
 * saved settings, which applySettings copies into the views. Submitting validates the inputs and
 * sends them with setPushSetting. On success it reads push_tags from the returned JSON, adds the
 * app version name, and registers the set as JPush tags. The screen closes only when tag
 * registration reports code 0.
 */
package com.dalrazo.app.sales.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushSettingBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.common.AppConfig;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PushSettingActivity extends BaseActivity {

    private CheckBox star5CheckBox, star4CheckBox, star3CheckBox, starOtherCheckBox;
    private EditText minPriceInput, maxPriceInput;
    private EditText minMembersInput, maxMembersInput;
    private RadioGroup demandGroup, timeGroup;
    private TextView submitButton;
    /**
     * Child positions within the radio groups, not view ids, sent as "dem" and "hour". Both stay 0
     * until a check change fires, either from the user or from the check calls in applySettings.
     */
    int demandIndex;
    int timeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        //TextView title
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("订单偏好");
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        star5CheckBox = (CheckBox) findViewById(R.id.cb_home_share_star_5);
        star4CheckBox = (CheckBox) findViewById(R.id.cb_home_share_star_4);
        star3CheckBox = (CheckBox) findViewById(R.id.cb_home_share_star_3);
        starOtherCheckBox = (CheckBox) findViewById(R.id.cb_home_share_star_other);

        minPriceInput = (EditText) findViewById(R.id.et_myinfo_pushset_price_min);
        maxPriceInput = (EditText) findViewById(R.id.et_myinfo_pushset_price_max);

        minMembersInput = (EditText) findViewById(R.id.et_myinfo_pushset_members_min);
        maxMembersInput = (EditText) findViewById(R.id.et_myinfo_pushset_members_max);

        demandGroup = (RadioGroup) findViewById(R.id.rg_push_set_demand);
        timeGroup = (RadioGroup) findViewById(R.id.rg_push_set_time);
        submitButton = (TextView) findViewById(R.id.btn_myinfo_pushset_submit);

        demandGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Turns the checked view id into its position among the group's children. If no
                // child matches, such as an id of -1 when the group is cleared, demandIndex keeps
                // its previous value.
                for (int index = 0; index < radioGroup.getChildCount(); index++) {
                    View v = radioGroup.getChildAt(index);
                    if (v.getId() == checkedId) {
                        demandIndex = index;
                        break;
                    }
                }
            }
        });

        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                for (int index = 0; index < radioGroup.getChildCount(); index++) {
                    View v = radioGroup.getChildAt(index);
                    if (v.getId() == checkedId) {
                        timeIndex = index;
                        break;
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSettings();
            }
        });

        // Runs after the group listeners are attached, so the check calls made by applySettings
        // also update demandIndex and timeIndex.
        loadSettings();
    }


    /**
     * Requests the stored settings with no parameters. A null bean leaves every view at its layout
     * default, and a failure only shows the server message.
     */
    private void loadSettings() {
        Hashtable<String, Object> params = new Hashtable<>();
        IDataListener l = new IDataListener() {

            @Override
            public void onSuccess(int dataFrom, Object obj, Map<String, Object> extra) {
                PushSettingBean bean = (PushSettingBean) obj;
                if (bean != null) {
                    applySettings(bean);
                }
            }

            @Override
            public void onFailure(int i, ResponseBean responseBean) {
                ToastTools.show(responseBean.getMessage());
            }
        };
        ManagerFactory.getBidManager().getPushSetting(0, params, l);
    }


    /**
     * Builds the request in a fixed order: stars, then demand and time, then prices, then members.
     * The first failed check shows a toast and returns before any request is sent, so a partial
     * map is never submitted.
     */
    final void submitSettings() {
        Map<String, Object> params = new Hashtable<>();
        String starStr = "";
        // Each box adds its own code and a comma, from star5 as "1" to other as "4". For example,
        // 5-star plus 3-star gives "1,3," and the trim below makes it "1,3".
        if (star5CheckBox.isChecked()) starStr += "1,";
        if (star4CheckBox.isChecked()) starStr += "2,";
        if (star3CheckBox.isChecked()) starStr += "3,";
        if (starOtherCheckBox.isChecked()) starStr += "4,";
        if (starStr.endsWith(",")) {
            starStr = starStr.substring(0, starStr.length() - 1);
        }
        // No box checked leaves the string empty, which blocks submission.
        if (starStr.length() == 0) {
            ToastTools.show("请选择酒店星级");
            return;
        } else {
            params.put("star", starStr);
        }

        params.put("dem", demandIndex);
        params.put("hour", timeIndex);

        int minPrice = 0, maxPrice = 0;
        // Empty text, non-digit text or a value outside int range throws here, so the toast covers
        // every unparsable field. Both prices must parse before either one is range-checked.
        try {
            minPrice = Integer.parseInt(minPriceInput.getText().toString());
            maxPrice = Integer.parseInt(maxPriceInput.getText().toString());
        } catch (Exception e) {
            ToastTools.show("非法数字");
            return;
        }
        if (minPrice <= 0 || maxPrice <= 0) {
            ToastTools.show("预算不能为0或负数");
            return;
        }
        // Equal values pass. Min 200 with max 100 is rejected, while 100 with 100 is accepted.
        if (minPrice > maxPrice) {
            ToastTools.show("最小金额不能大于最大金额");
            return;
        }
        params.put("minprice", minPrice);
        params.put("maxprice", maxPrice);

        int minMembers = 0, maxMembers = 0;
        try {
            // Same parse rule as the prices, applied to the member range.
            minMembers = Integer.parseInt(minMembersInput.getText().toString());
            maxMembers = Integer.parseInt(maxMembersInput.getText().toString());
        } catch (Exception e) {
            ToastTools.show("非法数字");
            return;
        }
        if (minMembers <= 0 || maxMembers <= 0) {
            ToastTools.show("人数不能为0或负数");
            return;
        }
        if (minMembers > maxMembers) {
            ToastTools.show("最小人数不能大于最大人数");
            return;
        }
        params.put("minmembers", minMembers);
        params.put("maxmembers", maxMembers);

        IDataListener l = new IDataListener() {
            @Override
            public void onSuccess(int i, Object obj, Map<String, Object> map) {
                // The result is expected as a JSON string. If parsing fails or push_tags is
                // missing, tagStr stays null and nothing else happens: no toast, and the screen
                // stays open.
                String tagStr = null;
                if (obj != null) {
                    try {
                        JSONObject jo = new JSONObject((String) obj);
                        tagStr = jo.getString("push_tags");
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (tagStr != null) {
                        // A server value such as "a,b" becomes the tags a and b. A HashSet removes
                        // duplicates.
                        String[] tagsArr = tagStr.split(",");
                        Set<String> tagsSet = null;
                        if (tagsArr.length > 0) {
                            tagsSet = new HashSet<>(Arrays.asList(tagsArr));
                        } else {
                            tagsSet = new HashSet<>();
                        }
                        // The current app version name is always registered as one more tag
                        // alongside the server's tags.
                        tagsSet.add(AppConfig.getAppVersionName());
                        JPushInterface.setTags(PushSettingActivity.this, tagsSet, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                // Code 0 means JPush accepted the tags. Only then is is_set_tag
                                // stored as 1 and the screen closed, so any other code leaves the
                                // user free to submit again.
                                if (code == 0) {
                                    //处理保存偏好成功
                                    ToastTools.show("设置成功！");
                                    SharePrefUtils.saveInt("is_set_tag", 1);
                                    finish();
                                } else {
                                    ToastTools.show("设置失败！");
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int i, ResponseBean responseBean) {
                ToastTools.show(responseBean.getMessage());
            }
        };

        ManagerFactory.getBidManager().setPushSetting(0, params, l);

    }

    /**
     * Copies a fetched bean into the views. Each star box is set explicitly on or off, so no
     * earlier state remains. A null star string leaves the boxes untouched.
     */
    private void applySettings(PushSettingBean bean) {
        //更新星级
        String star = bean.getStar();
        if (star != null) {
            // Matches by substring. For example, "1,3" checks the 5-star and 3-star boxes and
            // clears the other two.
            if (star.contains("1")) star5CheckBox.setChecked(true);
            else star5CheckBox.setChecked(false);
            if (star.contains("2")) star4CheckBox.setChecked(true);
            else star4CheckBox.setChecked(false);
            if (star.contains("3")) star3CheckBox.setChecked(true);
            else star3CheckBox.setChecked(false);
            if (star.contains("4")) starOtherCheckBox.setChecked(true);
            else starOtherCheckBox.setChecked(false);
        }

        //更新需求
        for (int index = 0; index < demandGroup.getChildCount(); index++) {
            View v = demandGroup.getChildAt(index);
            // Checks the child whose position equals dem. A value outside the child range matches
            // nothing and leaves the group as it was.
            if (index == bean.getDem()) {
                demandGroup.check(v.getId());
                break;
            }
        }

        //更新时间
        for (int index = 0; index < timeGroup.getChildCount(); index++) {
            View v = timeGroup.getChildAt(index);
            if (index == bean.getTime()) {
                timeGroup.check(v.getId());
                break;
            }
        }


        //更新报价
        minPriceInput.setText(bean.getMinprice());
        maxPriceInput.setText(bean.getMaxprice());

        //更新人数
        minMembersInput.setText(bean.getMinmembers());
        maxMembersInput.setText(bean.getMaxmembers());

    }
}
