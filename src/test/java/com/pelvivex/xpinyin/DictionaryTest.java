/*
 * Tests the dictionary screen. It looks up one character, or, after btn2 switches tabs, the words
 * that contain a character, and it keeps a search history shown as tags. Answers come
 * asynchronously from the stub backend, so checks wait for the HTML loaded into the WebView or for
 * list rows. The history must survive into a newly started screen.
 */
package com.pelvivex.xpinyin;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DictionaryTest extends AppTest {

    private static String shown(DictionaryActivity dictionary) {
        // Returns the HTML last passed to loadDataWithBaseURL, or an empty string before any load,
        // so contains() checks never meet null.
        ShadowWebView web = shadowOf((WebView) dictionary.findViewById(R.id.word_web_view));
        ShadowWebView.LoadDataWithBaseURL withBase = web.getLastLoadDataWithBaseURL();
        return withBase == null ? "" : withBase.data;
    }

    private static List<String> history(DictionaryActivity dictionary) {
        List<String> tags = new ArrayList<>();
        // Collects the tag texts in layout order; the asserts below expect the newest search
        // first.
        for (TextView tag : texts((TagFlowLayout) dictionary.findViewById(R.id.flow))) {
            tags.add(tag.getText().toString());
        }
        return tags;
    }

    private static void search(DictionaryActivity dictionary, String input) {
        ((EditText) dictionary.findViewById(R.id.et_searchtext)).setText(input);
        dictionary.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void characterSearchShowsItsExplanationAndKeepsAHistory() {
        DictionaryActivity dictionary = fromMenu(R.id.bt_dictionary, DictionaryActivity.class);
        // With no stored history, opening the screen shows a toast saying so.
        assertTrue(ShadowToast.showedToast("没有搜索历史"));
        search(dictionary, "人");
        // The history panel is hidden once a search runs.
        assertFalse(dictionary.findViewById(R.id.history_info).isShown());
        waitFor("the explanation of 人", () -> shown(dictionary).contains("能制造工具"));
        EditText box = dictionary.findViewById(R.id.et_searchtext);
        box.setText("山");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the explanation of 山", () -> shown(dictionary).contains("高耸"));

        // A new instance lists 山 before 人, so the history is persisted newest first. Tapping a tag
        // repeats its search.
        DictionaryActivity again = start(DictionaryActivity.class);
        assertEquals(List.of("山", "人"), history(again));
        text(again.findViewById(R.id.flow), "人").performClick();
        waitFor("the explanation of 人", () -> shown(again).contains("能制造工具"));
        again.findViewById(R.id.tv_clearsearch).performClick();
        // Clearing shows a success toast and leaves a later screen with no tags.
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(history(start(DictionaryActivity.class)).isEmpty());
    }

    @Test
    public void characterSearchRefusesAnEmptyBoxMoreThanOneCharacterAndAnUnknownOne() {
        DictionaryActivity dictionary = start(DictionaryActivity.class);
        // A blank box, two characters and a character the backend rejects each get their own
        // toast. The history panel stays visible after a refusal.
        search(dictionary, " ");
        assertTrue(ShadowToast.showedToast("搜索框为空"));
        search(dictionary, "大人");
        assertTrue(ShadowToast.showedToast("请输入单个汉字查找"));
        assertTrue(dictionary.findViewById(R.id.history_info).isShown());
        search(dictionary, "我");
        waitFor("the refusal of 我", () -> ShadowToast.showedToast("请求参数错误"));
        search(dictionary, "火");
        // A search after a failed look-up must still load its explanation.
        waitFor("the explanation of 火 after a failed look-up", () -> shown(dictionary).contains("燃烧"));
        dictionary.findViewById(R.id.tv_clearsearch).performClick();
    }

    @Test
    public void wordSearchListsTheWordsAndATapExplainsOne() {
        DictionaryActivity dictionary = start(DictionaryActivity.class);
        // The word list view exists only after the tab switch, hence the wait before searching.
        dictionary.findViewById(R.id.btn2).performClick();
        waitFor("the word dictionary", () -> dictionary.findViewById(R.id.search_listview) != null);
        search(dictionary, "人");
        ListView list = dictionary.findViewById(R.id.search_listview);
        waitFor("the words with 人", () -> list.getAdapter() != null && list.getChildCount() == 3);
        List<String> rows = new ArrayList<>();
        for (TextView row : texts(list)) {
            rows.add(row.getText().toString());
        }
        // Each row is the word, two spaces, then its pinyin, in the order the backend gives.
        assertEquals(List.of("大人  dà rén", "人口  rén kǒu", "人山人海  rén shān rén hǎi"), rows);
        // Tapping the second row, 人口, loads its explanation and leaves the list adapter empty.
        list.getChildAt(1).performClick();
        waitFor("the explanation of 人口", () -> shown(dictionary).contains("居住在一定地区"));
        assertEquals(0, list.getAdapter().getCount());

        DictionaryActivity again = start(DictionaryActivity.class);
        again.findViewById(R.id.btn2).performClick();
        // After a restart the word tab shows 人 as its history, and tapping that tag fills the list
        // with the same three words again.
        waitFor("the history", () -> again.findViewById(R.id.flow) != null && history(again).equals(List.of("人")));
        text(again.findViewById(R.id.flow), "人").performClick();
        ListView list2 = again.findViewById(R.id.search_listview);
        waitFor("the words with 人", () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
        again.findViewById(R.id.tv_clearsearch).performClick();
        DictionaryActivity cleared = start(DictionaryActivity.class);
        cleared.findViewById(R.id.btn2).performClick();
        waitFor("the word dictionary", () -> cleared.findViewById(R.id.search_listview) != null);
        // Clearing from the word tab leaves the next screen's word tab with no tags.
        assertTrue(history(cleared).isEmpty());
    }
}
