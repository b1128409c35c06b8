/*
 * Robolectric tests for shortcut publishing. Each test starts the shell through TestShell with
 * fresh static state, then checks the Shell log lines and the shortcuts held by the system
 * ShortcutManager. One test checks the two shortcuts read from the shipped info file and that a
 * repeated init keeps two. One checks that a ShortcutScheme extra is taken at launch and again on
 * a new intent. One checks that each broken info file logs its own code and never publishes.
 */
package com.belsalix.toolkits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.rentatro.kms.ShellActivity;
import com.rentatro.kms.TestShell;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Before
    public void setUp() throws Exception {
        // Clears the logs and the shared singletons, so shortcut counts and log lines from an
        // earlier test are not seen here.
        TestShell.reset();
    }

    @Test
    public void startPublishesTheShippedShortcuts() throws Exception {
        ShellActivity shell = TestShell.start().get();

        // One "Shortcut added" line per entry comes before the single publish line, and start()
        // returns only once that publish line has appeared.
        assertEquals(Arrays.asList("shortcuts 10007 Shortcut added", "shortcuts 10007 Shortcut added",
                "shortcuts 10001 Shortcuts published"), TestShell.logs("Shell", "shortcuts"));
        List<ShortcutInfo> shortcuts = shell.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        // The assertions do not rely on the order of the dynamic shortcuts: the one whose id is
        // home is picked from whichever slot it holds, and the other one must then be news.
        ShortcutInfo view = shortcuts.get(shortcuts.get(0).getId().equals("home") ? 0 : 1);
        ShortcutInfo web = shortcuts.get(shortcuts.get(0).getId().equals("home") ? 1 : 0);
        assertEquals("Home", view.getShortLabel());
        assertEquals("Open the home view", view.getLongLabel());
        assertEquals(0, view.getRank());
        // The home shortcut reopens the shell and passes its target as the ShortcutScheme extra,
        // while the news shortcut is a plain view intent on a web address.
        assertEquals(ShellActivity.class.getName(), view.getIntent().getComponent().getClassName());
        assertEquals("kms://view/home", view.getIntent().getStringExtra("ShortcutScheme"));
        assertEquals("news", web.getId());
        assertEquals("News", web.getShortLabel());
        assertEquals(1, web.getRank());
        assertEquals(Intent.ACTION_VIEW, web.getIntent().getAction());
        assertEquals("http://127.0.0.1:8080/news", web.getIntent().getDataString());

        // a second init, as when the activity is recreated, publishes the same two, not four
        CountDownLatch published = new CountDownLatch(1);
        // Init runs again on the same singleton and must replace its info list, not append to it.
        // The callback waits for code 10001, the same code as the publish log line, and the latch
        // waits because publishing runs on its own thread.
        Shortcuts.getInstance().init(shell, (code, msg) -> { if (code == 10001) published.countDown(); });
        assertTrue(published.await(5, TimeUnit.SECONDS));
        assertEquals(2, Shortcuts.getInstance().infos.size());
    }

    @Test
    public void aShortcutSchemeIsReportedAtStartAndOnNewIntent() throws Exception {
        ActivityController<? extends ShellActivity> shell = TestShell.start(
                new Intent().putExtra("ShortcutScheme", "kms://view/home"));
        // The extra from the launch intent produces one 10006 line and becomes the stored scheme.
        assertEquals(1, TestShell.logs("Shell", "shortcuts 10006").size());
        assertEquals("kms://view/home", Shortcuts.getInstance().getShortcutScheme());

        // The new intent must replace the stored scheme and add a second 10006 line.
        shell.newIntent(new Intent().putExtra("ShortcutScheme", "kms://view/shop"));
        assertEquals(2, TestShell.logs("Shell", "shortcuts 10006").size());
        assertEquals("kms://view/shop", Shortcuts.getInstance().getShortcutScheme());
    }

    @Test
    public void aBadInfoFileGivesItsErrorCode() throws Exception {
        // Each row pairs the info file's text with the log code it must cause. A null text leaves
        // the file out of the assets, both an empty object and truncated JSON give 10005, and the
        // entry with type 1 gives 10002.
        String[][] cases = {
                {null, "shortcuts 10004"},
                {"{}", "shortcuts 10005"},
                {"{\"shortcuts\": [", "shortcuts 10005"},
                {"{\"shortcuts\": [{\"type\": 1, \"icon\": \"shortcut/icon_view.png\", \"rank\": 0, \"title\": \"home\"}]}",
                        "shortcuts 10002"}};
        for (String[] c : cases) {
            // Resetting inside the loop makes each case count its log lines from zero.
            TestShell.reset();
            TestShell.startWithAssets(Collections.singletonMap("shortcut/info.json", c[0]));
            // The file text doubles as the assertion message. Every case must log its code exactly
            // once and must never reach the publish line.
            assertEquals(c[0], 1, TestShell.logs("Shell", c[1]).size());
            assertEquals(c[0], 0, TestShell.logs("Shell", "shortcuts 10001").size());
        }
    }
}
