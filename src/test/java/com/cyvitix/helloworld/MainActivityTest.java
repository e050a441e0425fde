/*
 * Checks MainActivity's behaviour under Robolectric by launching it as the launcher would,
 * clicking views and reading back text, toasts, dialogs, started intents and the "config" shared
 * preferences. A second start builds a fresh activity over the same preferences, which is how
 * persistence across launches is checked. The helpers always act on the most recently started
 * activity, so click, text and the others must come after start. Package-manager fakes registered
 * through the shadows decide whether links and other apps resolve.
 */
package com.cyvitix.helloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Most recent activity, replaced by every start and by recreate in the clock test.
     */
    private MainActivity activity;
    /**
     * Kept so a test can recreate the same activity and observe what happens to its background
     * clock thread.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Toast history is cleared per launch, so a toast count of zero refers only to the newest
        // activity.
        ShadowToast.reset();
        // setup drives the lifecycle through create, start and resume, so the screen is ready for
        // clicks when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private void type(String s) {
        ((EditText) activity.findViewById(R.id.editText)).setText(s);
    }

    /**
     * The clock line is updated from another thread. The short sleep lets that thread post, and
     * idling the main looper runs the posted updates before textView3 is read.
     */
    private String tick() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.textView3);
    }

    /**
     * Returns null when the key was never written, which makes the equality checks on defaults
     * fail.
     */
    private String prefs(String key) {
        return activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Makes the package manager resolve this exact intent to a fake activity in another package,
     * so the app's resolve check succeeds and the intent gets started.
     */
    private void register(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Each call consumes the next started intent and returns null when none is queued. A null
     * after a click therefore proves nothing was launched.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsFirstPageAndStoresDefaults() {
        start();
        assertEquals("Hello World 2.2来了，一周年哦！", text(R.id.textView));
        assertEquals("第1页，共8页", text(R.id.textView2));
        assertEquals("上一页", text(R.id.button));
        assertEquals("zh-cn", prefs("lang"));
        assertEquals("B", prefs("textlocation"));
        assertEquals("T", prefs("jumpway"));
        assertEquals("T", prefs("texttype"));
        assertEquals("T", prefs("text3mode"));
    }

    @Test
    public void pagesWrapAndAreRemembered() {
        start();
        // The previous button on page 1 wraps to page 8, and next on page 8 wraps back to page 1.
        // Clicking the main text also advances, here to page 2.
        click(R.id.button);
        assertEquals("你会感觉到软件风格稍稍不同哦！", text(R.id.textView));
        assertEquals("第8页，共8页", text(R.id.textView2));
        click(R.id.button2);
        assertEquals("第1页，共8页", text(R.id.textView2));
        click(R.id.textView);
        assertEquals("这次用了一年修复bug加新功能。", text(R.id.textView));
        // The restarted activity reopens on page 2, so the current page is persisted.
        start();
        assertEquals("第2页，共8页", text(R.id.textView2));
        assertEquals("这次用了一年修复bug加新功能。", text(R.id.textView));
    }

    @Test
    public void storedPageZeroShowsUpdatePromptAndStopsPaging() {
        // Writes page 0 with commit, synchronously, so the following start reads it. Starting from
        // page 0, pressing next then previous leaves the update prompt shown rather than a
        // numbered page.
        start().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("page", 0).commit();
        start();
        click(R.id.button2);
        click(R.id.button);
        assertEquals("快点击检查更新吧！^_^", text(R.id.textView));
    }

    @Test
    public void infoLineCyclesClockVersionBuildTimeAndIsRemembered() throws InterruptedException {
        start();
        // The first tick only supplies the failure message. The value checked is a second, later
        // tick, which must match a date, a time and a Chinese weekday.
        assertTrue(tick(), tick().matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d\\d:\\d\\d:\\d\\d 周[一二三四五六日]"));
        // Each click on the info line advances its mode: clock, then version, then build time.
        click(R.id.textView3);
        assertEquals("版本：2.2", tick());
        click(R.id.textView3);
        assertEquals("编译时间：Sun Apr 14 15:00:00 CST 2019", tick());
        // After a restart the build-time mode is restored, and switching to English relabels the
        // line without changing the mode.
        start();
        assertEquals("编译时间：Sun Apr 14 15:00:00 CST 2019", tick());
        click(R.id.radioButton2);
        assertEquals("Build time: Sun Apr 14 15:00:00 CST 2019", tick());
        // From build time a click wraps back to clock mode, stored as "T". The English clock puts
        // the year last and the weekday before the time.
        click(R.id.textView3);
        assertEquals("T", prefs("text3mode"));
        assertTrue(tick(), tick().matches("\\d{1,2}-\\d{1,2}-\\d{4} (Mon|Tue|Wed|Thu|Fri|Sat|Sun) \\d\\d:\\d\\d:\\d\\d"));
        // Threads alive before the relaunch are excluded, so only clocks made by the next start
        // and by recreate are counted.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        start();
        activity = controller.recreate().get();
        int clocks = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainActivity.TimeThread && !running.contains(thread)) {
                // Each new clock thread gets 200 ms to end, and exactly one must still be running.
                // The recreated activity's clock keeps going, while the one from the replaced
                // instance stops.
                thread.join(200);
                clocks += thread.isAlive() ? 1 : 0;
            }
        }
        assertEquals(1, clocks);
        // The recreated activity keeps English, so its clock still uses the year-last format.
        assertTrue(tick(), tick().matches("\\d{1,2}-\\d{1,2}-\\d{4} .*"));
    }

    @Test
    public void languageRelabelsConfirmsAndIsRestoredSilently() {
        start();
        click(R.id.radioButton2);
        // Switching language confirms with a toast and relabels the buttons, the page line and the
        // current text at once.
        assertEquals("Change language to English successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Back", text(R.id.button));
        assertEquals("Page 1, Last page is 8", text(R.id.textView2));
        assertEquals("Hello World 2.2. 1st anniversary!", text(R.id.textView));
        assertEquals("en-us", prefs("lang"));
        start();
        // Restoring the stored language on launch shows no toast, unlike a click.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(checked(R.id.radioButton2));
        assertEquals("Exit Program", text(R.id.button6));
        assertEquals("Type words or link,link add http://", ((TextView) activity.findViewById(R.id.editText)).getHint().toString());
        click(R.id.radioButton);
        assertEquals("已设置为中文", ShadowToast.getTextOfLatestToast());
        assertEquals("退出程序", text(R.id.button6));
        click(R.id.radioButton2);
        assertEquals("Change language to English successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void middlePositionCentresToastsAndIsRemembered() {
        start();
        type("hi");
        click(R.id.button4);
        // Toasts are not centred by default; choosing radioButton4 centres them.
        assertTrue(ShadowToast.getLatestToast().getGravity() != Gravity.CENTER);
        click(R.id.radioButton4);
        click(R.id.button4);
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        start();
        assertTrue(checked(R.id.radioButton4));
        click(R.id.button4);
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void windowStyleShowsDialogInTheLanguageAndIsRemembered() {
        start();
        click(R.id.radioButton6);
        type("hi");
        click(R.id.button4);
        // In window style the text appears in a dialog titled "Hello World", whose positive button
        // follows the current language.
        assertDialog("hi", "确定");
        start();
        assertTrue(checked(R.id.radioButton6));
        click(R.id.radioButton2);
        assertDialog("Change language to English successful", "OK");
        // The language confirmation also goes to a dialog, so no toast is shown after this launch.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Reads the latest dialog's title, message and positive button through the support AlertDialog
     * ids, and fails if the dialog is not showing.
     */
    private void assertDialog(String message, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hello World", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(button, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void hideTextMasksFieldAndIsRemembered() {
        start();
        click(R.id.checkBox);
        EditText field = activity.findViewById(R.id.editText);
        // Ticking the box masks the field with a password transformation; unticking removes it.
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        start();
        assertTrue(checked(R.id.checkBox));
        // The field is looked up again because the restart built a new view tree.
        field = activity.findViewById(R.id.editText);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(R.id.checkBox);
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void typedTextIsRestored() {
        start();
        type("hello");
        start();
        assertEquals("hello", text(R.id.editText));
    }

    @Test
    public void showTextHandlesEmptyPlainLinkAndEmail() {
        start();
        // With an empty field the button only shows a prompt toast. Plain text is echoed back as a
        // toast.
        click(R.id.button4);
        assertEquals("请您先检查一下文本框，再点按钮哦。", ShadowToast.getTextOfLatestToast());
        type("你好");
        click(R.id.button4);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertOpensOnlyWhenHandled("http://site.example/a", new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/a")));
        assertOpensOnlyWhenHandled("me@mail.example", new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:me@mail.example")));
    }

    private void assertOpensOnlyWhenHandled(String typed, Intent handled) {
        // Counting before the click confirms that exactly one toast, the not-found message, was
        // shown.
        int shown = ShadowToast.shownToastCount();
        type(typed);
        click(R.id.button4);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("我们没有找到可以打开这个链接的软件哦。", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Once a handler is registered, the same text launches an intent whose action and data
        // match the expected one.
        register(handled);
        click(R.id.button4);
        Intent opened = started();
        assertEquals(handled.getAction(), opened.getAction());
        assertEquals(handled.getDataString(), opened.getDataString());
    }

    @Test
    public void isEmailAcceptsAddressesOnly() {
        // null is rejected, as are a domain without a dot, a doubled at sign and a one-letter last
        // label.
        assertTrue(MainActivity.isEmail("a.b-c@mail.example.cn"));
        assertFalse(MainActivity.isEmail(null));
        assertFalse(MainActivity.isEmail("a@b"));
        assertFalse(MainActivity.isEmail("a@@b.cn"));
        assertFalse(MainActivity.isEmail("a@b.c"));
    }

    @Test
    public void jumpOpensInstalledAppOrSaysNotFound() {
        start();
        // button3 and button5 each try to open another app. With nothing installed they toast a
        // not-found message and start nothing.
        click(R.id.button3);
        assertEquals("我们没有找到您选的软件哦。", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Makes activity starts through the application fail when the intent does not resolve.
        shadowOf(activity.getApplication()).checkActivities(true);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // An installed package with no launchable activity still counts as not found.
        click(R.id.button5);
        assertEquals("我们没有找到您选的软件哦。", ShadowToast.getTextOfLatestToast());
        ComponentName splash = new ComponentName(qq.packageName, "com.tencent.mobileqq.activity.SplashActivity");
        // Registering the splash activity with a main launcher filter makes the package
        // launchable, so the click opens it and confirms with a toast.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(splash);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(splash, launcher);
        click(R.id.button5);
        assertEquals("您选的软件已打开。", ShadowToast.getTextOfLatestToast());
        Intent launch = started();
        assertEquals("com.tencent.mobileqq", launch.getComponent().getPackageName());
        assertEquals("com.tencent.mobileqq.activity.SplashActivity", launch.getComponent().getClassName());
        // The launch carries extras: a package string, the target class name and a boolean flag
        // set to true.
        assertEquals("com.example.helloworld", launch.getStringExtra("package"));
        assertEquals("com.tencent.mobileqq.activity.SplashActivity", launch.getStringExtra("className"));
        assertTrue(launch.getBooleanExtra("isOnLineSign", false));
        // Installing this package does not make button3 start anything.
        click(R.id.button3);
        assertNull(started());
        // Clearing the installed flag on the registered info makes isInstall report false, and
        // button5 goes back to the not-found toast.
        qq.applicationInfo.flags &= ~ApplicationInfo.FLAG_INSTALLED;
        assertFalse(MainActivity.isInstall(activity, qq.packageName));
        click(R.id.button5);
        assertEquals("我们没有找到您选的软件哦。", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void exitEndsTheProcessWithStatusZero() {
        start();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty so that restoring the previous manager in finally is
        // allowed. checkExit turns System.exit into a SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // fail throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch if the click returns without exiting.
            click(R.id.button6);
            fail("no exit");
        } catch (RuntimeException e) {
            // The exception may arrive wrapped by the click dispatch, so the root cause is the one
            // holding the exit status message.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void updateOpensPageForVersionAndLanguage() {
        start();
        // The update button opens a view intent whose address ends in the version and the language
        // code, and the code follows a language change.
        click(R.id.button7);
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.update-site.example/helloworld/2.2.zh-cn.html", page.getDataString());
        click(R.id.radioButton2);
        click(R.id.button7);
        assertEquals("http://www.update-site.example/helloworld/2.2.en-us.html", started().getDataString());
    }

    @Test
    public void launcherShortcutIsTheOneCheckUpdate() {
        start();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Exactly one dynamic shortcut, checkUpdate, exists after launch, and there is still only
        // one after a language change, so setting it again does not add a copy.
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        assertEquals("checkUpdate", shortcuts.getDynamicShortcuts().get(0).getId());
        click(R.id.radioButton2);
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        assertEquals("checkUpdate", shortcuts.getDynamicShortcuts().get(0).getId());
    }
}
