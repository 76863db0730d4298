/*
 * Listening quiz that picks one of three string arrays at random, draws four entries, shows them
 * on radio buttons A–D and plays the sound of one randomly chosen answer from the raw resource
 * with the same name. Picking an option marks it with an error icon and the answer with a right
 * icon, and adds a wrong pick to a per-answer count in "manyerrortimes". It then disables all four
 * options. The "new" button runs onCreate again to build a fresh question; the right title icon
 * opens ErrorManyTimeActivity.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PracticeActivity extends Activity implements View.OnClickListener {

    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private ImageView read_out;
    private RadioGroup rg;
    private Button new_proctice;

    /**
     * Only one player is kept; readOut, the title-bar handlers and onDestroy release it.
     */
    public MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        TitleBar titlebar = findViewById(R.id.head_bar);
        //标题栏左右图标点击事件监听
        titlebar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                if (mediaPlayer != null)
                    mediaPlayer.release();
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                if (mediaPlayer != null)
                    mediaPlayer.release();
                Intent intent = new Intent(PracticeActivity.this, ErrorManyTimeActivity.class);
                startActivity(intent);
            }
        });

        // Holds four entries drawn from one array; index 0–3 matches options A–D.
        List<String> strList = getRandomStrins();
        final List<Button> btList = new ArrayList<Button>();

        rb1 = findViewById(R.id.rb1);
        final String str1 = strList.get(0);
        // Only the displayed text goes through StringUtils.replaceVStr; the raw string is kept for
        // the sound lookup and the error-count key.
        final String newStr1 = StringUtils.replaceVStr(str1);
        rb1.setText("A:  " + newStr1);
        rb2 = findViewById(R.id.rb2);
        final String str2 = strList.get(1);
        final String newStr2 = StringUtils.replaceVStr(str2);
        rb2.setText("B:  " + newStr2);
        rb3 = findViewById(R.id.rb3);
        final String str3 = strList.get(2);
        final String newStr3 = StringUtils.replaceVStr(str3);
        rb3.setText("C:  " + newStr3);
        rb4 = findViewById(R.id.rb4);
        final String str4 = strList.get(3);
        final String newStr4 = StringUtils.replaceVStr(str4);
        rb4.setText("D:  " + newStr4);
        rg = findViewById(R.id.rg);
        // Starts the question with no option selected.
        rg.clearCheck();

        btList.add(rb1);
        btList.add(rb2);
        btList.add(rb3);
        btList.add(rb4);
        Random r = new Random();
        // One index serves both lists because btList and strList are in the same A–D order.
        int yesIndex = r.nextInt(btList.size());
        final Button yesBt = btList.get(yesIndex);
        final String yesString = strList.get(yesIndex);

        read_out = findViewById(R.id.read_out);
        read_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PracticeActivity.this.readOut(yesString);
            }
        });

        new_proctice = findViewById(R.id.new_proctice);
        new_proctice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Running onCreate again calls setContentView, which inflates fresh views. Icons
                // and disabled states from the previous question therefore disappear, and new
                // answers and listeners are bound.
                PracticeActivity.this.onCreate(null);
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The error icon goes on the chosen button first. When the choice is right, that
                // button is yesBt, and the right icon set below replaces it.
                Button btn = findViewById(checkedId);
                Resources res = PracticeActivity.this.getResources();
                Drawable drawable = res.getDrawable(R.drawable.error);
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // 30dp square first.
                drawable.setBounds(0, 0, (int) res.getDimension(R.dimen.dp_30), (int) res.getDimension(R.dimen.dp_30));
                btn.setCompoundDrawables(null, null, drawable, null);

                // 只有选错时才累计错误次数
                if (btn != yesBt) {
                    // The count is kept under the answer's string in "manyerrortimes", and null
                    // means it was never missed. For example, a stored "2" is saved back as 3.
                    String preTimes = CacheUtils.getSettingNote(PracticeActivity.this, "manyerrortimes", yesString);
                    int errorTimes = 0;
                    if (preTimes == null) {
                        errorTimes = 0;
                    } else {
                        errorTimes = Integer.valueOf(preTimes);
                    }
                    Map<String, Integer> manyTimesErrorMap = new HashMap<String, Integer>();
                    manyTimesErrorMap.put(yesString, (++errorTimes));
                    CacheUtils.saveSettingNote(PracticeActivity.this, "manyerrortimes", manyTimesErrorMap);
                }

                drawable = res.getDrawable(R.drawable.right);
                drawable.setBounds(0, 0, (int) res.getDimension(R.dimen.dp_30), (int) res.getDimension(R.dimen.dp_30));
                yesBt.setCompoundDrawables(null, null, drawable, null);

                // Disabling every option stops the answer from being changed after the result is
                // shown.
                for (Button rb : btList) {
                    rb.setEnabled(false);
                }
            }
        });
        // Plays the answer once as soon as the question is built.
        readOut(yesString);
    }

    /**
     * Looks up a field of R.raw named exactly like the answer string, for example "b" to R.raw.b,
     * and plays it. A missing field is caught and printed, and nothing plays. Any previous player
     * is released first, so sounds never overlap.
     */
    private void readOut(String yesString) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            int id = Integer.parseInt(R.raw.class.getField(yesString).get(null).toString());
            mediaPlayer = MediaPlayer.create(getBaseContext(), id);
            mediaPlayer.start();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 随机获取字符数组
     */
    private List<String> getRandomStrins() {
        List<String> list = new ArrayList<String>();
        Random r = new Random();
        // nextInt(3) returns 0, 1 or 2, which selects the initials, finals or whole-syllable
        // array.
        int random = r.nextInt(3);
        String[] strArr = null;
        if (random == 0) {
            strArr = getResources().getStringArray(R.array.sm);
            for (String str : strArr) {
                list.add(str);
            }
        } else if (random == 1) {
            strArr = getResources().getStringArray(R.array.fym);
            for (String str : strArr) {
                list.add(str);
            }
        } else {
            strArr = getResources().getStringArray(R.array.ztrd);
            for (String str : strArr) {
                list.add(str);
            }
        }

        List<String> strList = new ArrayList<String>();
        // Each draw removes that entry from the pool so it cannot be drawn again. The chosen array
        // needs at least four entries, or nextInt throws on an empty pool.
        for (int i = 0; i < 4; i++) {
            int random2 = r.nextInt(list.size());
            String str = list.get(random2);
            strList.add(str);
            list.remove(str);
        }
        return strList;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Releases the player so its native resources are freed when the screen closes.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }
}
