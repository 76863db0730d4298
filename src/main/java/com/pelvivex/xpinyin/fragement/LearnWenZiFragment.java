/*
 * Builds a grid of Chinese-character cells, each with a pinyin label and a picture, next to a GIF
 * view; tapping a cell shows that character's GIF and plays its pronunciation. onCreateView shows
 * hanzi_gif_1 first, reads the pinyin array and the parallel array of audio names, and passes both
 * to setTableLayoutInfo, which lays the cells out four per row. Each cell's listener shares
 * mediaPlayer, lastClickView and hanzi_gif with the fragment: it swaps the GIF, replaces the
 * player, moves the red highlight and saves the label text under LAST_CLICK_HANZI_KEY. Cell k uses
 * resources numbered k+1 and hanzipinyinReadOut[k], so both arrays must list the characters in the
 * same order.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class LearnWenZiFragment extends Fragment implements View.OnClickListener {
    private final int MP = TableRow.LayoutParams.MATCH_PARENT;
    private final int WC = TableRow.LayoutParams.WRAP_CONTENT;
    private List<View> jbList;
    // 上次点击的控件
    public TextView lastClickView = null;
    /**
     * Replaced on each tap and released in onDestroy; stays null until the first tap.
     */
    private MediaPlayer mediaPlayer=null;
    /**
     * Shared GIF display; it is set once on creation and then replaced by every cell tap.
     */
    private ImageView hanzi_gif = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_wenzi,null);

        // 页面布局
        TableLayout tableLayout = view.findViewById(R.id.table_layout_words);

        hanzi_gif = view.findViewById(R.id.hanzi_gif);

        try {
            Class<R.drawable> rClass = R.drawable.class;
            // The starting GIF is always the first character's; a missing resource or a failed
            // decode is only logged, and the view is left without a background.
            java.lang.reflect.Field field = rClass.getField("hanzi_gif_1");
            int id4field = Integer.parseInt(field.get(null).toString());
            GifDrawable gifFromResource = new GifDrawable(getResources(),id4field);
            hanzi_gif.setBackground(gifFromResource);
        }catch (NoSuchFieldException | IllegalAccessException | IOException  e){
            e.printStackTrace();
        }



        // 获得汉字表
        Resources resources = getActivity().getResources();
        // 获得对应的拼音
        String[] pinyins = resources.getStringArray(R.array.hanzipinyin);
        // 发音对应的文件名
        String[] hanzipinyinReadOut = resources.getStringArray(R.array.hanzipinyinReadOut);

        // Four columns per row.
        setTableLayoutInfo(4, tableLayout, pinyins,hanzipinyinReadOut);
        return view;

    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 动态创建行列表表格
     * @param rowCol 多少列
     * @param tableLayout 表格
     * @param pinyins 拼音列表
     * @param hanzipinyinReadOut 发音对应的文件名
     */
    private void setTableLayoutInfo(int rowCol, TableLayout tableLayout,String[] pinyins, String[] hanzipinyinReadOut){

        // One cell per pinyin entry, in the same order, so jbList.get(k) belongs to pinyins[k].
        jbList = new ArrayList<View>();
        for(int i = 0 ; i<pinyins.length;i++){
            // 加载行局部文件
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.learn_wenzi_table_item, null);
            jbList.add(item);
        }
        // 上一次点击的汉字
        final String key = "LAST_CLICK_HANZI_KEY";
        // Compared below with the formatted label alone; unlike the pinyin grid, no type prefix is
        // stored here.
        String lastClickPinyin = CacheUtils.getSettingNote(getActivity(), key, key);
        // Shared by all listeners; it holds only the entry under key, which is overwritten on each
        // tap.
        Map<String, CharSequence> lastClick = new HashMap<>();
        // Ceiling division gives just enough rows, e.g. 10 cells with 4 columns gives (10+3)/4 = 3
        // rows, the last one holding two cells.
        for (int i = 0 ; i < ((jbList.size() + rowCol - 1) /rowCol); i++){
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setGravity(Gravity.CENTER);// 表格居中
            for(int j = 0;j < rowCol;j++){
                // Row-major position, e.g. row 1, column 3 gives 1*4+3 = 7, which picks
                // hanzi_pic_8 and hanzi_gif_8.
                final int index = i * rowCol + j;
                if(index > jbList.size()-1){
                    break;
                }

                View view = jbList.get(index);

                if (index <= pinyins.length -1 ){
                    final String pinyin = pinyins[index];
                    // 格式化拼音
                    final TextView pinyinTextView = view.findViewById(R.id.pinyin);
                    final ImageView imageView = view.findViewById(R.id.wenzi_image);
                    String formatPinyin = StringUtils.replaceVStr(pinyin);

                    pinyinTextView.setText(formatPinyin);

                    try {
                        Class<R.drawable> de = R.drawable.class;
                        // Pictures are numbered from 1 while indices start at 0; a missing number
                        // is logged and the cell is left without a picture.
                        java.lang.reflect.Field field = de.getField("hanzi_pic_" + (index+1));
                        int pic = Integer.parseInt(field.get(null).toString());
                        imageView.setBackgroundResource(pic);
                    }catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }


                    // Every cell starts green; the saved cell is then turned red and remembered as
                    // lastClickView.
                    pinyinTextView.setTextColor(Color.GREEN);
                    if (formatPinyin.equals(lastClickPinyin)){
                        pinyinTextView.setTextColor(Color.RED);
                        // 记录上次点击的控件
                        lastClickView=pinyinTextView;

                    }
                    pinyinTextView.setTextAppearance(R.style.TableTextView);
                    // 给每个单元添加点击事件，显示对应的gif并播放读音
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                Class<R.drawable> rClass = R.drawable.class;
                                // Both lookups run before the old player is released: if the audio
                                // name is missing, or hanzipinyinReadOut has no entry at this
                                // index, the catch is reached with the new GIF already shown but
                                // the previous sound and highlight unchanged.
                                java.lang.reflect.Field field = rClass.getField("hanzi_gif_"+(index+1));
                                int id4field = Integer.parseInt(field.get(null).toString());
                                GifDrawable gifFromResource = new GifDrawable(getResources(),id4field);
                                hanzi_gif.setBackground(gifFromResource);
                                // 发音对应的文件名
                                String pinyinReadOut = hanzipinyinReadOut[index];
                                Class<R.raw> rClassPinyin = R.raw.class;
                                // The audio resource name is "hanzi_" plus the entry at the same
                                // index in the read-out array.
                                java.lang.reflect.Field fieldPinyin = rClassPinyin.getField("hanzi_" + pinyinReadOut);
                                int id4fieldPinyin = Integer.parseInt(fieldPinyin.get(null).toString());
                                // 释放上次播放的音频
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                mediaPlayer = MediaPlayer.create(getActivity().getBaseContext(), id4fieldPinyin);
                                mediaPlayer.start();

                                // v is the cell layout, so the label is looked up inside it rather
                                // than cast.
                                TextView textView = v.findViewById(R.id.pinyin);
                                // 去掉上次的字体颜色
                                if (lastClickView!=null)
                                    lastClickView.setTextColor(Color.GREEN);
                                // 本次要变颜色的控件，当前控件
                                textView.setTextColor(Color.RED);
                                lastClickView = textView;
                                // 保存本次点击控件
                                lastClick.put(key,lastClickView.getText());
                                CacheUtils.saveSettingNote(getActivity(),key,lastClick);
                            }catch (Exception e) {
                                System.out.println(e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    tableRow.addView(view);
                }
            }
            // Even rows are light blue and odd rows are near-white.
            if (i % 2 == 1){
                tableRow.setBackgroundColor(Color.argb(250, 255 , 255, 255));
            }else{
                tableRow.setBackgroundColor(Color.argb(255 , 224, 243, 250));
            }
            TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
            tableLayout.addView(tableRow,tableLayoutParams);
        }

    }
}
