/*
 * Exercises the screens that MainActivity's side menu opens, against the `fleet` server and the
 * signed-in `driver`. Messages reach the app either pushed (`fleet.sendMessage` followed by
 * `pushLast`) or stored straight through MessageManager (`store`). The helpers open a screen
 * through the drawer, read its list rows through the adapter, and carry an EditorActivity result
 * back to MainActivity. Replies are checked both in the thread's list and in what the driver sent
 * to the fleet. The other tests cover logout by long press, the editor's discard dialog, the push
 * log and the event log.
 */
package com.dorsavia.android.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavia.android.driver.AccountsActivity;
import com.dorsavia.android.driver.DetailViewerActivity;
import com.dorsavia.android.driver.EditorActivity;
import com.dorsavia.android.driver.MainActivity;
import com.dorsavia.android.driver.ScreenTest;
import com.dorsavia.android.driver.model.EventData;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.state.MessageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mx.com.taxiseguro.android.driver.R;

/**
 * Messages, the push log and the event log, opened from the main screen's menu, against the fleet
 * stand-in.
 */
public class MessagesScreensTest extends ScreenTest {

    /**
     * Kept as a field so a test can pause the activity after opening a screen.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    /** The screen a menu button of the main screen's open side menu opens; the menu closes (it slides as drawn). */
    Fragment open(int button) throws Exception {
        // Every call builds a fresh MainActivity, so each `open` or `openThread` starts from a new
        // main screen.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        final DrawerLayout menu = (DrawerLayout) main.findViewById(R.id.drawer);
        main.findViewById(R.id.button_menu).performClick();
        // The drawer slides by scrolling. computeScroll advances it between polls so that
        // isDrawerOpen can become true.
        waitFor(() -> { menu.computeScroll(); return menu.isDrawerOpen(GravityCompat.START); });
        main.findViewById(button).performClick();
        // The drawer must finish closing before the chosen screen is read.
        waitFor(() -> { menu.computeScroll(); return !menu.isDrawerOpen(GravityCompat.START); });
        return shown();
    }

