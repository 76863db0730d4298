/*
 * Two-button dictionary screen that swaps WordDictionaryFragment and WordsDictionaryFragment in
 * one container. The shared clickListener chooses the fragment from the tapped view's id, replaces
 * the container content and highlights the tapped button; onCreate calls it for btn1 so the first
 * fragment shows on open, before both buttons are added to textViewList.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.fragement.WordDictionaryFragment;
import com.pelvivex.xpinyin.fragement.WordsDictionaryFragment;
import com.pelvivex.xpinyin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DictionaryActivity extends Activity {
    private TextView btn1;
    private TextView btn2;
    FragmentManager fm = null;
    FragmentTransaction ft = null;
    List<TextView> textViewList = new ArrayList<>();
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = null;
            DictionaryActivity.this.fm = DictionaryActivity.this.getFragmentManager();
            // A fresh transaction is begun on every tap since each one is committed at the end.
            DictionaryActivity.this.ft = DictionaryActivity.this.fm.beginTransaction();
            switch (v.getId()) {
                case R.id.btn1:
                    fragment = new WordDictionaryFragment();
                    break;
                case R.id.btn2:
                    fragment = new WordsDictionaryFragment();
                    break;
            }
            // Only btn1 and btn2 use this listener, so each call made here has set a fragment
            // before the replace.
            DictionaryActivity.this.ft.replace(R.id.learn_bihua_gragment, fragment);
            DictionaryActivity.this.ft.commit();
            CommonUtils.setBtnTextColor(v, DictionaryActivity.this.textViewList);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionnary);
        ((TitleBar) findViewById(R.id.head_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                DictionaryActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        this.btn1 = findViewById(R.id.btn1);
        this.btn2 = findViewById(R.id.btn2);
        this.btn1.setOnClickListener(this.clickListener);
        this.btn2.setOnClickListener(this.clickListener);
        // Calling the listener directly shows the first fragment without a real tap.
        this.clickListener.onClick(this.btn1);
        this.textViewList.add(this.btn1);
        this.textViewList.add(this.btn2);
    }
}
