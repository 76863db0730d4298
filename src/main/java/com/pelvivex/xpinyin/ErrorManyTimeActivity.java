/*
 * Lists entries whose error counts are stored in the "manyerrortimes" preferences, highest count
 * first, each with a play button and a delete button. onCreate reads every stored entry, skips
 * those whose value text is "0", sorts the rest and binds them through SpecialAdapter. Tapping a
 * name plays the raw sound resource whose field name equals the stored key, and tapping delete
 * stores 0 for that key and removes the row. The title bar's right button clears all stored counts
 * and closes the screen.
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

public class ErrorManyTimeActivity extends Activity {
    private ListView lv_show_all = null;
    /**
     * Rows holding the key, the count label, the count as text and the delete label; the sort, the
     * adapter and the delete handler all work on this list.
     */
    List<Map<String, ?>> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_many_time_activity);
        TitleBar back = findViewById(R.id.head_bar);
        final SharedPreferences preferences = CacheUtils.getSharedPreferences(this, "manyerrortimes");
        back.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                ErrorManyTimeActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // All counts are cleared and committed synchronously before the screen closes.
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                ErrorManyTimeActivity.this.finish();
            }
        });
        this.lv_show_all = findViewById(R.id.lv_show_all);
        Map<String, ?> all = preferences.getAll();
        Set<String> keySet = all.keySet();
        this.dataList = new ArrayList<>();
        for (String keyname : keySet) {
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("name", keyname);
            String index = all.get(keyname).toString();
            // Entries set to 0 are how deleted items are kept, so they are left out of the list.
            if (!"0".equals(index)) {
                mapData.put("value", "错误次数：" + index);
                mapData.put("index", index);
                mapData.put("delete", "删除");
                this.dataList.add(mapData);
            }
        }
        int dataSize = this.dataList.size();
        // With no rows the empty-state text is shown and no adapter is set.
        if (dataSize == 0) {
            TextView textView = findViewById(R.id.text_enpty);
            textView.setVisibility(View.VISIBLE);
            this.lv_show_all.setEmptyView(textView);
            return;
        }
        // Most frequent errors first
        Collections.sort(this.dataList, new Comparator<Map<String, ?>>() {
            // Subtracting lhs from rhs sorts by descending count, e.g. counts 2 and 5 give 5 - 2 =
            // 3, so the 5 row comes first; a non-numeric count would throw here.
            public int compare(Map<String, ?> lhs, Map<String, ?> rhs) {
                int v1 = Integer.valueOf(rhs.get("index").toString());
                int v2 = Integer.valueOf(lhs.get("index").toString());
                return v1 - v2;
            }
        });
        String[] from = {"name", "value"};
        int[] to = {R.id.name, R.id.value};
        // The "name" and "value" keys fill the two row views named in to.
        SimpleAdapter adapter = new SpecialAdapter(this, this.dataList, R.layout.many_error_item, from, to);
        this.lv_show_all.setAdapter(adapter);
    }

    class SpecialAdapter extends SimpleAdapter {
        private int[] colors = {0x30ff0000, 0x300000ff};

        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view != null) {
                Button deleteBtn = view.findViewById(R.id.bt_delete);
                Button nameBt = view.findViewById(R.id.name);
                // The stored key is captured before the shown text is replaced, so sound lookup
                // and delete both use the stored key.
                final String text = (String) nameBt.getText();
                nameBt.setText(StringUtils.replaceVStr(text));
                nameBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The raw sound resource is looked up by the stored name
                            Field field = R.raw.class.getField(text);
                            // The static field of that name is read reflectively and parsed as the
                            // resource id; a missing field is caught below, logged, and no sound
                            // plays.
                            int iid = Integer.parseInt(field.get(null).toString());
                            MediaPlayer mp3 = MediaPlayer.create(ErrorManyTimeActivity.this.getBaseContext(), iid);
                            // 播放完后释放
                            mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            mp3.start();
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            System.out.println(e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        // The key is stored with 0 rather than removed, and the "0" check in
                        // onCreate hides it on later visits.
                        map.put(text, 0);
                        CacheUtils.saveSettingNote(view.getContext(), "manyerrortimes", map);
                        // position was captured when this row view was built, and the row is
                        // removed from the same list the adapter shows.
                        ErrorManyTimeActivity.this.dataList.remove(position);
                        SpecialAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            // Same alternation as the poem list: odd positions white, even positions light blue.
            if (position % this.colors.length == 1) {
                view.setBackgroundColor(Color.argb(250, 255, 255, 255));
            } else {
                view.setBackgroundColor(Color.argb(255, 224, 243, 250));
            }
            return view;
        }
    }
}
