/*
 * Shows and dismisses the app's dialogs and popup windows from static methods. One static Dialog
 * field holds the dialog most methods create: each one dismisses the stored dialog, builds a new
 * one from a layout, wires its buttons and passes it to showCurrentDialog, which adds back and
 * home key handling and shows it. Loading dialogs are told apart from other dialogs by whether
 * their window contains the loading_img view. PopupWindows are not stored in the field; where a
 * method returns one, the caller holds it. The nested listener classes act on whatever dialog the
 * static field holds when they run.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.VersionBean;
import com.dalrazo.app.sales.bean.WeiXinShareBean;
import com.dalrazo.app.sales.http.HttpFileDownloader;
import com.dalrazo.app.sales.http.LoadingListener;
import com.dalrazo.app.sales.i.ItemClickListener;
import com.dalrazo.app.sales.ui.activity.ActivityTaskManager;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;
import com.dalrazo.app.sales.ui.adapter.ShowBigImageVeiwAdapter;
import com.dalrazo.app.sales.ui.adapter.SpinnerMatchAdapter;
import com.dalrazo.app.sales.ui.photopick.PhotoSelector;
import com.dalrazo.app.sales.utils.FileTools;
import com.dalrazo.app.sales.utils.StorageUtils;
import com.dalrazo.app.sales.utils.Utility;

import java.io.File;
import java.util.List;

/***
 * 统一处理Dialog Popup的工具类
 */

public class DialogUtils {
    /**
     * Set by the show methods and cleared only by dismissDialog. The update and download dialogs
     * are local variables and never stored here, so isDialogShowing and dismissDialog cannot see
     * them.
     */
    protected static Dialog dialog;

    /**
     * Returns true only when a dialog is stored and still on screen. A stored dialog that was
     * closed by calling its own dismiss() counts as not showing even though the field still holds
     * it.
     */
    public static boolean isDialogShowing() {
        if (dialog == null || !dialog.isShowing())
            return false;
        return true;
    }

    /***
     * 显示通用loading框，可以创建loading_dialog布局显示
     */
    @SuppressLint("NewApi")
    public static void showLoadingDialog(String tipMessage) {
        // Delegates using the context held by MyApplication.
        showLoadingDialog(MyApplication.getInstance().getContext(), tipMessage);
    }

