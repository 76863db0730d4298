/*
 * Shows the consent screen for the privacy policy and user agreement, and keeps the user there
 * until they choose. The header text gets two clickable spans that open PrivicyWordActivity with
 * extStr "1" or "2". Agree saves a marker under PRIVICY_KEY through CacheUtils and moves to
 * MainActivity, while Cancel ends the process. The Back key is swallowed, so these two buttons are
 * the only way out.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvivex.xpinyin.content.CacheConfigKey;
import com.pelvivex.xpinyin.utils.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class PrivicyActity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_show);
        TextView tv = findViewById(R.id.tv_content);
        Button ag = findViewById(R.id.agree);
        ag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored map is only a marker: its key and its value are both PRIVICY_KEY, and
                // it is saved under a setting note of the same name.
                Map<String,Object> cnt = new HashMap<>();
                cnt.put(CacheConfigKey.PRIVICY_KEY,CacheConfigKey.PRIVICY_KEY);
                CacheUtils.saveSettingNote(getBaseContext(),CacheConfigKey.PRIVICY_KEY,cnt);
                // finish() only schedules this screen's removal, so the start below still runs,
                // and the consent screen does not stay in the back stack behind MainActivity.
                finish();
                Intent intent = new Intent(getBaseContext(),MainActivity.class);
                startActivity(intent);
            }
        });
        Button can = findViewById(R.id.cancel);
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit(0) stops the whole process, not just this activity, so declining
                // closes the app.
                System.exit(0);
            }
        });
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.privacy_policy_head));

        // 两段可点击的协议链接文字在提示文本中的位置
        ClickableSpan clickableSpan = new TextViewSpan1();
        // The offsets are character indexes into the privacy_policy_head string and must move with
        // its text; if that string becomes shorter than 97 characters, setSpan throws.
        builder.setSpan(clickableSpan, 88, 92, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new TextViewSpan2();
        builder.setSpan(clickableSpan, 93, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
        // Without LinkMovementMethod the TextView does not route taps to the spans, so neither
        // span's onClick would fire.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Inner, non-static span classes, so they can call the enclosing activity's getBaseContext and
     * startActivity; the two differ only in the extStr value they send.
     */
    public  class TextViewSpan1 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            Intent privicyIntent = new Intent(getBaseContext(),PrivicyWordActivity.class);
            privicyIntent.putExtra("extStr","1");
            startActivity(privicyIntent);
        }
    }
    public  class TextViewSpan2 extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            Intent privicyIntent = new Intent(getBaseContext(),PrivicyWordActivity.class);
            privicyIntent.putExtra("extStr","2");
            startActivity(privicyIntent);
        }
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the screen cannot be left without Agree or Cancel;
        // other keys keep their default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }
}
