/*
 * Runs the app as a user would see it on start. It finds the launcher activity through the package
 * manager and builds it, then keeps building whatever activity the app starts next. It stops once
 * the app has been quiet for a while, then prints the last screen's title and its visible text.
 * The waiting loop polls TestSupport.nextStarted and idles the main looper between polls, so
 * background results can reach the screen and start the next activity.
 */
package com.telnevex.apps.android.ashramonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app (README): boots the stand-in service, starts the manifest's
 * launcher activity, follows the activities the app starts and prints the screen it reaches.
 * Not one of the tests: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInService service = TestSupport.startService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first match is used. The intent needs an explicit component because startActivity
        // reads the class name from it.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = startActivity(launcher);
        // The counter goes back to 0 each time a new activity starts. The loop therefore ends only
        // after 100 quiet rounds in a row, about 2 seconds at 20 ms each plus the looper's work.
        for (int waited = 0; waited < 100; waited++) {
            Intent next = TestSupport.nextStarted();
            if (next != null) {
                screen = startActivity(next);
                waited = 0;
            } else {
                Thread.sleep(20);
                // Runs work posted to the main thread, such as what a finished background call
                // hands back, which may start the next activity.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("\n=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + " ===");
        print(screen.getWindow().getDecorView());
        System.out.println();
        service.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by name from the intent's component. A name with no
        // matching class throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("started " + type.getSimpleName());
        // setup takes the activity through create, start and resume, and the intent is passed on
        // so its extras reach onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hidden views are skipped together with everything inside them. An EditText prints as [hint:
     * text] and is tested before TextView, since it is one. A clickable TextView gets its class
     * name in front, as in "(Button) Sign in". A TextView with no text prints nothing, and a
     * ViewGroup is walked child by child.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "(" + view.getClass().getSimpleName() + ") " : "";
            System.out.println(kind + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
