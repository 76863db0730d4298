/*
 * Checks the paged poem list against the backend server. The first page holds 18 poems. Scrolling
 * to the end loads the remaining two, and a further scroll finds no more and shows a toast.
 * Tapping the last row opens its details. A second test gives one poem no author and expects the
 * whole first page to be left unshown. scrollToEnd moves to the last row, waits until it is
 * visible, then reports the idle scroll state to the list's scroll listener itself.
 */
package com.pelvivex.xpinyin;

import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoetryTest extends AppTest {

    /** The user flings the list to its last row and it comes to rest there. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the list to reach its end", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        // The idle state is delivered by hand, as a fling coming to rest would deliver it. The
        // list loads the next page from this callback.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesThroughThePoemsAndOpensOne() {
        AncientPoetryActivity poems = start(AncientPoetryActivity.class);
        ListView list = poems.findViewById(R.id.ancient_poetry_list);
        waitFor("the first page", () -> list.getAdapter() != null);
        assertEquals(18, list.getAdapter().getCount());

        scrollToEnd(list);
        // The second page brings the last two poems, 20 in all.
        waitFor("the second page", () -> list.getAdapter().getCount() == 20);
        assertFalse(ShadowToast.showedToast("没有更多的数据了。。。"));
        scrollToEnd(list);
        // The server answers a page past the end with an empty list, which shows the toast and
        // leaves the count at 20.
        assertTrue(ShadowToast.showedToast("没有更多的数据了。。。"));
        assertEquals(20, list.getAdapter().getCount());

        // After scrolling to the end, the last laid-out child is poem 20.
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.gushi_name);
        assertEquals("20.早发白帝城", last.getText().toString());
        ((android.view.View) last.getParent()).performClick();
        AncientPoetryDetailActivity detail = follow(poems, AncientPoetryDetailActivity.class);
        assertEquals("早发白帝城", ((TitleBar) detail.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        assertEquals("李白", ((TextView) detail.findViewById(R.id.poetry_author)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.poetry_text)).getText().toString().startsWith("朝辞白帝彩云间"));
    }

    @Test
    public void aPageWithAPoemLackingItsAuthorIsLeftOut() {
        // server.poems is shared by every test, so the original row is put back in the finally
        // block.
        String[] first = server.poems.get(0);
        // org.json's put drops a key given a null value, so this poem reaches the app without an
        // authorName.
        server.poems.set(0, new String[]{first[0], first[1], null, first[3]});
        try {
            AncientPoetryActivity poems = start(AncientPoetryActivity.class);
            // 页面任务之后排队的任务运行时，页面已经处理完
            AtomicBoolean read = new AtomicBoolean();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> read.set(true));
            waitFor("the page to be read", read::get);
            // Because one poem lacks its author, the whole page is left out and the list never
            // gets an adapter.
            assertNull(((ListView) poems.findViewById(R.id.ancient_poetry_list)).getAdapter());
        } finally {
            server.poems.set(0, first);
        }
    }
}
