/*
 * Shows one poem handed over by the starting screen. The intent's "dataList" extra is parsed as a
 * JSON object, and its "name", "authorName" and "mainText" fill the title bar, the author line and
 * the body text in that order.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 古诗详情：显示列表页传来的古诗（dataList）
 */
public class AncientPoetryDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ancient_poetry_detail);
        TitleBar head_bar = findViewById(R.id.head_bar);
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        try {
            // A malformed text or a missing key throws JSONException, which is only logged. Any
            // field set before the failure stays on screen, and the rest keep their layout
            // defaults.
            JSONObject poetry = new JSONObject(getIntent().getStringExtra("dataList"));
            head_bar.setTitle(poetry.getString("name"));
            ((TextView) findViewById(R.id.poetry_author)).setText(poetry.getString("authorName"));
            ((TextView) findViewById(R.id.poetry_text)).setText(poetry.getString("mainText"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
