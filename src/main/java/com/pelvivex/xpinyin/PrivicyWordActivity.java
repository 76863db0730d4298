/*
 * Shows one legal text as HTML, chosen by the "extStr" extra that PrivicyActity's spans send,
 * under a title bar whose left button closes the screen.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public class PrivicyWordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_word);

        TitleBar tb = findViewById(R.id.head_bar);
        tb.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
        TextView yinsi_text = findViewById(R.id.yinsi_main);
        String extStr = getIntent().getStringExtra("extStr");
        // "1" selects privacy_policy with the layout's own title. Any other value, including a
        // missing extra (null, which equals() handles), retitles the bar and shows
        // privacy_policy1.
        if ("1".equals(extStr)){
            yinsi_text.setText(Html.fromHtml(getString(R.string.privacy_policy)));
        }else{
            tb.setTitle("用户协议");
            yinsi_text.setText(Html.fromHtml(getString(R.string.privacy_policy1)));
        }
    }
}
