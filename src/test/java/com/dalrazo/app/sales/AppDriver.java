package com.dalrazo.app.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.http.VolleyNetTool;
import com.dalrazo.app.sales.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

/**
 * Runs the app under Robolectric as Android would: the activities that the app starts are created on
 * top of each other, finished ones are removed and hand their results back, and the main looper's
 * clock moves with real time while the replacement server answers. Used by the start and the tests.
 */
public class AppDriver {
    private static final int[] PHOTO_COLORS = {Color.BLUE, Color.MAGENTA, Color.CYAN, Color.DKGRAY};
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The services that the app started, created as Android would. */
    public final List<Service> services = new ArrayList<>();
    /** The last photo that the camera took, and how many it took; the camera's answer (a test may cancel). */
    public byte[] photo;
    private int photos;
    public int cameraResult = Activity.RESULT_OK;
    /** The app's database loads (actions scheduled through RxJava) that are scheduled and have not run to their end. */
    private static final AtomicInteger dbLoads = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            dbLoads.incrementAndGet();
            return (Action0) () -> {
                try {
                    action.call();
                } finally {
                    dbLoads.decrementAndGet();
                }
            };
        });
    }

    /** Starts the replacement server, points the app at it and sets the WeChat identity of the sign-in stand-in. */
    public static void startBackend(String openid, String unionid) {
        Urls.baseUrl = StubServer.start();
        System.setProperty("umeng.weixin.openid", openid);
        System.setProperty("umeng.weixin.unionid", unionid);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        // FLAG_ACTIVITY_CLEAR_TASK: the new activity replaces every activity of the task
        while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls && singleTask(cls)) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).get().finish();
                }
                top().newIntent(intent).resume();
                return cls.cast(top().get());
            }
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        } else {
            ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        return controller.get();
    }

    private static boolean singleTask(Class<?> cls) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs what is due, creates started services, follows started and finished activities; returns true when something happened. */
    @SuppressWarnings("unchecked")
    public boolean step() {
        boolean moved = false;
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            try {
                services.add(Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()),
                        service).create().startCommand(0, services.size() + 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            moved = true;
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
            camera(next);
            moved = true;
        } else if (next != null && next.getComponent() != null) {
            try {
                launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                gone.pause().stop().destroy();
                if (i > 0) {
                    Activity parent = stack.get(i - 1).get();
                    try {
                        shadowOf(parent).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to hand back
                    }
                    if (i == stack.size()) {
                        stack.get(i - 1).start().resume();
                    }
                }
                moved = true;
            }
        }
        return moved;
    }

    /** True while the app's own background work is under way: requests to the server, database loads, AsyncTasks, or their answers due on the main looper. */
    public static boolean busy() {
        int[] requests = new int[1];
        for (RequestQueue queue : queues()) {
            queue.cancelAll(request -> ++requests[0] < 0); // counts the queue's unfinished requests, cancels none
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return requests[0] + dbLoads.get() + tasks.getActiveCount() + tasks.getQueue().size() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The app's request queues: VolleyNetTool keeps the first application's queue for the whole JVM, ImgLoader takes the current one's. */
    private static Set<RequestQueue> queues() {
        Set<RequestQueue> queues = new HashSet<>();
        queues.add(MyApplication.getInstance().getRequestQueue());
        try {
            Field field = VolleyNetTool.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            queues.add((RequestQueue) field.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return queues;
    }

    /** Steps until the app's background work is done and nothing has happened for a while; at most fifteen seconds. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        long start = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() < end && (System.currentTimeMillis() - quietSince < 400 || busy())) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            // a task due soon (a splash delay, say) is waited for, a repeating one (a banner) only for a while
            boolean due = next > 0 && next - SystemClock.uptimeMillis() < 5000 && SystemClock.uptimeMillis() - start < 3500;
            if (step() || due) {
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
    }

    /** Steps until the condition holds; fails after ten seconds. */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time; screen " + current());
                }
                step();
                sleep(10);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        step();
    }

    /** Acts as the camera app: writes a new photo of its own colour into the file the app named (EXTRA_OUTPUT), then hands back RESULT_OK. */
    private void camera(Intent request) {
        if (cameraResult != Activity.RESULT_OK) {
            shadowOf(current()).receiveResult(request, cameraResult, null);
            return;
        }
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo = jpeg(64, 48, PHOTO_COLORS[photos++ % PHOTO_COLORS.length]);
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(photo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Puts a small JPEG of one colour into the device's gallery (MediaStore) under the folder given; returns its file path. */
    public static String inGallery(String folder, String name, int color) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri);
             Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            out.write(jpeg(40, 30, color));
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The views that take input now: a showing dialog or popup first, then the current screen. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(0, popup.getContentView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The shown view with this id name or, where no id name matches, with this visible text. */
    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (String text : new String[]{null, idName}) {
            for (View root : roots()) {
                View view = id == 0 && text == null ? null : shown(root, id, text);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    private static View shown(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (text == null ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View view(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new AssertionError("no visible view " + idName + " on " + current());
        }
        return view;
    }

    /** Clicks the view; one that takes no clicks itself (a text over a picture) is tapped in its middle, as a finger would. */
    public void click(String idName) {
        View view = view(idName);
        if (view.isClickable()) {
            view.performClick();
            settle();
        } else {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        }
    }

    /** A finger on a window (the screen's decor view, in pixels of its screenshot): down at the first point, moved to the second, up there. */
    public void touch(View window, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        settle();
    }

    /** A finger presses a row and holds it for a second before it lets go. */
    public void hold(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** Taps (or long-presses) row {@code position} of a list, as a finger on that row would. */
    public void item(String listId, int position, boolean longPress) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        long id = list.getAdapter().getItemId(position);
        boolean handled = longPress ? row.performLongClick()
                : list.getOnItemClickListener() != null ? list.performItemClick(row, position, id) : row.performClick();
        if (!handled && longPress && list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
        }
        settle();
    }

    public void back() {
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    /** Every visible text of the input views, one a line, with its view's id name. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            collect(root, sb);
        }
        String toast = toast();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    /** The text of the latest toast: ToastTools' toasts show it in their own view, others as the toast's text. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast);
        return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                String name = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
                sb.append(name).append(view instanceof EditText ? " [edit]: " : ": ")
                        .append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the current screen, with a showing dialog over it, into a PNG file. */
    public void screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> roots = roots();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View over = roots.get(i);
            canvas.save();
            canvas.translate(Math.max(0, (decor.getWidth() - over.getWidth()) / 2f),
                    Math.max(0, (decor.getHeight() - over.getHeight()) / 2f));
            over.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
