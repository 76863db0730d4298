/*
 * Checks the picture-reading screens: the tabs of the screen opened from the menu, and two pager
 * screens opened directly by intent. For each tab it checks the page count and the sounds that the
 * buttons on the visible page start. It also checks that the last initials page is stored in
 * CacheUtils and restored when that tab comes back. currentPage finds the child the pager shows
 * once its scroll has settled, and press clicks a button on that page and checks which sound it
 * started.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PicturePagesTest extends AppTest {

    /** The page that the pager shows now. */
    private static View currentPage(ViewPager pager) {
        // 屏幕每一帧推动翻页的滚动：这里由测试代替屏幕调用 computeScroll
        waitFor("the pager to settle", () -> {
            pager.computeScroll();
            // The width must be above zero: before layout the width is 0, and 0 * item would match
            // a scroll of 0 too early. For example, item 14 on a 480-pixel-wide pager settles at
            // scrollX 6720.
            return pager.getWidth() > 0 && pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is taken to be the child whose left edge lies at the settled scroll
            // offset, for example left 6720 for item 14 at width 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no laid-out child starts at the offset, for example when the current page
        // has not been added yet.
        throw new AssertionError("no current page");
    }

    /**
     * The button is looked up inside the given page, not the activity, so it is the one on the
     * visible page. Neighbouring pages can hold buttons with the same id.
     */
    private static void press(View page, int button, String sound) {
        page.findViewById(button).performClick();
        assertSound(sound);
    }

    @Test
    public void tabsShowTheirPagesWithSoundsAndRememberThePage() {
        PictureReadActivity read = fromMenu(R.id.bt_sd_click_read, PictureReadActivity.class);
        // These are parallel arrays: sizes[i] is the number of strip entries and pager pages
        // expected after clicking tabs[i]. That is 24 finals, 16 whole syllables, the same two
        // sets again with tones, and 23 initials.
        int[] tabs = {R.id.bt_ym, R.id.bt_ztrd, R.id.bt_ym_sd, R.id.bt_ztrd_sd, R.id.bt_sm};
        int[] sizes = {24, 16, 24, 16, 23};
        for (int i = 0; i < tabs.length; i++) {
            read.findViewById(tabs[i]).performClick();
            // The value is copied into a local because the lambda below can capture only
            // effectively final variables, and the loop index is not.
            int size = sizes[i];
            waitFor("the tab strip", () -> ((LinearLayout) read.findViewById(R.id.pinyin_info)).getChildCount() == size);
            assertEquals(size, ((ViewPager) read.findViewById(R.id.view_my_pager)).getAdapter().getCount());
            // Only the finals-with-tones tab has its buttons pressed. Its first page is "a", so
            // the letter button plays "a".
            if (tabs[i] == R.id.bt_ym_sd) {
                View page = currentPage(read.findViewById(R.id.view_my_pager));
                press(page, R.id.pinyin_zm_btn, "a");
                for (int tone = 1; tone <= 4; tone++) {
                    // Slot 0 of the inline array is filler, so the tone number indexes it
                    // directly. For example, tone 2 picks pinyin_sd2_btn and expects the sound
                    // "sd_a2".
                    press(page, new int[]{0, R.id.pinyin_sd1_btn, R.id.pinyin_sd2_btn, R.id.pinyin_sd3_btn, R.id.pinyin_sd4_btn}[tone], "sd_a" + tone);
                }
            }
        }
        // The last tab the loop clicked is the initials tab, so the title and first page belong to
        // the initials, starting with "b".
        assertEquals("声母", ((TitleBar) read.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        View first = currentPage(read.findViewById(R.id.view_my_pager));
        press(first, R.id.pinyin_zm_btn, "b");
        press(first, R.id.pinyin_zc_btn, "zc_b");
        press(first, R.id.pinyin_skl_btn, "skl_b");

        LinearLayout strip = read.findViewById(R.id.pinyin_info);
        text(strip, "zh").performClick();
        waitFor("the tab to turn red", () -> text(strip, "zh").getCurrentTextColor() == Color.RED);
        // Only the tab just chosen turns red; the one shown before it, "b", must not stay red.
        assertNotEquals(Color.RED, text(strip, "b").getCurrentTextColor());
        // The chosen initials page index is stored as text. Picking "zh" stores "14", the index of
        // its page.
        assertEquals("14", CacheUtils.getSettingNote(read, "LAST_READ_PAGE_SM_KEY", "LAST_READ_PAGE_SM_KEY"));
        press(currentPage(read.findViewById(R.id.view_my_pager)), R.id.pinyin_skl_btn, "skl_zh");

        read.findViewById(R.id.bt_ym).performClick();
        waitFor("the finals", () -> ((LinearLayout) read.findViewById(R.id.pinyin_info)).getChildCount() == 24);
        // Switching to the finals shows their first page. Switching back to the initials then
        // returns to the stored page 14, not to 0.
        assertEquals(0, ((ViewPager) read.findViewById(R.id.view_my_pager)).getCurrentItem());
        read.findViewById(R.id.bt_sm).performClick();
        waitFor("the initials", () -> ((LinearLayout) read.findViewById(R.id.pinyin_info)).getChildCount() == 23);
        assertEquals(14, ((ViewPager) read.findViewById(R.id.view_my_pager)).getCurrentItem());
    }

    /**
     * The "extStr" extra chooses which table the screen shows, for example "ztrd" for the whole
     * syllables or "ym" for the finals.
     */
    private static <T extends Activity> T open(Class<T> type, String extStr) {
        return start(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("extStr", extStr));
    }

    @Test
    public void pagerScreensOfTheOtherVersionOpenByIntent() {
        ShowPageActivity pages = open(ShowPageActivity.class, "ztrd");
        assertEquals("整体认读点读", ((TitleBar) pages.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        ViewPager pager = pages.findViewById(R.id.view_my_pager);
        assertEquals(16, pager.getAdapter().getCount());
        // The same button is pressed twice, so two players are recorded.
        press(currentPage(pager), R.id.pinyin_zc_btn, "zc_zhi");
        press(currentPage(pager), R.id.pinyin_zc_btn, "zc_zhi");
        // The next-to-last recorded player, the one the first press started, must be released by
        // the time the second press plays.
        assertTrue(released(players.get(players.size() - 2)));

        ShowPageSDActivity tones = open(ShowPageSDActivity.class, "ym");
        ViewPager tonePager = tones.findViewById(R.id.view_my_pager);
        assertEquals(24, tonePager.getAdapter().getCount());
        // The first "ym" page is "a", so tone 3 plays "sd_a3". A second tone press must again
        // release the earlier player.
        press(currentPage(tonePager), R.id.pinyin_sd3_btn, "sd_a3");
        press(currentPage(tonePager), R.id.pinyin_sd1_btn, "sd_a1");
        assertTrue(released(players.get(players.size() - 2)));
    }
}
