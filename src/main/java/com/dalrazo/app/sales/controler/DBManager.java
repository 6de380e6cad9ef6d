package com.dalrazo.app.sales.controler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.PushBaseBean;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.bean.PushMsgDetailBean;
import com.dalrazo.app.sales.bean.PushOpponentBean;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.activity.LoginActivity;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.dalrazo.app.sales.utils.MyDbUtils;
import com.dalrazo.app.sales.utils.MyLog;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DBManager extends BaseHttpRequest {
    // loads run one at a time, so a screen gets their answers in the order it asked for them
    private static final Scheduler dbScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private DBManager() {

    }

    private static DBManager instance = null;

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                instance = new DBManager();
            }
        }
        return instance;
    }

    public void receivePush(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }

        if (bundle == null) {
            return;
        }

        String extra = null;
        String message_id = null;
        int notificationId = 0;

        if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
            MyLog.logInfo("JPush", "This message has no Extra data");
        } else {
            notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            message_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);

            extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null) {
                MyLog.logInfo("JPush", "EXTRA=" + extra);
            }


            PushBidBean bidBean = null;

            try {
                bidBean = MyApplication.getGson().fromJson(extra, PushBidBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (bidBean != null && bidBean.getType() == 1002) {

                bidBean.setMessage_id(message_id);
                bidBean.setNotifaction_id(notificationId);
                bidBean.setTime(System.currentTimeMillis());
                bidBean.setUserid(SharePrefUtils.getString("userid"));

                String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (alert != null) {
                    bidBean.setAlert(alert);
                }

                mergeBidMessage(bidBean);


                ManagerFactory.getBidManager().onPushReceived(message_id);

                AnalyseUtils.trackEvent("app_receive_push_bid_msg", null);


            } else if (bidBean != null && bidBean.getType() == 1001) {

                PushShareBean shareBean = null;

                try {
                    shareBean = MyApplication.getGson().fromJson(extra, PushShareBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (shareBean == null) {
                    return;
                }

                shareBean.setMessage_id(message_id);
                shareBean.setNotifaction_id(notificationId);
                shareBean.setTime(System.currentTimeMillis());
                shareBean.setUserid(SharePrefUtils.getString("userid"));
                String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (alert != null) {
                    shareBean.setAlert(alert);
                }

                saveShareIfChanged(shareBean);
                ManagerFactory.getBidManager().onPushReceived(message_id);

                AnalyseUtils.trackEvent("app_receive_push_new_share", null);

            } else if (bidBean != null && bidBean.getType() == 1003) {

                PushOpponentBean opponentBean = null;

                try {
                    opponentBean = MyApplication.getGson().fromJson(extra, PushOpponentBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (opponentBean == null) {
                    return;
                }

                opponentBean.setMessage_id(message_id);
                opponentBean.setNotifaction_id(notificationId);
                opponentBean.setTime(System.currentTimeMillis());
                opponentBean.setUserid(SharePrefUtils.getString("userid"));
                String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (alert != null) {
                    opponentBean.setAlert(alert);
                }

                saveOpponentIfChanged(opponentBean);
                ManagerFactory.getBidManager().onPushReceived(message_id);
                AnalyseUtils.trackEvent("app_receive_push_opponent", null);

            }

            AnalyseUtils.controlEventTimer("app_open_msg_duration", 0);

            // an extra that is not JSON gives no bean: nothing was saved, so nothing is announced
            if (bidBean == null) {
                return;
            }
            Intent i = new Intent("com.dalrazo.app.sales.Action_Filter_New_Message");
            i.putExtra("bid_id", bidBean.getBid_id());
            context.sendBroadcast(i);
        }

    }


    public void onNotificationOpened(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        MyLog.logInfo("JPush", "EXTRA=" + extra);

        PushBidBean bidBean = null;

        try {
            bidBean = MyApplication.getGson().fromJson(extra, PushBidBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (MyApplication.getInstance() != null && MyApplication.getInstance().getToken() == null) {
            Intent i = new Intent(context, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {

            Intent intent = null;
            if (bidBean != null && bidBean.getType() == 1002) {
                intent = new Intent(context, BidDetailActivity.class);

                intent.putExtra("bid_id", bidBean.getBid_id());

                intent.putExtra("page_come_from", "notification");
                intent.putExtra("push_msg_type", "bid_status");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                markMessagesRead(context, bidBean.getBid_id());
                context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));
            } else if (bidBean != null && bidBean.getType() == 1001) {

                PushShareBean shareBean = MyDbUtils.findById(PushShareBean.class, bidBean.getShare_id());
                if (shareBean == null) {
                    try {
                        shareBean = MyApplication.getGson().fromJson(extra, PushShareBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                shareBean.setRead(1);
                MyDbUtils.saveOrUpdate(shareBean);

                createShareSummary(shareBean);
                context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));

                intent = new Intent(context, BidFirstActivity.class);

                intent.putExtra("share_id", shareBean.getShare_id());

                intent.putExtra("page_come_from", "notification");
                intent.putExtra("push_msg_type", "new_share");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (bidBean != null && bidBean.getType() == 1003) {
                String message_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PushOpponentBean opponentBean = MyDbUtils.findById(PushOpponentBean.class, message_id);

                if (opponentBean == null) {
                    try {
                        opponentBean = MyApplication.getGson().fromJson(extra, PushOpponentBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                opponentBean.setRead(1);
                MyDbUtils.saveOrUpdate(opponentBean);

                createOpponentSummary(opponentBean);
                context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));

                intent = new Intent(context, BidFirstActivity.class);
                intent.putExtra("share_id", opponentBean.getShare_id());

                intent.putExtra("page_come_from", "notification");
                intent.putExtra("push_msg_type", "opponent");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (bidBean != null && bidBean.getType() == 2001) {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", bidBean.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (bidBean != null && bidBean.getType() == 3001) {

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", bidBean.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }


            AnalyseUtils.controlEventTimer("app_open_msg_duration", 1);


            MyLog.logInfo("JPush", "" + bidBean);
        }
    }


    public void getShareMessages(final int offset, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<List>() {

            @Override
            public void call(Subscriber<? super List> subscriber) {
                subscriber.onNext(MyDbUtils.findList(PushShareBean.class, "time", offset));
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List s) {
                        MyLog.logInfo("PushShareList", "" + s);
                        if (listener != null) {
                            if (s != null && s.size() > 0) {
                                listener.onSuccess(0, s, null);
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }
                });
    }

    public void loadBids(final int offset, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<List>() {

            @Override
            public void call(Subscriber<? super List> subscriber) {
                subscriber.onNext(MyDbUtils.findList(PushBidBean.class, "time", offset));
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List s) {
                        MyLog.logInfo("PushBidList", "" + s);
                        if (listener != null) {
                            if (s != null && s.size() > 0) {
                                listener.onSuccess(0, s, null);
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }
                });
    }

    public void getOpponentMessages(final int offset, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<List>() {

            @Override
            public void call(Subscriber<? super List> subscriber) {
                subscriber.onNext(MyDbUtils.findList(PushOpponentBean.class, "time", offset));
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List s) {
                        MyLog.logInfo("PushBidList", "" + s);
                        if (listener != null) {
                            if (s != null && s.size() > 0) {
                                listener.onSuccess(0, s, null);
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }
                });
    }

    public void queryMessageDetails(final int bidId, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<List>() {

            @Override
            public void call(Subscriber<? super List> subscriber) {

                PushBidBean bidBean = MyDbUtils.findById(PushBidBean.class, bidId);

                List<PushMsgDetailBean> beans = null;


                if (bidBean != null) {
                    try {
                        beans = gson.fromJson(bidBean.getMsgDetail(), new TypeToken<List<PushMsgDetailBean>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (beans == null) {
                        beans = new ArrayList<PushMsgDetailBean>();
                    }

                } else {
                    beans = null;
                }


                subscriber.onNext(beans);
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List s) {
                        MyLog.logInfo("PushMsgDetailBeans", "" + s);
                        if (listener != null) {
                            if (s != null && s.size() > 0) {
                                listener.onSuccess(0, s, null);
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }
                });
    }

    public void searchBids(final String keyword, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<List>() {

            @Override
            public void call(Subscriber<? super List> subscriber) {
                subscriber.onNext(MyDbUtils.findByColumn(PushBidBean.class, "title", keyword));
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List s) {
                        MyLog.logInfo("PushBidList", "" + s);
                        if (listener != null) {
                            listener.onSuccess(0, s, null);
                        }

                    }
                });
    }


    public void loadUnreadCount(final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(MyDbUtils.sum(PushBidBean.class, "count"));
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer s) {
                        if (listener != null) {
                            listener.onSuccess(0, s, null);
                        }

                    }
                });
    }


    public void updatePushShareMsg(Context context, PushShareBean bean) {
        MyDbUtils.saveOrUpdate(bean);

        createShareSummary(bean);

        ViewTools.cancelNotification(bean.getNotifaction_id());
        context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));
    }

    public void updateOpponentMsg(Context context, PushOpponentBean bean) {
        MyDbUtils.saveOrUpdate(bean);

        createOpponentSummary(bean);

        ViewTools.cancelNotification(bean.getNotifaction_id());
        context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));
    }

    public void updatePushBidMsg(Context context, PushBidBean bean) {
        markMessagesRead(context, bean.getBid_id());
        context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));
    }


    public void deletePush(final Context context, final PushBaseBean bean, final IDataListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (bean instanceof PushShareBean) {
                    MyDbUtils.deleteById(PushShareBean.class, ((PushShareBean) bean).getShare_id());

                    if (((PushShareBean) bean).getRead() == 0) {
                        createShareSummary((PushShareBean) bean);
                        ViewTools.cancelNotification(((PushShareBean) bean).getNotifaction_id());
                    }
                } else if (bean instanceof PushBidBean) {
                    MyDbUtils.deleteById(PushBidBean.class, ((PushBidBean) bean).getBid_id());
                } else if (bean instanceof PushOpponentBean) {
                    MyDbUtils.deleteById(PushOpponentBean.class, ((PushOpponentBean) bean).getMessage_id());
                }

                context.sendBroadcast(new Intent("com.dalrazo.app.sales.Action_Filter_Message_Recount"));

                subscriber.onNext(0);
            }
        }).subscribeOn(dbScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer s) {
                        if (listener != null) {
                            listener.onSuccess(0, "", null);
                        }

                    }
                });
    }

    public void mergeBidMessage(PushBidBean bean) {
        PushBidBean awaitMergeBeanFromDatabase = MyDbUtils.findById(PushBidBean.class, bean.getBid_id());

        List<PushMsgDetailBean> beans = null;
        if (awaitMergeBeanFromDatabase != null && awaitMergeBeanFromDatabase.getMessage_id() != null) {
            if (("," + awaitMergeBeanFromDatabase.getMessage_id() + ",").contains("," + bean.getMessage_id() + ",")) {
                return;
            }

            try {
                beans = gson.fromJson(awaitMergeBeanFromDatabase.getMsgDetail(), new TypeToken<List<PushMsgDetailBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (beans == null) {
                beans = new ArrayList<>();
            }

            bean.setCount(awaitMergeBeanFromDatabase.getCount() + 1);
            bean.setMessage_id(bean.getMessage_id() + "," + awaitMergeBeanFromDatabase.getMessage_id());
        } else {
            beans = new ArrayList<>();
            bean.setCount(1);
        }
        PushMsgDetailBean pushBean = new PushMsgDetailBean();
        pushBean.setName(bean.getName());
        pushBean.setHead_url(bean.getHead_url());
        pushBean.setNotifaction_id(bean.getNotifaction_id());
        pushBean.setTime(bean.getTime());
        pushBean.setContent(bean.getAlert());
        beans.add(pushBean);

        bean.setMsgDetail(MyApplication.getGson().toJson(beans));

        MyDbUtils.saveOrUpdate(bean);
    }

    public void saveShareIfChanged(PushShareBean bean) {
        PushShareBean beanFromDatabase = MyDbUtils.findById(PushShareBean.class, bean.getShare_id());

        if (beanFromDatabase != null && beanFromDatabase.getMessage_id().equals(bean.getMessage_id())) {
            //相同 -- 不处理
        } else {
            MyDbUtils.saveOrUpdate(bean);
            createShareSummary(bean);

        }
    }


    public void saveOpponentIfChanged(PushOpponentBean bean) {
        PushOpponentBean beanFromDatabase = MyDbUtils.findById(PushOpponentBean.class, bean.getMessage_id());

        if (beanFromDatabase != null && beanFromDatabase.getMessage_id().equals(bean.getMessage_id())) {
            //相同 -- 不处理
        } else {
            MyDbUtils.saveOrUpdate(bean);
            createOpponentSummary(bean);

        }
    }

    private void markMessagesRead(Context context, int bidId) {
        PushBidBean bean = MyDbUtils.findById(PushBidBean.class, bidId);
        if (bean != null) {
            List<PushMsgDetailBean> beans = null;

            try {
                beans = gson.fromJson(bean.getMsgDetail(), new TypeToken<List<PushMsgDetailBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (beans != null) {
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getRead() == 0) {
                        beans.get(i).setRead(1);
                        ViewTools.cancelNotification(beans.get(i).getNotifaction_id());
                    }
                }

                bean.setMsgDetail(MyApplication.getGson().toJson(beans));
                bean.setCount(0);
                MyDbUtils.saveOrUpdate(bean);
            }
        }
    }


    // Summary row (bid id 1) holding the count of unread shares
    private void createShareSummary(PushShareBean bean) {

        PushBidBean bidBean = new PushBidBean();
        bidBean.setBid_id(1);
        if (bean.getTime() > 0) {
            bidBean.setTime(bean.getTime());
        } else {
            bidBean.setTime(System.currentTimeMillis());
        }

        int count = MyDbUtils.count(PushShareBean.class, "read", 0);
        bidBean.setCount(count);
        bidBean.setTitle(bean.getTitle());
        bidBean.setAlert("云帮手推送给您一个新订单");

        MyDbUtils.saveOrUpdate(bidBean);
    }

    // Summary row (bid id 2) holding the count of unread opponent notices
    private void createOpponentSummary(PushOpponentBean bean) {
        PushBidBean bidBean = new PushBidBean();
        bidBean.setBid_id(2);
        if (bean.getTime() > 0) {
            bidBean.setTime(bean.getTime());
        } else {
            bidBean.setTime(System.currentTimeMillis());
        }

        int count = MyDbUtils.count(PushOpponentBean.class, "read", 0);
        bidBean.setCount(count);
        bidBean.setTitle(bean.getTitle());

        if (bean != null) {
            bidBean.setAlert(bean.getAlert());
        } else {
            bidBean.setAlert("您收到一个新的同行接单通知");
        }

        MyDbUtils.saveOrUpdate(bidBean);
    }


}
