/*
 * Collects a meeting-demand form into one reusable PubCaseBean and checks it before handing it
 * back. The constructor binds the views and wires listeners that write city, sex, dates and time
 * slots straight into the bean as the user picks them. It also starts two asynchronous loads, one
 * for the city list and one for the charge info. buildCaseBean then copies the text fields and
 * check boxes into the same bean and runs validateCase, which returns that bean, or null after
 * showing one prompt. resetForm clears both the views and the bean so the holder can be filled
 * again.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ChargeInfoBean;
import com.dalrazo.app.sales.bean.CityBean;
import com.dalrazo.app.sales.bean.PubCaseBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The holder owns a single caseBean for its whole life, and every listener and buildCaseBean
 * change it in place rather than creating a new one.
 */
public class ShareSubmitViewHolder {
    private Activity                activity;
    /**
     * Filled by loadChargeInfo; validateCase rejects a customer mobile equal to it, and while it
     * is still null that check never fires because equals(null) is false.
     */
    private String                  userMobile;

    private TextView                demandCityView;
    private TextView                chargeDetailView;
    private TextView                startDateView;
    private TextView                endDateView;
    private TextView                startTimeView;
    private TextView                endTimeView;
    private TextView                protocolReadView;
    private CheckBox                roomCheckBox;
    private CheckBox                foodCheckBox;
    private CheckBox                conferenceCheckBox;
    private CheckBox                hotel5CheckBox;
    private CheckBox                hotel4CheckBox;
    private CheckBox                hotel3CheckBox;
    private CheckBox                hotel0CheckBox;
    private CheckBox                agreeCheckBox;
    private EditText                userNameEdit;
    private EditText                companyNameEdit;
    private EditText                mobileEdit;
    private EditText                budgetEdit;
    private EditText                membersEdit;
    private EditText                addressEdit;
    private EditText                remarkEdit;
    private RadioGroup              sexRadioGroup;

    private PubCaseBean             caseBean;
    /**
     * Stays null until loadCities succeeds; showCityDialog shows nothing while it is null.
     */
    private List<CityBean>          cities;
    /**
     * Set only from the city dialog and cleared by resetForm; buildCaseBean copies its code into
     * caseBean.city.
     */
    private CityBean                selectedCity;

    /**
     * The no-argument constructor leaves every view null, so only the two-argument constructor
     * yields a usable holder.
     */
    private ShareSubmitViewHolder() {}

