/*
 * Tests the "my characters" part of the character screen, reached through btn2. Characters typed
 * into an add dialog are looked up on the stub backend and shown with pinyin and a picture; they
 * can then be played, selected, deleted, explained on long press and cleared. They persist as a
 * JSON array under USER_ADD_NEW_WORD in the file of the same name. Bad input, or no network, is
 * refused with a toast.
 */
package com.pelvivex.xpinyin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.content.CacheConfigKey;
import com.pelvivex.xpinyin.content.Common;
import com.pelvivex.xpinyin.fragement.AddLearnWenZiFragment;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCharactersTest extends AppTest {

    private static LearnHanziActivity myCharacters() {
        LearnHanziActivity learn = fromMenu(R.id.bt_learn_words, LearnHanziActivity.class);
        learn.findViewById(R.id.btn2).performClick();
        // The part's views appear only after the switch, so the helper waits for the add button.
        waitFor("my characters", () -> learn.findViewById(R.id.add_new_words) != null);
        return learn;
    }

    /** Types the input into the add dialog and confirms it. */
    private static void add(LearnHanziActivity learn, String input) {
        // The reset makes getLatestAlertDialog return this add dialog rather than one from
        // earlier.
        ShadowAlertDialog.reset();
        learn.findViewById(R.id.add_new_words).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<TextView> shown(LearnHanziActivity learn) {
        return views(learn.findViewById(R.id.table_layout_add_words), TextView.class);
    }

    private static DataSource word(String file) {
        // Sounds for added characters come from the remote word URL plus a pinyin file name, not
        // from raw resources as in the built-in table.
        return DataSource.toDataSource(Common.WORD_RESOURCE_URL + file);
    }

    @Test
    public void addedCharactersShowPlaySelectDeleteExplainAndClear() throws Exception {
        LearnHanziActivity learn = myCharacters();
        assertTrue(learn.findViewById(R.id.no_word_show).isShown());
        add(learn, "人大");
        waitFor("the added characters", () -> shown(learn).size() == 2);
        assertEquals("rén", shown(learn).get(0).getText().toString());
        // 大 has two readings, and its cell joins them with a comma.
        assertEquals("dà,dài", shown(learn).get(1).getText().toString());
        for (ImageView picture : views(learn.findViewById(R.id.table_layout_add_words), ImageView.class)) {
            waitFor("the picture", () -> picture.getDrawable() != null);
        }

        ((android.view.View) shown(learn).get(1).getParent()).performClick();
        // Tapping a character with two readings plays each one in order, dà then dài, and colours
        // its cell red1.
        waitFor("both readings", () -> sounds.size() == 2);
        assertEquals(List.of(word("dà.mp3"), word("dài.mp3")), sounds);
        assertEquals(learn.getResources().getColor(R.color.red1), shown(learn).get(1).getCurrentTextColor());
        // Delete removes the selected cell, 大, so only 人 is left in the table and in the stored
        // JSON array.
        learn.findViewById(R.id.delete_words).performClick();
        assertEquals(1, shown(learn).size());
        JSONArray stored = new JSONArray(CacheUtils.getSettingNote(learn, CacheConfigKey.USER_ADD_NEW_WORD, CacheConfigKey.USER_ADD_NEW_WORD));
        assertEquals(1, stored.length());
        assertEquals("人", stored.getJSONObject(0).getString("word"));

        LearnHanziActivity again = start(LearnHanziActivity.class);
        // On a new instance the title hint says that a long press on a cell shows its explanation.
        assertEquals("长按表格中的汉字查看解释", ((TitleBar) again.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        assertEquals("rén", shown(again).get(0).getText().toString());
        ShadowAlertDialog.reset();
        ((android.view.View) shown(again).get(0).getParent()).performLongClick();
        // A long press opens a dialog titled with the character, with the explanation loaded into
        // its WebView.
        waitFor("the explanation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("人", shadowOf(explanation).getTitle().toString());
        WebView web = views(explanation.getWindow().getDecorView(), WebView.class).get(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("能制造工具"));

        ((TitleBar) again.findViewById(R.id.head_bar)).getRightView().performClick();
        // The title bar's right part clears everything: the no-word notice shows and the
        // preference file is left with no keys.
        waitFor("the empty list", () -> again.findViewById(R.id.no_word_show).isShown());
        assertTrue(CacheUtils.getSharedPreferences(again, CacheConfigKey.USER_ADD_NEW_WORD).getAll().isEmpty());
    }

    @Test
    public void mistakesAreRefused() {
        LearnHanziActivity learn = myCharacters();
        // Eleven characters exceed the ten-character limit, Latin letters are refused, and 我 gets
        // a nothing-found toast; none of them adds a cell.
        add(learn, "一二三人口大小山水火日");
        waitFor("the refusal", () -> ShadowToast.showedToast("请不要超过十个汉字"));
        add(learn, "ab");
        waitFor("the refusal", () -> ShadowToast.showedToast("请不要输入非汉字内容"));
        add(learn, "我");
        waitFor("the refusal", () -> ShadowToast.showedToast("没有更多内容"));
        assertTrue(shown(learn).isEmpty());
        // 请求线程在提示后结束
        waitFor("the request threads to end", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(frame -> frame.getClassName().startsWith(AddLearnWenZiFragment.class.getName())));

        ConnectivityManager manager = (ConnectivityManager) learn.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the add button shows the needs-network toast and opens no dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        learn.findViewById(R.id.add_new_words).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowToast.showedToast("该功能需要联网才能使用"));
    }
}
