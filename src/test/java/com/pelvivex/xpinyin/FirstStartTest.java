/*
 * Tests privacy consent. Without a stored consent, the main screen finishes at once and starts the
 * consent screen. Agreeing stores "PRIVICY_KEY" under the key and file of the same name, finishes,
 * and opens the menu; later starts of the menu then stay put. The consent text and the menu's
 * privacy line each carry two links to the policy documents.
 */
package com.pelvivex.xpinyin;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstStartTest extends AppTest {

    @Test
    public void freshInstallAsksConsentOnceThenOpensTheMenu() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        PrivicyActity privacy = follow(main, PrivicyActity.class);

        privacy.findViewById(R.id.agree).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals("PRIVICY_KEY", CacheUtils.getSettingNote(privacy, "PRIVICY_KEY", "PRIVICY_KEY"));
        MainActivity menu = follow(privacy, MainActivity.class);
        assertFalse(menu.isFinishing());

        MainActivity next = start(MainActivity.class);
        assertFalse(next.isFinishing());
        // With consent stored, the menu must start no other activity.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    private static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Each checked text must carry exactly two clickable spans; a different count fails here
        // before any click.
        assertEquals(2, spans.length);
        return spans;
    }

    @Test
    public void linksOpenThePolicyAndTheAgreement() {
        PrivicyActity privacy = start(PrivicyActity.class);
        TextView content = privacy.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = links(content);
        // The first span covers the privacy policy name and the second the user agreement name.
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // The agreement link opens the document screen, with the document's name as its title and
        // as the start of its body.
        spans[1].onClick(content);
        PrivicyWordActivity agreement = follow(privacy, PrivicyWordActivity.class);
        assertEquals("用户协议", ((TitleBar) agreement.findViewById(R.id.head_bar)).getTitleView().getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.yinsi_main)).getText().toString().startsWith("用户协议"));

        agreed();
        MainActivity menu = start(MainActivity.class);
        // On the menu, the first link of the privacy line opens the policy document.
        links(menu.findViewById(R.id.privice))[0].onClick(menu.findViewById(R.id.privice));
        PrivicyWordActivity policy = follow(menu, PrivicyWordActivity.class);
        assertTrue(((TextView) policy.findViewById(R.id.yinsi_main)).getText().toString().startsWith("隐私政策"));
    }
}
