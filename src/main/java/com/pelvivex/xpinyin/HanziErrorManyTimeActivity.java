/*
 * Lists the hanzi that were answered wrong in practice, read from the "HANZI_MANY_ERROR_TIMES"
 * preferences, where each key is a character and each value is its error count. onCreate joins
 * each stored character to its pinyin and audio name through the character's index in the parallel
 * hanzi, hanzipinyin and hanzipinyinReadOut arrays. It then drops zero counts, sorts the rest from
 * highest count to lowest and binds them through SpecialAdapter. The adapter shares dataList and
 * readOutMap with the activity: tapping a name plays the character's sound, and tapping delete
 * writes a zero count back so the row is skipped on the next load. The right title button clears
 * every stored count and closes the screen.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HanziErrorManyTimeActivity extends Activity {
    private ListView lv_show_all = null;
    /**
     * Rows shown in the list; SpecialAdapter removes entries from this same list on delete, so the
     * activity and the adapter must keep sharing one instance.
     */
    List<Map<String, ?>> dataList = null;
    /**
     * Maps each character to its audio name; filled in onCreate and read when a row's name is
     * tapped.
     */
    private Map<String, String> readOutMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_many_time_activity);
        TitleBar head_bar = findViewById(R.id.head_bar);
        final SharedPreferences preferences = CacheUtils.getSharedPreferences(this, "HANZI_MANY_ERROR_TIMES");
        head_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // Clears the whole error store, not only the visible rows; commit writes
                // synchronously before finish closes the screen.
                SharedPreferences.Editor edit = preferences.edit();
                edit.clear();
                edit.commit();
                finish();
            }
        });
        lv_show_all = findViewById(R.id.lv_show_all);
        readOutMap = new HashMap<>();
        String[] readOutArrays = getResources().getStringArray(R.array.hanzipinyinReadOut);
        String[] wordsArrays = getResources().getStringArray(R.array.hanzi);
        //记录字在数组所在的位置
        Map<String, Integer> readOutInt = new HashMap<>();
        // The same index is used in all three resource arrays: the character at position i in
        // hanzi has its pinyin and audio name at position i in hanzipinyin and hanzipinyinReadOut.
        for (int i = 0; i < wordsArrays.length; i++) {
            String value = wordsArrays[i];
            readOutInt.put(value, i);
        }
        String[] pinyin = getResources().getStringArray(R.array.hanzipinyin);
        Map<String, ?> alls = preferences.getAll();
        Set<String> keySets = alls.keySet();
        dataList = new ArrayList<>();
        for (String key : keySets) {
            Map<String, String> map1 = new HashMap<>();
            Integer readOutindex = readOutInt.get(key);
            String py = key + " " + pinyin[readOutindex];
            map1.put("name", py);
            // readOutMap is filled before the zero-count check, so it also holds characters whose
            // rows are skipped.
            readOutMap.put(key, readOutArrays[readOutindex]);
            String value = alls.get(key).toString();
            // "0" is what the delete button writes, so such entries stay in the store but produce
            // no row.
            if ("0".equals(value)) {
                continue;
            }
            value = "错误次数：" + value;
            map1.put("value", value);
            // The raw count is kept separately under "index" because "value" carries the display
            // prefix and could not be parsed by the sorter.
            map1.put("index", alls.get(key).toString());
            map1.put("delete", "删除");
            dataList.add(map1);
        }
        // With no rows, the placeholder text is shown and registered as the list's empty view; no
        // adapter is set in this branch.
        if (dataList.size() == 0) {
            TextView text_enpty = findViewById(R.id.text_enpty);
            text_enpty.setVisibility(View.VISIBLE);
            lv_show_all.setEmptyView(text_enpty);
        } else {
            // Sorts by count, descending: comparing a first row with count 3 against a second with
            // count 5 returns 5 - 3 = 2, so the count-5 row comes first.
            Collections.sort(dataList, new Comparator<Map<String, ?>>() {
                @Override
                public int compare(Map<String, ?> stringMap, Map<String, ?> t1) {
                    Integer integer1 = Integer.valueOf(t1.get("index").toString());
                    Integer integer2 = Integer.valueOf(stringMap.get("index").toString());
                    return integer1 - integer2;
                }
            });
            // SimpleAdapter binds only name and value; the delete button and the click behaviour
            // of the name are wired in getView.
            String[] from ={"name","value"};
            int[] to = {R.id.name,R.id.value};
            SpecialAdapter adapter = new SpecialAdapter(this,dataList,R.layout.many_error_item,from ,to);
            lv_show_all.setAdapter(adapter);
        }
    }

    /**
     * SimpleAdapter that adds per-row click handlers and alternating row backgrounds.
     */
    class SpecialAdapter extends SimpleAdapter {
        private int[] colors = new int[]{0x30ff0000, 0x300000ff};

        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view !=null) {
                Button bt_delete = view.findViewById(R.id.bt_delete);
                Button name = view.findViewById(R.id.name);
                // text is read before replaceVStr rewrites the label, so the handlers below split
                // the stored form; its first space-separated token is the character key.
                String text = (String) name.getText();
                name.setText(StringUtils.replaceVStr(text));
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String key = text.split(" ")[0];
                            String readOutStr = readOutMap.get(key);
                            // The sound is found by reflection on R.raw, using the field name
                            // "hanzi_" plus the audio name; the field's value is the raw resource
                            // id.
                            Field field = R.raw.class.getField("hanzi_" + readOutStr);
                            String value = field.get(null).toString();
                            int soundID = Integer.parseInt(value);
                            // Each tap creates a new player, and the completion listener releases
                            // it once playback ends.
                            MediaPlayer mp1 = MediaPlayer.create(HanziErrorManyTimeActivity.this.getBaseContext(), soundID);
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
                bt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        // Writes a zero count instead of removing the key, and onCreate skips zero
                        // counts; the row is also removed from dataList and the list is refreshed
                        // at once.
                        map.put(text.split(" ")[0],0);
                        CacheUtils.saveSettingNote(view.getContext(),"HANZI_MANY_ERROR_TIMES", map);
                        dataList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            // Alternates backgrounds by position parity: odd rows are near-white and even rows are
            // light blue.
            if(position % colors.length == 1){
                view.setBackgroundColor(Color.argb(250, 255, 255, 255));
            }else{
                view.setBackgroundColor(Color.argb(0xff, 224,243,250));
            }
            return view;
        }
    }

}