    Fragment shown() {
        // Fragment transactions run on the main looper. Idling it first makes the tag lookup see
        // the fragment that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /** The thread of the message list's row, tapped. */
    Fragment openThread(int row) throws Exception {
        row(list(open(R.id.button_messages)), row).performClick();
        return shown();
    }

    static ListView list(Fragment screen) {
        return (ListView) screen.getView().findViewById(R.id.list);
    }

    static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row view, which can be read
        // without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A thread's rows as "0 text" (the driver's own) or "1 text" (anyone else's), sorted. */
    static String rows(Fragment thread) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list(thread).getAdapter().getCount(); i++) {
            // The adapter's view type (0 or 1) is prefixed to each message text. Sorting makes the
            // result independent of the order the thread displays rows in.
            rows.add(list(thread).getAdapter().getItemViewType(i) + " " + ((MessageData) list(thread).getAdapter().getItem(i)).getText());
        }
        Collections.sort(rows);
        return rows.toString();
    }

    void pushLast() {
        // Hands the latest push the fleet sent to this driver to the app, as if it had come over
        // the pusher channel, then idles the main looper so the screens react.
        app.onPusherMessage(driver.pushes.get(driver.pushes.size() - 1).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void store(String context, String senderPk, String type, String when, String text) throws Exception {
        // Writes the message to storage without any network round trip. The `when` string doubles
        // as the message pk, so each call needs a distinct one, and the sender's name equals its
        // pk.
        MessageManager.getInstance(app).storeMessage(drivers.getDriverId(), new MessageData(new JSONObject()
                .put("sender", new JSONObject().put("pk", senderPk).put("name", senderPk)).put("context", context)
                .put("type", type).put("when", when).put("text", text).put("pk", when).put("driver_pk", driver.pk).toString()));
    }

    /** The editor the thread started: text added to its prefill, OK pressed, the result handed back. */
    Intent reply(String text) throws Exception {
        // `started(main)` yields the editor intent that the thread launched.
        Intent editing = started(main);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editing).setup().get();
        ((EditText) editor.findViewById(R.id.body)).append(text);
        editor.findViewById(R.id.button_ok).performClick();
        // Delivers the editor's result code and data back to MainActivity as a returning activity
        // result. The launching intent is returned so callers can check its prefill.
        shadowOf(main).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editing;
    }

    @Test
    public void threadsListedNewestEachAndOneOpened() throws Exception {
        signIn();
        store("a", "dispatch", "operator/driver", "2024-05-01T10:00:00Z", "Old news");
        store("a", "dispatch", "operator/driver", "2024-05-01T11:00:00Z", "Come to the office");
        store("b", "p1", "driver/passenger", "2024-05-01T09:00:00Z", "I am at the door");
        ListView threads = list(open(R.id.button_messages));

        // The test does not fix the order of threads, so it finds the row of context "a" and takes
        // `1 - a` for the other thread.
        int a = "a".equals(((MessageData) threads.getAdapter().getItem(0)).getContext()) ? 0 : 1;
        assertEquals(2, threads.getAdapter().getCount());
        // Each thread row shows its latest message: of the two in context "a", the later one,
        // "Come to the office".
        assertEquals("Come to the office", text(row(threads, a), R.id.body));
        assertEquals("I am at the door", text(row(threads, 1 - a), R.id.body));

        row(threads, a).performClick();
        // Both messages in thread "a" come from dispatch, not the driver, so both carry view type
        // 1.
        assertEquals("[1 Come to the office, 1 Old news]", rows(shown()));
    }

    @Test
    public void pushedMessageShownInItsThread() throws Exception {
        signIn();
        fleet.sendMessage(driver.pk, "Traffic on the ring road");
        pushLast();
        View row = row(list(open(R.id.button_messages)), 0);
        assertEquals("Dispatch", text(row, R.id.name));
        // A pushed message shows the sender name "Dispatch" and its unread marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_new).getVisibility());

        row.performClick();
        Fragment thread = shown();
        assertEquals("[1 Traffic on the ring road]", rows(thread));

        fleet.sendMessage(driver.pk, "Now it is clear");
        pushLast();
        // A second push arrives while the thread is open and appears in it without reopening the
        // thread.
        assertEquals("[1 Now it is clear, 1 Traffic on the ring road]", rows(thread));
    }

    @Test
    public void replyWrittenInTheEditorSentAndListed() throws Exception {
        signIn();
        String asked = fleet.sendMessage(driver.pk, "Where are you?").getString("pk");
        pushLast();
        final Fragment thread = openThread(0);

        // Tapping the received message opens the editor prefilled with "@Dispatch: ", and the
        // typed text is appended to that prefill.
        row(list(thread), 0).performClick();
        assertEquals("@Dispatch: ", reply("at gate 3").getStringExtra("body"));

        // Sending runs asynchronously, so the test waits for the thread to hold two rows.
        waitFor(() -> list(thread).getAdapter().getCount() == 2);
        assertEquals("[0 @Dispatch: at gate 3, 1 Where are you?]", rows(thread));
        // Index 1 is the driver's second sent message, the reply. It points back at the asked
        // message's pk and uses the context "dispatch-" followed by the driver's pk.
        JSONObject sent = driver.messages.get(1);
        assertEquals("@Dispatch: at gate 3", sent.getString("text"));
        assertEquals(asked, sent.getString("reply_to"));
        assertEquals("dispatch-" + driver.pk, sent.getString("context"));
    }

    @Test
    public void replySentAfterTheThreadIsLeftIsStillStored() throws Exception {
        signIn();
        fleet.sendMessage(driver.pk, "Where are you?");
        pushLast();
        openThread(0).getView().findViewById(R.id.button_newmessage).performClick();
        reply("here");
        // Pausing MainActivity leaves the thread screen while the send is still under way. The
        // stored context must still reach two messages.
        screen.pause();
        waitFor(() -> MessageData.findMessagesByContext(drivers.getDriverId(), "dispatch-" + driver.pk).size() == 2);
    }

    @Test
    public void longPressOnLogoutLogsOutOnce() throws Exception {
        signIn();
        activeBooking("{}", 20);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View logout = main.findViewById(R.id.button_logout);
        // the logout task waits, so the press is released while logging out
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Down at time 0, one second of main-looper time to pass the long-press timeout, then up
        // at 1000 ms.
        logout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        logout.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The default executor is restored before the held tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        tasks.runAll();
        assertEquals(AccountsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only one AccountsActivity start is recorded, so a release during the logout does not log
        // out a second time.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newMessageWhereOnlyTheDriverWroteHasNoReplyTarget() throws Exception {
        signIn();
        // The only message in context "c" is the driver's own, so there is nothing to reply to.
        store("c", driver.pk, "operator/driver", "2024-05-01T10:00:00Z", "Running late");
        final Fragment thread = openThread(0);

        thread.getView().findViewById(R.id.button_newmessage).performClick();
        // The editor opens with no body prefill, and the first message the driver sends carries no
        // reply_to key.
        assertNull(reply("10 minutes").getStringExtra("body"));

        waitFor(() -> list(thread).getAdapter().getCount() == 2);
        assertFalse(driver.messages.get(0).has("reply_to"));
    }

    @Test
    public void newMessageOnlyInControllerThreads() throws Exception {
        signIn();
        store("b", "p1", "driver/passenger", "2024-05-01T09:00:00Z", "I am at the door");
        // Thread "b" is of the driver/passenger type, so its new-message button is hidden.
        assertEquals(View.GONE, openThread(0).getView().findViewById(R.id.button_newmessage).getVisibility());
    }

    @Test
    public void replyFailureToldAndNotListed() throws Exception {
        signIn();
        fleet.sendMessage(driver.pk, "Where are you?");
        pushLast();
        Fragment thread = openThread(0);
        thread.getView().findViewById(R.id.button_newmessage).performClick();
        // The fleet stops before the reply is handed back, so sending fails. A toast reports it
        // and the thread still holds only the received message.
        fleet.stop();
        reply("here");

        waitFor(() -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView(), R.id.toast_body).startsWith("Failed to send your message"));
        assertEquals(1, list(thread).getAdapter().getCount());
    }

    @Test
    public void editorAsksBeforeDiscardingText() {
        // The editor is opened directly, prefilled as a reply would be.
        Intent editing = new Intent(app, EditorActivity.class).putExtra("body", "@Dispatch: ");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editing).setup().get();

        editor.findViewById(R.id.button_cancel).performClick();
        // The negative button of the discard dialog keeps the editor open with its text unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        assertEquals("@Dispatch: ", text(editor.getWindow().getDecorView(), R.id.body));

        editor.onBackPressed();
        // Back followed by the positive button finishes the editor with RESULT_CANCELED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void pushLogListedRefreshedCopiedAndOneOpened() throws Exception {
        signIn();
        fleet.sendMessage(driver.pk, "First");
        pushLast();
        Fragment log = open(R.id.button_push_log);
        final ListView entries = list(log);
        assertEquals(1, entries.getAdapter().getCount());

        // A ping is pushed while the log is open; the wait shows the log refreshes by itself.
        fleet.ping(driver.pk);
        pushLast();
        waitFor(() -> entries.getAdapter().getCount() == 2);

        log.getView().findViewById(R.id.button_copy).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied text must hold both entries, each with its type and then its channel on
        // separate lines.
        assertTrue(copied, copied.contains("\nping\npusher\n") && copied.contains("\nmessage\npusher\n"));
        assertEquals("Copied to the clipboard", text(ShadowToast.getLatestToast().getView(), R.id.toast_body));

        // Tapping row 1 starts DetailViewerActivity, whose payload must contain the text of the
        // "First" message.
        entries.performItemClick(null, 1, entries.getAdapter().getItemId(1));
        Intent detail = started(main);
        assertEquals(DetailViewerActivity.class.getName(), detail.getComponent().getClassName());
        DetailViewerActivity viewer = Robolectric.buildActivity(DetailViewerActivity.class, detail).setup().get();
        assertTrue(text(viewer.getWindow().getDecorView(), R.id.payload).contains("First"));
    }

    @Test
    public void eventLogListedNewestFirstAndOneOpened() throws Exception {
        signIn();
        // The short sleep keeps the new event's timestamp apart from events logged during sign-in,
        // so that it can be listed first.
        Thread.sleep(5);
        EventData.createEvent("Booking 7 accepted");
        ListView events = list(open(R.id.button_event_log));
        assertTrue(events.getAdapter().getCount() >= 2);
        assertEquals("Booking 7 accepted", text(row(events, 0), R.id.event));

        events.performItemClick(null, 0, events.getAdapter().getItemId(0));
        Intent detail = started(main);
        // The viewer is told through the intent's "type" extra which kind of entry it shows; an
        // event-log row must send 2.
        assertEquals(2, detail.getIntExtra("type", 0));
        DetailViewerActivity viewer = Robolectric.buildActivity(DetailViewerActivity.class, detail).setup().get();
        assertEquals("Booking 7 accepted", text(viewer.getWindow().getDecorView(), R.id.event));
    }
}
