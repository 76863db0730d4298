/*
 * Hosts a three-button screen where each button shows a ClickReadHeadFragment for one of three
 * categories. Every tap in onClick sets the title, builds a fresh fragment whose "extStr" argument
 * is "sm", "ym" or "ztrd", swaps it into the container and highlights the tapped button through
 * CommonUtils.setBtnTextColor. The title bar's left button closes the screen and its right button
 * opens PracticeActivity.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.fragement.ClickReadHeadFragment;
import com.pelvivex.xpinyin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ClickReadHeadActivity extends Activity implements View.OnClickListener {
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    FragmentManager fm = null;
    FragmentTransaction ft = null;
    List<TextView> textViewList = new ArrayList<>();
    TitleBar back;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_read_head);
        this.back = findViewById(R.id.head_bar);
        this.back.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                ClickReadHeadActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(ClickReadHeadActivity.this, PracticeActivity.class);
                ClickReadHeadActivity.this.startActivity(intent);
            }
        });
        this.btn1 = findViewById(R.id.btn1);
        this.btn2 = findViewById(R.id.btn2);
        this.btn3 = findViewById(R.id.btn3);
        this.btn1.setOnClickListener(this);
        this.btn2.setOnClickListener(this);
        this.btn3.setOnClickListener(this);
        // The first button's content is shown on open; at this point textViewList is still empty
        // when it is passed to setBtnTextColor.
        onClick(this.btn1);
        this.textViewList.add(this.btn1);
        this.textViewList.add(this.btn2);
        this.textViewList.add(this.btn3);
    }

    @Override
    public void onClick(View v) {
        String extStr;
        // A new transaction is begun on each tap because a committed transaction cannot be
        // committed again.
        this.fm = getFragmentManager();
        this.ft = this.fm.beginTransaction();
        Fragment fragment = new ClickReadHeadFragment();
        this.bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn1:
                this.back.setTitle("声母");
                extStr = "sm";
                break;
            case R.id.btn2:
                this.back.setTitle("韵母");
                extStr = "ym";
                break;
            case R.id.btn3:
                this.back.setTitle("整体认读");
                extStr = "ztrd";
                break;
            default:
                // Any other view gives an empty extStr to the fragment.
                extStr = "";
                break;
        }
        this.bundle.putString("extStr", extStr);
        fragment.setArguments(this.bundle);
        // replace drops whatever fragment the container held before.
        this.ft.replace(R.id.learn_huizong_gragment, fragment);
        this.ft.commit();
        CommonUtils.setBtnTextColor(v, this.textViewList);
    }
}
