/*
 * Looks up a single Chinese character through an HTTP service and shows the returned HTML in a
 * WebView, while keeping a search history in SQLite. onCreateView binds the views in initView,
 * then setListeners wires the editor action and search button, the clear icon, the clear-history
 * link and the history tags. It also reads the 30 newest history rows once into a tag layout. A
 * valid search inserts the character into historywordsearch, hides the history panel and runs
 * HttpTask. HttpTask fetches JSON off the main thread, takes "data" when errorCode is 0 and loads
 * it wrapped in CONTENT_STRING. Errors show a toast and leave the WebView unchanged.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.sql.SearchWrodSQLiteOpenHelper;
import com.pelvivex.xpinyin.utils.HttpURLConnectionUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WordDictionaryFragment extends Fragment {
    private Button btn_search;
    private EditText et_searchText;
    private TextView tv_clearHistory;
    private WebView word_web_view;
    private List<String> searchList = new ArrayList<String>();
    private View history_info;
    private TagFlowLayout flow;
    private LayoutInflater from;
    /**
     * Incremented on each accepted search; because count % 1 is always 0, searchList is emptied on
     * every search.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragement_word_dictionary, null);
        initView(view);
        setListeners();

        return view;
    }

    private void initView(View view) {
        btn_search = view.findViewById(R.id.btn_search);
        et_searchText = view.findViewById(R.id.et_searchtext);
        tv_clearHistory = view.findViewById(R.id.tv_clearsearch);
        word_web_view = view.findViewById(R.id.word_web_view);
        history_info = view.findViewById(R.id.history_info);
        flow = view.findViewById(R.id.flow);
        from = LayoutInflater.from(getActivity());
    }

    /**
     * Hides the history panel before the request starts, so the result area replaces it.
     */
    public void searchInfo(String wordsText) {
        history_info.setVisibility(View.GONE);
        new HttpTask(wordsText).execute();
    }

    /**
     * The server's "data" text replaces %s. For example, "<p>x</p>" becomes <html><body><div
     * id="_content"><p>x</p></div></body></html>.
     */
    private static final String CONTENT_STRING = "<html>" + "<body>" + "<div id=\"_content\">" + "%s" + "</div>" + "</body>" + "</html>";

    class HttpTask extends AsyncTask<Void, Void, String> {

        public String word;

        public HttpTask(String word) {
            this.word = word;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uri.encode percent-encodes the character as UTF-8 so that a Chinese character can
            // travel in the query string.
            String doGet = HttpURLConnectionUtil.doGet("http://dict.example:8080/wordsCon/getWordsDetail?words=" + Uri.encode(word));
            String data = null;
            try {
                // Any failure from here on, such as unparsable text or a missing errorCode or
                // data, lands in the catch below, so data stays null.
                JSONObject jsonObject = new JSONObject(doGet);
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == 0) {
                    data = jsonObject.getString("data");
                } else {
                    // doInBackground runs on a worker thread, so the toast is posted to the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "请求参数错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            } catch (Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            //请求或解析失败时没有数据
            if (result == null) {
                return;
            }
            String data = String.format(CONTENT_STRING, result);
            word_web_view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

    }

    private void setListeners() {
        // One helper is shared by every listener below; each handler opens its own database and
        // closes it when done.
        final SQLiteOpenHelper helper = SearchWrodSQLiteOpenHelper.getmInstance(getActivity());


        et_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String wordsText = et_searchText.getText().toString().trim();
                // Returning false on rejected input lets the system handle the editor action as
                // usual.
                if (wordsText.isEmpty()) {
                    Toast.makeText(getActivity(), "搜索框为空", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Length counts chars, so "好" passes, while "你好" or two letters are rejected.
                    if (wordsText.length() > 1) {
                        Toast.makeText(getActivity(), "请输入单个汉字查找", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        ++count;
                        if (count % 1 == 0) {
                            searchList.clear();
                        }

                        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                        if (sqLiteDatabase.isOpen()) {
                            // The parameterised insert stores the character as given; the same
                            // character searched twice gives two rows.
                            sqLiteDatabase.execSQL("insert into historywordsearch(historyname) values(?);", new Object[]{wordsText});
                        }
                        sqLiteDatabase.close();
                        searchInfo(wordsText);
                    }
                }

                return true;
            }
        });

        et_searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, used as a clear icon; with no such
                // drawable, touches pass straight through.
                Drawable drawable = et_searchText.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // Clears the text when the press lands inside the icon. For example, with width
                // 600, right padding 20 and a 48-pixel icon, x > 532 clears. Returning false still
                // lets the EditText handle the touch.
                if (event.getX() > et_searchText.getWidth() - et_searchText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    et_searchText.getText().clear();
                }
                return false;
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String wordsText = et_searchText.getText().toString().trim();
                if (wordsText.isEmpty()) {
                    Toast.makeText(getActivity(), "搜索框为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (wordsText.length() > 1) {
                        Toast.makeText(getActivity(), "请输入单个汉字查找", Toast.LENGTH_SHORT).show();
                    } else {
                        ++count;
                        if (count % 1 == 0) {
                            searchList.clear();
                        }

                        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                        if (sqLiteDatabase.isOpen()) {
                            sqLiteDatabase.execSQL("insert into historywordsearch(historyname) values(?);", new Object[]{wordsText});
                        }
                        sqLiteDatabase.close();
                        searchInfo(wordsText);
                    }

                }
            }
        });
        // History is read only here at view creation, so the tags show the rows that existed when
        // the view was built.
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        final List<String> list = new ArrayList<>();
        if (sqLiteDatabase.isOpen()) {
            // The 30 newest rows by _id, newest first.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from historywordsearch order by _id desc limit 30;", null);
            if (cursor.getCount() == 0) {
                Toast.makeText(getActivity(), "没有搜索历史", Toast.LENGTH_SHORT).show();
            } else {
                // The first row is read after moveToFirst, and the loop below continues from the
                // second. On an empty cursor, moveToNext returns false and nothing is added.
                cursor.moveToFirst();
                String historyName = cursor.getString(cursor.getColumnIndex("historyname"));
                list.add(historyName);

            }
            while (cursor.moveToNext()) {
                String historyName = cursor.getString(cursor.getColumnIndex("historyname"));
                list.add(historyName);
            }
            cursor.close();
        }
        sqLiteDatabase.close();

        tv_clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase sqLiteDatabase1 = helper.getWritableDatabase();
                if (sqLiteDatabase1.isOpen()) {
                    // Deletes every history row and hides the panel; the tag list built above
                    // keeps its entries.
                    sqLiteDatabase1.execSQL("delete  from historywordsearch;");
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    history_info.setVisibility(View.GONE);
                }

            }
        });

        flow.setAdapter(new TagAdapter<String>(list) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Each tag is inflated with attachToRoot false because the flow layout adds the
                // returned view itself.
                TextView text = (TextView) from.inflate(R.layout.item_history, flow, false);
                text.setText(o);
                return text;
            }
        });
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap searches directly, without the length check and without writing a new
                // history row.
                searchInfo(list.get(position));
                return false;
            }
        });

    }

}
