/*
 * Hosts two tabs over one fragment container, LearnWenZiFragment on btn1 and AddLearnWenZiFragment
 * on btn2, and reconfigures the shared title bar for each. onCreate opens the second tab when the
 * "USER_ADD_NEW_WORD" store holds a non-empty string under the key of the same name, and the first
 * tab otherwise. On the first tab the right title button opens HanziPracticeActivity; on the
 * second it clears that store and reloads the fragment.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.fragement.AddLearnWenZiFragment;
import com.pelvivex.xpinyin.fragement.LearnWenZiFragment;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.CommonUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnHanziActivity extends Activity {
    FragmentManager fm = null;
    FragmentTransaction ft = null;
    private TextView btn1;
    private TextView btn2;

    /**
     * Title bar shared by both tabs; tabClickListener replaces its text, colour and listener on
     * every switch.
     */
    TitleBar back ;
    List<TextView> textViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_hanzi);

        back = findViewById(R.id.head_bar);


        back.setRightTitle("练一练");
        // This listener lasts only until the tab selection below runs, which installs the tab's
        // own listener.
        back.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                LearnHanziActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(LearnHanziActivity.this, HanziPracticeActivity.class);
                startActivity(intent);
            }
        });
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);

        btn1.setOnClickListener(tabClickListener);
        btn2.setOnClickListener(tabClickListener);

        SharedPreferences preferences = CacheUtils.getSharedPreferences(this, "USER_ADD_NEW_WORD");
        Map<String, ?> datas = null;
        boolean flag = false;
        // flag picks the opening tab: it is true only when the store exists, has entries, and its
        // "USER_ADD_NEW_WORD" entry is a non-empty string.
        if (preferences != null) {
            datas = preferences.getAll();
            if (datas != null && datas.size() != 0 && !StringUtils.isEmpty((String) datas.get("USER_ADD_NEW_WORD"))) {
                flag = true;
            }else{
                flag=false;
            }
        } else {
            flag = false;
        }
        // Opens a tab before textViewList is filled below, so this first call passes an empty
        // list.
        if (flag) {
            tabClickListener.onClick(btn2);
        } else {
            tabClickListener.onClick(btn1);
        }

        textViewList.add(btn1);
        textViewList.add(btn2);

    }

    /**
     * Initialised as a field, so it already exists when onCreate calls it directly.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            Fragment fragment = null;
            int id = v.getId();
            switch (id) {
                case R.id.btn1:
                    fragment = new LearnWenZiFragment();
                    back.setRightTitle("练一练");
                    back.setTitle("汉字");
                    back.setTitleColor(Color.BLACK);
                    // Each tab installs its own title bar listener because the right button does
                    // something different on each tab.
                    back.setOnTitleBarListener(new OnTitleBarListener() {
                        @Override
                        public void onLeftClick(View v) {
                            LearnHanziActivity.this.finish();
                        }

                        @Override
                        public void onTitleClick(View v) {

                        }

                        @Override
                        public void onRightClick(View v) {
                            Intent intent = new Intent(LearnHanziActivity.this, HanziPracticeActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case R.id.btn2:
                    fragment = new AddLearnWenZiFragment();
                    back.setRightTitle("清空");
                    back.setTitle("长按表格中的汉字查看解释");
                    back.setTitleColor(getResources().getColor(R.color.red1));
                    back.setOnTitleBarListener(new OnTitleBarListener() {
                        @Override
                        public void onLeftClick(View v) {
                            LearnHanziActivity.this.finish();
                        }

                        @Override
                        public void onTitleClick(View v) {

                        }

                        @Override
                        public void onRightClick(View v) {
                            // Clears every entry of the user word store, then swaps in a new
                            // AddLearnWenZiFragment so the container is rebuilt after the store is
                            // emptied.
                            SharedPreferences preferences = CacheUtils.getSharedPreferences(LearnHanziActivity.this, "USER_ADD_NEW_WORD");
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.clear();
                            edit.commit();
                            // Uses a new transaction rather than the outer ft, which was already
                            // committed when the tab was opened.
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            Fragment fragment = new AddLearnWenZiFragment();
                            ft.replace(R.id.learn_hanzi_gragment, fragment);
                            ft.commit();
                        }
                    });
                    break;
                default:
                    break;
            }

            // The fragment is replaced only after the title bar is configured; fragment is null
            // only for views other than the two tabs.
            ft.replace(R.id.learn_hanzi_gragment, fragment);
            ft.commit();
            CommonUtils.setBtnTextColor(v, textViewList);
        }

    };
}
