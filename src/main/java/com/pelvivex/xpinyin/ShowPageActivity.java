/*
 * Shows one pager page per entry of a string array picked by the "extStr" intent extra, and plays
 * sounds for the page whose button is tapped. onCreate picks the array and title, inflates a page
 * per entry, and gives it an id resolved from a drawable of the same name. It records id to entry
 * in resourceMap, then attaches a PagerAdapter over the prebuilt pages. Button clicks go to bfsy,
 * which turns the page id back into its entry and builds a raw resource name from a prefix, the
 * entry and a suffix. It plays that sound on the single shared player mp1.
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

public class ShowPageActivity extends Activity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Pages are built once in onCreate and reused by the adapter, never recreated.
     */
    List<View> imageList = new ArrayList<>();
    /**
     * Maps each page's view id, which is a drawable resource id, back to its array entry; bfsy
     * depends on it.
     */
    Map<Integer, String> resourceMap;
    /**
     * One player at a time: bfsy releases the previous one before creating the next, and onDestroy
     * releases the last.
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
                ShowPageActivity.this.finish();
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
        // Stays 0 if extStr matches none of the three keys.
        int arrayId = 0;
        if ("sm".equals(extStr)) {
            arrayId = R.array.sm;
            head_bar.setTitle("声母点读");
        } else if ("ym".equals(extStr)) {
            arrayId = R.array.fym;
            head_bar.setTitle("韵母点读");
        } else if ("ztrd".equals(extStr)) {
            arrayId = R.array.ztrd;
            head_bar.setTitle("整体认读点读");
        }
        String[] simpleChars = getResources().getStringArray(arrayId);

        for (String s : simpleChars) {
            //循环加入图片标题
            int layoutIt = R.layout.item_view_pager;
            // These entries and "yuan" get their own page layouts; all other entries use
            // item_view_pager.
            if ("ying".equals(s) || "yun".equals(s) || "yin".equals(s)) {
                layoutIt = R.layout.item_view_pager_3;
            } else if ("yuan".equals(s)) {
                layoutIt = R.layout.item_view_pager_4;
            }
            View imageView = LayoutInflater.from(this).inflate(layoutIt, null);
            //设置id
            int itemViewId = this.getResources().getIdentifier(s, "drawable", this.getClass().getPackage().getName());
            imageView.setId(itemViewId);
            resourceMap.put(itemViewId, s);

            imageList.add(imageView);

            //拼音
            Button pinyin_zm_btn = imageView.findViewById(R.id.pinyin_zm_btn);
            pinyin_zm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty prefix and suffix play the raw sound named exactly as the entry.
                    bfsy(imageView, "", "");
                }
            });

            Button pinyin_zc_btn = imageView.findViewById(R.id.pinyin_zc_btn);
            pinyin_zc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the raw field zc_<entry>.
                    bfsy(imageView, "zc_", "");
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

        }

        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);//预加载数量
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = imageList.get(position);
                // The background is reapplied each time the page is attached, using the view id as
                // a drawable id.
                view.setBackgroundResource(view.getId());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same prebuilt view that instantiateItem added; it stays in imageList
                // for reuse.
                container.removeView(imageList.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself, so identity is the matching test.
                return arg0 == arg1;
            }
        });
    }

    /**
     * The sound name is preString + entry + addString, e.g. prefix "zc_", entry x and an empty
     * suffix give zc_x; the entry comes from resourceMap via the page id.
     */
    public void bfsy(View view, String preString, String addString) {
        int itemViewId = view.getId();
        String s = resourceMap.get(itemViewId);
        System.out.println("----------s=" + s);
        try {
            // Releasing first stops any sound still playing, so a new tap cuts off the previous
            // one.
            if (mp1 != null) {
                mp1.release();
            }
            String s1 = preString + s + addString;
            System.out.println("<<<----" + s1);
            // Reads the static int field of R.raw named s1; a missing name throws
            // NoSuchFieldException, which is logged, and nothing plays.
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
