/*
 * Hosts two tabs over one fragment container: btn1 shows WritePinyinFragment and btn2 shows
 * WriteHanziBihuaFragment. Each tab click builds a new fragment instance, replaces the container's
 * content, and passes the clicked view with textViewList to CommonUtils.setBtnTextColor.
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
import com.pelvivex.xpinyin.fragement.WriteHanziBihuaFragment;
import com.pelvivex.xpinyin.fragement.WritePinyinFragment;
import com.pelvivex.xpinyin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnBihuaActivity extends Activity {
    FragmentManager fm = null;
    FragmentTransaction ft = null;
    private TextView btn1;
    private TextView btn2;

    List<TextView> textViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_bihua);

        TitleBar head_bar = findViewById(R.id.head_bar);
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                LearnBihuaActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);

        btn1.setOnClickListener(tabClickListener);
        btn2.setOnClickListener(tabClickListener);

        // Shows the first tab on start; this runs before textViewList is filled below, so the
        // first call passes an empty list.
        tabClickListener.onClick(btn1);

        textViewList.add(btn1);
        textViewList.add(btn2);

    }

    /**
     * Initialised as a field, so it already exists when onCreate attaches it to the buttons.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            // Stays null only for a view other than the two tabs, and this listener is attached to
            // neither of those.
            Fragment fragment = null;
            int id = v.getId();
            switch (id) {
                case R.id.btn1:
                    fragment = new WritePinyinFragment();
                    break;
                case R.id.btn2:
                    fragment = new WriteHanziBihuaFragment();
                    break;
                default:
                    break;
            }
            // replace discards whatever fragment the container held, so switching tabs always
            // starts with a fresh fragment.
            ft.replace(R.id.learn_bihua_gragment, fragment);
            ft.commit();

            CommonUtils.setBtnTextColor(v, textViewList);
        }

    };
}
