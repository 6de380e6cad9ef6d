/*
 * Drives a hotel bid entry form: it finds the form's views, shows or hides the room, meal and
 * conference sections according to the required items, and keeps a BidParamsBean in step with what
 * the user picks. A caller binds a new bid with bindHotel or saved parameters with bindParams;
 * both start an asynchronous load of the hotel's conference rooms and wire the picture upload
 * buttons. Picture uploads open HotelImgUploadActivity with request codes 1 and 2, and the host
 * activity must pass its results on to onActivityResult. collectParams copies the text fields into
 * the bean and runs validateParams, which returns null after showing a dialog for the first
 * missing value.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.bean.ConferanceBean;
import com.dalrazo.app.sales.bean.HotelBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.HotelImgUploadActivity;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidInputViewHolder {

    private boolean hasBidItem = false;
    Activity activity;
    /**
     * Radio and popup listeners write into this bean at once, while text fields and checkboxes are
     * copied only in collectParams; bindParams swaps in the caller's bean, and the listeners read
     * this field on each event, so they then write into that bean.
     */
    BidParamsBean bidParams;
    private TextView hotelNameView;
    private View hotelContainer;
    private View conferenceContainer;
    private View foodContainer;
    private View roomContainer;
    private View foodAnnualMenuContainer;
    View conferencePriceContainer;
    private View conferencePriceAll;
    private TextView addConferencePicView;
    TextView conferencePicsCountView;
    private TextView addDinnerPicView;
    private TextView dinnerPicsCountView;
    EditText conferenceSpace;
    TextView conferenceTypeView;
    private RadioGroup conferenceFreeGroup;
    TextView roomTypeView;
    private CheckBox device1Box;
    private CheckBox device2Box;
    private CheckBox device3Box;
    EditText halfDayPrice;
    EditText allDayPrice;
    private EditText foodPrice;
    private EditText roomPrice;
    private EditText foodMenu;
    private EditText comments;
    private RadioGroup foodTypeGroup;
    TextView foodPriceUnitView;
    private TextView protocolReadView;
    private CheckBox protocolAgreeBox;

    /**
     * Leaves every view field null, so only the public constructor gives a usable holder, and this
     * one can be called only inside the class.
     */
    private BidInputViewHolder() {
    }

    /**
     * Every lookup below assumes bidParamsView holds all these ids; a missing id gives null and
     * fails at the first setText or setOnClickListener call on it.
     */
    public BidInputViewHolder(final Activity activity, View bidParamsView) {
        this.activity = activity;
        bidParams = new BidParamsBean();
        hotelNameView = (TextView) bidParamsView.findViewById(R.id.ll_bid_hotel_name);
        hotelContainer = bidParamsView.findViewById(R.id.ll_bid_hotel_container);
        conferenceContainer = bidParamsView.findViewById(R.id.ll_bid_conferance_container);
        foodContainer = bidParamsView.findViewById(R.id.ll_bid_food_container);
        roomContainer = bidParamsView.findViewById(R.id.ll_bid_room_container);
        foodAnnualMenuContainer = bidParamsView.findViewById(R.id.ll_bid_food_annual_menu_container);
        conferencePriceContainer = bidParamsView.findViewById(R.id.ll_bid_conferance_price_container);
        conferencePriceAll = bidParamsView.findViewById(R.id.ll_bid_conferance_price_all);
        addConferencePicView = (TextView) bidParamsView.findViewById(R.id.tv_bid_add_conferance_pic);
        conferencePicsCountView = (TextView) bidParamsView.findViewById(R.id.tv_bid_add_conferance_pics_count);
        addDinnerPicView = (TextView) bidParamsView.findViewById(R.id.tv_bid_add_dinner_pic);
        dinnerPicsCountView = (TextView) bidParamsView.findViewById(R.id.tv_bid_add_dinner_pic_count);
        // Both picture counters start at zero; onActivityResult and bindParams later set them from
        // the number of comma-separated image ids.
        conferencePicsCountView.setText("已添加0张");
        dinnerPicsCountView.setText("已添加0张");
        conferenceSpace = (EditText) bidParamsView.findViewById(R.id.et_conferance_space);
        conferenceTypeView = (TextView) bidParamsView.findViewById(R.id.tv_spiner_conferance_type);
        conferenceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConferenceDialog();
            }
        });
        conferenceSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the same text again and then selecting all of it means a tap highlights
                // the whole area value, so typing replaces it instead of inserting into it.
                conferenceSpace.setText(conferenceSpace.getText());
                Selection.selectAll(conferenceSpace.getText());
            }
        });
        conferenceFreeGroup = (RadioGroup) bidParamsView
                .findViewById(R.id.rg_bid_conferance_isfree);
        conferenceFreeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Free sets isfree to "1" and hides the price inputs; paid sets "0" and
                        // shows them. validateParams asks for prices only while isfree is "0".
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.rb_bid_conferance_free:
                                bidParams.isfree = "1";
                                conferencePriceContainer.setVisibility(View.GONE);
                                break;
                            case R.id.rb_bid_conferance_fees:
                                bidParams.isfree = "0";
                                conferencePriceContainer.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Starts as paid, so half-day (and, for events longer than one slot, all-day) prices are
        // required until the user picks free.
        bidParams.isfree = "0";
        roomTypeView = (TextView) bidParamsView.findViewById(R.id.tv_spiner_room_type);
        // The room type names are read once from the room string array and reused by every popup
        // opened from this view.
        final List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.room));
        roomTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSpinnerPopup(roomTypeView, -1, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stores a 1-based position as a string: tapping the first entry (position
                        // 0) stores "1". bindParams maps "1" to "3" back to entries 0 to 2.
                        bidParams.room_type = "" + (position + 1);
                    }
                });
            }
        });

        device1Box = (CheckBox) bidParamsView.findViewById(R.id.cb_bid_device_1);
        device2Box = (CheckBox) bidParamsView.findViewById(R.id.cb_bid_device_2);
        device3Box = (CheckBox) bidParamsView.findViewById(R.id.cb_bid_device_3);

        halfDayPrice = (EditText) bidParamsView.findViewById(R.id.et_input_half_day);
        allDayPrice = (EditText) bidParamsView.findViewById(R.id.et_input_all_day);
        foodPrice = (EditText) bidParamsView.findViewById(R.id.et_input_foot_price);
        roomPrice = (EditText) bidParamsView.findViewById(R.id.et_input_room_price);
        foodMenu = (EditText) bidParamsView.findViewById(R.id.et_input_food_menu);
        comments = (EditText) bidParamsView.findViewById(R.id.et_input_comments);
        foodTypeGroup = (RadioGroup) bidParamsView.findViewById(R.id.rg_bid_food_type);
        foodPriceUnitView = (TextView) bidParamsView.findViewById(R.id.tv_input_foot_price_unit);
        foodTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Type 1 is priced per table (元 /桌); types 2 to 4 are priced per person (元 /人).
                // Only the label changes; food_price keeps whatever number the user typed.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_bid_food_typ_1:
                        bidParams.food_type = "1";
                        foodPriceUnitView.setText("元 /桌");
                        break;
                    case R.id.rb_bid_food_typ_2:
                        bidParams.food_type = "2";
                        foodPriceUnitView.setText("元 /人");
                        break;
                    case R.id.rb_bid_food_typ_3:
                        bidParams.food_type = "3";
                        foodPriceUnitView.setText("元 /人");
                        break;
                    case R.id.rb_bid_food_typ_4:
                        bidParams.food_type = "4";
                        foodPriceUnitView.setText("元 /人");
                        break;
                    default:
                        break;
                }
            }
        });

        protocolReadView = (TextView) bidParamsView.findViewById(R.id.tv_bid_protocol_read);
        protocolReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLayoutDialog(R.layout.dialog_protocol_plat);
            }
        });
        // Read only in collectParams, where a checked box becomes accept "1"; validateParams
        // rejects the bid without it.
        protocolAgreeBox = (CheckBox) bidParamsView.findViewById(R.id.cb_bid_protocol_agree);
    }

    /**
     * Used by isSingleDayEvent; while no bind method has run it stays null and that check returns
     * false.
     */
    private BidItemBean bidItem;

    /**
     * Prepares the form for a new bid. A null bid item or hotel returns at once and leaves the
     * form unbound. require_item is rebuilt as comma-terminated codes, room 1, meal 2, conference
     * 3: a requirement text holding 房 and 会 gives "1,3,".
     */
    public void bindHotel(BidItemBean bidItem, final HotelBean hotel) {
        if (bidItem == null || hotel == null)
            return;
        this.bidItem = bidItem;
        // The conference room request is started before the sections are set up; its answer
        // arrives later and fills conferenceList.
        loadConferences(hotel.getId());
        if (MyApplication.getInstance().isMultiHotel()) {
            hotelContainer.setVisibility(View.VISIBLE);
            hotelNameView.setText(hotel.getName() + "");
        } else {
            hotelContainer.setVisibility(View.GONE);
        }
        bidParams.require_item = "";
        // With no requirement text, no section visibility changes and require_item stays "", so
        // validateParams checks only the agreement box.
        if (bidItem.getRequire_item() != null) {
            String requireItem = bidItem.getRequire_item();
            if (requireItem.contains("房")) {
                bidParams.require_item += "1,";
                roomContainer.setVisibility(View.VISIBLE);
            } else {
                roomContainer.setVisibility(View.GONE);
            }
            if (requireItem.contains("餐")) {
                bidParams.require_item += "2,";
                foodContainer.setVisibility(View.VISIBLE);
                // The click handler reads food_image when clicked, so the upload screen always
                // gets the ids picked so far; its result comes back with request code 2.
                addDinnerPicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HotelImgUploadActivity.class);
                        intent.putExtra("mark_id", "2");
                        intent.putExtra("hotel_id", hotel.getId());
                        intent.putExtra("img_ids", bidParams.food_image);
                        activity.startActivityForResult(intent, 2);
                    }
                });
                // Campaign type "8" also shows the annual menu block; the null check allows a
                // layout that lacks that view.
                if ("8".equals(bidItem.getCampaign_type())) {
                    if (foodAnnualMenuContainer != null) {
                        foodAnnualMenuContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                foodContainer.setVisibility(View.GONE);
            }
            if (requireItem.contains("会")) {
                bidParams.require_item += "3,";
                conferenceContainer.setVisibility(View.VISIBLE);
                // For a single-slot event the all-day price row is hidden, matching
                // validateParams, which then skips the all-day price.
                if (isSingleDayEvent()) {
                    conferencePriceAll.setVisibility(View.GONE);
                }
                addConferencePicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Conference pictures are tied to a room id, so the upload screen cannot
                        // open until a room is selected.
                        if (selectedConference == null) {
                            DialogUtils.showConfirmNoCancelDialog("请选择会议室");
                        } else {
                            Intent intent = new Intent(activity, HotelImgUploadActivity.class);
                            intent.putExtra("mark_id", "1");
                            intent.putExtra("hotel_id", hotel.getId());
                            intent.putExtra("conference_id", selectedConference.getId());
                            intent.putExtra("img_ids", bidParams.conference_image);
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                });
            } else {
                conferenceContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores a saved bid into the form. An empty hotel_id returns without binding anything. The
     * click handlers below use BidInputViewHolder.this.bidParams because the parameter hides the
     * field.
     */
    public void bindParams(BidItemBean bidItem, BidParamsBean bidParams) {
        if (TextUtils.isEmpty(bidParams.hotel_id))
            return;
        this.bidParams = bidParams;
        this.bidItem = bidItem;
        loadConferences(this.bidParams.hotel_id);
        if (MyApplication.getInstance().isMultiHotel()) {
            hotelContainer.setVisibility(View.VISIBLE);
            // The hotel name comes from the logged-in token's hotel list; if no id matches, the
            // name view keeps its previous text.
            List<HotelBean> hotels = MyApplication.getInstance().getToken().hotel_ids;
            for (int i = 0; i < hotels.size(); i++) {
                if (this.bidParams.hotel_id.equals(hotels.get(i).getId())) {
                    hotelNameView.setText(hotels.get(i).getName() + "");
                    break;
                }
            }
        } else {
            hotelContainer.setVisibility(View.GONE);
        }

        conferenceSpace.setText(this.bidParams.banquet_space);
        comments.setText(this.bidParams.comment);
        String requireItem = bidParams.require_item;
        // An empty requirement defaults to conference only. The codes are then rebuilt in fixed
        // order room, meal, conference: 餐 and 会 give "2,3,".
        if (TextUtils.isEmpty(requireItem)) {
            requireItem = "会";
        }
        this.bidParams.require_item = (requireItem.contains("房") ? "1," : "") + (requireItem.contains("餐") ? "2," : "")
                + (requireItem.contains("会") ? "3," : "");
        if (requireItem.contains("会")) {
            // Checking the free button fires the group listener, which also sets isfree to "1" and
            // hides the price inputs; any other value leaves the group as it is.
            if ("1".equals(this.bidParams.isfree)) {
                conferenceFreeGroup.check(R.id.rb_bid_conferance_free);
                conferencePriceContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.bidParams.conf_price_half)) {
                halfDayPrice.setText("" + this.bidParams.conf_price_half);
            }
            if (!TextUtils.isEmpty(this.bidParams.conf_price_all)) {
                allDayPrice.setText("" + this.bidParams.conf_price_all);
            }
            if (isSingleDayEvent()) {
                conferencePriceAll.setVisibility(View.GONE);
            }
            // device holds codes such as "1,3" as written by collectParams, and each box shows
            // whether its code appears; the string must be non-null here.
            if (this.bidParams.device.contains("1")) {
                device1Box.setChecked(true);
            } else {
                device1Box.setChecked(false);
            }
            if (this.bidParams.device.contains("2")) {
                device2Box.setChecked(true);
            } else {
                device2Box.setChecked(false);
            }
            if (this.bidParams.device.contains("3")) {
                device3Box.setChecked(true);
            } else {
                device3Box.setChecked(false);
            }
            // The counter is the number of comma-separated ids: "12,15" shows 2.
            if (!TextUtils.isEmpty(this.bidParams.conference_image)) {
                String[] imgs = this.bidParams.conference_image.split(",");
                conferencePicsCountView.setText("已添加" + imgs.length + "张");
            }
            // Replaces any conference upload handler set by bindHotel, passing the saved hotel id
            // and current image ids.
            addConferencePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedConference == null) {
                        DialogUtils.showConfirmNoCancelDialog("请选择会议室");
                        return;
                    }
                    Intent intent = new Intent(activity, HotelImgUploadActivity.class);
                    intent.putExtra("mark_id", "1");
                    intent.putExtra("hotel_id", BidInputViewHolder.this.bidParams.hotel_id);
                    intent.putExtra("conference_id", selectedConference.getId());
                    intent.putExtra("img_ids", BidInputViewHolder.this.bidParams.conference_image);
                    activity.startActivityForResult(intent, 1);
                }
            });
        } else {
            conferenceContainer.setVisibility(View.GONE);
        }
        if (requireItem.contains("餐")) {
            foodPrice.setText(this.bidParams.food_price);
            foodMenu.setText(this.bidParams.menu);
            // Checking a food type button fires the group listener, which sets food_type again and
            // the matching price unit label.
            if ("1".equals(this.bidParams.food_type)) {
                foodTypeGroup.check(R.id.rb_bid_food_typ_1);
            } else if ("2".equals(this.bidParams.food_type)) {
                foodTypeGroup.check(R.id.rb_bid_food_typ_2);
            } else if ("3".equals(this.bidParams.food_type)) {
                foodTypeGroup.check(R.id.rb_bid_food_typ_3);
            } else if ("4".equals(this.bidParams.food_type)) {
                foodTypeGroup.check(R.id.rb_bid_food_typ_4);
            }
            if (!TextUtils.isEmpty(this.bidParams.food_image)) {
                String[] imgs = this.bidParams.food_image.split(",");
                dinnerPicsCountView.setText("已添加" + imgs.length + "张");
            }
            addDinnerPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HotelImgUploadActivity.class);
                    intent.putExtra("mark_id", "2");
                    intent.putExtra("hotel_id", BidInputViewHolder.this.bidParams.hotel_id);
                    intent.putExtra("img_ids", BidInputViewHolder.this.bidParams.food_image);
                    activity.startActivityForResult(intent, 2);
                }
            });
            // Here the annual menu decision uses campaign_type from the saved parameters, not from
            // the bid item.
            if ("8".equals(this.bidParams.campaign_type)) {
                if (foodAnnualMenuContainer != null) {
                    foodAnnualMenuContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            foodContainer.setVisibility(View.GONE);
        }
        if (requireItem.contains("房")) {
            roomPrice.setText("" + this.bidParams.room_price);
            List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.room));
            // The size guard makes indexes 0 to 2 safe; a room_type outside "1" to "3" leaves the
            // label unchanged.
            if (list != null && list.size() > 2) {
                if ("1".equals(this.bidParams.room_type)) {
                    roomTypeView.setText(list.get(0));
                } else if ("2".equals(this.bidParams.room_type)) {
                    roomTypeView.setText(list.get(1));
                } else if ("3".equals(this.bidParams.room_type)) {
                    roomTypeView.setText(list.get(2));
                }
            }
        } else {
            roomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the form into the shared bean and returns validateParams' result, which is either
     * that same bean or null. conference_id is overwritten only when a room is selected, so a
     * saved id stays while rooms are still loading.
     */
    public BidParamsBean collectParams() {
        if (selectedConference != null) {
            bidParams.conference_id = selectedConference.getId();
        }
        bidParams.banquet_space = conferenceSpace.getText().toString();
        bidParams.conf_price_half = halfDayPrice.getText().toString();
        bidParams.conf_price_all = allDayPrice.getText().toString();
        bidParams.food_price = foodPrice.getText().toString();
        bidParams.room_price = roomPrice.getText().toString();
        bidParams.menu = foodMenu.getText().toString();
        bidParams.comment = comments.getText().toString();
        // Device codes are rebuilt from the boxes: boxes 1 and 3 give "1,3," and the trim below
        // gives "1,3"; with none checked the value stays "".
        bidParams.device = "";
        if (device1Box.isChecked()) {
            bidParams.device += "1,";
        }
        if (device2Box.isChecked()) {
            bidParams.device += "2,";
        }
        if (device3Box.isChecked()) {
            bidParams.device += "3,";
        }
        if (bidParams.device.length() > 0)
            bidParams.device = bidParams.device.substring(0, bidParams.device.length() - 1);
        if (protocolAgreeBox.isChecked()) {
            bidParams.accept = "1";
        } else {
            // Clearing accept to null makes validateParams reject the bid until the box is
            // checked.
            bidParams.accept = null;
        }
        return validateParams();
    }

    /**
     * Checks the conference, then meal, then room, then agreement; the first failure shows one
     * dialog and returns null. Codes are single digits between commas, so contains finds each
     * required section in require_item.
     */
    private BidParamsBean validateParams() {
        if (bidParams.require_item != null && bidParams.require_item.contains("3")) {
            if (TextUtils.isEmpty(bidParams.conference_id)
                    || TextUtils.isEmpty(bidParams.banquet_space)) {
                DialogUtils.showConfirmNoCancelDialog("请选择会场");
                return null;
            }
            // Only the exact text "0" counts as a zero area here.
            if (TextUtils.isEmpty(bidParams.banquet_space)
                    || "0".equals(bidParams.banquet_space)) {
                DialogUtils.showConfirmNoCancelDialog("会场面积不能为0");
                return null;
            }
            if ("0".equals(bidParams.isfree)
                    && TextUtils.isEmpty(bidParams.conf_price_half)) {
                DialogUtils.showConfirmNoCancelDialog("请输入半天价");
                return null;
            }
            // The all-day price is required only for a paid room on an event that is not a single
            // slot.
            if ("0".equals(bidParams.isfree)
                    && TextUtils.isEmpty(bidParams.conf_price_all)
                    && !isSingleDayEvent()) {
                DialogUtils.showConfirmNoCancelDialog("请输入全天价");
                return null;
            }
            // Conference pictures are required whether the room is free or paid.
            if (TextUtils.isEmpty(bidParams.conference_image)) {
                DialogUtils.showConfirmNoCancelDialog("请选择会议室图片");
                return null;
            }
        }
        if (bidParams.require_item != null && bidParams.require_item.contains("2")) {
            if (TextUtils.isEmpty(bidParams.food_type)) {
                DialogUtils.showConfirmNoCancelDialog("请选择用餐类型");
                return null;
            }
            if (TextUtils.isEmpty(bidParams.food_price)) {
                DialogUtils.showConfirmNoCancelDialog("请输入用餐价格");
                return null;
            }
        }
        if (bidParams.require_item != null && bidParams.require_item.contains("1")) {
            if (TextUtils.isEmpty(bidParams.room_type)) {
                DialogUtils.showConfirmNoCancelDialog("请选择房型");
                return null;
            }
            if (TextUtils.isEmpty(bidParams.room_price)) {
                DialogUtils.showConfirmNoCancelDialog("请输入住宿价格");
                return null;
            }
        }
        // accept is "1" only when the agreement box was checked at collect time.
        if (TextUtils.isEmpty(bidParams.accept)) {
            DialogUtils.showConfirmNoCancelDialog("请阅读并同意《示例平台保密协议》");
            return null;
        }
        return bidParams;
    }

    /**
     * Request type 0 asks for the hotel's conference rooms. On success the list is replaced, and a
     * saved conference_id that matches a room selects it and shows its name, without clearing
     * prices or images as a dialog pick does. Failures are ignored, so conferenceList keeps its
     * old value.
     */
    private void loadConferences(String hotelId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("hotel_id", hotelId);
        ManagerFactory.getBidManager().getHotelConferences(0, data, new IDataListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int reqType, Object result, Map<String, Object> data) {
                conferenceList = new ArrayList<ConferanceBean>();
                // The result is cast without a check; it must be a List of ConferanceBean.
                conferenceList.addAll((List<ConferanceBean>) result);
                if (bidParams.conference_id != null) {
                    for (int i = 0; i < conferenceList.size(); i++) {
                        if (conferenceList.get(i).getId().equals(bidParams.conference_id)) {
                            selectedConference = conferenceList.get(i);
                            conferenceTypeView.setText(selectedConference.getName());
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int reqType, ResponseBean responseBean) {
            }
        });
    }

    /**
     * Stays null until the first successful load; while null, the room dialog does not open.
     */
    List<ConferanceBean> conferenceList;
    /**
     * Set by a matching saved id or by a dialog pick; needed for conference picture uploads and
     * copied to conference_id in collectParams.
     */
    ConferanceBean selectedConference;

    /**
     * Names are added in list order, so the tapped position indexes conferenceList directly.
     */
    final void showConferenceDialog() {
        if (conferenceList != null) {
            List<String> conferenceNames = new ArrayList<String>();
            for (ConferanceBean conference : conferenceList) {
                conferenceNames.add(conference.getName());
            }
            DialogUtils.showStringListDialog("请选择会场", conferenceNames, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedConference = conferenceList.get(position);
                    conferenceTypeView.setText(selectedConference.getName());
                    // A new room fills the area from that room and clears both prices and the
                    // picture ids, since those belonged to the previous room.
                    conferenceSpace.setText(selectedConference.getBanquet_space());
                    halfDayPrice.setText("");
                    allDayPrice.setText("");
                    conferencePicsCountView.setText("已添加0张");
                    bidParams.conference_image = "";
                    DialogUtils.dismissDialog();
                }
            });
        }
    }

    // The whole-day price is not needed when the event starts and ends at the same date and time.
    private boolean isSingleDayEvent() {
        // Both dates and both times must be equal strings; a start and end on the same date but at
        // different times gives false, so the all-day price is required.
        return bidItem != null && bidItem.getStart_date().equals(bidItem.getEnd_date()) && bidItem.getStart_time().equals(bidItem.getEnd_time());
    }

    /**
     * Cancelled results or null data change nothing, so earlier picture choices stay. Code 1
     * carries the conference_image extra and code 2 the food_image extra; an empty value resets
     * the matching counter to zero.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    bidParams.conference_image = data.getStringExtra("conference_image");
                    if (!TextUtils.isEmpty(bidParams.conference_image)) {
                        String[] imgs = bidParams.conference_image.split(",");
                        conferencePicsCountView.setText("已添加" + imgs.length + "张");
                    } else {
                        conferencePicsCountView.setText("已添加0张");
                    }
                    break;
                case 2:
                    bidParams.food_image = data.getStringExtra("food_image");
                    if (!TextUtils.isEmpty(bidParams.food_image)) {
                        String[] imgs = bidParams.food_image.split(",");
                        dinnerPicsCountView.setText("已添加" + imgs.length + "张");
                    } else {
                        dinnerPicsCountView.setText("已添加0张");
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
