package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric from a plain main() (JUnitCore drives the Robolectric
 * runner; there is no public API for a sandbox without JUnit). It launches the manifest's launcher
 * activity, or the activity class named as the first argument, with the stub server running, lets
 * it run a few seconds, prints the texts on the screen and the requests the stub server answered,
 * and writes a PNG of the screen (native graphics).
 * System properties: app.screenshot (PNG path, default target/screen.png), app.seconds (default 3),
 * app.qualifiers (screen, default w360dp-h640dp-xhdpi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final String ACTIVITY = "app.start.activity";

    public static void main(String[] args) {
        System.setProperty(ACTIVITY, args.length > 0 ? args[0] : "");
        Result r = new JUnitCore().run(Request.method(AppStart.class, "start"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty(ACTIVITY);
        if (name == null) return;  // not run by main(): surefire does not pick it up anyway
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        CloseGuard.setEnabled(false);  // no leak reports of unclosed cursors in the output
        StubServer.start();
        try {
            run(name);
            for (StubServer.Request request : StubServer.received()) {
                System.out.println("server received: " + request.method + " " + request.host + request.path + " -> " + request.status);
            }
        } finally {
            StubServer.stop();
        }
    }

    void run(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What a phone does at the process start: the manifest's content providers are created
        // (androidx.startup's provider initialises WorkManager).
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setClassName(context, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        long end = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(System.getProperty("app.seconds", "3")));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View d = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            printTexts(d);
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate(Math.max(0, (root.getWidth() - d.getWidth()) / 2f), Math.max(0, (root.getHeight() - d.getHeight()) / 2f));
            d.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("app.screenshot", "target/screen.png"));
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("png: " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getPath());
    }

    /** Every text shown in the tree, long ones cut to their start. */
    static void printTexts(View v) {
        if (!v.isShown()) return;
        String text = null;
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getHint() != null) {
            text = "[" + ((TextInputLayout) v).getHint() + "]";
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            text = t == null || t.length() == 0 ? null : t.toString().trim().replaceAll("\\s+", " ");
        }
        if (text != null && !text.isEmpty()) {
            if (text.length() > 160) text = text.substring(0, 160) + "... (" + text.length() + " chars)";
            System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
