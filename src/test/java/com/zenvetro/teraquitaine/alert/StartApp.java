/*
 * Runs the app from its launcher activity against a local StubServer and follows the chain of
 * activities it starts. It then prints the visible texts of the final screen and of any dialog
 * that is showing. Each started intent is launched and the looper settled before the next one is
 * read, so the run ends on the first activity that starts nothing more. server.url is cleared and
 * the server stopped in finally, whatever the outcome.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.activities.HomeWithUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in on 127.0.0.1, then HomeWithUpdateActivity launched inside
 * ApplicationController as a launcher does; each activity the app starts is started in turn, and
 * what the screen shows is printed once it settles. Run with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.setDeviceClockToNow();
        // Port 0 lets the server take a free port, which getBaseUrl then carries.
        StubServer server = new StubServer(0, new File("stubs/gtfs"), "1");
        System.setProperty("server.url", server.getBaseUrl());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(HomeWithUpdateActivity.class, launch).setup().get();
            AppTestSupport.settle();
            Intent next;
            // Each newly launched activity becomes the one whose next started intent is read.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = AppTestSupport.launch(next);
                AppTestSupport.settle();
            }
            System.out.println(describe(activity));
        } finally {
            System.clearProperty("server.url");
            server.stop();
        }
    }

    /** The activity's visible texts, then the open dialog's message, if any. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        StringBuilder screen = new StringBuilder("Screen " + activity.getClass().getSimpleName() + ": " + texts);
        // Only the latest dialog is examined, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            screen.append("\nDialog: ").append(dialogTexts);
        }
        return screen.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree, so only what is on screen is
        // listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons and edit fields are also TextViews, so their texts are
        // collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, depth first, so texts appear in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
