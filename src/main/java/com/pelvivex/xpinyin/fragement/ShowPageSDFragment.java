/*
 * Builds a swipeable pinyin pronunciation viewer in which a row of tappable headers and a
 * ViewPager both come from one string array, chosen by the "extStr" argument. Each page gets a
 * layout picked from the syllable's length and spelling. It also gets a background drawable and
 * sound clips looked up by reflection on R.drawable and R.raw, using names built from the
 * syllable. The single MediaPlayer in mp1 is shared by every page and button, and it is released
 * before each new clip, whenever a page is built and on pause. Selecting a page highlights and
 * centres its header and saves the index through CacheUtils under a per-array key, which
 * onCreateView reads back to reopen that page.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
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

public class ShowPageSDFragment  extends Fragment implements View.OnClickListener{
    /**
     * 显示音调
     */
    ViewPager viewPager;
    /**
     * The one player for all pages; bfsy releases it before replacing it, so at most one clip
     * plays at a time.
     */
    public MediaPlayer mp1;

    /**
     * Maps each page's background drawable id to its syllable, filled as pages are instantiated.
     */
    Map<Integer,String> resourceMap;

    private HorizontalScrollView hsv; // 标题栏的化的自定义布局
    /**
     * Full display width in pixels, read in onCreateView; selectTab uses it to centre the selected
     * header.
     */
    private int screenW;// 屏幕可见宽度
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here stops any clip when the fragment leaves the foreground.
        if (mp1 != null) {
            mp1.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page_view, null);
        viewPager= view.findViewById(R.id.view_my_pager);
        hsv = view.findViewById(R.id.head_list);
        final LinearLayout layout = view.findViewById(R.id.pinyin_info);


        // 获取屏幕宽度
        screenW = getResources().getDisplayMetrics().widthPixels;
        // "ym" selects the fym array and the LAST_READ_PAGE_YMSD_KEY key, and "ztrd" selects the
        // ztrd array with its own key, so each set keeps its own last page.
        String extStr = getArguments().getString("extStr");
        resourceMap = new HashMap<>();
        int id = 0;
        // One map reused across page changes; it holds the single key-to-position entry that is
        // passed whole to CacheUtils.saveSettingNote.
        final Map<String,Object> map = new HashMap<>();
        String lastReadKey=null;
        if("ym".equals(extStr)){
            id = R.array.fym;
            lastReadKey="LAST_READ_PAGE_YMSD_KEY";
        }else if("ztrd".equals(extStr)){
            id = R.array.ztrd;
            lastReadKey="LAST_READ_PAGE_ZTRDSD_KEY";
        }

        final String[] strings = getActivity().getResources().getStringArray(id);
        for (int i = 0; i < strings.length; i++) {
            String string = strings[i];
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(
                    R.layout.scroll_text_view, null);
            textView.setText(StringUtils.replaceVStr(string));
            // Headers and pages share the array order, so tapping header i jumps the pager to page
            // i.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
            layout.addView(textView);
        }

        // Keeps one neighbour on each side built ahead, so instantiateItem also runs for pages not
        // yet shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return strings.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Building any page, including an offscreen neighbour, releases the current clip.
                if (mp1 != null) {
                    mp1.release();
                }
                String name = strings[position];
                int id = R.layout.item_sd_view_pager;

                // The order of tests matters: exact syllable sets are checked before the suffix
                // rules. For example, "ui" gets the ui layout rather than the generic ending-in-i
                // layout, "ri" gets the yu layout, "an" falls to end_n, and "ou" falls to the o
                // layout. Names longer than four letters keep item_sd_view_pager.
                if(name.length()==2){
                    if("ui".equals(name)||"ei".equals(name)||"ie".equals(name)||"ai".equals(name)){
                        id = R.layout.item_sd_view_pager2_ui;
                    }else if("yu".equals(name)||"ri".equals(name)||"zi".equals(name)||"ci".equals(name)||"si".equals(name)){
                        id = R.layout.item_sd_view_pager2_yu;
                    }else if("iu".equals(name)||"ai".equals(name)||"ve".equals(name)||"er".equals(name)){
                        id = R.layout.item_sd_view_pager2_iu;
                    }else if(name.endsWith("i")){
                        id = R.layout.item_sd_view_pager2_1;
                    }else if(name.endsWith("n")){
                        id = R.layout.item_sd_view_pager2_end_n;
                    }else if (name.contains("o")){
                        id = R.layout.item_sd_view_pager2_o;
                    }else if("wu".equals(name)){
                        id = R.layout.item_sd_view_pager2_wu;
                    }else{
                        id = R.layout.item_sd_view_pager2;
                    }
                }else if(name.length()==3){
                    if("yin".equals(name)||"yun".equals(name)){
                        id = R.layout.item_sd_view_pager3_1;
                    }else{
                        id = R.layout.item_sd_view_pager3;
                    }
                }else if(name.length()==4){
                    if("ying".equals(name)){
                        id = R.layout.item_sd_view_pager4_1;
                    }else{
                        id = R.layout.item_sd_view_pager4;
                    }
                }



                View view = LayoutInflater.from(getActivity())
                        .inflate(id, null);
                try {
                    // Reflects on R.drawable for a field named syllable + "_sd", for example
                    // "an_sd". A syllable without such a drawable is only logged, and the page
                    // keeps the layout's own background.
                    int drawableId = Integer.parseInt(R.drawable.class.getField(name+"_sd").get(null).toString());
                    view.setBackgroundResource(drawableId);
                    resourceMap.put(drawableId,name);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                Button button1 = view.findViewById(R.id.pinyin_zm_btn);
                // The prefix and suffix passed here form the R.raw name in bfsy. The letter button
                // plays the bare syllable, the other two add "zc_" or "skl_", and the four tone
                // buttons play "sd_" + syllable + 1 to 4.
                setOnClick(button1,name,"","");

                Button button2 = view.findViewById(R.id.pinyin_zc_btn);
                setOnClick(button2,name,"zc_","");

                Button button3 = view.findViewById(R.id.pinyin_skl_btn);
                setOnClick(button3,name,"skl_","");


                Button button4 = view.findViewById(R.id.pinyin_sd1_btn);
                setOnClick(button4,name,"sd_","1");

                Button button5 = view.findViewById(R.id.pinyin_sd2_btn);
                setOnClick(button5,name,"sd_","2");

                Button button6 = view.findViewById(R.id.pinyin_sd3_btn);
                setOnClick(button6,name,"sd_","3");

                Button button7 = view.findViewById(R.id.pinyin_sd4_btn);
                setOnClick(button7,name,"sd_","4");



                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager tracks pages by the View itself, which is why isViewFromObject
                // compares by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        final String finalLastReadKey = lastReadKey;
        // Each selection repaints the headers and stores the new index, so reopening the fragment
        // restores the last viewed page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                map.put(finalLastReadKey,position);
                CacheUtils.saveSettingNote(getActivity(),finalLastReadKey,map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置上次阅读页复位到
        String pageCurrent = CacheUtils.getSettingNote(getActivity(), lastReadKey,lastReadKey);
        // A stored value is parsed as a page index; when nothing is stored, the pager stays on
        // page 0.
        if(pageCurrent!=null){
            viewPager.setCurrentItem(Integer.valueOf(pageCurrent));
        }
        return view;
    }

    /**
     * Posting to the strip defers the work until after layout, so measured widths and left offsets
     * are available when the header is highlighted and scrolled.
     */
    private void selectTab(final int position) {
        // Takes the header strip as the scroll view's first child.
        final LinearLayout layout = (LinearLayout) hsv.getChildAt(0);
        layout.post(new Runnable() {
            @Override
            public void run() {
                // 获取总宽度
                int width = layout.getMeasuredWidth();
                // 获取点击的标题宽度
                TextView textView = (TextView) layout.getChildAt(position);
                int textWidth = textView.getMeasuredWidth();
                int left=textView.getLeft();
                // Scrolls so that the tab's centre sits at the screen centre. For example, with
                // left 1000, width 100 and screen 1080, it scrolls to 1050 - 540 = 510.
                hsv.smoothScrollTo(left + textWidth / 2 - screenW / 2, 0);
                for (int i=0;i<layout.getChildCount();i++){
                    TextView textView1=(TextView)layout.getChildAt(i);
                    int width1 = textView1.getMeasuredWidth();
                    // Only the selected header turns red; every other header is reset to
                    // green_light, so earlier highlights are cleared.
                    if(position==i){
                        textView1.setTextColor(Color.RED);
                    }else{
                        textView1.setTextColor(getResources().getColor(R.color.green_light));
                    }
                }
            }
        });
    }

    private void setOnClick(Button button,final String name,final String field,final String addIndex){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bfsy(name,field,addIndex);
            }
        });
    }

    /**
     * Looks up R.raw.(pre + name + sufix) by reflection, for example "sd_" + "ai" + "3" gives
     * sd_ai3, and plays it with a new MediaPlayer stored in mp1. A missing resource is only
     * logged, after the previous player has already been released.
     */
    public void bfsy(String name,String pre,String sufix) {
        try {
            if (mp1 != null) {
                mp1.release();
            }
            int yinpinid = Integer
                    .parseInt(R.raw.class.getField(pre + name+sufix).get(null).toString());
            mp1 = MediaPlayer.create(getActivity().getBaseContext(), yinpinid);
            mp1.start();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
