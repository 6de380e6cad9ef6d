/*
 * Drives one interactive run inside a single Robolectric test. It starts the stub server, grants
 * the requested permissions, puts three photos in the gallery, launches the launcher activity and
 * waits for it to settle. It then loops: it prints the screenshot path and the visible texts,
 * reads a command from standard input and maps it to an AppDriver call. A security manager turns
 * the app's System.exit into a flag plus an exception, after which every activity is torn down and
 * the app counts as closed until "launch". The run ends on "quit" or at the end of input.
 */
package com.dalrazo.app.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;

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
import java.security.Permission;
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
    /** Set when the app ends its own process (System.exit), which ends the app's screens, not the run. */
    private static volatile boolean exited;

    @Test
    public void run() throws Exception {
        // This must happen before the first launch so that the app's requests reach the stub
        // server.
        AppDriver.startBackend(System.getProperty("umeng.weixin.openid"), System.getProperty("umeng.weixin.unionid"));
        Application context = RuntimeEnvironment.getApplication();
        // a user who allowed what the app asks for, with a few pictures in the phone's gallery
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppDriver.inGallery("DCIM/Camera/", "red.jpg", Color.RED);
        AppDriver.inGallery("DCIM/Camera/", "green.jpg", Color.GREEN);
        AppDriver.inGallery("Pictures/Hotel/", "yellow.jpg", Color.YELLOW);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // This takes the first activity in the package that answers MAIN/LAUNCHER.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        AppDriver app = new AppDriver();
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(info.activityInfo.name);
        // The launch gets a copy, so the kept main intent is not shared with the activity and can
        // be launched again later.
        app.launch(launcher, new Intent(main));
        app.settle();
        // The path defaults to target/screen.png unless -Dscreen.png is given, and the file is
        // rewritten after every command.
        File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // the app's System.exit (a second back on the login screen, a crash) ends its process as on a phone
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The flag is set before throwing. The SecurityException unwinds the app's code
                // and is printed by the catch below, and then the loop tears down the screens.
                exited = true;
                throw new SecurityException("the app ended its process");
            }
        });
        Map<String, Object> delivered = null;
        while (true) {
            if (app.current() == null) {
                System.out.println("the app has closed (launch opens it again, quit ends the run)");
            } else {
                app.screenshot(png);
                System.out.println("== " + app.current().getClass().getSimpleName() + " (" + png + ")");
                System.out.print(app.texts());
            }
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            // A null line means standard input has ended. The security manager is removed so that
            // AppLauncher's own System.exit can end the JVM.
            if (line == null || line.trim().equals("quit")) {
                System.setSecurityManager(null);
                return;
            }
            // The split keeps at most three words, so the text for "type" keeps its spaces: "type
            // et_a hello big world" gives type, et_a and "hello big world".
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
                    case "launch":
                        // the phone's launcher: an app whose screens are still open only comes to the front
                        if (app.current() == null) {
                            app.launch(launcher, new Intent(main));
                        }
                        app.settle();
                        break;
                    case "wait":
                        app.settle();
                        break;
                    case "tap":
                    case "swipe":
                        // This splits again with no limit. "tap 10 20" has three words, so end is
                        // 1 and the finger goes down and up at (10, 20). "swipe 1 2 3 4" has five
                        // words, so end is 3 and the finger ends at (3, 4).
                        String[] xy = line.trim().split("\\s+");
                        int end = xy.length - 2; // a tap ends where it began
                        app.touch(app.current().getWindow().getDecorView(), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]),
                                Float.parseFloat(xy[end]), Float.parseFloat(xy[end + 1]));
                        break;
                    case "push":
                        // Without a mobile number the default one is used. Each waiting push is
                        // delivered in turn, and the last one is kept for "open".
                        for (Map<String, Object> push : StubServer.takePushes(words.length > 1 ? words[1] : "13800000001")) {
                            String id = (String) push.get("msg_id");
                            JPushInterface.deliver(context, Integer.parseInt(id), id,
                                    (String) push.get("alert"), (String) push.get("extra"));
                            delivered = push;
                        }
                        app.settle();
                        break;
                    case "open":
                        String id = (String) delivered.get("msg_id");
                        JPushInterface.open(context, Integer.parseInt(id), id, (String) delivered.get("alert"),
                                (String) delivered.get("extra"));
                        app.settle();
                        break;
                    case "expire":
                        // No settle follows, so the expired tokens only show at the app's next
                        // request.
                        StubServer.expireTokens();
                        break;
                    case "boot":
                        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                        app.settle();
                        break;
                    default:
                        System.out.println("commands: click ID|TEXT | type ID TEXT | item LIST_ID N | long LIST_ID N | tap X Y"
                                + " | swipe X1 Y1 X2 Y2 | back | wait | launch | push [MOBILE] | open | expire | boot | quit");
                }
            } catch (RuntimeException | AssertionError e) {
                // A failed command, such as a missing view or a bad number, is printed with "!",
                // and the loop carries on showing the screen.
                System.out.println("! " + e);
            }
            // After the app has exited, every activity is destroyed from the top, so current()
            // becomes null and the next turn reports the app as closed.
            while (exited && app.current() != null) {
                app.stack.remove(app.stack.size() - 1).pause().stop().destroy();
            }
            // The flag is reset so that screens opened by later commands are not torn down.
            exited = false;
        }
    }
}
