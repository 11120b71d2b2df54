/*
 * Exercises JoinClassActivity. The school comes back from ChoiceSchoolActivity as an activity
 * result, and the grade and class come from dialog lists, in that order. A student joins an
 * existing class. A teacher is first refused for skipping the school, then creates a class by
 * typing its name and becomes its head.
 */
package com.ixroto.zixuebao;

import static com.ixroto.zixuebao.SchoolJobTest.chooseSchool;
import static com.ixroto.zixuebao.SchoolJobTest.dialogRows;
import static com.ixroto.zixuebao.SchoolJobTest.pick;
import static com.ixroto.zixuebao.SchoolJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JoinClassJobTest extends Harness {

    /** Taps the school row, picks the school on ChoiceSchoolActivity and hands its result back. */
    private static void school(JoinClassActivity j) throws Exception {
        click(j, R.id.tv_school);
        // Read without waiting, because the click starts ChoiceSchoolActivity at once.
        Intent asked = shadowOf(j).getNextStartedActivity();
        assertEquals(ChoiceSchoolActivity.class.getName(), asked.getComponent().getClassName());
        ChoiceSchoolActivity c = chooseSchool(asked);
        // Hands the chooser's result code and intent to JoinClassActivity, as if that screen had
        // finished.
        shadowOf(j).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("无锡市滨湖区实验小学", text(j, R.id.tv_school));
        // school always ends with the grade 三年级 picked, leaving the class to the caller.
        pick(dialogRows(j, R.id.tv_grade, R.id.popListView), "三年级");
    }

    @Test
    public void aStudentJoinsAListedClassAndSeesItsPage() throws Exception {
        logIn("13800000001", "123456");
        JoinClassActivity j = start(JoinClassActivity.class);
        school(j);
        pick(dialogRows(j, R.id.tv_class, R.id.popListView), "2班");
        school(j); // a school picked again drops the class picked before
        click(j, R.id.btn_join);
        assertEquals("未选择班级", ShadowToast.getTextOfLatestToast());
        pick(dialogRows(j, R.id.tv_class, R.id.popListView), "2班");
        click(j, R.id.btn_join);
        Intent page = waitForNext(j);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Joining opens the page of the class picked, id 2, and closes this screen.
        assertEquals(2, page.getIntExtra("classId", 0));
        assertEquals("加入班级成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.inClass(1, 2));
        assertTrue(j.isFinishing());
    }

    @Test
    public void gradeOrClassBeforeASchoolIsRefusedAndATypedClassIsCreated() throws Exception {
        start(MainActivity.class, logIn("13800000002", "123456"));
        // MainActivity is started so that role 2 is loaded into MyShare before JoinClassActivity
        // opens.
        waitFor(() -> MyShare.getRoleId() == 2);
        JoinClassActivity j = start(JoinClassActivity.class);
        click(j, R.id.tv_grade);
        assertEquals("请先选择阶段", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion prove a second toast was shown, not the
        // first one.
        ShadowToast.reset();
        click(j, R.id.tv_class);
        assertEquals("请先选择阶段", ShadowToast.getTextOfLatestToast());
        click(j, R.id.btn_join);
        assertEquals("未选择班级", ShadowToast.getTextOfLatestToast());
        school(j);
        pick(dialogRows(j, R.id.tv_class, R.id.popListView), "1班");
        // 其他 opens a name dialog instead of choosing a listed class, and the typed 3 becomes 3班.
        pick(dialogRows(j, R.id.tv_class, R.id.popListView), "其他");
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.saveName)).setText("3");
        name.findViewById(R.id.okBtn).performClick();
        assertEquals("3班", text(j, R.id.tv_class));
        click(j, R.id.btn_join);
        Intent page = waitForNext(j);
        int classId = page.getIntExtra("classId", 0);
        assertEquals("恭喜您成为班主任！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getStringExtra("url").contains("/myClass?classId=" + classId + "&uid=2"));
        assertTrue(server.inClass(2, classId));
        // The created class gets a new id above 5, and the teacher is now its member.
        assertTrue(classId > 5);
    }
}