    /**
     * The parent must contain the view ids looked up here, because the views that get listeners,
     * and those used by initPickers, are dereferenced straight away.
     */
    public ShareSubmitViewHolder(Activity act, View parent) {
        activity = act;
        // Created once here; resetForm clears its fields instead of replacing it, so a reference
        // returned earlier by buildCaseBean sees those changes.
        caseBean = new PubCaseBean();

        startDateView = (TextView) parent.findViewById(R.id.tv_case_start_date);
        endDateView = (TextView) parent.findViewById(R.id.tv_case_end_date);
        startTimeView = (TextView) parent.findViewById(R.id.tv_spinner_start_time);
        endTimeView = (TextView) parent.findViewById(R.id.tv_spinner_end_time);
        demandCityView = (TextView) parent.findViewById(R.id.tv_case_demand_city);
        demandCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityDialog();
            }
        });
        roomCheckBox = (CheckBox) parent.findViewById(R.id.cb_case_demand_room);
        foodCheckBox = (CheckBox) parent.findViewById(R.id.cb_case_demand_food);
        conferenceCheckBox = (CheckBox) parent.findViewById(R.id.cb_case_demand_conferance);
        hotel5CheckBox = (CheckBox) parent.findViewById(R.id.cd_case_demand_hotel_5);
        hotel4CheckBox = (CheckBox) parent.findViewById(R.id.cd_case_demand_hotel_4);
        hotel3CheckBox = (CheckBox) parent.findViewById(R.id.cd_case_demand_hotel_3);
        hotel0CheckBox = (CheckBox) parent.findViewById(R.id.cd_case_demand_hotel_0);
        userNameEdit = (EditText) parent.findViewById(R.id.et_case_demand_user_name);
        companyNameEdit = (EditText) parent.findViewById(R.id.et_case_demand_company_name);
        mobileEdit = (EditText) parent.findViewById(R.id.et_case_demand_mobile);
        addressEdit = (EditText) parent.findViewById(R.id.et_case_demand_address);
        membersEdit = (EditText) parent.findViewById(R.id.et_case_demand_members);
        budgetEdit = (EditText) parent.findViewById(R.id.et_case_demand_budget);
        remarkEdit = (EditText) parent.findViewById(R.id.et_case_demand_remark);
        sexRadioGroup = (RadioGroup) parent.findViewById(R.id.rg_case_demand_user_sex);
        // Maps the checked button to the bean's sex code, male to 1 and female to 2; any other id,
        // such as -1 when no button is checked, leaves the code unchanged, so 0 keeps meaning not
        // chosen.
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_user_male:
                        caseBean.sex = 1;
                        break;

                    case R.id.rb_user_female:
                        caseBean.sex = 2;
                        break;
                }
            }
        });
        chargeDetailView = (TextView) parent.findViewById(R.id.tv_case_charge_detail);
        protocolReadView = (TextView) parent.findViewById(R.id.tv_case_protocol_read);
        protocolReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLayoutDialog(R.layout.dialog_protocol_secret);
            }
        });
        agreeCheckBox = (CheckBox) parent.findViewById(R.id.cb_case_protocol_agree);

        // Called last, after every view these steps touch has been found.
        initPickers();
        loadCities();
        loadChargeInfo();
    }

    private void initPickers() {
        // Today's date with a 0-based month, as DatePickerDialog expects; it is computed once, so
        // the start dialog always opens on the day the holder was built.
        final int[] current = new int[3];
        // holds the chosen start date with a 1-based month
        final int[] selected = new int[3];
        // The formatted date is split on '-' and read as year, month and day in that order.
        String[] times = CalendarUtils.formatDate(new Date()).split("-");
        current[0] = Integer.parseInt(times[0]);
        // A month part of "5" becomes 4 here and is passed to the start dialog as is.
        current[1] = Integer.parseInt(times[1]) - 1;
        current[2] = Integer.parseInt(times[2]);

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePickerDialog reports months from 0, so monthOfYear 4 becomes month
                        // 5, and that 1-based value is what selected and the stored text use.
                        int month = monthOfYear + 1;
                        selected[0] = year;
                        selected[1] = month;
                        selected[2] = dayOfMonth;
                        // The date is kept as display text, with year, month and day each followed
                        // by its Chinese unit character, and the same string is shown in the start
                        // view.
                        caseBean.start_date = year + "年" + month + "月" + dayOfMonth + "日";
                        // Picking a start date also sets end_date to the same day, so a one-day
                        // event passes validation without a separate end pick. An end date that
                        // the user picked, which the end view shows, stays.
                        if (!endDateView.getText().toString().equals(caseBean.end_date)) {
                            caseBean.end_date = year + "年" + month + "月" + dayOfMonth + "日";
                        }
                        startDateView.setText(caseBean.start_date);
                    }
                }, current[0], current[1], current[2]).show();
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no start date picked yet, selected[0] is still 0, so it is seeded from
                // today with a 1-based month and the end dialog opens on today; otherwise it opens
                // on the chosen start date, and the 1 is subtracted back when the dialog is built.
                if (selected[0] == 0) {
                    selected[0] = Integer.parseInt(times[0]);
                    selected[1] = Integer.parseInt(times[1]);
                    selected[2] = Integer.parseInt(times[2]);
                }
                new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear + 1;
                        // This writes end_date on every pick and shows it in the end view, which
                        // is what lets the start picker's comparison recognise an end date the
                        // user chose.
                        caseBean.end_date = year + "年" + month + "月" + dayOfMonth + "日";
                        endDateView.setText(caseBean.end_date);
                    }
                }, selected[0], selected[1]-1, selected[2]).show();
            }
        });

        // Both time popups share this one list, loaded from the time string-array resource.
        final List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.time));

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSpinnerPopup(startTimeView, -1, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions are stored shifted by one so that 0 stays free to mean no time
                        // chosen; the first entry is stored as 1 and the third as 3.
                        caseBean.start_time = position + 1;
                    }
                });
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSpinnerPopup(endTimeView, -1, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same shift as the start time, so position 0 is stored as 1 and
                        // validateCase treats 0 as missing.
                        caseBean.end_time = position + 1;
                    }
                });
            }
        });
    }

    /**
     * Requests the city list with request id 0 and the single parameter m set to 1, and casts the
     * result to a CityBean list.
     */
    private void loadCities() {
        Map<String, Object> params = new HashMap<>();
        params.put("m", 1);
        ManagerFactory.getBidManager().getCityList(0, params, new IDataListener() {
            @Override
            public void onSuccess(int requestId, Object result, Map<String, Object> params) {
                // A null result or a failure leaves cities as it was, so the city dialog stays
                // unavailable until a load succeeds.
                if (result != null) {
                    cities = (List<CityBean>) result;
                }
            }

            @Override
            public void onFailure(int requestId, ResponseBean response) {
            }
        });
    }

    /**
     * Loads charge info with request id 0 and no parameters; a failure is ignored and leaves
     * userMobile and the charge text unchanged.
     */
    private void loadChargeInfo() {
        ManagerFactory.getBidManager().getChargeInfo(0, null, new IDataListener() {
            @Override
            public void onSuccess(int requestId, Object result, Map<String, Object> params) {
                ChargeInfoBean chargeInfoBean = (ChargeInfoBean) result;
                if (chargeInfoBean != null) {
                    userMobile = chargeInfoBean.getUser_mobile();
                    // The introduce text is parsed as HTML and rendered as styled text in the
                    // charge detail view.
                    Spanned text = Html.fromHtml(chargeInfoBean.getIntroduce());
                    chargeDetailView.setText(text);
                }
            }

            @Override
            public void onFailure(int requestId, ResponseBean response) {
            }
        });
    }

    /**
     * Builds the dialog list in the same order as cities, so the clicked position indexes straight
     * into cities.
     */
    final void showCityDialog() {
        if (cities != null) {
            List<String> cityNames = new ArrayList<>();
            for (CityBean city : cities) {
                cityNames.add(city.getArea());
            }
            DialogUtils.showStringListDialog("请选择办会城市", cityNames, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a city updates only selectedCity and the view; caseBean.city is
                    // filled later by buildCaseBean.
                    selectedCity = cities.get(position);
                    demandCityView.setText(selectedCity.getArea());
                    DialogUtils.dismissDialog();
                }
            });
        }
    }

    /**
     * 重置表单
     */
    public void resetForm() {
        // Clears each input view, then restores the placeholder prompts and resets caseBean and
        // selectedCity, so a following buildCaseBean starts from empty values.
        addressEdit.setText("");
        remarkEdit.setText("");
        companyNameEdit.setText("");
        membersEdit.setText("");
        mobileEdit.setText("");
        budgetEdit.setText("");
        userNameEdit.setText("");
        ((RadioButton)sexRadioGroup.getChildAt(0)).setChecked(false);
        ((RadioButton)sexRadioGroup.getChildAt(1)).setChecked(false);

        roomCheckBox.setChecked(false);
        foodCheckBox.setChecked(false);
        conferenceCheckBox.setChecked(false);
        hotel5CheckBox.setChecked(false);
        hotel4CheckBox.setChecked(false);
        hotel3CheckBox.setChecked(false);
        hotel0CheckBox.setChecked(false);
        agreeCheckBox.setChecked(false);

        // The end view's placeholder never equals end_date, which is null after the reset below,
        // so the next start pick again fills end_date.
        demandCityView.setText("请选择城市");
        startDateView.setText("请选择开始日期");
        endDateView.setText("请选择结束日期");
        startTimeView.setText("请选择时间");
        endTimeView.setText("请选择时间");

        // Clearing matters because this is the same instance that earlier buildCaseBean calls
        // returned.
        caseBean.username = null;
        caseBean.sex = 0;
        caseBean.company_name = null;
        caseBean.mobile = null;
        caseBean.city = 0;
        // With selectedCity null, buildCaseBean leaves city at the 0 set just above, so validation
        // asks for a city until one is picked again.
        selectedCity = null;
        caseBean.address = null;
        caseBean.start_date = null;
        caseBean.start_time = 0;
        caseBean.end_date = null;
        caseBean.end_time = 0;
        caseBean.members = 0;
        caseBean.level = null;
        caseBean.price = 0;
        caseBean.require_item = null;
        caseBean.comment = null;
        caseBean.accept = 0;
    }

    /**
     * Fills the remaining bean fields from the views and returns what validateCase returns: the
     * shared caseBean when every check passes, or null after one prompt. Sex, dates and times are
     * not read here, because their listeners already wrote them.
     */
    public PubCaseBean buildCaseBean() {
        caseBean.username = userNameEdit.getText().toString();
        caseBean.company_name = companyNameEdit.getText().toString();
        caseBean.mobile = mobileEdit.getText().toString();
        caseBean.address = addressEdit.getText().toString();
        caseBean.comment = remarkEdit.getText().toString();
        // If no city was picked, city keeps whatever value it already had.
        if (selectedCity != null) {
            caseBean.city = selectedCity.getCode();
        }

        String members = membersEdit.getText().toString();
        // Empty or unparseable text, including values too large for an int, leaves members at 0,
        // which validation rejects.
        caseBean.members = 0;
        if (!TextUtils.isEmpty(members)) {
            try {
                caseBean.members = Integer.parseInt(members);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String budget = budgetEdit.getText().toString();
        // The budget follows the same rule as members: empty or unparseable text leaves price at
        // 0, which validation rejects.
        caseBean.price = 0;
        if (!TextUtils.isEmpty(budget)) {
            try {
                caseBean.price = Integer.parseInt(budget);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Builds a comma-separated list of item codes, room 1, food 2 and conference 3; with room
        // and conference checked the string grows to "1,3," and the trailing comma is cut to give
        // "1,3".
        caseBean.require_item = "";
        if (roomCheckBox.isChecked()) {
            caseBean.require_item += "1,";
        }
        if (foodCheckBox.isChecked()) {
            caseBean.require_item += "2,";
        }
        if (conferenceCheckBox.isChecked()) {
            caseBean.require_item += "3,";
        }
        // Only a non-empty string has a trailing comma to remove; with nothing checked it stays ""
        // and validation reports the missing items.
        if (caseBean.require_item.length() > 0) {
            caseBean.require_item = caseBean.require_item.substring(0, caseBean.require_item.length() - 1);
        }

        // Venue levels use the same scheme: the boxes named 5, 4, 3 and 0 map to codes 1 to 4, so
        // checking the 5 and 0 boxes yields "1,4".
        caseBean.level = "";
        if (hotel5CheckBox.isChecked()) {
            caseBean.level += "1,";
        }
        if (hotel4CheckBox.isChecked()) {
            caseBean.level += "2,";
        }
        if (hotel3CheckBox.isChecked()) {
            caseBean.level += "3,";
        }
        if (hotel0CheckBox.isChecked()) {
            caseBean.level += "4,";
        }
        if (caseBean.level.length() > 0) {
            caseBean.level = caseBean.level.substring(0, caseBean.level.length() - 1);
        }

        // accept is set on every call, so unchecking the agreement after a valid build drops it
        // back to 0.
        if (agreeCheckBox.isChecked()) {
            caseBean.accept = 1;
        }
        else {
            caseBean.accept = 0;
        }
        return validateCase();
    }

    /**
     * Checks fields in a fixed order and stops at the first missing or invalid one, showing
     * exactly one prompt dialog for it. Only when all checks pass does it return caseBean, the
     * same object the holder keeps changing.
     */
    private PubCaseBean validateCase() {
        PubCaseBean caze = null;
        if (TextUtils.isEmpty(caseBean.username)) {
            DialogUtils.showConfirmNoCancelDialog("请输入姓名");
        }
        else if (caseBean.sex == 0) {
            DialogUtils.showConfirmNoCancelDialog("请选择性别");
        }
        else if (TextUtils.isEmpty(caseBean.company_name)) {
            DialogUtils.showConfirmNoCancelDialog("请输入公司名称");
        }
        else if (TextUtils.isEmpty(caseBean.mobile)) {
            DialogUtils.showConfirmNoCancelDialog("请输入联系电话");
        }
        else if (caseBean.mobile.equals(userMobile)) {
            DialogUtils.showConfirmNoCancelDialog("客户电话不能和您的电话重复！");
        }
        else if (caseBean.city == 0) {
            DialogUtils.showConfirmNoCancelDialog("请选择办会城市");
        }
        else if (TextUtils.isEmpty(caseBean.address)) {
            DialogUtils.showConfirmNoCancelDialog("请输入位置意向");
        }
        else if (TextUtils.isEmpty(caseBean.start_date)) {
            DialogUtils.showConfirmNoCancelDialog("请选择开始日期");
        }
        else if (caseBean.start_time == 0) {
            DialogUtils.showConfirmNoCancelDialog("请选择开始时间");
        }
        else if (TextUtils.isEmpty(caseBean.end_date)) {
            DialogUtils.showConfirmNoCancelDialog("请选择结束日期");
        }
        else if (caseBean.end_time == 0) {
            DialogUtils.showConfirmNoCancelDialog("请选择结束时间");
        }
        else if (caseBean.members == 0) {
            DialogUtils.showConfirmNoCancelDialog("请输入参加人数");
        }
        else if (TextUtils.isEmpty(caseBean.level)) {
            DialogUtils.showConfirmNoCancelDialog("请选择场地类型");
        }
        else if (caseBean.price == 0) {
            DialogUtils.showConfirmNoCancelDialog("请输入活动预算");
        }
        else if (TextUtils.isEmpty(caseBean.require_item)) {
            DialogUtils.showConfirmNoCancelDialog("请选择所需项目");
        }
        else if (TextUtils.isEmpty(caseBean.comment)) {
            DialogUtils.showConfirmNoCancelDialog("请填写补充需求");
        }
        else if (TextUtils.isEmpty(caseBean.comment)) {
            DialogUtils.showConfirmNoCancelDialog("请填写补充需求");
        }
        else if (caseBean.accept == 0) {
            DialogUtils.showConfirmNoCancelDialog("请阅读并同意《示例平台保密协议》");
        }
        else {
            caze = caseBean;
        }
        return caze;
    }

}
