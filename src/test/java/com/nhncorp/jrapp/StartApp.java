package com.nhncorp.jrapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.nhncorp.jrapp.api.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The README's start command (mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false): boots the
 * Application from the manifest against the stub server (stubs/), starts the MAIN/LAUNCHER activity, runs the main looper to the first screen,
 * prints the texts shown and writes target/start-screen.png. Not a test of the suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-xhdpi") // the screenshot's 1080x1920 pixels
@LazyApplication(LazyLoad.ON) // the Application boots at getApplication(), after the stub server is up
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertFalse("no MAIN/LAUNCHER activity in the manifest", found.isEmpty());
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the launcher " + name + " is not in the build yet (excluded-sources.txt)");
        }
        Activity activity = Robolectric.buildActivity(launcher, launch.setClassName(app, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View root = activity.getWindow().getDecorView();
        // The first run asks the child's age once (the tutorial): all ages, as a parent would pick.
        ViewGroup ages = root.findViewById(air.com.nhncorp.jrapp.R.id.tutorial_age_layout);
        if (ages != null) {
            System.out.println("First run: the tutorial asks the age; choosing \"" + ((TextView) ages.getChildAt(0)).getText() + "\"");
            ages.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // The lists come from the stub server on background threads: give their answers real time to arrive.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Started " + name + ", showing:");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
