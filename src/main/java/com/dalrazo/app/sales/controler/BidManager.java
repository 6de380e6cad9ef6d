/*
 * Gives the rest of the app one shared object for calls to the sales server. Each public method
 * sends an API path and a parameter map through the inherited sendRequest or uploadFile. An
 * anonymous BaseHttpResponse then turns the reply's data string into a bean or a bean list with
 * the inherited gson. Most success handlers attach the parsed value to the ResponseBean and pass
 * it on through notifyListener with the caller's requestId, and most failures go to the listener's
 * onFailure; a few handlers call the listener directly, only log, or do nothing. The share filter,
 * the carousel and the share list are also stored in MyDbUtils' cache under their API path. Unread
 * pushes are replayed into the database manager from here, and the share dialog is opened from
 * here.
 */
package com.dalrazo.app.sales.controler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.BidIdsBean;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidLowestPriceBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.bean.BidPreviewBean;
import com.dalrazo.app.sales.bean.BidSucessBean;
import com.dalrazo.app.sales.bean.CancleResultBean;
import com.dalrazo.app.sales.bean.ChargeInfoBean;
import com.dalrazo.app.sales.bean.CityBean;
import com.dalrazo.app.sales.bean.ConferanceBean;
import com.dalrazo.app.sales.bean.HotelImgBean;
import com.dalrazo.app.sales.bean.HotelItemBean;
import com.dalrazo.app.sales.bean.IncomeBean;
import com.dalrazo.app.sales.bean.PushSettingBean;
import com.dalrazo.app.sales.bean.PushUnreadBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.ShareCarouselImgBean;
import com.dalrazo.app.sales.bean.ShareFilterBean;
import com.dalrazo.app.sales.bean.ShareItemBean;
import com.dalrazo.app.sales.bean.StrItemBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.bean.WeiXinShareBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.ui.viewutils.NotificationUtils;
import com.dalrazo.app.sales.utils.MyDbUtils;
import com.dalrazo.app.sales.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its only field is the instance, so each call works from its own arguments plus the inherited
 * gson, logger and request helpers; nothing carries over between calls.
 */
public class BidManager extends BaseHttpRequest {
	/**
	 * Set by the first getInstance call and never cleared.
	 */
	private static BidManager instance = null;

	/**
	 * Private, so getInstance is the only way to get the object.
	 */
	private BidManager() {

	}

	/**
	 * Creates the object on the first call; every later call returns that same instance.
	 */
	public static BidManager getInstance() {
		if (instance == null) {
			synchronized (BidManager.class) {
				instance = new BidManager();
			}
		}
		return instance;
	}

	/**
	 * Always reports requestId 0. On a cache hit the listener gets the parsed ShareFilterBean
	 * directly and synchronously, before this method returns. On a miss, the ResponseBean carrying
	 * the bean goes through notifyListener once the request completes. A listener must therefore
	 * be ready for either shape.
	 */
	public void getShareFilter(final IDataListener listener) {
		// served from the local cache once it has been stored
		String json = MyDbUtils.getCache("Salesapi/getIndexFilterItem");
		// Any non-null string from the cache skips the network request entirely. Within this
		// method, a stored filter is never refreshed.
		if (json != null) {
			ShareFilterBean bean = gson.fromJson(json, ShareFilterBean.class);
			listener.onSuccess(0, bean, null);
		} else {
			sendRequest(0, "Salesapi/getIndexFilterItem", null,
					false, new BaseHttpResponse() {

						@Override
						public void onSuccess(final ResponseBean bean) {
							ShareFilterBean obj = gson.fromJson(bean.getData(),
									ShareFilterBean.class);
							// The raw data string is stored, not the parsed bean, so the cache
							// path re-parses it with gson on every read.
							MyDbUtils.saveCache("Salesapi/getIndexFilterItem",
									bean.getData());
							bean.setObject(obj);
							super.notifyListener(0, bean, null, listener);

						}

						// A failed request ends here, so the listener gets no callback when the
						// filter can neither be loaded nor found in the cache.
						@Override
						public void onFailure(ResponseBean bean) {
						}
					});
		}
	}

