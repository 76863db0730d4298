/*
 * Pinyin reading screen with five tab buttons, each of which swaps a fragment into click_read_out.
 * The three plain tabs show ShowPageFragment and the two tone tabs show ShowPageSDFragment, each
 * with an "extStr" argument (sm, ym or ztrd) and a matching title-bar title. onCreate binds the
 * buttons and calls onClick(bt_sm) to show the first tab. Only after that does it fill
 * textViewList, which CommonUtils.setBtnTextColor uses to mark the selected button.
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
import com.pelvivex.xpinyin.fragement.ShowPageFragment;
import com.pelvivex.xpinyin.fragement.ShowPageSDFragment;
import com.pelvivex.xpinyin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureReadActivity extends Activity implements View.OnClickListener {

    private TextView bt_sm;
    private TextView bt_ym;
    private TextView bt_ztrd;
    private TextView bt_ym_sd;
    private TextView bt_ztrd_sd;
    TitleBar back;
    /**
     * Both are reassigned on every tab click, since a FragmentTransaction can be committed only
     * once.
     */
    FragmentManager fm = null;
    FragmentTransaction ft = null;
    /**
     * Holds the five tab buttons in display order for the highlighting in
     * CommonUtils.setBtnTextColor.
     */
    List<TextView> textViewList = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_read);

        back = findViewById(R.id.head_bar);
        back.setOnTitleBarListener(new OnTitleBarListener() {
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

        bt_sm = findViewById(R.id.bt_sm);
        bt_sm.setOnClickListener(this);
        bt_ym = findViewById(R.id.bt_ym);
        bt_ym.setOnClickListener(this);
        bt_ztrd = findViewById(R.id.bt_ztrd);
        bt_ztrd.setOnClickListener(this);
        bt_ym_sd = findViewById(R.id.bt_ym_sd);
        bt_ym_sd.setOnClickListener(this);
        bt_ztrd_sd = findViewById(R.id.bt_ztrd_sd);
        bt_ztrd_sd.setOnClickListener(this);

        // Shows the initials tab at start-up. textViewList is still empty during this first call
        // because the buttons are added only below.
        this.onClick(bt_sm);
        textViewList.add(bt_sm);
        textViewList.add(bt_ym);
        textViewList.add(bt_ztrd);
        textViewList.add(bt_ym_sd);
        textViewList.add(bt_ztrd_sd);
    }

    @Override
    public void onClick(View v) {
        // 调用getFragmentManager方法获取到一个FragmentManager的实例
        fm = getFragmentManager();
        // fm调用beginTransaction方法开启一个事务
        ft = fm.beginTransaction();
        Fragment fragment = null;
        String strName = null;
        // The id picks both the fragment class and the extStr key. Plain and tone tabs share the
        // keys "ym" and "ztrd", so the fragment class is what tells them apart.
        switch (v.getId()) {
            case R.id.bt_sm:
                fragment = new ShowPageFragment();
                back.setTitle("声母");
                strName = "sm";
                break;
            case R.id.bt_ym:
                fragment = new ShowPageFragment();
                back.setTitle("韵母");
                strName = "ym";
                break;
            case R.id.bt_ztrd:
                fragment = new ShowPageFragment();
                back.setTitle("整体认读");
                strName = "ztrd";
                break;
            case R.id.bt_ym_sd:
                ShowPageSDFragment fragmentsdym = new ShowPageSDFragment();
                fragment = fragmentsdym;
                back.setTitle("韵母声调");
                strName = "ym";
                break;
            case R.id.bt_ztrd_sd:
                ShowPageSDFragment fragmentsdztrd = new ShowPageSDFragment();
                fragment = fragmentsdztrd;
                back.setTitle("整体认读声调");
                strName = "ztrd";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extStr", strName);
        fragment.setArguments(bundle);
        // 用当前Fragment替换click_read_out中的内容
        ft.replace(R.id.click_read_out, fragment);
        // commit is asynchronous; the swap happens on a later pass of the UI thread.
        ft.commit();

        CommonUtils.setBtnTextColor(v,textViewList);
    }

}
