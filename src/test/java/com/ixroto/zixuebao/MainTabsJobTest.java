/*
 * Drives the main screen's four bottom tabs after logging in, checking for each press which page
 * fragment fills the content frame and how all four tab labels and icons are coloured. The
 * parallel arrays share one index per tab, so tab i maps to BTN[i], ICON[i], TEXT[i], LIT[i],
 * GREY[i] and PAGE[i]. Reordering one array without the others breaks every assertion. A second
 * test leaves tabs while their server replies are still held back, then checks the screen stays on
 * the last tab and a revisited list still fills.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.fragment.ClassFragment;
import com.ixroto.zixuebao.fragment.HomeFragment;
import com.ixroto.zixuebao.fragment.MineFragment;
import com.ixroto.zixuebao.fragment.NoticeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabsJobTest extends Harness {
    private static final int[] BTN = {R.id.bottomBtn1, R.id.bottomBtn2, R.id.bottomBtn3, R.id.bottomBtn4};
    private static final int[] ICON = {R.id.index_bottom_1, R.id.index_bottom_2, R.id.index_bottom_3, R.id.index_bottom_4};
    private static final int[] TEXT = {R.id.index_bottom_text_1, R.id.index_bottom_text_2,
            R.id.index_bottom_text_3, R.id.index_bottom_text_4};
    /**
     * Selected-state icons by tab index; the third entry uses differently named drawables from the
     * numbered series of the other three, so each is listed explicitly.
     */
    private static final int[] LIT = {R.drawable.index_bottom_red_1, R.drawable.index_bottom_red_2,
            R.drawable.index_bottom_class_selected, R.drawable.index_bottom_red_4};
    private static final int[] GREY = {R.drawable.index_bottom_grey_1, R.drawable.index_bottom_grey_2,
            R.drawable.index_bottom_class_normal, R.drawable.index_bottom_grey_4};
    private static final Class<?>[] PAGE = {HomeFragment.class, NoticeFragment.class, ClassFragment.class, MineFragment.class};

    @Test
    public void theTabsSwapThePagesAndBackOnceAsksForASecondPress() throws Exception {
        MainActivity main = start(MainActivity.class, logIn("13800000001", "123456"));
        settle();
        // Visits tabs 1, 2, 3 and ends on 0, so every tab is checked once as selected and the
        // starting tab is checked again after being left.
        for (int tab : new int[]{1, 2, 3, 0}) {
            click(main, BTN[tab]);
            assertEquals(PAGE[tab], main.getSupportFragmentManager().findFragmentById(R.id.main_frame_content).getClass());
            // Exactly one tab is lit per press. For tab 2, TEXT[2] must have the main colour and
            // LIT[2] as its icon, while indices 0, 1 and 3 must be grey with their GREY icons.
            for (int i = 0; i < 4; i++) {
                int colour = ((TextView) main.findViewById(TEXT[i])).getCurrentTextColor();
                assertEquals(i == tab ? Constants.getMainColor(main) : Constants.getGreyColor(main), colour);
                // getCreatedFromResId reports which drawable resource the background was inflated
                // from, so icons are compared by resource id rather than by pixels.
                int icon = shadowOf(((ImageView) main.findViewById(ICON[i])).getBackground()).getCreatedFromResId();
                assertEquals(i == tab ? LIT[i] : GREY[i], icon);
            }
        }
        // One back press must be consumed (onKeyDown returns true), show the press-again toast and
        // leave the activity running; a second press is never sent.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabsLeftBeforeTheirAnswersArriveTakeThemQuietly() throws Exception {
        Intent next = logIn("13800000001", "123456");
        MainActivity main;
        // The main activity and the three tab clicks all run inside this block, so each earlier
        // tab's reply can only arrive after its fragment was already replaced; the assertions
        // below require those late replies neither move the page back nor break the notice list
        // later.
        synchronized (server) { // the stand-in answers only once Home, Notice and Class were left
            main = start(MainActivity.class, next);
            for (int tab : new int[]{1, 2, 3}) click(main, BTN[tab]);
        }
        // Lets the delayed replies be processed before the frame is checked.
        settle();
        assertEquals(MineFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.main_frame_content).getClass());
        // Tab 1 is the notice page, so returning to it must fill its list again after the earlier
        // visit's reply came late.
        click(main, BTN[1]);
        assertTrue(((ListView) main.findViewById(R.id.listView)).getCount() > 0);
    }
}
