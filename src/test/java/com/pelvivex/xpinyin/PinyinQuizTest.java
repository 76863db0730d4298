/*
 * Tests the pinyin quiz and the error book it feeds. answer reads the name of the sound resource
 * given to the quiz's player through its Robolectric shadow. choice uses that name to find the
 * right or a wrong radio button. A wrong pick marks both buttons, locks all choices and adds one
 * to the count stored under the answer in "manyerrortimes", while a right pick leaves the count
 * alone. The error book test seeds those counts, then checks ordering, playback, deleting a row
 * and clearing.
 */
package com.pelvivex.xpinyin;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinyinQuizTest extends AppTest {
    /** The pinyin that the question read aloud. */
    private static String answer(PracticeActivity quiz) {
        // The entry name of the raw resource is the pinyin as spelled in the sound files, for
        // example "v" where the screen shows "ü".
        return quiz.getResources().getResourceEntryName(shadowOf(quiz.mediaPlayer).getSourceResId());
    }

    private static RadioButton choice(PracticeActivity quiz, boolean right) {
        // The answer goes through StringUtils.replaceVStr before it is matched against the button
        // texts.
        return choice(quiz, StringUtils.replaceVStr(answer(quiz)), right);
    }

    private static Drawable mark(Button button) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the mark drawn
        // at the right end of the button.
        return button.getCompoundDrawables()[2];
    }

    @Test
    public void wrongPicksCountRightPicksDoNot() {
        ClickReadHeadActivity table = fromMenu(R.id.bt_click_read, ClickReadHeadActivity.class);
        PracticeActivity quiz = rightOf(table, PracticeActivity.class);
        String first = answer(quiz);
        // The question is read aloud as soon as the quiz opens, without a tap.
        assertTrue(quiz.mediaPlayer.isPlaying());
        RadioButton wrong = choice(quiz, false);
        RadioButton right = choice(quiz, true);
        wrong.performClick();
        assertNotNull(mark(wrong));
        assertNotNull(mark(right));
        for (int id : CHOICES) {
            assertFalse(quiz.findViewById(id).isEnabled());
        }
        // The count is stored as text under the answer's name. One wrong pick gives "1".
        assertEquals("1", CacheUtils.getSettingNote(quiz, "manyerrortimes", first));

        quiz.findViewById(R.id.read_out).performClick();
        assertSound(first);

        quiz.findViewById(R.id.new_proctice).performClick();
        String second = answer(quiz);
        HashSet<String> shown = new HashSet<>();
        for (int id : CHOICES) {
            RadioButton button = quiz.findViewById(id);
            assertTrue(button.isEnabled());
            assertNull(mark(button));
            // A four-character prefix of each label is cut off, leaving the pinyin. The set then
            // tells whether the four choices differ.
            shown.add(button.getText().toString().substring(4));
        }
        assertEquals(4, shown.size());
        // The count may be null if this answer was never missed. The right pick must leave it
        // exactly as it was.
        String before = CacheUtils.getSettingNote(quiz, "manyerrortimes", second);
        choice(quiz, true).performClick();
        assertEquals(before, CacheUtils.getSettingNote(quiz, "manyerrortimes", second));
    }

    /**
     * This reads only the rows the ListView has laid out as children, not every adapter item.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void errorBookListsMostErrorsFirstPlaysDeletesAndClears() {
        // The seed gives zh 5, b 2, v 1 and a 0. "a" has zero errors and is expected to be left
        // out of the list.
        Map<String, Object> errors = new HashMap<>();
        errors.put("b", 2);
        errors.put("zh", 5);
        errors.put("v", 1);
        errors.put("a", 0);
        PracticeActivity quiz = start(PracticeActivity.class);
        CacheUtils.saveSettingNote(quiz, "manyerrortimes", errors);
        ErrorManyTimeActivity book = rightOf(quiz, ErrorManyTimeActivity.class);
        ListView list = book.findViewById(R.id.lv_show_all);
        // Rows are sorted by count, largest first: zh (5), b (2), then v shown as "ü". The
        // zero-count "a" is dropped.
        assertEquals(List.of("zh", "b", "ü"), names(list));
        assertEquals("错误次数：5", ((TextView) list.getChildAt(0).findViewById(R.id.value)).getText().toString());

        // Tapping the "ü" row plays the file named with "v".
        list.getChildAt(2).findViewById(R.id.name).performClick();
        assertSound("v");
        lastPlayerReleasedAfterItsSound();
        list.getChildAt(1).findViewById(R.id.bt_delete).performClick();
        waitFor("the row to go", () -> list.getChildCount() == 2);
        assertEquals(List.of("zh", "ü"), names(list));
        // Deleting a row writes "0" for that pinyin rather than removing its key, so it no longer
        // qualifies for the list.
        assertEquals("0", CacheUtils.getSettingNote(book, "manyerrortimes", "b"));

        ((TitleBar) book.findViewById(R.id.head_bar)).getRightView().performClick();
        assertTrue(book.isFinishing());
        // The right title button empties the whole "manyerrortimes" store and closes the book.
        assertTrue(CacheUtils.getSharedPreferences(book, "manyerrortimes").getAll().isEmpty());

        ErrorManyTimeActivity empty = rightOf(quiz, ErrorManyTimeActivity.class);
        assertTrue(empty.findViewById(R.id.text_enpty).isShown());
        // With nothing stored, the book shows its empty text and never sets an adapter on the
        // list.
        assertNull(((ListView) empty.findViewById(R.id.lv_show_all)).getAdapter());
    }
}
