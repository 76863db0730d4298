/*
 * Works like the plain pager screen but adds tone practice: pages come from the array chosen by
 * extStr ("ym" or "ztrd"). Each page's layout is chosen from the entry's length and letters, and
 * its id comes from a drawable named entry + "_sd". Besides the letter, "zc_" and "skl_" buttons,
 * each page has four tone buttons that call bfsy with prefix "sd_" and the tone number 1 to 4 as
 * suffix. bfsy maps the page id back to the entry through resourceMap and plays the named raw
 * sound on the shared player mp1, releasing the previous one first.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowPageSDActivity extends Activity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Prebuilt pages, one per array entry, reused by the adapter.
     */
    List<View> imageList = new ArrayList<>();
    /**
     * Keys are drawable ids of entry + "_sd" and values the plain entry, so sound names are built
     * without the "_sd" suffix.
     */
    Map<Integer, String> resourceMap;
    /**
     * Single shared player; bfsy replaces it and onDestroy frees it.
     */
    public MediaPlayer mp1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_view_activity);
        //标题内容
        TitleBar head_bar = findViewById(R.id.head_bar);
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                ShowPageSDActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {

            }

        });

        viewPager = findViewById(R.id.view_my_pager);
        //获取上一页面的传值
        String extStr = getIntent().getStringExtra("extStr");

        //实例化
        resourceMap = new HashMap<>();
        // Stays 0 when extStr is neither "ym" nor "ztrd".
        int arrayId = 0;
        if ("ym".equals(extStr)) {
            arrayId = R.array.fym;
            head_bar.setTitle("韵母点读");
        } else if ("ztrd".equals(extStr)) {
            arrayId = R.array.ztrd;
            head_bar.setTitle("整体认读点读");
        }
        String[] simpleChars = getResources().getStringArray(arrayId);

        for (String s : simpleChars) {
            //循环加入图片标题
            int layoutIt = R.layout.item_sd_view_pager;
            // Two-letter entries are tested in order and the first match wins: "ei" takes the ui
            // layout before the endsWith("i") test, "an" falls through to the end_n layout, and
            // "ou" reaches the o layout.
            if (s.length() == 2) {
                if ("ui".equals(s) || "ei".equals(s)
                        || "ie".equals(s) || "ai".equals(s)) {
                    layoutIt = R.layout.item_sd_view_pager2_ui;
                } else if ("yu".equals(s) || "ri".equals(s)
                        || "zi".equals(s) || "ci".equals(s) || "si".equals(s)) {
                    layoutIt = R.layout.item_sd_view_pager2_yu;
                } else if ("iu".equals(s) || "ai".equals(s) || "ve".equals(s) || "er".equals(s)) {
                    layoutIt = R.layout.item_sd_view_pager2_iu;
                } else if (s.endsWith("i")){
                    layoutIt = R.layout.item_sd_view_pager2_1;
                } else if (s.endsWith("n")){
                    layoutIt = R.layout.item_sd_view_pager2_end_n;
                } else if (s.contains("o")){
                    layoutIt = R.layout.item_sd_view_pager2_o;
                } else if ("wu".equals(s)){
                    layoutIt = R.layout.item_sd_view_pager2_wu;
                } else {
                    layoutIt = R.layout.item_sd_view_pager2;
                }
            } else if (s.length() == 3) {
                // Three letters: "yin" and "yun" share one layout, the rest another.
                if ("yin".equals(s) || "yun".equals(s)) {
                    layoutIt = R.layout.item_sd_view_pager3_1;
                } else {
                    layoutIt = R.layout.item_sd_view_pager3;
                }
            } else if (s.length() == 4) {
                // Four letters: only "ying" gets its own layout.
                if ("ying".equals(s)) {
                    layoutIt = R.layout.item_sd_view_pager4_1;
                } else {
                    layoutIt = R.layout.item_sd_view_pager4;
                }
            }
            View imageView = LayoutInflater.from(this).inflate(layoutIt, null);
            //设置id
            int itemViewId = this.getResources().getIdentifier(s + "_sd", "drawable", this.getClass().getPackage().getName());
            imageView.setId(itemViewId);
            resourceMap.put(itemViewId, s);

            imageList.add(imageView);

            Button pinyin_zc_btn = imageView.findViewById(R.id.pinyin_zc_btn);
            pinyin_zc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the raw field zc_<entry>.
                    bfsy(imageView, "zc_", "");
                }
            });

            //拼音
            Button pinyin_zm_btn = imageView.findViewById(R.id.pinyin_zm_btn);
            pinyin_zm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the raw field named exactly as the entry.
                    bfsy(imageView, "", "");
                }
            });

            //顺口令
            Button pinyin_skl_btn = imageView.findViewById(R.id.pinyin_skl_btn);
            pinyin_skl_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the raw field skl_<entry>.
                    bfsy(imageView, "skl_", "");
                }
            });

            //第一声
            Button pinyin_sd1_btn = imageView.findViewById(R.id.pinyin_sd1_btn);
            pinyin_sd1_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tone buttons build sd_<entry><tone>, e.g. entry "an" with tone 1 gives
                    // sd_an1.
                    bfsy(imageView, "sd_", "1");
                }
            });
            //第二声
            Button pinyin_sd2_btn = imageView.findViewById(R.id.pinyin_sd2_btn);
            pinyin_sd2_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Second tone, e.g. sd_an2.
                    bfsy(imageView, "sd_", "2");
                }
            });
            //第三声
            Button pinyin_sd3_btn = imageView.findViewById(R.id.pinyin_sd3_btn);
            pinyin_sd3_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Third tone, e.g. sd_an3.
                    bfsy(imageView, "sd_", "3");
                }
            });
            //第四声
            Button pinyin_sd4_btn = imageView.findViewById(R.id.pinyin_sd4_btn);
            pinyin_sd4_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fourth tone, e.g. sd_an4.
                    bfsy(imageView, "sd_", "4");
                }
            });
        }

        // No offscreen page limit is set here, so the ViewPager default applies.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = imageList.get(position);
                // The background is reapplied on each attach from the view id, which is the
                // entry's _sd drawable.
                view.setBackgroundResource(view.getId());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view stays in imageList and is added again when the page comes back.
                container.removeView(imageList.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are their own keys, so identity is the matching test.
                return arg0 == arg1;
            }
        });
    }

    /**
     * Looks up the entry by the page id in resourceMap, then plays the raw field preString + entry
     * + addString.
     */
    public void bfsy(View view, String preString, String addString) {
        int itemViewId = view.getId();
        String s = resourceMap.get(itemViewId);
        System.out.println("----------s=" + s);
        try {
            // Releasing the old player stops a sound still playing before the new one starts.
            if (mp1 != null) {
                mp1.release();
            }
            String s1 = preString + s + addString;
            System.out.println("<<<----" + s1);
            // The static field value is the resource id; a missing name is logged, and nothing
            // plays.
            int num = Integer.parseInt(R.raw.class.getField(s1).get(null).toString());
            mp1 = MediaPlayer.create(getBaseContext(), num);
            mp1.start();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the last player created by bfsy.
        if (mp1 != null) {
            mp1.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }
}
