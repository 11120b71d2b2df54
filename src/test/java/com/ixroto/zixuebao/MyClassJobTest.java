/*
 * Covers the teacher's class list screen: paging, joining and leaving a class, messaging a class
 * from its row, and keyword search that survives a refresh. Classes are seeded through HTTP calls
 * to the test server, then teachersClasses logs in as a teacher and starts MyClassActivity
 * directly. row waits until enough rows are laid out before reading a view inside one, since item
 * views exist only after the list has drawn them.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.net.URLEncoder;

public class MyClassJobTest extends Harness {

    private MyClassActivity teachersClasses() throws Exception {
        ClassTabJobTest.home("13800000002", 2);
        return start(MyClassActivity.class);
    }

    /**
     * Creates a class for user 2 in school 1, grade 6 through the server; the name is URL-encoded
     * because it holds non-ASCII characters.
     */
    private void addClass(String name) throws Exception {
        ClassTabJobTest.call(server.url() + "/app/addSimpleClass?uid=2&schoolId=1&gradeId=6&className="
                + URLEncoder.encode(name, "UTF-8"));
    }

    /**
     * position counts visible child rows, not adapter positions, so callers scroll to the top
     * first when they mean the first items.
     */
    private static TextView row(ListView list, int position, int id) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position).findViewById(id);
    }

    private static void search(MyClassActivity activity, String keyword) {
        EditText text = activity.findViewById(R.id.searchText);
        text.setText(keyword);
        shadowOf(activity).setCurrentFocus(text);
        // Enter is sent as a down and an up event so the search runs whichever of the two the
        // field's handler reacts to.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aTeacherPagesThroughClassesAndJoinsAndLeavesOne() throws Exception {
        // Ten seeded classes plus the two the teacher already sees make 12, so the first page
        // holds 10 and one load-more brings the remaining 2.
        for (int i = 1; i <= 10; i++) addClass("兴趣班" + i);
        MyClassActivity activity = teachersClasses();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        waitFor(() -> list.getLastVisiblePosition() == 9);
        ClassTabJobTest.pull(activity.findViewById(R.id.refreshView), -500);
        waitFor(() -> list.getCount() == 12);

        list.setSelection(0);
        TextView join = row(list, 1, R.id.enterBtn);
        assertEquals("加入", join.getText().toString());
        join.performClick();
        waitForToast("加入班级成功！");
        assertTrue(server.inClass(2, 2));
        // After joining, the list reloads to its first page of 10 and the same row flips its
        // button to the leave label.
        waitFor(() -> list.getCount() == 10 && row(list, 1, R.id.enterBtn).getText().toString().equals("退出"));
        row(list, 1, R.id.enterBtn).performClick();
        waitForToast("退出班级成功！");
        assertFalse(server.inClass(2, 2));
    }

    @Test
    public void aTeacherMessagesAClassFromItsRow() throws Exception {
        MyClassActivity activity = teachersClasses();
        ListView list = activity.findViewById(R.id.listView);
        row(list, 0, R.id.sendBtn).performClick();
        ClassTabJobTest.messageClassOne(server);
    }

    @Test
    public void searchNeedsAKeywordListsOnlyMatchingClassesAndKeepsItOnRefresh() throws Exception {
        MyClassActivity activity = teachersClasses();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        // A blank keyword must be refused with a toast rather than searched.
        search(activity, " ");
        waitForToast("请输入关键字");

        search(activity, "2班");
        waitFor(() -> list.getCount() == 1);
        assertEquals("无锡市滨湖区实验小学-三年级-2班", row(list, 0, R.id.name).getText().toString());

        // The new class also matches the keyword, so a refresh that keeps the keyword shows 2
        // results instead of the unfiltered list.
        addClass("新2班");
        ClassTabJobTest.pull(activity.findViewById(R.id.refreshView), 500);
        waitFor(() -> list.getCount() == 2);
        assertEquals("无锡市滨湖区实验小学-三年级-新2班", row(list, 1, R.id.name).getText().toString());
    }
}
