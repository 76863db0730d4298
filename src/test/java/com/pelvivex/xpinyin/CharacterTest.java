/*
 * Tests the character screens: the learning table, the quiz, the error book of wrongly answered
 * characters, and the second character screen. The three resource arrays are index-aligned, so a
 * pinyin shown in the quiz maps to its character and to its sound-file suffix at the same
 * position. Error counts live in the HANZI_MANY_ERROR_TIMES preference file, keyed by character.
 */
package com.pelvivex.xpinyin;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CharacterTest extends AppTest {
    private static final List<String> HANZI = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hanzi));
    private static final List<String> PINYIN = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hanzipinyin));
    private static final List<String> READ_OUT = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hanzipinyinReadOut));

    @Test
    public void tableShowsTheCharactersAndATapReadsAndRemembersOne() {
        LearnHanziActivity learn = fromMenu(R.id.bt_learn_words, LearnHanziActivity.class);
        TableLayout table = learn.findViewById(R.id.table_layout_words);
        // The table holds twelve text views. A tap goes to a cell's parent, which plays that
        // character's raw sound and turns its pinyin red.
        assertEquals(12, texts(table).size());
        assertTrue(learn.findViewById(R.id.hanzi_gif).getBackground() instanceof GifDrawable);
        TextView ren = text(table, "rén");
        assertNotNull(((android.view.View) ren.getParent()).findViewById(R.id.wenzi_image).getBackground());
        ((android.view.View) ren.getParent()).performClick();
        assertSound("hanzi_ren2");
        assertEquals(Color.RED, ren.getCurrentTextColor());

        // A fresh instance of the screen proves the tapped character is persisted rather than held
        // in the old activity: rén stays red and yī does not.
        LearnHanziActivity again = start(LearnHanziActivity.class);
        TableLayout table2 = again.findViewById(R.id.table_layout_words);
        assertEquals(Color.RED, text(table2, "rén").getCurrentTextColor());
        assertNotEquals(Color.RED, text(table2, "yī").getCurrentTextColor());
        // 再点一个字，上一个播放器被释放；离开汉字表时释放最后一个
        ((android.view.View) text(table2, "yī").getParent()).performClick();
        ((android.view.View) text(table2, "rén").getParent()).performClick();
        // After yī and then rén are tapped, yī's player, second to last in the list, must already
        // be released, so old players do not pile up.
        assertTrue(released(players.get(players.size() - 2)));
        again.findViewById(R.id.btn2).performClick();
        // Leaving the table through btn2 must release the last player; the release happens on the
        // looper, hence the wait.
        waitFor("the table to be left", () -> released(players.get(players.size() - 1)));
    }

    private static String answer(HanziPracticeActivity quiz) {
        // Works back from the quiz prompt: the shown pinyin's index in PINYIN picks the answer at
        // the same index in HANZI. For example, a prompt of rén gives the character stored at
        // rén's position.
        return HANZI.get(PINYIN.indexOf(((TextView) quiz.findViewById(R.id.read_pinyin)).getText().toString()));
    }

    private static RadioButton choice(HanziPracticeActivity quiz, boolean right) {
        // Hands the answer to AppTest.choice, which takes the first button whose text ends with
        // two spaces plus the answer (right true) or the first whose text does not (right false).
        return choice(quiz, answer(quiz), right);
    }

    @Test
    public void quizReadsTheAnswerAndCountsOnlyWrongPicks() {
        HanziPracticeActivity quiz = rightOf(fromMenu(R.id.bt_learn_words, LearnHanziActivity.class), HanziPracticeActivity.class);
        String first = answer(quiz);
        // The question is read aloud as soon as it opens; the sound is "hanzi_" plus the READ_OUT
        // entry at the answer's index.
        assertSound("hanzi_" + READ_OUT.get(HANZI.indexOf(first)));
        RadioButton right = choice(quiz, true);
        // A wrong pick puts a drawable on the right side of the correct choice (index 2 of left,
        // top, right, bottom), disables all four choices and stores a count of "1" for that
        // answer.
        choice(quiz, false).performClick();
        assertNotNull(right.getCompoundDrawables()[2]);
        for (int id : CHOICES) {
            assertFalse(quiz.findViewById(id).isEnabled());
        }
        assertEquals("1", CacheUtils.getSettingNote(quiz, "HANZI_MANY_ERROR_TIMES", first));

        quiz.findViewById(R.id.new_proctice).performClick();
        String second = answer(quiz);
        // Reads the count before answering, because a right pick must leave it unchanged even when
        // it is null.
        String before = CacheUtils.getSettingNote(quiz, "HANZI_MANY_ERROR_TIMES", second);
        choice(quiz, true).performClick();
        assertEquals(before, CacheUtils.getSettingNote(quiz, "HANZI_MANY_ERROR_TIMES", second));
        quiz.findViewById(R.id.read_pinyin).performClick();
        assertSound("hanzi_" + READ_OUT.get(HANZI.indexOf(second)));
    }


    @Test
    public void errorBookListsCharactersWithPinyinPlaysDeletesAndClears() {
        HanziPracticeActivity quiz = start(HanziPracticeActivity.class);
        Map<String, Object> errors = new HashMap<>();
        // Seeded counts: 山 has 0, so it must not be listed. The other two are listed with the
        // higher count first, so 人 (3) comes before 大 (1).
        errors.put("大", 1);
        errors.put("人", 3);
        errors.put("山", 0);
        CacheUtils.saveSettingNote(quiz, "HANZI_MANY_ERROR_TIMES", errors);
        HanziErrorManyTimeActivity book = rightOf(quiz, HanziErrorManyTimeActivity.class);
        ListView list = book.findViewById(R.id.lv_show_all);
        assertEquals(2, list.getChildCount());
        Button top = list.getChildAt(0).findViewById(R.id.name);
        assertEquals("人 rén", top.getText().toString());
        top.performClick();
        assertSound("hanzi_ren2");
        lastPlayerReleasedAfterItsSound();
        // Deleting a row removes it from the list but writes the count "0" rather than removing
        // the key.
        list.getChildAt(0).findViewById(R.id.bt_delete).performClick();
        waitFor("the row to go", () -> list.getChildCount() == 1);
        assertEquals("0", CacheUtils.getSettingNote(book, "HANZI_MANY_ERROR_TIMES", "人"));

        ((TitleBar) book.findViewById(R.id.head_bar)).getRightView().performClick();
        // The title bar's right part finishes the book, and a reopened book shows the empty-list
        // text.
        assertTrue(book.isFinishing());
        HanziErrorManyTimeActivity empty = rightOf(quiz, HanziErrorManyTimeActivity.class);
        assertTrue(empty.findViewById(R.id.text_enpty).isShown());
    }

    @Test
    public void characterScreenOfTheOtherVersionOpensByIntent() {
        // Starts this character screen directly with an explicit intent. Its cells hold pinyin and
        // character on two lines, as in "shān\n山".
        LearnWenZiActivity table = start(LearnWenZiActivity.class, new Intent(RuntimeEnvironment.getApplication(), LearnWenZiActivity.class));
        TableLayout words = table.findViewById(R.id.table_layout_words);
        assertEquals(12, texts(words).size());
        text(words, "shān\n山").performClick();
        assertSound("hanzi_shan1");
        lastPlayerReleasedAfterItsSound();
        // Its title bar's right part must lead to the same quiz as the main table.
        rightOf(table, HanziPracticeActivity.class);
    }
}
