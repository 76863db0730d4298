/*
 * Builds a grid of tappable cells from three parallel string arrays and plays a matching sound
 * when a cell is tapped. onCreate wires the title bar (left finishes, right opens
 * HanziPracticeActivity), loads the arrays and one cell background, and hands them to
 * setTableLayoutInfo. That method creates one TextView per pinyin entry in jbList and lays them
 * out in rows. Each cell's listener resolves a raw sound resource by name through reflection and
 * plays it on its own MediaPlayer.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnWenZiActivity extends Activity implements View.OnClickListener {
    private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * One TextView per entry of the pinyin array, in array order; rebuilt on each
     * setTableLayoutInfo call.
     */
    private List<TextView> jbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learn_wenzi);

        TitleBar head_bar = findViewById(R.id.head_bar);
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                LearnWenZiActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(LearnWenZiActivity.this, HanziPracticeActivity.class);
                startActivity(intent);
            }
        });

        // The same Drawable instance becomes the background of every cell.
        Drawable drawable = getResources().getDrawable(R.drawable.text_view_shape, null);
        TableLayout tableLayout = findViewById(R.id.table_layout_words);
        String[] hanzi = getResources().getStringArray(R.array.hanzi);
        String[] hanzipinyin = getResources().getStringArray(R.array.hanzipinyin);
        String[] hanzipinyinReadOut = getResources().getStringArray(R.array.hanzipinyinReadOut);
        // Four cells per row; all three arrays are indexed by the same position, so hanzi and
        // readout must be at least as long as hanzipinyin.
        setTableLayoutInfo(4, tableLayout, hanzipinyin, hanzi, hanzipinyinReadOut, drawable);
    }

    /**
     * The first loop creates the views; the second groups them into TableRows of xCount cells and
     * adds each row to tableLayout.
     */
    private void setTableLayoutInfo(int xCount, TableLayout tableLayout, String[] hanzipinyin, String[] hanzi, String[] hanzipinyinReadOut, Drawable drawable) {

        jbList = new ArrayList<>();
        for (int i = 0; i < hanzipinyin.length; i++) {
            TextView textView = new TextView(this);
            jbList.add(textView);
        }
        // Row count is a ceiling division: with 10 entries and xCount 4, (10 + 3) / 4 = 3 rows,
        // the last holding positions 8 and 9.
        for (int i = 0; i < (jbList.size() + xCount - 1) / xCount; i++) {
            TableRow tb = new TableRow(this);
            tb.setGravity(Gravity.CENTER);
            for (int x = 0; x < xCount; x++) {
                // Row-major index, e.g. row 2, column 1 gives 2 * 4 + 1 = 9.
                int position = i * xCount + x;
                // Stops filling the last, partial row once the entries run out.
                if (position > jbList.size() - 1) {
                    break;
                }
                TextView textView = jbList.get(position);
                if (position <= hanzipinyin.length - 1) {
                    // Pinyin goes on the first line and the character on the second; the joined
                    // text passes through StringUtils.replaceVStr before display.
                    String str = "" + hanzipinyin[position] + "\n" + hanzi[position];
                    textView.setAllCaps(false);
                    textView.setText(StringUtils.replaceVStr(str));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    // Zero width with weight 1 makes the cells of a row share its width equally.
                    textView.setLayoutParams(new TableRow.LayoutParams(0, WC, 1));
                    textView.setBackground(drawable);
                    textView.setTextColor(Color.GREEN);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Applied after size and color, so any attribute the style defines replaces
                    // the value set above.
                    textView.setTextAppearance(R.style.TableTextView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // position is captured per cell, so each listener reads its own
                                // readout entry; an entry x resolves to the field R.raw.hanzi_x.
                                String item = hanzipinyinReadOut[position];
                                // The static field holds the resource id; a missing field raises
                                // NoSuchFieldException, which is logged below, and nothing plays.
                                int soundID = Integer.parseInt(R.raw.class.getField("hanzi_" + item).get(null).toString());
                                // A new player is created per tap, so quick taps can overlap; each
                                // frees itself when its sound completes.
                                MediaPlayer mp1 = MediaPlayer.create(getBaseContext(), soundID);
                                // 播放完后释放
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                mp1.start();
                            } catch (NoSuchFieldException | IllegalAccessException e) {
                                System.out.println(e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    tb.addView(textView);
                }
            }
            // Rows alternate backgrounds: odd rows near-white, even rows, including the first,
            // light blue.
            if (i % 2 == 1) {
                tb.setBackgroundColor(Color.argb(250, 255, 255, 255));
            } else {
                tb.setBackgroundColor(Color.argb(255, 224, 243, 250));
            }
            tableLayout.addView(tb, new TableLayout.LayoutParams(WC, MP));
        }
    }

    @Override
    public void onClick(View view) {

    }
}