	/**
	 * The server's data string is attached as the response object without parsing, so callers must
	 * parse it themselves. requestId is only echoed back to the listener.
	 */
	public void getCaseRead(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/caseread", requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						bean.setObject(bean.getData());
						super.notifyListener(requestId, bean, null, listener);
					}

					// Failure is dropped, so the caller hears nothing when this request fails.
					@Override
					public void onFailure(ResponseBean bean) {
					}
				});

	}

	/**
	 * The ResponseBean goes straight to listener.onSuccess without parsing or notifyListener, and
	 * only when both the listener and the bean are non-null. A failure produces no callback.
	 */
	public void checkCannotBid(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/cannot_bid", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						if (listener != null && bean != null) {
							listener.onSuccess(requestId, bean, null);
						}
					}

					@Override
					public void onFailure(ResponseBean bean) {

					}
				});

	}

	/**
	 * The unparsed ResponseBean goes to the listener on both success and failure. This is one of
	 * the few methods here that tolerates a null listener.
	 */
	public void deleteShare(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/share_delete", requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						if (listener != null) {
							listener.onSuccess(requestId, bean, null);
						}
					}

					@Override
					public void onFailure(ResponseBean bean) {
						if (listener != null) {
							listener.onFailure(requestId, bean);
						}
					}
				});

	}

	/**
	 * The source depends on connectivity. With a network, the list is fetched, its raw JSON is
	 * cached under the path, and the parsed list is attached to the ResponseBean. Without one,
	 * only the cache is consulted.
	 */
	public void getCarouselImages(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		if (Utility.isNetworkAvailable()) {
			sendRequest(0, "Salesapi/share_carousel", requestParams,
					false, new BaseHttpResponse() {

						@Override
						public void onSuccess(final ResponseBean bean) {
							logger.debug("ResponseBean=" + bean);
							List<ShareCarouselImgBean> items = gson
									.fromJson(
											bean.getData(),
											new TypeToken<List<ShareCarouselImgBean>>() {
											}.getType());
							MyDbUtils.saveCache("Salesapi/share_carousel",
									bean.getData());
							bean.setObject(items);
							logger.debug("ResponseBean url=" + bean);
							super.notifyListener(requestId, bean, null,
									listener);

						}

						@Override
						public void onFailure(ResponseBean bean) {
							// listener must not be null here, since no check is made.
							listener.onFailure(requestId, bean);
						}
					});
		} else {
			// offline: fall back to the cached response
			String json = MyDbUtils.getCache("Salesapi/share_carousel");
			// Nothing cached, or cached JSON that parses to null, means no callback at all while
			// offline. On this path the listener receives the List itself, not a ResponseBean.
			if (json != null) {
				List<ShareCarouselImgBean> items = gson.fromJson(json,
						new TypeToken<List<ShareCarouselImgBean>>() {
						}.getType());
				if (items != null) {
					listener.onSuccess(requestId, items, null);
				}
			}

		}
	}

	/**
	 * Online, each page is fetched and saved under the same cache key, whatever requestParams
	 * holds, so the cache keeps whichever page was fetched last. Offline, only a request without
	 * the "p" parameter is answered from that cache.
	 */
	public void getShareList(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		if (Utility.isNetworkAvailable()) {
			sendRequest(0, "Salesapi/getShareList", requestParams,
					false, new BaseHttpResponse() {

						@Override
						public void onSuccess(final ResponseBean bean) {
							logger.debug("ResponseBean=" + bean);
							List<BidItemBean> items = gson.fromJson(
									bean.getData(),
									new TypeToken<List<BidItemBean>>() {
									}.getType());
							MyDbUtils.saveCache("Salesapi/getShareList",
									bean.getData());
							bean.setObject(items);
							logger.debug("ResponseBean url=" + bean);
							super.notifyListener(requestId, bean, null,
									listener);

						}

						@Override
						public void onFailure(ResponseBean bean) {
							listener.onFailure(requestId, bean);
						}
					});
		} else {
			// offline: only the first page is served from the cache
			if (requestParams.get("p") == null) {
				String json = MyDbUtils.getCache("Salesapi/getShareList");
				if (json != null) {
					List<BidItemBean> items = gson.fromJson(json,
							new TypeToken<List<BidItemBean>>() {
							}.getType());
					if (items != null) {
						listener.onSuccess(requestId, items, null);
					}
				}
				// The toast appears whether or not a cached list was found, so every offline
				// first-page request shows it.
				ToastTools.show("请检查网络连接！");
			}
		}
	}

	/**
	 * Same parse-and-notify shape as getBidHistory. Unlike getShareList, it has no connectivity
	 * check and no cache.
	 */
	public void getMyBidList(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/bid", requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<BidItemBean> items = gson.fromJson(bean.getData(),
								new TypeToken<List<BidItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);

					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The list is whatever gson produces: an empty JSON array gives an empty list, and a null data
	 * string gives null.
	 */
	public void getBidHistory(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/bidHistory", requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<BidItemBean> items = gson.fromJson(bean.getData(),
								new TypeToken<List<BidItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);

					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Parses a single BidItemBean, while getMyBidList, getBidHistory and getShareList parse lists of
	 * them.
	 */
	public void getBidDetail(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		// The target type is a single object, so a JSON array in the data makes gson throw inside
		// onSuccess.
		sendRequest(0, "Salesapi/bid_detail", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						BidItemBean items = gson.fromJson(bean.getData(),
								BidItemBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);

					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Each entry parses to ShareItemBean, the same type getShareHistoryDetail uses for a single
	 * entry.
	 */
	public void getShareHistory(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/share_history", requestParams,
				false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<ShareItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<ShareItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);

					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Reads the share detail into BidItemBean, the type getBidDetail produces, not ShareItemBean.
	 */
	public void getShareDetail(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/share_detail", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						BidItemBean items = gson.fromJson(bean.getData(),
								BidItemBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);

					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Single-object counterpart of getShareHistory; both use ShareItemBean.
	 */
	public void getShareHistoryDetail(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/share_history_detail",
				requestParams, false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						ShareItemBean items = gson.fromJson(bean.getData(),
								ShareItemBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Takes no listener; its only visible result is the dialog. A null shareId shows a fixed share
	 * with constant title, text, image and link, and sends no request. Any other id asks the
	 * server for that share's content, and the dialog opens only when the reply arrives.
	 */
	public void share(final Activity activity, final String shareId) {
		if (shareId == null) {
			// Built and shown synchronously, so here the dialog is requested before share returns.
			WeiXinShareBean bean = new WeiXinShareBean();
			bean.setTitle("每天数千会议需求等你来抢");
			bean.setText("酒店销售必备神器 -- 易销通");
			bean.setImage("http://img.salesapp.example/Fl5pG7x7T1zDW2cj4U6S6ujngvWI");
			bean.setUrl("http://sales.salesapp.example/Api/appDownload");
			DialogUtils.showShareDialog(activity, bean);
		} else {
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("share_id", shareId);
			sendRequest(0, "Salesapi/share_weixin", requestParams,
					true, new BaseHttpResponse() {

						@Override
						public void onSuccess(final ResponseBean bean) {
							logger.debug("ResponseBean=" + bean);
							WeiXinShareBean share = gson.fromJson(
									bean.getData(), WeiXinShareBean.class);
							// The activity captured by the callback is the one the dialog is shown
							// against, however long the request took.
							DialogUtils.showShareDialog(activity, share);
						}

						// Only the message is logged; no dialog appears and the caller is not
						// told.
						@Override
						public void onFailure(ResponseBean bean) {
							logger.debug(bean.getMessage());
						}
					});
		}
	}

	/**
	 * Conferences come back as a ConferanceBean list attached to the ResponseBean.
	 */
	public void getHotelConferences(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/ajaxShowConference", requestParams,
				false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<ConferanceBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<ConferanceBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean url=" + bean);
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Hotel images come back as a HotelImgBean list. The logged value is the attached list, not
	 * the whole bean.
	 */
	public void getHotelImages(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/ajaxShowImg", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<HotelImgBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<HotelImgBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Cities come back as a CityBean list.
	 */
	public void getCityList(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/getCityList", requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<CityBean> items = gson.fromJson(bean.getData(),
								new TypeToken<List<CityBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Cancel reasons parse to a StrItemBean list, the same shape getCannotBidReasons and
	 * getPositionList produce.
	 */
	public void getCancelReasons(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/get_cancel_reason", requestParams,
				true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<StrItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<StrItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Same StrItemBean list shape as getCancelReasons, from the cannot-bid reason endpoint.
	 */
	public void getCannotBidReasons(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/cannot_bid_reason", requestParams,
				true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<StrItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<StrItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Sends an empty map and takes no requestId. Both success and failure report id 0, so the
	 * listener cannot tell concurrent calls apart by id.
	 */
	public void getPositionList(final IDataListener listener) {
		sendRequest(0, "Salesapi/user_hotel_position",
				new HashMap<String, Object>(), false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<StrItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<StrItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(0, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(0, bean);
					}
				});
	}

	/**
	 * The cancellation result is parsed into CancleResultBean and handed on with the caller's
	 * requestId.
	 */
	public void cancelBid(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/cancelBid", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						CancleResultBean items = gson.fromJson(
								bean.getData(), CancleResultBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Takes no listener. Its results go only to the database manager's receivePush and to one
	 * vibration or notification. A failed request is ignored.
	 */
	public void getUnreadPush() {
		sendRequest(0, "Salesapi/push_unread",
				new HashMap<String, Object>(), false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponseBean=" + bean);
						List<PushUnreadBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<PushUnreadBean>>() {
								}.getType());
						// A null or empty list stops here with no alert, so a poll with nothing
						// unread is silent.
						if (items != null && items.size() > 0) {
							// hand each unread message over as if it came from a push
							for (int i = 0; i < items.size(); i++) {
								// A new Bundle for each item, since receivePush is called once per
								// message.
								Bundle b = new Bundle();
								// The JPush extra keys are filled so receivePush can take
								// each item like a received push. The notification id is -1, the
								// message id comes from the item, and the whole item serialized by
								// gson is the extra JSON.
								b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID,
										-1);
								b.putString(JPushInterface.EXTRA_MSG_ID, items
										.get(i).get_j_msgid());
								b.putString(JPushInterface.EXTRA_EXTRA,
										gson.toJson(items.get(i)));
								// The application instance serves as the Context, as no activity
								// is held here.
								ManagerFactory.getDBManager().receivePush(
										MyApplication.getInstance(), b);
							}
							// in the foreground only vibrate, otherwise show a notification
							if (Utility.isAppInForeground(MyApplication.getInstance())) {
								// Reached once per batch, after every item has been passed on, so
								// several unread messages still give one vibration here or one
								// notification below.
								Vibrator vibrator = (Vibrator) MyApplication
										.getInstance().getSystemService(
												Context.VIBRATOR_SERVICE);
								// Android reads the pattern as: wait 200 ms, vibrate 200 ms, pause
								// 200 ms, vibrate 200 ms. The repeat index -1 plays it once.
								vibrator.vibrate(new long[] { 200, 200, 200,
										200 }, -1);
							} else {
								// The tap intent targets MainActivity with extra "fragment" set to
								// 1. The id 100 is passed to NotificationUtils unchanged for every
								// batch.
								Intent intent = new Intent(MyApplication
										.getInstance(), MainActivity.class);
								intent.putExtra("fragment", 1);
								NotificationUtils
										.showNotification(MyApplication
												.getInstance(), "易销通",
												"您有新的订单消息，点击查看。", intent, 100);
							}
						}
					}

					@Override
					public void onFailure(ResponseBean bean) {
					}
				});
	}

	/**
	 * Sends the message id to the read endpoint. The reply is only logged and failures are
	 * ignored, so the caller cannot learn whether it was recorded.
	 */
	public void onPushReceived(final String messageId) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("message_id", messageId);
		sendRequest(0, "Salesapi/push_message_read", requestParams,
				false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
					}

					@Override
					public void onFailure(ResponseBean bean) {
					}
				});
	}

	/**
	 * bid_id is put into the map as a boxed Integer. Nothing is reported back; the reply is only
	 * logged.
	 */
	public void recordCustomerCall(final int bidId) {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("bid_id", bidId);
		sendRequest(0, "Salesapi/sale_call_custom", requestParams,
				false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						if (bean.getCode() != 0) {
						}
					}

					@Override
					public void onFailure(ResponseBean bean) {
					}
				});
	}

	/**
	 * The preview is parsed into BidPreviewBean and passed on with the caller's requestId.
	 */
	public void getBidPreview(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/BidPreview", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						BidPreviewBean items = gson.fromJson(
								bean.getData(), BidPreviewBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The server's answer is parsed into BidSucessBean and passed on through notifyListener.
	 */
	public void submitBidSuccess(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/BidSuccess", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						BidSucessBean items = gson
								.fromJson(bean.getData(), BidSucessBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * One of two paths here under "Bid/" instead of "Salesapi/"; submitBid is the other. The reply
	 * is parsed into BidParamsBean.
	 */
	public void reviseBid(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Bid/BidRevise", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						BidParamsBean items = gson.fromJson(bean.getData(),
								BidParamsBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * User details are parsed into UserInfoBean.
	 */
	public void getUserInfo(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/user_info",
				requestParams, false,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						UserInfoBean items = gson.fromJson(bean.getData(),
								UserInfoBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Income details are parsed into IncomeBean.
	 */
	public void getIncomeInfo(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/user_income",
				requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						IncomeBean items = gson.fromJson(bean.getData(),
								IncomeBean.class);
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Opponent hotels come back as a HotelItemBean list. setOpponent and clearOpponent reply in
	 * the same shape.
	 */
	public void getOpponents(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/user_opponent",
				requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						List<HotelItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<HotelItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The server's reply is read as a List of HotelItemBean, the same shape getOpponents returns,
	 * and attached for the listener.
	 */
	public void setOpponent(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/hotel_compete_list",
				requestParams, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						List<HotelItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<HotelItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Same List<HotelItemBean> reply as setOpponent, from the endpoint that empties the hotel
	 * list.
	 */
	public void clearOpponent(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/emptyhotel",
				requestParams, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						List<HotelItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<HotelItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Passes 1 as the first sendRequest argument, as submitBid, submitCase and submitFeedback do,
	 * while the other sendRequest calls here pass 0.
	 */
	public void searchHotel(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(1, "Salesapi/search_hotel",
				requestParams, false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						List<HotelItemBean> items = gson.fromJson(
								bean.getData(),
								new TypeToken<List<HotelItemBean>>() {
								}.getType());
						bean.setObject(items);
						logger.debug("ResponseBean obj=" + bean.getObject());
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * requestParams and requestFiles are final so the failure handler can reuse them for a second
	 * upload. On success the unparsed ResponseBean goes straight to the listener.
	 */
	public void uploadImage(final int requestId,
			final Map<String, Object> requestParams,
			final Map<String, File> requestFiles, final IDataListener listener) {
		uploadFile("Salesapi/uploadImg", requestParams, requestFiles,
				true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						listener.onSuccess(requestId, bean, null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						// on code 40002 the upload is sent again to the ID card endpoint
						if (bean != null && bean.getCode() == 40002) {
							// Passing this reuses the same handler for the retry. Its success
							// reaches the listener with the original requestId, and each further
							// 40002 starts another upload to the ID card endpoint.
							uploadFile("Salesapi/upload_idcard",
									requestParams, requestFiles, true, this);
						} else {

							listener.onFailure(requestId, bean);
						}
					}
				});
	}

	/**
	 * Same shape as uploadImage. On 40002 it switches to the ID card endpoint rather than
	 * resending to the contract endpoint.
	 */
	public void uploadContract(final int requestId,
			final Map<String, Object> requestParams,
			final Map<String, File> requestFiles, final IDataListener listener) {
		uploadFile("Salesapi/contract", requestParams,
				requestFiles, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						listener.onSuccess(requestId, bean, null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						// on code 40002 the upload is sent again to the ID card endpoint
						if (bean != null && bean.getCode() == 40002) {
							// The retry's outcome flows back through this same handler, so its
							// success or other failure reaches the listener with the original
							// requestId.
							uploadFile("Salesapi/upload_idcard",
									requestParams, requestFiles, true, this);
						} else {

							listener.onFailure(requestId, bean);
						}
					}
				});
	}

	/**
	 * Here the retry on 40002 goes to the endpoint that was just called, with the same parameters
	 * and files.
	 */
	public void uploadIdCard(final int requestId,
			final Map<String, Object> requestParams,
			final Map<String, File> requestFiles, final IDataListener listener) {
		uploadFile("Salesapi/upload_idcard",
				requestParams, requestFiles, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						logger.debug("ResponsBean=" + bean);
						listener.onSuccess(requestId, bean, null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						// on code 40002 the upload is sent again
						if (bean != null && bean.getCode() == 40002) {
							// Because this handler is reused, the upload is sent again as long as
							// each reply carries code 40002.
							uploadFile("Salesapi/upload_idcard",
									requestParams, requestFiles, true, this);
						} else {

							listener.onFailure(requestId, bean);
						}
					}
				});
	}

	/**
	 * Saves the bid and attaches the ids parsed into BidIdsBean before notifying.
	 */
	public void submitBid(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(1, "Bid/SaveBid", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						bean.setObject(gson.fromJson(bean.getData(),
								BidIdsBean.class));
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The unparsed ResponseBean is delivered directly on both outcomes; nothing goes through
	 * notifyListener.
	 */
	public void submitCase(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(1, "Salesapi/ajaxShareSubmit",
				requestParams, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						listener.onSuccess(requestId, bean, null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Sends the changed user fields as a multipart upload together with any files.
	 */
	public void modifyUserInfo(final int requestId,
			Map<String, Object> requestParams,
			Map<String, File> requestFiles, final IDataListener listener) {
		uploadFile("Salesapi/user_info_change",
				requestParams, requestFiles, true, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						// A reply that reaches onSuccess with a code other than 0 is still
						// reported as a failure, so the listener sees success only for code 0. No
						// other method here makes this check.
						if (bean.getCode() == 0) {
							listener.onSuccess(requestId, bean, null);
						} else {
							listener.onFailure(requestId, bean);
						}
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Like submitCase, it hands the raw ResponseBean straight to the listener on both outcomes.
	 */
	public void submitFeedback(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(1, "Salesapi/feedback", requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						listener.onSuccess(requestId, bean, null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The charge introduction is parsed into ChargeInfoBean and passed on through notifyListener.
	 */
	public void getChargeInfo(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/charge_introduce",
				requestParams, false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						bean.setObject(gson.fromJson(bean.getData(),
								ChargeInfoBean.class));
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * Parses the reply twice. gson fills BidLowestPriceBean first, then org.json reads the same
	 * string again for the hotel_names array.
	 */
	public void requestLowestPrice(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/getBidPrice",
				requestParams, false, new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						BidLowestPriceBean obj = gson.fromJson(bean.getData(),
								BidLowestPriceBean.class);
						// 处理bidLowestPriceBean中的hotel_names字段
						try {
							// For data {"hotel_names":["A","B"]} the loop builds the list
							// ["A","B"]. optString turns a non-string element such as 5 into "5".
							JSONObject object = new JSONObject(bean.getData());
							if (object != null) {
								JSONArray jsonArray = object.optJSONArray("hotel_names");
								// A missing or empty array skips the setter, leaving whatever gson
								// produced.
								if (jsonArray != null && jsonArray.length() > 0) {
									List<String> hotel_names = new ArrayList<String>();
									for (int i = 0; i < jsonArray.length(); i++) {
										hotel_names.add(jsonArray.optString(i));
									}
									obj.setHotel_name(hotel_names);
								}
							}
						} catch (JSONException e) {
							// The exception is only printed, and the gson-parsed obj is still
							// delivered below.
							e.printStackTrace();
						}
						bean.setObject(obj);
						logger.debug("HTTP response=" + obj);
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The raw data string, not a ResponseBean, goes directly to listener.onSuccess, bypassing
	 * notifyListener.
	 */
	public void setPushSetting(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/message_set",
				requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						listener.onSuccess(requestId, bean.getData(), null);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

	/**
	 * The settings are parsed into PushSettingBean and passed on through notifyListener with the
	 * caller's requestId.
	 */
	public void getPushSetting(final int requestId,
			Map<String, Object> requestParams, final IDataListener listener) {
		sendRequest(0, "Salesapi/get_message_set",
				requestParams, true,
				new BaseHttpResponse() {

					@Override
					public void onSuccess(final ResponseBean bean) {
						bean.setObject(gson.fromJson(bean.getData(),
								PushSettingBean.class));
						super.notifyListener(requestId, bean, null, listener);
					}

					@Override
					public void onFailure(ResponseBean bean) {
						listener.onFailure(requestId, bean);
					}
				});
	}

}