    /***
     * 显示通用loading框，可以创建loading_dialog布局显示
     */
    @SuppressLint("NewApi")
    public static void showLoadingDialog(Context context, String tipMessage) {
        // A loading dialog that is already up is kept, and the new tip is ignored. For example,
        // calling with "A" and then with "B" leaves "A" on screen.
        if (isDialogShowing() && dialog.getWindow().findViewById(R.id.loading_img) != null)
            return;
        // This only closes a loading dialog. Any other kind of showing dialog is left open while
        // the field is pointed at the new one below.
        dismissLoadingDialog();
        // A null context returns here, after any old loading dialog has already been closed.
        if (context == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        ImageView imgLoading = (ImageView) v.findViewById(R.id.loading_img);// 加载动画图片
        Animation animaLoading = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        imgLoading.startAnimation(animaLoading); // loading框

        // A null tip keeps the text defined in the layout.
        if (tipMessage != null) {
            TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
            tipTextView.setText(tipMessage);// 设置加载信息
        }

        dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // Even with this set, back still closes the dialog through the key listener that
        // showCurrentDialog installs.
        dialog.setCancelable(false);// 是否可以按“返回键”消失
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        showCurrentDialog();
    }

    /***
     * 关闭通用loading框
     */
    public static void dismissLoadingDialog() {
        // Does nothing when nothing is showing or the showing dialog is not a loading one. Callers
        // can call it after any request without closing an unrelated confirm dialog.
        if (!isDialogShowing() || dialog.getWindow().findViewById(R.id.loading_img) == null)
            return;
        dismissDialog();
    }

    /**
     * 显示通用的对话框，带确定，取消，通用信息显示
     */
    public static void showConfirmDialog(String title, View.OnClickListener listener) {
        // Delegates using the context held by MyApplication.
        showConfirmDialog(MyApplication.getInstance().getContext(), title, listener);
    }

    /**
     * 显示通用的对话框，带确定，取消，通用信息显示
     */
    public static void showConfirmDialog(Context context, String title, final View.OnClickListener listener) {
        // A null context returns before the current dialog is touched.
        if (context == null)
            return;
        // 关闭现有对话框
        dismissDialog();
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_base_confirm);
        // 得到窗口
        Window window = dialog.getWindow();
        TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_message_text);
        Button okBtn = (Button) window.findViewById(R.id.btn_dialog_ok);
        Button cancelBtn = (Button) window.findViewById(R.id.btn_dialog_cancel);
        // 设置通用提示文字
        if (title != null && tvHint != null)
            tvHint.setText(title);
        // 设置事件处理，关闭对话框
        View.OnClickListener click = new View.OnClickListener() {
            // Both buttons share this listener. It closes and clears the dialog first and then
            // forwards the click, so the caller tells OK from cancel by v.getId(), as
            // SaveImageConfirmListener does. Because the dialog is closed first, a listener that
            // opens another dialog through this class keeps that new dialog.
            public void onClick(View v) {
                dismissDialog();
                if (listener != null)
                    listener.onClick(v);
            }
        };
        // The null checks let a layout leave out either button without failing.
        if (okBtn != null)
            okBtn.setOnClickListener(click);
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(click);
        showCurrentDialog();
    }

    /***
     * 显示选取图片框，拍照和选择照片
     */
    public static void showCameraOrGalleryPopup(Context context, View parentView, final int mode, final PhotoSelector selecter) {
        // 引入窗口配置文件
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_camera_or_gallery, null);
        // 创建PopupWindow对象
        final PopupWindow pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup covers the whole screen with a translucent dark background. Its inflated root
        // fills that area, so a tap outside the buttons reaches the root's listener and closes the
        // popup.
        pw.setBackgroundDrawable(new PaintDrawable(0x99000000));
        // 设置背景
        pw.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        pw.setFocusable(true);
        // 设置此参数获得焦点，否则无法点击
        v.setOnClickListener(new View.OnClickListener() {
            // 点击其它地方消失
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // takePhotoBtn is found on v and the other two through pw.getContentView(), which returns
        // that same inflated view.
        Button takePhotoBtn = (Button) v.findViewById(R.id.btn_choose_from_camera);
        Button pickPhotoBtn = (Button) pw.getContentView().findViewById(R.id.btn_choose_from_gallery);
        Button cancelPhotoBtn = (Button) pw.getContentView().findViewById(R.id.btn_cancel);
        //事件处理
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                // Each action button calls the selector and then closes the popup. Only the
                // gallery path receives mode.
                switch (v.getId()) {
                    case R.id.btn_choose_from_camera:
                        // 从照相返回
                        selecter.takePhoto();
                        if (pw != null && pw.isShowing())
                            pw.dismiss();
                        break;
                    case R.id.btn_choose_from_gallery:
                        // 从相册返回
                        selecter.openPicker(mode);
                        if (pw != null && pw.isShowing())
                            pw.dismiss();
                        break;
                    case R.id.btn_cancel:
                        if (pw != null && pw.isShowing())
                            pw.dismiss();
                        break;
                }
            }
        };

        //设置窗口状态
        v.setOnKeyListener(new View.OnKeyListener() {
            // Consumes the back key only while the popup is showing; any other key is passed on.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是按下返回键且窗口正在显示
                if (keyCode == KeyEvent.KEYCODE_BACK && pw != null && pw.isShowing()) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        //设置按钮事件
        takePhotoBtn.setOnClickListener(click);
        pickPhotoBtn.setOnClickListener(click);
        cancelPhotoBtn.setOnClickListener(click);
        // The popup is anchored to the bottom of the window that contains parentView.
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示app自动提升软件的提示框
     */
    public static void showUpdateDialog(VersionBean versionBean, final String url) {
        // Closes the stored dialog. The update dialog itself stays local, so later calls to
        // dismissDialog do not close it.
        dismissDialog();
        Context context = MyApplication.getInstance().getContext();
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_update_info);
        // 得到窗口
        Window window = dialog.getWindow();
        TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_message_title);
        TextView tvText = (TextView) window.findViewById(R.id.tv_dialog_message_text);
        TextView okBtn = (TextView) window.findViewById(R.id.btn_dialog_ok);
        TextView cancelBtn = (TextView) window.findViewById(R.id.btn_dialog_cancel);
        // 设置按钮显示文字
        okBtn.setText("立即更新");
        cancelBtn.setText("下次再说");
        // 设置标题
        tvHint.setText("更新提醒");
        // The description may contain <br> markers, which become line breaks. A null description
        // is still concatenated below and shows as the text null.
        String content = versionBean.getDescribe();
        if (content != null) {
            content = content.replace("<br>", "\n");
        }
        // For example, version name 2.1 with description "Fix A<br>Fix B" shows the header line
        // with V.2.1, then Fix A and Fix B on separate lines.
        tvText.setText("检测到新版本 V." + versionBean.getVersionName() + "\n" + content);


        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dialog_ok:
                        // A URL ending in .apk is downloaded inside the app. Any other URL opens
                        // in WebViewActivity through the web_url extra. Neither branch closes this
                        // update dialog.
                        if (url.endsWith(".apk")) {
                            showDownloadDialog(url);
                        } else {
                            Intent intent = new Intent(MyApplication.getInstance().getContext(), WebViewActivity.class);
                            intent.putExtra("web_url", url);
                            MyApplication.getInstance().getContext().startActivity(intent);
                        }
                        break;
                    case R.id.btn_dialog_cancel:
                        // Clears the stored dialog, if any, and then closes this local update
                        // dialog, which the field never held.
                        dismissDialog();
                        dialog.dismiss();
                        break;
                }
            }
        };
        okBtn.setOnClickListener(click);
        cancelBtn.setOnClickListener(click);
        dialog.show();
    }

    /**
     * 显示app自动下载软件的框
     */
    public static void showDownloadDialog(String url) {
        // Runs before the context check, so the stored dialog is closed even when the method then
        // returns.
        dismissDialog();
        final Context context = MyApplication.getInstance().getContext();
        if (context == null)
            return;
        // This dialog is kept local and shown directly, so it gets no back or home handling from
        // showCurrentDialog. Only the download callbacks close it.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_download_progress);
        // 得到窗口
        Window window = dialog.getWindow();
        final ProgressBar pb = (ProgressBar) window.findViewById(R.id.pb_dowmload_progress);
        final TextView tvProgress = (TextView) window.findViewById(R.id.tv_dowmload_progress);

        // The file name is the last path segment of the URL. For example, .../files/app-1.2.apk is
        // saved as app-1.2.apk after the cache path. The two parts are joined with no separator,
        // so the file lands inside the directory only if that path ends with one.
        String[] urls = url.split("/");
        String filePath = StorageUtils.getCacheDirPath(context, "downlaod") + urls[urls.length - 1];

        // The dialog is shown before the download starts so progress callbacks have visible views
        // to update.
        dialog.show();

        // 正式下载
        HttpFileDownloader httpFileDownloader = new HttpFileDownloader(url, filePath, new LoadingListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, long total) {
                // Both longs are narrowed to int for the bar. The percentage is computed in long
                // arithmetic before it is joined to the string, and the division truncates. For
                // example, 512 of 2048 gives 25%, and 1023 of 2048 gives 49%.
                pb.setMax((int) total);
                pb.setProgress((int) current);
                tvProgress.setText(current * 100 / total + "%");
            }

            @Override
            public void onFailure(String error) {
                // On failure a toast is shown, the stored dialog is cleared, and the local
                // progress dialog is closed.
                ToastTools.show("下载失败!");
                dismissDialog();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // result is used as the path of the downloaded file. Both dialogs are closed, the
                // file is handed to the package installer with the APK MIME type, and then every
                // activity tracked by ActivityTaskManager is finished.
                dismissDialog();
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
                context.startActivity(intent);

                ActivityTaskManager.getInstance().finishAll();
            }
        });
        httpFileDownloader.download();
    }

    /**
     * 显示通用提示，带确定按钮，点击关闭
     */
    public static void showConfirmNoCancelDialog(String title) {
        // Works like showConfirmDialog but has a single button and always uses the context held by
        // MyApplication.
        Context context = MyApplication.getInstance().getContext();
        if (context == null)
            return;
        // 关闭现有对话框
        dismissDialog();
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_base_confirm_no_cancel);
        // 得到窗口
        Window window = dialog.getWindow();
        TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_message_text);
        View okBtn = window.findViewById(R.id.btn_dialog_ok);
        // 设置通用提示文字
        if (tvHint != null)
            tvHint.setText(title);
        if (okBtn != null)
            okBtn.setOnClickListener(new View.OnClickListener() {
                // The listener reads the static field when clicked, so it closes whatever dialog
                // is stored at that moment. It leaves the field set; isDialogShowing then reports
                // false through isShowing.
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        showCurrentDialog();
    }

    /**
     * 显示自定义Dialog
     */
    public static void showLayoutDialog(int layoutId) {
        // The stored dialog is closed before the context check, which is the reverse of the order
        // in showConfirmDialog.
        dismissDialog();
        Context context = MyApplication.getInstance().getContext();
        if (context == null)
            return;
        dialog = new Dialog(context, R.style.Dialog);
        // Any layout can be shown. Only a view with the id btn_dialog_ok gets a handler, which
        // closes the dialog.
        dialog.setContentView(layoutId);

        // 得到窗口
        Window window = dialog.getWindow();
        View okBtn = window.findViewById(R.id.btn_dialog_ok);
        if (okBtn != null)
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        showCurrentDialog();
    }

    /**
     * 显示自定义分享的Dialog
     */
    public static void showShareDialog(final Activity activity, final WeiXinShareBean weiXinShareBean) {
        // The dialog is built on the context held by MyApplication. The activity parameter is used
        // only by the share call.
        dismissDialog();
        Context context = MyApplication.getInstance().getContext();
        if (context == null)
            return;
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_social_share);
        // 得到窗口
        Window window = dialog.getWindow();
        // The share view calls ShareUtils with the given activity and bean and then closes the
        // dialog. The view with id btn_dialog_ok only closes it. Both read the static field when
        // clicked.
        View wechatBtn = window.findViewById(R.id.tv_dialog_share_weixin);
        View wechatFriendBtn = window.findViewById(R.id.btn_dialog_ok);
        if (wechatBtn != null)
            wechatBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShareUtils.shareToWeixin(activity, weiXinShareBean);
                    dialog.dismiss();
                }
            });
        if (wechatFriendBtn != null)
            wechatFriendBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        showCurrentDialog();
    }

    /**
     * 显示字符串列表的Dialog
     */
    public static void showStringListDialog(String tip, List<String> data, AdapterView.OnItemClickListener clickListener) {
        dismissDialog();
        Context context = MyApplication.getInstance().getContext();
        if (context == null)
            return;
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_string_list);
        // 得到窗口
        Window window = dialog.getWindow();
        // The title view is looked up and cast only when a tip is given; otherwise the layout's
        // own text stays.
        if (tip != null)
            ((TextView) window.findViewById(R.id.tv_dialog_string_list_title)).setText(tip);
        ListView listView = (ListView) window.findViewById(R.id.lv_dialog_string_list);
        // Each string is shown in tv_spinner_item of the item_spiner_dropdown row, and the adapter
        // keeps data as its backing list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.item_spiner_dropdown, R.id.tv_spinner_item, data);
        listView.setAdapter(adapter);
        // Picking an item does not close the dialog. The caller's listener must call dismissDialog
        // if the dialog should close on a pick.
        if (clickListener != null)
            listView.setOnItemClickListener(clickListener);
        showCurrentDialog();
    }

    /**
     * 显示popup形式全屏显示大图
     */
    public static PopupWindow showBigPicturePopup(View parent, List<?> data, int start, CompoundButton.OnCheckedChangeListener listener) {
        // Shows data as full-screen pages on a black background and returns the popup so the
        // caller can close it.
        View v = LayoutInflater.from(MyApplication.getInstance().getContext()).inflate(R.layout.dialog_big_list_picture, null);
        final PopupWindow pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new PaintDrawable(0xFF000000));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // Leaves fullscreen whenever the popup closes, whether from the back view, an outside
        // touch or a caller's dismiss.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewTools.setFullscreen(false);
            }
        });

        v.findViewById(R.id.tv_big_touch_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        //图片
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.iv_post_show_big_viewpager);
        // The adapter receives the popup, the data and the checked-change listener.
        ShowBigImageVeiwAdapter adapter = new ShowBigImageVeiwAdapter(pw, data, listener);
        viewPager.setAdapter(adapter);
        // start picks the first page shown.
        viewPager.setCurrentItem(start);

        pw.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        // Fullscreen is entered only after the popup is on screen; the dismiss listener above
        // undoes it.
        ViewTools.setFullscreen(true);
        return pw;
    }

    /***
     * 显示当前Dialog
     */
    private static void showCurrentDialog() {
        // Does nothing if no dialog was built, for example when a caller returned early.
        if (dialog == null)
            return;
        // 设置返回键和Home键事件，关闭Dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back and home are consumed and routed through dismissDialog, so the field is
                // cleared as well as the dialog closed.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    // 关闭对话框
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });

        // 显示对话框
        try {
            // Any exception from show() is printed and swallowed, so callers never learn that a
            // show failed. The field still holds that dialog until the next dismissDialog.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 关闭当前Dialog
     */
    public static void dismissDialog() {
        // The field is cleared even if dismiss() threw, so the next show method starts with an
        // empty slot. Calling this when nothing is stored does nothing.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    /**
     * 显示下拉列表popup
     */
    public static PopupWindow showSpinnerPopup(final TextView anchorView, int index, final List<String> list, final AdapterView.OnItemClickListener clickListener) {
        // Returns null when anchorView is null; otherwise returns the popup that is shown.
        PopupWindow pw = null;
        if (anchorView != null) {
            final Context context = anchorView.getContext();
            // 引入窗口配置文件
            View v = LayoutInflater.from(context).inflate(R.layout.spinner_list, null);
            // 给个阴影
            ShadowViewHelper.create(new ShadowProperty().setColor(0xCC000000).setOffsetY(0).setRadius(Utility.dpToPx(2)), v);
            ListView listView = (ListView) v.findViewById(R.id.lv_spinner_list);
            // index tells the adapter which item is currently selected.
            listView.setAdapter(new SpinnerMatchAdapter(context, list, index));
            // 创建PopupWindow对象
            final PopupWindow pwTemp = new PopupWindow(v, anchorView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw = pwTemp;
            // The background is fully transparent so that only the shadowed list is visible.
            pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pw.setAnimationStyle(R.style.popwin_anim_style);
            pw.setOutsideTouchable(true);
            //点击
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick closes the popup, writes the chosen string into the anchor, and then
                    // forwards the event with the same arguments.
                    pwTemp.dismiss();
                    anchorView.setText(list.get(position));
                    if (clickListener != null)
                        clickListener.onItemClick(parent, view, position, id);
                }
            });
            // The list is shown under the anchor, moved up 2 dp so that it overlaps the anchor's
            // bottom edge.
            pw.showAsDropDown(anchorView, 0, Utility.dpToPx(-2));
        }
        return pw;
    }

    /**
     * 显示匹配头下拉框,不会混叠
     */
    public static PopupWindow showSpinnerMatchPopup(final TextView anchorView, int index, final List<String> list, final AdapterView.OnItemClickListener clickListener) {
        PopupWindow pw = null;
        if (anchorView != null) {
            // Holds the index the popup opened with, so the dismiss listener can restore it when
            // nothing was picked.
            final int selectIndex = index;
            // Switches the anchor to its open style (false) while the popup is up; the dismiss
            // listener switches it back with true.
            ViewTools.setDropdownStyle(anchorView, index, false);

            final Context context = anchorView.getContext();
            // 引入窗口配置文件
            View v = LayoutInflater.from(context).inflate(R.layout.spinner_list, null);
            ListView listView = (ListView) v.findViewById(R.id.lv_spinner_list);
            listView.setAdapter(new SpinnerMatchAdapter(context, list, index));
            // 创建PopupWindow对象
            final PopupWindow pwTemp = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pw = pwTemp;
            // The popup fills the screen below the anchor with a translucent dim. The root view's
            // click listener closes it when the dim area is tapped.
            pw.setBackgroundDrawable(new ColorDrawable(0x66000000));
            pw.setOutsideTouchable(true);
            // 视图区域点击,消失
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwTemp.dismiss();
                }
            });
            //点击
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked position is stored in the anchor's tag before dismiss, so the
                    // dismiss listener can read it.
                    anchorView.setTag(position);
                    pwTemp.dismiss();
                    anchorView.setText(list.get(position));
                    if (clickListener != null)
                        clickListener.onItemClick(parent, view, position, id);
                }
            });
            //设置消失回调
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // If an item was picked, its position restores the style and the tag is
                    // cleared, so a later close without a pick falls back. For example, opening
                    // with index 2 and tapping item 4 restores with 4; tapping the dim area
                    // instead restores with 2.
                    if (anchorView.getTag() != null) {
                        int selectIndex = (Integer) anchorView.getTag();
                        anchorView.setTag(null);
                        ViewTools.setDropdownStyle(anchorView, selectIndex, true);
                    } else {
                        ViewTools.setDropdownStyle(anchorView, selectIndex, true);
                    }
                }
            });
            // The popup is shown 0.5 dp below the anchor so it does not overlap it.
            pw.showAsDropDown(anchorView, 0, Utility.dpToPx(0.5f));
        }
        return pw;
    }

    /**
     * 显示酒店星级筛选popup
     */
    public static PopupWindow showHotelStarPopup(final TextView view, final String tag, final ItemClickListener listener) {
        // Returns null without showing anything when there is no view.
        if (view == null)
            return null;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View v = inflater.inflate(R.layout.dialog_home_hotel_star, null);

        final ViewGroup groupAll = (ViewGroup) v.findViewById(R.id.rl_home_share_star_all);
        final ViewGroup groupFive = (ViewGroup) v.findViewById(R.id.rl_home_share_star_5);
        final ViewGroup groupFour = (ViewGroup) v.findViewById(R.id.rl_home_share_star_4);
        final ViewGroup groupThree = (ViewGroup) v.findViewById(R.id.rl_home_share_star_3);
        final ViewGroup groupOther = (ViewGroup) v.findViewById(R.id.rl_home_share_star_other);
        View submitBtn = v.findViewById(R.id.rl_home_share_star_submit);
        Button ok = (Button) v.findViewById(R.id.btn_home_share_star_submit);
        Button clear = (Button) v.findViewById(R.id.btn_home_share_star_clear);

        // tag is the comma-joined code string built by OK below. Empty or null checks the all
        // group and sets style 0. Otherwise contains() matches codes 1 to 4 to the five, four,
        // three and other groups, so "1,3" checks the five and three groups, and the style is set
        // to 1.
        if (TextUtils.isEmpty(tag)) {
            setGroupChecked(groupAll, true);
            ViewTools.setDropdownStyle(view, 0, false);
        } else {
            if (tag.contains("1"))
                setGroupChecked(groupFive, true);
            if (tag.contains("2"))
                setGroupChecked(groupFour, true);
            if (tag.contains("3"))
                setGroupChecked(groupThree, true);
            if (tag.contains("4"))
                setGroupChecked(groupOther, true);
            ViewTools.setDropdownStyle(view, 1, false);
        }

        final PopupWindow pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 视图区域点击,消失
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        View.OnClickListener starClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group's activated state is its selection. Checking all unchecks the four
                // specific groups, and checking any specific group unchecks all. Unchecking never
                // re-checks anything, so all five can end up unchecked.
                boolean willChecked = !v.isActivated();
                setGroupChecked((ViewGroup) v, willChecked);
                if (v == groupAll) {
                    if (willChecked) {
                        setGroupChecked(groupFive, false);
                        setGroupChecked(groupFour, false);
                        setGroupChecked(groupThree, false);
                        setGroupChecked(groupOther, false);
                    }
                } else if (v == groupFive || v == groupFour || v == groupThree || v == groupOther) {
                    if (willChecked) {
                        setGroupChecked(groupAll, false);
                    }
                }
            }
        };
        groupAll.setOnClickListener(starClick);
        groupThree.setOnClickListener(starClick);
        groupFour.setOnClickListener(starClick);
        groupFive.setOnClickListener(starClick);
        groupOther.setOnClickListener(starClick);
        //消费这个事件
        submitBtn.setOnClickListener(new View.OnClickListener() {
            // The empty listener makes the bottom bar clickable, so taps on it stop there and do
            // not reach the root view's dismiss listener.
            @Override
            public void onClick(View v) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, if five and three are activated and all is not, the tag grows to
                // "1,3,", its trailing comma is cut to "1,3", and the view gets the selected
                // label. If nothing is activated, the tag stays empty and the view gets the same
                // label as the all case.
                String tag = "";
                if (groupAll.isActivated()) {
                    tag = "";
                    view.setText("星级不限");
                } else {
                    if (groupFive.isActivated()) {
                        tag += "1,";
                    }
                    if (groupFour.isActivated()) {
                        tag += "2,";
                    }
                    if (groupThree.isActivated()) {
                        tag += "3,";
                    }
                    if (groupOther.isActivated()) {
                        tag += "4,";
                    }
                    if (tag.endsWith(",")) {
                        view.setText("星级已选");
                        tag = tag.substring(0, tag.length() - 1);
                    } else {
                        view.setText("星级不限");
                    }
                }
                // The tag is stored on the view before dismiss so the dismiss listener sees the
                // new value. The listener then receives the OK button, 0 and the tag.
                view.setTag(tag);
                pw.dismiss();
                if (listener != null)
                    listener.onItemClick(v, 0, tag);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear only resets the groups inside the popup. It does not change the view's tag
                // or text and does not close the popup.
                setGroupChecked(groupAll, true);
                setGroupChecked(groupFive, false);
                setGroupChecked(groupFour, false);
                setGroupChecked(groupThree, false);
                setGroupChecked(groupOther, false);
            }
        });
        pw.setBackgroundDrawable(new ColorDrawable(0x66000000));
        pw.setOutsideTouchable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Uses the tag that OK stored on the view. If the view has no tag, it falls back
                // to the tag the popup opened with. The cast means the view's tag must be a String
                // or null.
                String viewTag = (String) view.getTag();
                if (viewTag == null)
                    viewTag = tag;
                if (TextUtils.isEmpty(viewTag))
                    ViewTools.setDropdownStyle(view, 0, true);
                else
                    ViewTools.setDropdownStyle(view, 1, true);
            }
        });
        pw.showAsDropDown(view, 0, Utility.dpToPx(0.5f));
        return pw;
    }

    /**
     * Sets the activated state, which the star popup reads as the selection, and copies it onto
     * each direct CheckBox child. CheckBoxes nested deeper are not touched.
     */
    static void setGroupChecked(ViewGroup group, boolean isChecked) {
        //激活
        group.setActivated(isChecked);
        if (isChecked) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof CheckBox)
                    ((CheckBox) group.getChildAt(i)).setChecked(true);
            }
        } else {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof CheckBox)
                    ((CheckBox) group.getChildAt(i)).setChecked(false);
            }
        }
    }

    static final class DismissDialogRunnable
            implements Runnable {

        @Override
        public void run() {
            // Closes the dialog stored at run time without clearing the field.
            DialogUtils.dialog.dismiss();
        }
    }

    static final class DismissDialogClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the dialog stored at click time and leaves the field set.
            DialogUtils.dialog.dismiss();
        }
    }

    /**
     * The fields are package-private and there is no constructor, so both must be assigned
     * directly before the listener is used.
     */
    static final class DatePickerClickListener implements View.OnClickListener {
        View.OnClickListener listener;
        DatePicker datePicker;

        @Override
        public void onClick(View view) {
            // Closes the stored dialog and then forwards the date picker, not the clicked view, to
            // the wrapped listener.
            DialogUtils.dialog.dismiss();
            if (listener != null) {
                listener.onClick(datePicker);
            }
        }
    }

    static final class DismissPopupClickListener implements View.OnClickListener {
        PopupWindow window;

        @Override
        public void onClick(View view) {
            // window must be assigned before the first click.
            window.dismiss();
        }
    }

    static final class SaveImageLongClickListener implements View.OnLongClickListener {
        String imageUrl;
        Context context;

        @Override
        public boolean onLongClick(View view) {
            // Opens the shared confirm dialog with this listener wrapped. Returning false reports
            // the long click as not consumed.
            DialogUtils.showConfirmDialog("\u662F\u5426\u4FDD\u5B58\u56FE\u7247", new SaveImageConfirmListener(this));
            return false;
        }
    }

    static class SaveImageConfirmListener
            implements View.OnClickListener {

        /**
         * Keeps the long-click listener so that its imageUrl and context are read when the confirm
         * button is clicked.
         */
        final SaveImageLongClickListener longClickListener;

        SaveImageConfirmListener(SaveImageLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_ok:
                    // The image URL is appended to a fixed base string and passed to
                    // FileTools.saveCachedImage. A non-null result is used as the saved file's
                    // path.
                    String s = FileTools.saveCachedImage(longClickListener.context, (new StringBuilder()).append("http://salesapi.example/").append(longClickListener.imageUrl).toString());
                    if (s != null) {
                        // The toast shows the directory part, everything before the last slash.
                        // For example, /sdcard/Pictures/a.jpg shows /sdcard/Pictures.
                        ToastTools.show((new StringBuilder()).append("\u56FE\u7247\u4FDD\u5B58\u5728").append(s.substring(0, s.lastIndexOf("/"))).append("\u76EE\u5F55").toString());
                        // Broadcasts the media scanner's scan-file action with the saved file's
                        // URI so the system media store can index the new image.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(new File(s)));
                        longClickListener.context.sendBroadcast(intent);
                    } else {
                        ToastTools.show("\u56FE\u7247\u4FDD\u5B58\u5931\u8D25");
                    }
                    // Both branches call dismissDialog, so the stored dialog is cleared whether
                    // the save succeeded or failed.
                    DialogUtils.dismissDialog();
                    break;

                case R.id.btn_dialog_cancel:
                    DialogUtils.dismissDialog();
                    break;
            }
        }
    }
}
