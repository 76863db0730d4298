/*
 * Builds a tappable grid of pinyin entries, choosing the set from the "extStr" argument ("sm",
 * "ym" or "ztrd"), and plays the raw audio resource whose name equals the tapped entry.
 * onCreateView picks the string array and hands it to setTableLayoutInfo, which inflates one cell
 * per entry, lays the cells out four per TableRow and wires each cell's click handler. The
 * handlers share mp1 and lastClickView with onDestroy: each tap releases the previous player,
 * starts a new one, moves the red highlight to the tapped cell and saves the type plus the cell
 * text under LAST_CLICK_PINYIN_KEY, so the next build can highlight that cell again.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickReadHeadFragment extends Fragment implements View.OnClickListener {
    private final int MP = TableRow.LayoutParams.MATCH_PARENT;
    private final int WC = TableRow.LayoutParams.WRAP_CONTENT;
    /**
     * Cells are inflated in entry order, so cell k always belongs to pinyins[k]; the list is
     * rebuilt on each setTableLayoutInfo call.
     */
    private List<View> jbList;
    // 上次点击的控件
    public TextView lastClickView = null;
    /**
     * Player for the most recent tap; each tap releases it before creating a new one, and
     * onDestroy releases it so that no player outlives the fragment.
     */
    public MediaPlayer mp1;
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
        // Stays null until the first tap, because the player is only created inside a cell's click
        // handler.
        if (mp1 != null) {
            mp1.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_click_read_head,null);

        Bundle bundle = getArguments();
        // 获得数据类型；是声母还是韵母、整体认读
        String extStr  = bundle.getString("extStr");
        jbList = new ArrayList<>();

        Resources resources = getActivity().getResources();
        Drawable background = resources.getDrawable(R.drawable.text_view_shape,null);
        // 页面布局
        TableLayout tableLayout = view.findViewById(R.id.table_layout_sm);

        String[] pinyins = null;

        if("sm".equals(extStr)){
            // 获得声母表
            pinyins = resources.getStringArray(R.array.sm);
        }else if("ym".equals(extStr)){
            // 获得韵母表
            pinyins = resources.getStringArray(R.array.fym);
        }else if("ztrd".equals(extStr)){
            // 获得整体认读表
            pinyins = resources.getStringArray(R.array.ztrd);
        }

        // Four columns per row; extStr is passed as the type so that saved clicks carry it as a
        // prefix, which keeps the same text in two different lists apart under the one shared key.
        setTableLayoutInfo(4, tableLayout, pinyins, background,extStr,resources);

        return view;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 跟表格中添加数据
     * @param rowCol 多少列
     * @param tableLayout 表格
     * @param pinyins 拼音列表
     * @param background 控件背景
     * @param type 数据类型
     * @param resources 资源
     */
    private void setTableLayoutInfo(int rowCol, TableLayout tableLayout,String[] pinyins, final Drawable background, String type, Resources resources){

        // Replaces the list assigned in onCreateView with one fresh cell per entry, none of which
        // has text yet.
        jbList = new ArrayList<View>();
        for(String pinyin : pinyins){
            // 加载行局部文件
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.click_read_head_table_item, null);
            jbList.add(item);
        }

        // One map is shared by every cell's listener; it only ever holds the single entry under
        // key, which is overwritten on each tap before being saved.
        final Map<String, String> lastClick = new HashMap<>();
        // 上一次点击的拼音
        String key = "LAST_CLICK_PINYIN_KEY";
        // Compared below with the type plus the formatted text, which is the same form the click
        // handler saves, e.g. "sm" followed by the cell text.
        String lastClickPinyin = CacheUtils.getSettingNote(getActivity(), key, key);
        float tableW = resources.getDimension(R.dimen.dp_15);
        // Fixed row count: with four columns the rows cover indices 0 to 39, and rows past the
        // last entry are added empty but still get a stripe colour.
        int maxNum = 10;
        for(int i = 0; i < maxNum; i++){
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setGravity(Gravity.CENTER);

            for(int j = 0;j < rowCol;j++){
                // Row-major index, e.g. row 2, column 1 with four columns gives 2*4+1 = 9.
                final int index = i * rowCol + j;
                // Ends a row early once the entries run out, so the last filled row can hold fewer
                // than four cells.
                if(index > jbList.size()-1){
                    break;
                }

                View view = jbList.get(index);
                if (index <= pinyins.length -1){
                    final String pinyin = pinyins[index];
                    // 格式化拼音
                    final TextView pinyinTextView = view.findViewById(R.id.pinyin);

                    pinyinTextView.setAllCaps(false);// 不要全部大写
                    String formatPinyin = StringUtils.replaceVStr(pinyin);
                    pinyinTextView.setText(formatPinyin);
                    // Zero width with weight 1 gives every cell in a row an equal share of the
                    // row's width.
                    view.setLayoutParams(new TableRow.LayoutParams(0,  TableRow.LayoutParams.WRAP_CONTENT, 1));// 重新设置权重

                    // Restores the highlight of the cell saved on a previous visit; only the
                    // matching cell turns red, and the others keep the layout's default colour.
                    if ((type + formatPinyin).equals(lastClickPinyin)){
                        pinyinTextView.setTextColor(Color.RED);
                        // 记录上次点击的控件
                        lastClickView=pinyinTextView;

                    }
                    pinyinTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // 释放上次播放的音频
                                if (mp1!=null){
                                    // Released first, so an earlier sound stops even if the lookup
                                    // below then fails.
                                    mp1.release();
                                }
                                Class<R.raw> rClass = R.raw.class;
                                // Resolves the raw resource whose field name equals the
                                // unformatted entry; if no such resource exists,
                                // NoSuchFieldException is thrown and caught below, so the
                                // highlight stays unchanged and no sound plays.
                                java.lang.reflect.Field field = rClass.getField(pinyin);
                                int id4field = Integer.parseInt(field.get(null).toString());
                                mp1 = MediaPlayer.create(getActivity().getBaseContext(), id4field);
                                mp1.start();

                                // The listener is set on the TextView itself, so v is that
                                // TextView.
                                TextView textView = (TextView) v;
                                // 去掉上次的字体颜色
                                if (lastClickView!=null)
                                    lastClickView.setTextColor(Color.GREEN);
                                // 本次要变颜色的控件，当前控件
                                textView.setTextColor(Color.RED);
                                lastClickView = textView;
                                // 保存本次点击控件
                                lastClick.put(key,type+textView.getText());
                                // Saved after the colour change, so the stored value matches the
                                // cell now shown in red.
                                CacheUtils.saveSettingNote(getActivity(),key,lastClick);
                            }catch (NoSuchFieldException | IllegalAccessException e) {
                                System.out.println(e.toString());
                                e.printStackTrace();
                            }
                        }
                    });
                    tableRow.addView(view);
                }
            }

            // Alternates stripes by row: even rows (0, 2, ...) are light blue and odd rows are
            // near-white.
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
