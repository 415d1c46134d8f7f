/*
 * Stand-in for the phone and its user, with Robolectric as the Android host. It starts the web
 * service stand-in on a content folder and points CommonUtility.getServerURL at it, launches the
 * app through its launcher intent, and then does what Android does for the app and no more: it
 * starts the activities that the app asks for (keeping one instance of a singleTask activity),
 * closes the ones that finish and lets replies and background work finish. Steps are done as a
 * user does them, and each screen is told as text. `./start [step...]` runs it from main.
 */
package com.calvaro.shishuvihar.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaro.shishuvihar.common.CommonUtility;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final WebService service;
    /** Toasts, dialogs and notifications since the screen was last told. */
    private final List<String> events = new ArrayList<>();
    private final List<String> notified = new ArrayList<>();
    private int toastsSeen, dialogsSeen;

    public AppHost(File content) throws IOException {
        service = new WebService(content);
        CommonUtility.getServerURL = service.url();
    }

    public void close() {
        service.stop();
    }

    /** Starts the app as the home screen does, through its launcher intent. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * One user step: "back" presses Back, "allow" or "deny" answers the permission request,
     * "id=text" types text into the field with that id, and anything else taps the view that
     * shows that text or has that id.
     */
    public void step(String step) {
        Activity top = top();
        if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.equals("allow") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (step.equals("allow")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.matches("\\w+=.*")) {
            int eq = step.indexOf('=');
            TextView field = (TextView) find(step.substring(0, eq));
            field.setText(step.substring(eq + 1));
            // typed keys take a field's error away
            field.setError(null);
        } else {
            tap(find(step));
        }
        collectEvents();
        settle();
    }

    /** The view on screen, in the dialog on top first, that shows this text or has this id. */
    public View find(String label) {
        Dialog dialog = showingDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), label);
        if (view == null) {
            view = find(top().getWindow().getDecorView(), label);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing on screen shows or is named \"" + label + "\"");
        }
        return view;
    }

    private View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()))
                || view.getId() > 0 && label.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A list row is tapped by touching the list where the row is, and a word that takes no tap by
     * touching the window where it shows, so that the view under it gets the tap; any other view
     * is clicked.
     */
    private void tap(View view) {
        View row = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof RecyclerView) {
            touch((View) parent, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        } else if (view.isClickable()) {
            view.performClick();
        } else {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        }
    }

    private void touch(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            target.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Lets the app's replies and background work finish, starting and closing activities: it
     * ends once the main thread has had nothing to do for 600 ms and nothing is busy.
     */
    public void settle() {
        long quiet = System.currentTimeMillis() + 600, limit = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < limit && (System.currentTimeMillis() < quiet || busy())) {
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            if (next.toMillis() > 0 && next.toMillis() <= SystemClock.uptimeMillis() + 20) {
                quiet = System.currentTimeMillis() + 600;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            manageActivities();
            collectEvents();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A progress dialog waits for a reply, and a download runs as background work. */
    private boolean busy() {
        Dialog dialog = showingDialog();
        return dialog instanceof ProgressDialog || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    private void manageActivities() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            // the system's own screens, e.g. the permission request, which the allow and deny
            // steps answer
            String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            events.add(asked != null ? "asks for permission: " + String.join(", ", asked) : "opens outside the app: " + intent);
            return;
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            int existing = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == screen) {
                    existing = i;
                }
            }
            if (existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                // the instance comes back to the top, and what stood above it closes
                while (stack.size() > existing + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(existing).newIntent(intent);
                return;
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            stack.add(Robolectric.buildActivity(screen, intent).setup());
            if (below != null) {
                below.stop();
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No activity for " + intent, e);
        }
    }

    private void collectEvents() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            events.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts, false);
            events.add("dialog: " + String.join(" | ", texts));
        }
        // a notification is told when it shows, and again only once it has gone and come back
        List<String> active = new ArrayList<>();
        for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification n = posted.getNotification();
            String text = "notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            active.add(text);
            if (!notified.contains(text)) {
                events.add(text);
            }
        }
        notified.clear();
        notified.addAll(active);
    }

    /** What the screen shows now, and the toasts, dialogs and notifications since last told. */
    public String screen() {
        collectEvents();
        Activity top = top();
        StringBuilder out = new StringBuilder();
        CharSequence title = top instanceof AppCompatActivity && ((AppCompatActivity) top).getSupportActionBar() != null
                ? ((AppCompatActivity) top).getSupportActionBar().getTitle() : top.getTitle();
        out.append("== ").append(title).append(" (").append(top.getClass().getSimpleName()).append(") ==\n");
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView().findViewById(android.R.id.content), texts, true);
        Dialog dialog = showingDialog();
        if (dialog != null) {
            texts.add("dialog on top:");
            texts(dialog.getWindow().getDecorView(), texts, true);
        }
        texts.addAll(events);
        events.clear();
        for (String text : texts) {
            out.append("  ").append(text).append('\n');
        }
        return out.toString();
    }

    /** The texts in view; a dialog that has closed is told with shownOnly false. */
    private void texts(View view, List<String> texts, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            texts.add("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            texts.add("[" + idName(field) + ": " + field.getText() + "]" + (field.getText().length() == 0 ? " (" + field.getHint() + ")" : "")
                    + (field.getError() != null ? " error: " + field.getError() : ""));
        } else if (view instanceof Button) {
            texts.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ImageView && (view.isClickable() || ((ImageView) view).getDrawable() != null)) {
            texts.add("[image" + (view.getId() > 0 ? " " + idName(view) : "") + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }

    private Dialog showingDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    /** ./start runs this: the steps come as arguments, the content folder from CONTENT. */
    public static void main(String[] args) {
        System.setProperty("apphost.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void run() throws IOException {
            String content = System.getenv("CONTENT");
            AppHost host = new AppHost(new File(content == null || content.isEmpty() ? "stubs/content" : content));
            try {
                host.launch();
                System.out.print(host.screen());
                String steps = System.getProperty("apphost.steps", "");
                for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
                    System.out.println("> " + step);
                    host.step(step);
                    System.out.print(host.screen());
                }
            } finally {
                host.close();
            }
        }
    }
}
