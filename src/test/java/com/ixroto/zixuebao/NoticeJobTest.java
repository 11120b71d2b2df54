/*
 * Tests the notice tab: listing notices, adding one through a dialog that checks title and then
 * content, and paging with load-more and refresh. openNotices logs in, switches to the second tab
 * and keeps the fragment's root view and list in fields so the helpers can reach them. pull
 * imitates a finger drag on the pull layout and waits for its tip text before checking the row
 * count.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.fragment.NoticeFragment;
import com.ixroto.zixuebao.model.NoticeModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

public class NoticeJobTest extends Harness {
    private View root;
    private ListView list;

    /**
     * root and list are set only here, so every test must call this before title or pull.
     */
    private void openNotices() throws Exception {
        MainActivity main = start(MainActivity.class, logIn("13800000001", "123456"));
        settle();
        click(main, R.id.bottomBtn2);
        NoticeFragment f = (NoticeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame_content);
        root = f.getView();
        list = root.findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
    }

    private String title(int i) {
        return ((NoticeModel) list.getItemAtPosition(i)).getTitle();
    }

    /** Drags a finger on the pull layout from one height to another, lets go and waits for the tip. */
    private void pull(int from, int to, int rows) throws Exception {
        // Scrolls to the top for a downward drag (refresh) or to the last row for an upward drag
        // (load more), so the drag starts at the edge it acts on.
        list.setSelection(from < to ? 0 : list.getCount() - 1);
        // A wait whose condition is already true, used only to let queued UI work run after the
        // selection.
        waitFor(() -> true);
        View layout = root.findViewById(R.id.refreshView);
        // A first move of 20 pixels sets the drag direction before the jump to the target;
        // pull(300, 100) gives step -20, moves to 280 and then to 100.
        int step = from < to ? 20 : -20;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, from + step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
        // Child 1 of the layout is the header tip and child 2 the footer tip; the wait ends when
        // that tip's text ends with the success suffix.
        TextView tip = (TextView) ((ViewGroup) layout).getChildAt(from < to ? 1 : 2);
        waitFor(() -> tip.getText().toString().endsWith("成功"));
        assertEquals(rows, list.getCount());
    }

    @Test
    public void theListShowsNoticesAndANewOneIsAddedThroughTheDialog() throws Exception {
        openNotices();
        // One notice exists before the test adds any.
        assertEquals(1, list.getCount());
        assertEquals("开学通知", title(0));

        root.findViewById(R.id.add_notice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView head = dialog.findViewById(R.id.et_title);
        // Submitting empty shows the title error first; with only a title the content error shows
        // and the dialog stays open; with both it closes and the list grows to 2 with the new
        // notice on top.
        dialog.findViewById(R.id.btnSure).performClick();
        waitForToast("标题不能为空！");
        head.setText("春游");
        dialog.findViewById(R.id.btnSure).performClick();
        waitForToast("内容不能为空！");
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.etContent)).setText("周五去公园");
        dialog.findViewById(R.id.btnSure).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> list.getCount() == 2);
        assertEquals("春游", title(0));
        assertTrue(server.noteTitles().contains("春游"));
    }

    @Test
    public void loadMoreAdvancesThePageAndRefreshStartsAgain() throws Exception {
        // Twelve notices added directly through Constants.URL plus the existing one make 13, so
        // the first page has 10 and one load-more reaches 13 with the older notice last, at index
        // 12.
        for (int i = 1; i <= 12; i++) {
            new URL(Constants.URL + "/note/addNote?uid=2&noteTitle=n" + i + "&noteContent=c").openStream().close();
        }
        openNotices();
        assertEquals(10, list.getCount());
        pull(300, 100, 13);
        assertEquals("开学通知", title(12));
        // A second load-more with nothing left keeps 13; refresh returns to 10 with n12 first, and
        // loading more afterwards reaches 13 again, showing the page counter was reset.
        pull(300, 100, 13);
        pull(100, 300, 10);
        assertEquals("n12", title(0));
        pull(300, 100, 13);
    }
}
