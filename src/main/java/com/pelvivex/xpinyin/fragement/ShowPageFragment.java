/*
 * Shows one pinyin set as swipeable picture pages with a scrolling tab strip above them, chosen by
 * the "extStr" argument, and remembers the last page viewed in each set. onCreateView fills the
 * strip with one TextView per entry, builds a PagerAdapter whose pages take their background and
 * layout from the entry name, and registers a page listener that scrolls and recolours the strip
 * and saves the position. Each page has three buttons that call bfsy to play raw resources named
 * after the entry, either plain or with a "zc_" or "skl_" prefix. All playback goes through the
 * single mp1 field, which is released before each new sound, when a page is built, and in onPause.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; both the tab clicks and the adapter drive it.
     */
    ViewPager viewPager;
    // 状态条控件
    private HorizontalScrollView hsv;
    /**
     * Screen width in pixels, which selectTab uses to centre the chosen tab.
     */
    private int screenW;

    /**
     * Only one sound plays at a time, because every new playback releases this player first.
     */
    public MediaPlayer mp1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any sound when the fragment leaves the foreground.
        if (mp1!=null) {
            mp1.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_view, null);

        viewPager = view.findViewById(R.id.view_my_pager);

        //获得布局，获得控件
        hsv = view.findViewById(R.id.head_list);
        LinearLayout linearLayout = view.findViewById(R.id.pinyin_info);

        // 获得屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;

        Bundle bundle = this.getArguments();
        // 获得数据类型
        String extStr  = bundle.getString("extStr");
        String[] pictures;
        int arrayId = 0;
        String lastPageNameKey = "";
        // 如果是声母
        if ("sm".equals(extStr)){
            arrayId = R.array.sm;
            lastPageNameKey = "LAST_READ_PAGE_SM_KEY";
        }else if("ym".equals(extStr)){
            arrayId = R.array.fym;
            lastPageNameKey = "LAST_READ_PAGE_YM_KEY";
        }else if("ztrd".equals(extStr)){
            arrayId = R.array.ztrd;
            lastPageNameKey = "LAST_READ_PAGE_ZTRD_KEY";// 上次阅读的页面
        }

        Resources resources = getActivity().getResources();
        // The same array supplies the tab labels, the page count, and the resource names for
        // backgrounds and audio.
        pictures = resources.getStringArray(arrayId);
        // 设置上面状态文字
        for (int i = 0; i < pictures.length; i++) {
            String pictureName = pictures[i];
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.scroll_text_view,null);
            textView.setText(StringUtils.replaceVStr(pictureName)); //设置显示的内容
            // Copied into an effectively final local so the listener can capture this tab's index.
            int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
            // Inserted at position i so that child i of the strip always matches page i, which
            // selectTab relies on.
            linearLayout.addView(textView,i);
        }

        final String finalLastPageNameKey = lastPageNameKey;
        // Holds only the entry under the set's key, which is overwritten on each page change
        // before saving.
        Map<String, Integer> lastReadPage = new HashMap<>();
        // Keeps one page on each side of the current one alive; pages further away go through
        // destroyItem.
        viewPager.setOffscreenPageLimit(1);// 保留页面数量为1
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 停止上一个页面的播放
                if (mp1!=null){
                    // Pages are built ahead of time as the user swipes, so building one stops
                    // whatever was playing.
                    mp1.release();
                }
                String pageName = pictures[position];
                // The layout is chosen by entry name: "ying", "yun" and "yin" use
                // item_view_pager_3, "yuan" uses item_view_pager_4, and all others use
                // item_view_pager.
                int resId = R.layout.item_view_pager;  // 默认用 item_view_pager
                if("ying".equals(pageName) || "yun".equals(pageName) || "yin".equals(pageName) ){
                    resId = R.layout.item_view_pager_3;  // ying yun yin 用item_view_pager_3
                }

                if("yuan".equals(pageName)){
                    resId = R.layout.item_view_pager_4;
                }

                View view = LayoutInflater.from(getActivity()).inflate(resId, null);

                try {
                    Class<R.drawable> de = R.drawable.class;
                    // The background drawable has the same name as the entry; if it is missing,
                    // the error is logged and the page has no background.
                    java.lang.reflect.Field field = de.getField(pageName);
                    int i = Integer.parseInt(field.get(null).toString());
                    view.setBackgroundResource(i);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // 定义btn
                Button btn = view.findViewById(R.id.pinyin_zm_btn);
                // 点击播放读音
                setOnClick(btn,pageName,"");

                Button btnZc = view.findViewById(R.id.pinyin_zc_btn);
                setOnClick(btnZc,pageName,"zc_");

                Button btnSkl = view.findViewById(R.id.pinyin_skl_btn);
                setOnClick(btnSkl,pageName,"skl_");

                // The view itself is returned as the page key, which is why isViewFromObject
                // compares by identity and destroyItem casts the key back to a View.
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Scrolls and recolours the strip before the new index is saved under the set's
                // key.
                selectTab(i);
                // 缓存当前页面
                lastReadPage.put(finalLastPageNameKey,i);
                CacheUtils.saveSettingNote(getActivity(),finalLastPageNameKey,lastReadPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 跳到上次阅读的位置
        String lastReadPageText = CacheUtils.getSettingNote(getActivity(), lastPageNameKey, lastPageNameKey);
        // When getSettingNote returns null, the pager stays on page 0.
        if (lastReadPageText != null){
            // The saved text must parse as an integer; because the page listener is already
            // registered, jumping to any page other than 0 runs onPageSelected, which highlights
            // that tab and saves the index again.
            Integer lastReadPageNum = Integer.valueOf(lastReadPageText);
            viewPager.setCurrentItem(lastReadPageNum);
        }

        return view;

    }

    /**
     * 滚动状态栏
     * @param position 选中的页面
     */
    private void selectTab(final int position) {
        // Takes the scroll view's child as the tab row, whose child i is the tab for page i.
        final LinearLayout linearLayout = (LinearLayout) hsv.getChildAt(0);
        // Posted so that the widths and positions read below come from a finished layout, which
        // may not exist yet when this runs during setup.
        linearLayout.post(new Runnable() {
            @Override
            public void run() {
                int menuWidth = linearLayout.getMeasuredWidth();
                // 当前页、TextView
                TextView textView = (TextView) linearLayout.getChildAt(position);

                int currentTabWidth = textView.getMeasuredWidth();

                // 点击页距上给左距离+当前控件的长度/2-屏幕的 1/2
                int offset2Left = textView.getLeft() + currentTabWidth / 2 - screenW / 2;

                // 线性滚动
                hsv.smoothScrollTo(offset2Left, 0);

                // 每次选中改变颜色
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    TextView childAtText = (TextView) linearLayout.getChildAt(i);
                    int currentTabWidth1 = childAtText.getMeasuredWidth();
                    // Only the selected tab is red; every other tab goes back to green_light, so
                    // no earlier highlight remains.
                    if (position == i){
                        // 更改颜色
                        childAtText.setTextColor(Color.RED);
                    }else{
                        childAtText.setTextColor(childAtText.getResources().getColor(R.color.green_light));
                    }
                }

            }
        });
    }

    // 给按钮绑定播放事件
    private void setOnClick(Button pinyin_btn,final String pageName, final String preString) {
        // Each button captures its own page name and prefix, so one handler method serves all
        // three buttons.
        pinyin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bfsy(pageName,preString);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 播放音频
     * @param pageName 音频名
     * @param preString 音频名前缀
     */
    public void bfsy(String pageName,String preString){

        try {
            // 停止上一个播放
            if (mp1!=null){
                mp1.release();
            }
            Class<R.raw> rClass = R.raw.class;
            // The field name is the prefix plus the entry, e.g. "zc_" followed by the name for the
            // second button; a missing resource is logged, and because the old player was already
            // released, nothing plays.
            java.lang.reflect.Field field = rClass.getField(preString +pageName);
            int id4field = Integer.parseInt(field.get(null).toString());
            mp1 = MediaPlayer.create(getActivity().getBaseContext(), id4field);
            mp1.start();
        }catch (NoSuchFieldException | IllegalAccessException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

}
