package com.dalrazo.app.sales;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalrazo.app.sales.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * One interactive run of the app for AppLauncher: launches the manifest's launcher activity, then after
 * each command writes the screen to a PNG and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppSession {
    @Test
    public void run() throws Exception {
        AppDriver.startBackend(System.getProperty("umeng.weixin.openid", "wx-openid-1"),
                System.getProperty("umeng.weixin.unionid", "wx-unionid-1"));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        AppDriver app = new AppDriver();
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(info.activityInfo.name);
        app.launch(launcher, main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        app.settle();
        File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        while (true) {
            if (app.current() == null) {
                System.out.println("the app has closed");
                return;
            }
            app.screenshot(png);
            System.out.println("== " + app.current().getClass().getSimpleName() + " (" + png + ")");
            System.out.print(app.texts());
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click":
                        app.click(words[1]);
                        break;
                    case "type":
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "item":
                    case "long":
                        app.item(words[1], Integer.parseInt(words[2]), words[0].equals("long"));
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.settle();
                        break;
                    case "push":
                        for (Map<String, Object> push : StubServer.takePushes(words.length > 1 ? words[1] : "13800000001")) {
                            String id = (String) push.get("msg_id");
                            JPushInterface.deliver(RuntimeEnvironment.getApplication(), Integer.parseInt(id), id,
                                    (String) push.get("alert"), (String) push.get("extra"));
                        }
                        app.settle();
                        break;
                    default:
                        System.out.println("commands: click ID | type ID TEXT | item LIST_ID N | long LIST_ID N | back | wait | push [MOBILE] | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }
}
