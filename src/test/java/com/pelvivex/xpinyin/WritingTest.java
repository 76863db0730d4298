/*
 * Checks the writing screen. Tapping one of the 29 letters shows its GIF animation on pinyin_gif
 * and plays its sound. The second tab shows 30 stroke images, and each stroke sets its own
 * drawable as the animation.
 */
package com.pelvivex.xpinyin;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TableLayout;

import org.junit.Test;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class WritingTest extends AppTest {

    @Test
    public void lettersAndStrokesShowTheirWritingAnimation() {
        LearnBihuaActivity writing = fromMenu(R.id.bt_practice, LearnBihuaActivity.class);
        TableLayout letters = writing.findViewById(R.id.table_layout_pinyin);
        assertEquals(29, texts(letters).size());
        text(letters, "zh").performClick();
        assertTrue(writing.findViewById(R.id.pinyin_gif).getBackground() instanceof GifDrawable);
        assertSound("zh");

        writing.findViewById(R.id.btn2).performClick();
        // The stroke table exists only after the second tab is chosen, so the test waits for it.
        waitFor("the strokes", () -> writing.findViewById(R.id.table_layout_hanzi) != null);
        List<ImageView> strokes = views(writing.findViewById(R.id.table_layout_hanzi), ImageView.class);
        assertEquals(30, strokes.size());
        ImageView animation = writing.findViewById(R.id.pinyin_gif);
        strokes.get(0).performClick();
        Drawable first = animation.getBackground();
        assertTrue(first instanceof GifDrawable);
        // The last stroke image has a picture of its own before it is tapped.
        assertNotNull(strokes.get(29).getBackground());
        strokes.get(29).performClick();
        // Each stroke sets a new drawable, so the first and last strokes must not share one.
        assertNotSame(first, animation.getBackground());
    }
}
