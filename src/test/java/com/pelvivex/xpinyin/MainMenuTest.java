/*
 * With consent stored, checks that each of six menu buttons starts the screen at the same index in
 * the second array. It also checks that the dictionary and poem buttons show a needs-network toast
 * and start nothing when offline.
 */
package com.pelvivex.xpinyin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        agreed();
        MainActivity menu = start(MainActivity.class);
        int[] buttons = {R.id.bt_click_read, R.id.bt_sd_click_read, R.id.bt_practice,
                R.id.bt_learn_words, R.id.bt_gushi_read, R.id.bt_dictionary};
        Class<?>[] screens = {ClickReadHeadActivity.class, PictureReadActivity.class, LearnBihuaActivity.class,
                LearnHanziActivity.class, AncientPoetryActivity.class, DictionaryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // button's start.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void dictionaryAndPoemsNeedANetwork() {
        agreed();
        MainActivity menu = start(MainActivity.class);
        ConnectivityManager manager = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int button : new int[]{R.id.bt_dictionary, R.id.bt_gushi_read}) {
            // The toast record is reset on each pass, so the assertion proves this button showed
            // the notice.
            ShadowToast.reset();
            menu.findViewById(button).performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());
            assertTrue(ShadowToast.showedToast("该功能需要联网才能使用"));
        }
    }
}
