/*
 * Drives the school and institution choosers against the Harness test server through their filter
 * popups, search box and dialogs. Area, phase and street lists fill in only after earlier picks
 * and server answers, so every step waits for rows before it taps one. Within an activity, phase
 * and city are chosen in a fixed order: the phase popup, then province, then city, and for
 * institutions a district and a street after that. The tests read back what each screen hands on:
 * the result intent, the toasts for missing filters, the composed name of a created school, and
 * the membership recorded after a join.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.SchoolDataBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolJobTest extends Harness {

    /** Taps the row that shows this name. */
    static void pick(ListView list, String name) {
        // Each row is built with getView(i, null, list), a fresh view used only to read its label
        // and to pass to the click. The first row whose text equals the name is clicked, and the
        // loop stops there, so with duplicate labels the earliest one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only two row layouts are handled: the row is itself the TextView, or it is a group
            // whose first child holds the label. Any other layout fails with a ClassCastException.
            View text = row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0);
            if (name.equals(((TextView) text).getText().toString())) {
                // The position is passed as the id as well, so a listener that reads the id gets
                // the position.
                list.performItemClick(row, i, i);
                // Runs the work the click posted on the main looper, so the next popup or list
                // exists by the time pick returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no row carries the name. For example, picking 无锡 from a province list fails
        // with "无锡 not listed".
        throw new AssertionError(name + " not listed");
    }

    /**
     * Returns null until the application has shown a popup. After that it keeps returning the last
     * one, even once it is dismissed.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list of the latest popup, once it has rows. */
    static ListView popupRows(int id) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable. The condition
        // stores the list it finds so that it is returned without a second lookup.
        ListView[] list = new ListView[1];
        // Each failing link keeps the wait going: no popup yet, no view with this id in its
        // content, no adapter, or an adapter with zero rows. The popup checked is simply the
        // latest one, which is why phase and street first wait for a new popup to appear.
        waitFor(() -> popup() != null && (list[0] = popup().getContentView().findViewById(id)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0);
        return list[0];
    }

    /** Taps until the dialog it opens lists rows. */
    static ListView dialogRows(Activity a, int tap, int id) throws Exception {
        // The tap sits inside the condition, so it is repeated every time the condition is checked
        // until the dialog's list has at least one row.
        waitFor(() -> {
            click(a, tap);
            return ((ListView) ShadowDialog.getLatestDialog().findViewById(id)).getAdapter().getCount() > 0;
        });
        // Looks the list up again in the latest dialog, the one whose rows were just counted.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Shared with the other test classes, which import it statically to read a label.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void phase(Activity a) throws Exception {
        // A tap may open nothing before the phase data arrives. Remembering the popup shown before
        // makes the loop keep tapping until a different popup appears, so pop_sort is read from
        // the phase popup and not from an older one.
        PopupWindow before = popup();
        waitFor(() -> {
            click(a, R.id.filter_phase);
            return popup() != before;
        });
        pick(popupRows(R.id.pop_sort), "小学");
    }

    static void city(Activity a) throws Exception {
        // Every pick waits in popupRows for the next list to fill, because the city list exists
        // only after a province is picked.
        click(a, R.id.filter_area);
        pick(popupRows(R.id.pop_province), "江苏省");
        pick(popupRows(R.id.pop_city), "无锡");
    }

    /** Finds 实验 among 小学 of 无锡 and taps 无锡市滨湖区实验小学. */
    static ChoiceSchoolActivity chooseSchool(Intent intent) throws Exception {
        // Search requires a phase, a city and some text, so they are set in that order before the
        // search button is tapped. The result list turns VISIBLE once the answer arrives.
        ChoiceSchoolActivity a = start(ChoiceSchoolActivity.class, intent);
        phase(a);
        city(a);
        type(a, R.id.search_text, "实验");
        click(a, R.id.iv_search);
        ListView list = a.findViewById(R.id.school_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        pick(list, "无锡市滨湖区实验小学");
        return a;
    }

    @Test
    public void aSchoolFoundByNameIsHandedToTheCaller() throws Exception {
        ChoiceSchoolActivity a = chooseSchool(new Intent());
        // The picked school comes back as a parcelable extra named "school". Picking 小学 yields
        // phaseId 2, and the server's 无锡市滨湖区实验小学 has id 1.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SchoolDataBean school = shadowOf(a).getResultIntent().getParcelableExtra("school");
        assertEquals(1, school.id);
        assertEquals(2, school.phaseId);
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchNeedsPhaseCityAndText() throws Exception {
        // The checks run in order. The city toast shows only once a phase is set, and the
        // empty-text toast shows only once both phase and city are set.
        ChoiceSchoolActivity a = start(ChoiceSchoolActivity.class);
        type(a, R.id.search_text, "实验");
        click(a, R.id.iv_search);
        assertEquals("请选择阶段", ShadowToast.getTextOfLatestToast());
        phase(a);
        click(a, R.id.iv_search);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        city(a);
        // Clears the 实验 typed earlier so that the third check is reached.
        type(a, R.id.search_text, "");
        click(a, R.id.iv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCreatedSchoolTakesTheComposedName() throws Exception {
        // Creating a school requires a logged-in user.
        logIn("13800000002", "123456");
        ChoiceSchoolActivity a = start(ChoiceSchoolActivity.class);
        phase(a);
        city(a);
        Dialog[] create = new Dialog[1];
        waitFor(() -> { // the district list comes after the city
            click(a, R.id.create_school);
            create[0] = ShadowDialog.getLatestDialog();
            create[0].findViewById(R.id.sp_area).performClick();
            return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list)).getCount() > 0;
        });
        // The create dialog is kept in d because getLatestDialog later returns the spinner and
        // confirm dialogs instead.
        Dialog d = create[0];
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list), "滨湖区");
        d.findViewById(R.id.create_school_ok).performClick();
        // OK with no school name is refused with this toast, and the dialog stays open.
        assertEquals("请输入学校字号", ShadowToast.getTextOfLatestToast());
        TextView total = d.findViewById(R.id.schoolTotal);
        ((TextView) d.findViewById(R.id.school_name)).setText("阳光");
        // The name is composed as province, city, district, name and suffix: 江苏省 + 无锡 + 滨湖区 + 阳光 +
        // 学校, where 学校 is shown while no suffix has been picked.
        assertEquals("江苏省无锡滨湖区阳光学校", total.getText().toString());
        spin(d, R.id.sp_suffix, "小学");
        ((TextView) d.findViewById(R.id.branch_name)).setText("东");
        // A branch adds name + 校区 after the suffix: …阳光 + 小学 + 东 + 校区.
        assertEquals("江苏省无锡滨湖区阳光小学东校区", total.getText().toString());
        spin(d, R.id.sp_province, "无");
        spin(d, R.id.sp_city, "无锡市");
        ((TextView) d.findViewById(R.id.branch_name)).setText("");
        // The province 无 leaves the province out, 无锡市 replaces 无锡, and an empty branch drops the
        // 校区 part, giving 无锡市滨湖区阳光小学.
        assertEquals("无锡市滨湖区阳光小学", total.getText().toString());
        d.findViewById(R.id.create_school_ok).performClick();
        // OK with a complete name opens a confirm dialog that repeats the composed name. The
        // school is created only after the second OK.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("无锡市滨湖区阳光小学", ((TextView) confirm.findViewById(R.id.confirm_text)).getText().toString());
        confirm.findViewById(R.id.confirm_school_ok).performClick();
        // The activity finishes only after the server has answered the create request.
        waitFor(a::isFinishing);
        SchoolDataBean school = shadowOf(a).getResultIntent().getParcelableExtra("school");
        assertEquals("无锡市滨湖区阳光小学", school.name);
        assertEquals(2, school.phaseId);
    }

    private static void spin(Dialog d, int id, String value) {
        // Each spinner in the create dialog opens its own dialog with a spinner_list, and the
        // value is picked from there.
        d.findViewById(id).performClick();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list), value);
    }

    @Test
    public void aMemberJoinsAnInstitutionFoundByAreaPhaseAndStreet() throws Exception {
        logIn("13800000001", "123456");
        ChoiceOgActivity a = start(ChoiceOgActivity.class);
        // Text that is only spaces counts as empty.
        type(a, R.id.search_text, "  ");
        click(a, R.id.iv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        area(a, "南京", "玄武区");
        street(a, "梅园新村街道");
        area(a, "无锡", "滨湖区");
        assertEquals("街道", text(a, R.id.filter_road)); // another area drops the old street
        phase(a);
        street(a, "蠡园街道");
        // After a district is chosen, the area filter shows the city rather than the district.
        assertEquals("无锡 小学 蠡园街道", text(a, R.id.filter_area) + " " + text(a, R.id.filter_phase) + " " + text(a, R.id.filter_road));
        type(a, R.id.search_text, "启明");
        click(a, R.id.iv_search);
        ListView list = a.findViewById(R.id.school_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks the join button on a freshly built row, which runs the button's listener without
        // the list having laid out any rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.joinBtn).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        assertEquals("加入机构成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.inClass(1, 5));
    }

    /** Opens the area filter and picks 江苏省, the city and the district, each list as it arrives. */
    private static void area(ChoiceOgActivity a, String city, String district) throws Exception {
        click(a, R.id.filter_area);
        // settle() lets pending work finish between picks, so popupRows does not find the previous
        // popup's list still in place.
        settle();
        pick(popupRows(R.id.pop_province), "江苏省");
        settle();
        pick(popupRows(R.id.pop_city), city);
        settle();
        pick(popupRows(R.id.pop_area), district);
    }

    private static void street(ChoiceOgActivity a, String street) throws Exception {
        PopupWindow before = popup();
        waitFor(() -> { // the street list comes after the district
            click(a, R.id.filter_road);
            return popup() != before;
        });
        pick(popupRows(R.id.pop_sort), street);
    }

    @Test
    public void anAreaServiceAnswerThatIsNotJsonShowsNoAreas() throws Exception {
        // Every area request now gets an HTML page, which fails to parse as JSON.
        Constants.API_URL = server.url() + "/mobile/"; // a page, not the area service's JSON
        start(ChoiceSchoolActivity.class);
        settle();
        ChoiceOgActivity og = start(ChoiceOgActivity.class);
        click(og, R.id.filter_area);
        settle();
        // A failed area answer must not leave an area popup on screen: either none was ever shown,
        // or the latest one is closed.
        assertTrue(popup() == null || !popup().isShowing());
    }
}
