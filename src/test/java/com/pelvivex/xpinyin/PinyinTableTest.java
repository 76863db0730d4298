/*
 * Checks the click-read table. Each cell plays its pinyin and turns red. The last tapped cell is
 * stored as the table's prefix plus the cell text, and a new screen colours it red again only when
 * that table is shown. cells collects every TextView of the table, so its size tells which table
 * is loaded.
 */
package com.pelvivex.xpinyin;

import android.graphics.Color;
import android.widget.TableLayout;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class PinyinTableTest extends AppTest {

    private static List<TextView> cells(ClickReadHeadActivity screen) {
        return texts((TableLayout) screen.findViewById(R.id.table_layout_sm));
    }

    @Test
    public void tapReadsThePinyinTurnsItRedAndIsRemembered() {
        ClickReadHeadActivity table = fromMenu(R.id.bt_click_read, ClickReadHeadActivity.class);
        assertEquals("声母", ((TitleBar) table.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        assertEquals(23, cells(table).size());
        TextView zh = text(table.findViewById(R.id.table_layout_sm), "zh");
        zh.performClick();
        assertSound("zh");
        assertEquals(Color.RED, zh.getCurrentTextColor());

        table.findViewById(R.id.btn2).performClick();
        waitFor("the finals", () -> cells(table).size() == 24);
        TextView v = text(table.findViewById(R.id.table_layout_sm), "ü");
        v.performClick();
        assertSound("v");
        assertEquals(Color.RED, v.getCurrentTextColor());
        // The stored key joins the finals table prefix "ym" with the cell text "ü".
        assertEquals("ymü", CacheUtils.getSettingNote(table, "LAST_CLICK_PINYIN_KEY", "LAST_CLICK_PINYIN_KEY"));

        ClickReadHeadActivity again = start(ClickReadHeadActivity.class);
        // A new screen opens on the initials, and the last tap was on the finals, so "zh" is not
        // red here.
        assertNotEquals(Color.RED, text(again.findViewById(R.id.table_layout_sm), "zh").getCurrentTextColor());
        again.findViewById(R.id.btn3).performClick();
        waitFor("the whole syllables", () -> cells(again).size() == 16);
        again.findViewById(R.id.btn2).performClick();
        waitFor("the finals", () -> cells(again).size() == 24);
        // The red mark comes back only after the finals table is shown again, even after a detour
        // through the whole syllables.
        assertEquals(Color.RED, text(again.findViewById(R.id.table_layout_sm), "ü").getCurrentTextColor());
    }
}
