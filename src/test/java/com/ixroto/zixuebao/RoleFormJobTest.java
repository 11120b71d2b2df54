/*
 * Fills in the student, teacher and parent registration forms and the parent's child form against
 * the test server, checking the order in which each form demands its fields and what the server
 * stores. form logs in as member 4, taps a role on ChooseRoleActivity and starts the resulting
 * screen, keeping choose so tests can see it finish once a form submits. Dropdowns are driven
 * through the static ViewFactory.popupWindow and popEditText; school search goes through
 * ChoiceSchoolActivity, whose result is handed back to the form by the test. The stored member is
 * read back as raw JSON text through get and checked by substring.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.CityPopWindow;
import com.ixroto.zixuebao.widget.EditTextDialog;
import com.ixroto.zixuebao.widget.SortPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class RoleFormJobTest extends Harness {
    /**
     * Set by form and checked after submission: a successful form also finishes the role chooser.
     */
    private ChooseRoleActivity choose;

    @Test
    public void aStudentFillsTheFormAndLandsOnTheMainScreen() throws Exception {
        RegisterStudentActivity form = form(R.id.studentBtn, RegisterStudentActivity.class);
        // The university phase reveals the college button, which the primary phase hides again in
        // the next test.
        pick(form, R.id.phasePopBtn, "大学");
        assertEquals(View.VISIBLE, form.findViewById(R.id.collegePopBtn).getVisibility());
        chooseSchool(form, "大学", "理工", "无锡理工大学");
        pick(form, R.id.gradePopBtn, "大一");
        pick(form, R.id.collegePopBtn, "计算机学院");
        pick(form, R.id.classPopBtn, "其他");
        // The class list's "other" entry opens a text dialog; the typed digit comes back with the
        // class suffix appended.
        typeInDialog("2");
        assertEquals("2班", text(form, R.id.classText));
        pickArea(form);
        pick(form, R.id.streetPopBtn, "蠡园街道");
        pickArea(form);
        assertEquals("街道", text(form, R.id.streetPopBtn)); // a district picked again drops the street
        pick(form, R.id.streetPopBtn, "蠡园街道");
        type(form, R.id.realName, "赵同学");
        type(form, R.id.sno, "20240104");
        click(form, R.id.barBtn);
        assertEquals(MainActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        assertTrue(choose.isFinishing());
        // The account created here is uid 4, the logged-in member, so its stored info must show
        // role 1 and the picked school, college and class.
        String info = memberInfo(4);
        assertTrue(info, info.contains("\"role\":1") && info.contains("\"schoolName\":\"无锡理工大学\"")
                && info.contains("\"subjectName\":\"计算机学院\"") && info.contains("\"className\":\"2班\""));
    }

    @Test
    public void theStudentFormAsksForEachStepInTurn() throws Exception {
        RegisterStudentActivity form = form(R.id.studentBtn, RegisterStudentActivity.class);
        // Each press below shows the prerequisite the form asks for next: a full form, phase
        // before grade, area before street, school before college, grade before class, college
        // before class.
        click(form, R.id.barBtn);
        waitForToast("请填写完成");
        click(form, R.id.gradePopBtn);
        waitForToast("请选择阶段");
        click(form, R.id.streetPopBtn);
        waitForToast("请选择区域");
        pick(form, R.id.phasePopBtn, "大学");
        pick(form, R.id.phasePopBtn, "小学");
        assertEquals(View.GONE, form.findViewById(R.id.collegePopBtn).getVisibility());
        pick(form, R.id.phasePopBtn, "大学");
        click(form, R.id.collegePopBtn);
        waitForToast("请选择学校");
        chooseSchool(form, "大学", "理工", "无锡理工大学");
        click(form, R.id.classPopBtn);
        waitForToast("请选择年级");
        pick(form, R.id.gradePopBtn, "大一");
        click(form, R.id.classPopBtn);
        waitForToast("请选择学院");
        pick(form, R.id.collegePopBtn, "其他");
        // An empty custom college is refused and the popup stays open, so the next okInPopup types
        // into the same popup.
        okInPopup("");
        waitForToast("请输入学院名称");
        okInPopup("文学院");
        assertEquals("文学院", text(form, R.id.collegeText));
        click(form, R.id.classPopBtn);
        // With a typed college the class button opens a text dialog instead of a list popup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditTextDialog);
        typeInDialog("3");
        chooseSchool(form, "大学", "理工", "无锡理工大学"); // a school picked again drops class and college
        assertEquals("", text(form, R.id.classText));
        // Toasts are reset before waiting for a message already shown once, so only a new toast
        // can satisfy the wait.
        ShadowToast.reset();
        click(form, R.id.classPopBtn);
        waitForToast("请选择学院");
        pick(form, R.id.collegePopBtn, "其他");
        okInPopup("文学院");
        pick(form, R.id.phasePopBtn, "小学"); // a phase outside college drops the college
        pick(form, R.id.phasePopBtn, "大学");
        ShadowToast.reset();
        click(form, R.id.classPopBtn);
        waitForToast("请选择学院");
    }

    @Test
    public void aTeacherFillsTheFormAndSeesTheWelcome() throws Exception {
        // The teacher form checks the same prerequisites as the student form: a full form, phase
        // before school and area before street.
        RegisterTeacherActivity form = form(R.id.teacherBtn, RegisterTeacherActivity.class);
        click(form, R.id.barBtn);
        waitForToast("请填写完成");
        click(form, R.id.schoolPopBtn);
        waitForToast("请选择阶段");
        click(form, R.id.streetPopBtn);
        waitForToast("请选择区域");
        pick(form, R.id.educationPopBtn, "本科");
        pick(form, R.id.phasePopBtn, "小学");
        pickArea(form);
        // A teacher's school comes from a popup filtered by phase and area, unlike the student's
        // separate search screen.
        pick(form, R.id.schoolPopBtn, "无锡市滨湖区实验小学");
        assertEquals("无锡市滨湖区实验小学", text(form, R.id.schoolPopBtn));
        pick(form, R.id.streetPopBtn, "河埒街道");
        pick(form, R.id.subjectPopBtn, "英语");
        type(form, R.id.realName, "钱老师");
        click(form, R.id.barBtn);
        // Teachers land on the welcome screen instead of the main screen.
        assertEquals(TeacherSucccessActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        assertTrue(choose.isFinishing());
        String info = memberInfo(4);
        assertTrue(info, info.contains("\"role\":2") && info.contains("\"subjectName\":\"英语\"")
                && info.contains("\"schoolName\":\"无锡市滨湖区实验小学\""));
    }

    @Test
    public void aTeachersTypedSchoolReachesTheServerWithItsPhaseAndStreet() throws Exception {
        RegisterTeacherActivity form = form(R.id.teacherBtn, RegisterTeacherActivity.class);
        pick(form, R.id.phasePopBtn, "小学");
        pickArea(form);
        // A school typed under "other" is stored with the picked phase and district, so the
        // findSchool query with that phase id and district lists it afterwards.
        pick(form, R.id.schoolPopBtn, "其他");
        okInPopup("新星小学");
        pick(form, R.id.streetPopBtn, "河埒街道");
        pick(form, R.id.subjectPopBtn, "英语");
        type(form, R.id.realName, "钱老师");
        click(form, R.id.barBtn);
        waitForNext(form);
        assertTrue(memberInfo(4).contains("\"schoolName\":\"新星小学\""));
        assertTrue(get("/app/enum/findSchool?phaseId=2&area=" + URLEncoder.encode("滨湖区", "UTF-8")).contains("新星小学"));
    }

    @Test
    public void aParentTypesASchoolAndLandsOnTheMainScreen() throws Exception {
        RegisterParentsActivity form = form(R.id.parentsBtn, RegisterParentsActivity.class);
        click(form, R.id.barBtn);
        waitForToast("请填写完成");
        click(form, R.id.schoolPopBtn);
        waitForToast("请选择阶段");
        // The parent form needs job and education as well; its school is chosen from a popup after
        // the phase, with "other" leading to free text.
        pick(form, R.id.jobPopBtn, "经常加班");
        pick(form, R.id.educationPopBtn, "硕士");
        pick(form, R.id.phasePopBtn, "小学");
        pick(form, R.id.schoolPopBtn, "其他");
        // An empty typed school is refused and the popup stays, so the next call fills the same
        // field.
        okInPopup("");
        waitForToast("请输入学校");
        okInPopup("新星小学");
        assertEquals("新星小学", text(form, R.id.schoolPopBtn));
        type(form, R.id.realName, "孙家长");
        type(form, R.id.mobile, "13800000004");
        click(form, R.id.barBtn);
        assertEquals(MainActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        String info = memberInfo(4);
        assertTrue(info, info.contains("\"role\":3") && info.contains("\"schoolName\":\"新星小学\""));
    }

    @Test
    public void aParentSubmitsAChildAndIsOfferedToLogOut() throws Exception {
        // Fresh mobile and login numbers, so submission succeeds and a logout prompt follows.
        RegisterParentsChildrenActivity form = childForm("13900000009", "20240099");
        click(form, R.id.barBtn);
        // The dialog appears only after a server reply, so the wait checks both that it is an
        // AlertDialog and that it is showing; its message quotes the login number.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("《20240099》"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        // The child becomes a member with that login number and server.inClass(child, 2) must
        // hold.
        int child = server.memberIdOf("20240099");
        assertTrue(child > 0 && server.inClass(child, 2));
    }

    @Test
    public void theChildFormRefusesTakenNumbersAndContinueAddStoresTheChild() throws Exception {
        // The number typed in childForm is already registered, so its check refuses it on its own,
        // and both submit buttons repeat that refusal.
        RegisterParentsChildrenActivity form = childForm("13800000001", "12345");
        waitForToast("该手机号已注册，请重新填写");
        for (int button : new int[]{R.id.barBtn, R.id.continueAdd}) {
            ShadowToast.reset();
            click(form, button);
            waitForToast("该手机号已注册，请重新填写");
        }
        type(form, R.id.mobile, "13900000010");
        pick(form, R.id.relationshipPopBtn, "母亲"); // a round trip, so the number check has answered
        click(form, R.id.barBtn);
        // A 5-character login number is refused locally before the server reports a used one for
        // the next value tried.
        waitForToast("登录号不能少于六位");
        type(form, R.id.sno, "20240005");
        click(form, R.id.barBtn);
        waitForToast("该登录号已被使用");
        type(form, R.id.mobile, "1390000001"); // an edited number is checked again
        ShadowToast.reset();
        click(form, R.id.continueAdd);
        waitForToast("该手机号已注册，请重新填写");
        type(form, R.id.mobile, "13900000010");
        pick(form, R.id.relationshipPopBtn, "母亲"); // a round trip, so the number check has answered
        type(form, R.id.sno, "20240100");
        click(form, R.id.continueAdd);
        assertEquals(MainActivity.class.getName(), waitForNext(form).getComponent().getClassName());
        // continueAdd stores the new child's member id under studentId and goes to the main
        // screen.
        assertEquals(server.memberIdOf("20240100"), new SharedPref(form).getInt("studentId"));
    }

    @Test
    public void theTeacherWelcomeLeadsToClassesKnowledgeAndHome() throws Exception {
        // Started directly, without a login or a registration flow.
        TeacherSucccessActivity welcome = start(TeacherSucccessActivity.class);
        click(welcome, R.id.tv_find_class);
        assertEquals(JoinClassActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        click(welcome, R.id.iv_knowledge_point);
        Intent web = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The knowledge page opens in WebActivity with a url extra under the server's mobile path.
        assertTrue(web.getStringExtra("url").startsWith(Constants.URL + "/mobile/"));
        // Back on the welcome screen opens the main screen and finishes the welcome screen.
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /**
     * Logs in as member 4, so every role form registers that same account; the chooser's started
     * intent is launched as the typed form.
     */
    private <T extends Activity> T form(int roleBtn, Class<T> type) throws Exception {
        choose = start(ChooseRoleActivity.class, logIn("13800000004", "123456"));
        click(choose, roleBtn);
        return start(type, shadowOf(choose).getNextStartedActivity());
    }

    /**
     * Logs in as member 3, a parent, and fills every field but leaves submission to the caller;
     * the mobile is typed first so its registration check can answer while the rest is filled.
     */
    private RegisterParentsChildrenActivity childForm(String mobile, String sno) throws Exception {
        logIn("13800000003", "123456");
        RegisterParentsChildrenActivity form = start(RegisterParentsChildrenActivity.class);
        type(form, R.id.mobile, mobile);
        pick(form, R.id.relationshipPopBtn, "父亲");
        chooseSchool(form, "小学", "滨湖", "无锡市滨湖区实验小学");
        pick(form, R.id.gradePopBtn, "三年级");
        pick(form, R.id.classPopBtn, "2班");
        type(form, R.id.realName, "王小刚");
        type(form, R.id.sno, sno);
        return form;
    }

    /** Taps a button that fills ViewFactory's list popup from the server, then the row with that name. */
    private static void pick(Activity activity, int button, String row) throws Exception {
        // The previous popup is kept so the wait ends only on a newly created, showing one, since
        // ViewFactory keeps just the latest popup in a static field.
        PopupWindow old = ViewFactory.popupWindow;
        click(activity, button);
        waitFor(() -> ViewFactory.popupWindow != old && ViewFactory.popupWindow.isShowing());
        tap((ListView) ViewFactory.popupWindow.getContentView().findViewById(R.id.popListView), row);
    }

    private static void tap(ListView list, String row) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows may be EnumData or plain strings, so either the name or the item itself is
            // compared; the main looper is idled so the click's effects apply before returning.
            if (row.equals(item instanceof EnumData ? ((EnumData) item).getName() : item)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no row has that exact name.
        fail(row + " not listed");
    }

    /** Picks phase, 江苏省 / 无锡 and a search result in ChoiceSchoolActivity and hands its result back. */
    private static void chooseSchool(Activity form, String phase, String search, String school) throws Exception {
        click(form, R.id.schoolPopBtn);
        Intent asked = shadowOf(form).getNextStartedActivity();
        ChoiceSchoolActivity choice = start(ChoiceSchoolActivity.class, asked);
        // Both filter buttons are pressed again on every poll until the phase popup exists and the
        // province list has rows, since both are filled from server replies.
        waitFor(() -> {
            click(choice, R.id.filter_phase);
            click(choice, R.id.filter_area);
            // The popups are read from the activity's fields by name through ReflectionHelpers.
            CityPopWindow city = ReflectionHelpers.getField(choice, "cityPopWindow");
            return ReflectionHelpers.getField(choice, "phasePop") != null
                    && ((ListView) city.getContentView().findViewById(R.id.pop_province)).getCount() > 0;
        });
        SortPopWindow phases = ReflectionHelpers.getField(choice, "phasePop");
        tap((ListView) phases.getContentView().findViewById(R.id.pop_sort), phase);
        CityPopWindow city = ReflectionHelpers.getField(choice, "cityPopWindow");
        ListView cities = city.getContentView().findViewById(R.id.pop_city);
        ((ListView) city.getContentView().findViewById(R.id.pop_province)).performItemClick(null, 0, 0);
        waitFor(() -> cities.getAdapter() != null);
        cities.performItemClick(null, 0, 0);
        type(choice, R.id.search_text, search);
        click(choice, R.id.iv_search);
        ListView schools = choice.findViewById(R.id.school_list);
        // At least two result rows must appear before the named school is tapped.
        waitFor(() -> schools.getCount() > 1);
        tap(schools, school);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // The chooser's result intent is delivered to the form by hand through receiveResult,
        // paired with the intent the form started, and the form must then show the school.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals(school, text(form, R.id.schoolPopBtn));
    }

    private static void pickArea(Activity form) {
        click(form, R.id.areaPopBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("江苏无锡滨湖区", text(form, R.id.areaPopBtn));
    }

    private static void typeInDialog(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.saveName)).setText(value);
        dialog.findViewById(R.id.okBtn).performClick();
    }

    private static void okInPopup(String value) {
        // Types into the static edit field of the current popup and presses its OK; idling the
        // looper lets any toast or dismissal happen before the next check.
        ViewFactory.popEditText.setText(value);
        ViewFactory.popupWindow.getContentView().findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw JSON body for a member, checked by the callers with substring matches on key
     * and value pairs.
     */
    private String memberInfo(int uid) throws Exception {
        return get("/app/goMemberinfo/findMemberinfo?uid=" + uid);
    }

    private String get(String path) throws Exception {
        // The \A delimiter makes the scanner return the whole stream as one token, read as UTF-8
        // so non-ASCII values match the expected text.
        try (Scanner in = new Scanner(new URL(server.url() + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
