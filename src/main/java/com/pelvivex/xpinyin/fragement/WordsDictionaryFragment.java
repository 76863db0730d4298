/*
 * Dictionary lookup screen that searches a word on a web service, lists the matching terms and
 * shows a chosen term's detail page in a WebView. A search from the keyboard action or the search
 * button records the trimmed word in the historywordssearch table, then calls searchInfo, which
 * runs HttpTask in the background. HttpTask puts the returned term array into searchList and binds
 * a new SearchBaseAdapter. Tapping a row runs HttpTask1 with that term's url; its HTML goes into
 * the WebView and the list is emptied. Up to 30 recent history entries are read once while
 * listeners are set up and shown as tags, and tapping a tag searches again.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.ownac.ListViewForScrollView;
import com.pelvivex.xpinyin.sql.SearchWrodsSQLiteOpenHelper;
import com.pelvivex.xpinyin.utils.HttpURLConnectionUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字词典
 */
public class WordsDictionaryFragment extends Fragment{
	private EditText et_searchText;
	private Button btn_search;
	private ListViewForScrollView listViewForScrollView;
	private TextView tv_clearHistory;
	private WebView word_web_view;
	/**
	 * Current result array shared by the tasks, the adapter and the item-click listener.
	 * SearchBaseAdapter reads this field on every call rather than keeping its own copy, so
	 * assigning a new array here changes what the bound adapter reports.
	 */
	private JSONArray searchList=new JSONArray();
	private View history_info;
	private TagFlowLayout flow;
	private LayoutInflater from;
	/**
	 * Incremented once for each non-empty search, from either the keyboard action or the button.
	 */
	private int count=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragement_words_dictionary,null);
		// initView must run before setListeners, because every listener dereferences the view
		// fields it assigns.
		initView(view);
		setListeners();
		return view;
	}
	/**
	 * 初始化控件
	 *
	 * @param view
	 */
	private void initView(View view) {
		btn_search=view.findViewById(R.id.btn_search);
		et_searchText=view.findViewById(R.id.et_searchtext);
		listViewForScrollView=view.findViewById(R.id.search_listview);
		tv_clearHistory=view.findViewById(R.id.tv_clearsearch);
		//显示查询信息
		word_web_view=view.findViewById(R.id.word_web_view);
		history_info = view.findViewById(R.id.history_info);
		flow = view.findViewById(R.id.flow);
		// Used by the history TagAdapter to inflate one item_history view per tag.
		from = LayoutInflater.from(getActivity());
	}
	 /**
	  * Replaced after each non-empty search result and after each detail page load.
	  */
	 SearchBaseAdapter searchBaseAdapter=null;
	/**
	 * 给控件添加监听
	 */
	private void setListeners() {
		// Obtained once and captured by every listener; each handler opens and closes its own
		// database around a single statement.
		final SQLiteOpenHelper helper = SearchWrodsSQLiteOpenHelper.getmInstance(getActivity());
		//软键盘搜索事件
		et_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Trimmed, so input made only of whitespace counts as empty.
				String word=et_searchText.getText().toString().trim();
				history_info.setVisibility(View.GONE);
				if (word.isEmpty()) {
					Toast.makeText(getActivity(), "搜索框为空", Toast.LENGTH_SHORT).show();
					// False leaves the editor action unconsumed; the success path returns true to
					// consume it.
					return false;
				}
				count++;
				if (count%1==0){
					searchList = new JSONArray();
				}
				SQLiteDatabase db=helper.getWritableDatabase();
				if(db.isOpen()){
					// The word is passed as a bound argument instead of being concatenated into
					// the SQL.
					db.execSQL("insert into historywordssearch(historyname) values(?);", new String[]{word});
				}
				db.close();
				// The history row is written before the request, so it is kept even if the lookup
				// later fails.
				searchInfo(word);//搜索框字
				return true;
			}
		});
		//清除文字,并给右侧加一个那会取消按钮image
		et_searchText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Index 2 of getCompoundDrawables is the right-hand drawable; the array order is
				// left, top, right, bottom.
				Drawable drawable = et_searchText.getCompoundDrawables()[2];
				//如果右边没有图片，不再处理
				if (drawable == null)
					return false;
				//如果不是按下事件，不再处理
				if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				// Clears the text only when the press lands on the icon area at the right edge.
				// For example, with width 600, right padding 20 and a 48-pixel icon, any x above
				// 532 clears the text. Returning false lets the EditText still handle the touch.
				if (motionEvent.getX() > et_searchText.getWidth()
						- et_searchText.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					et_searchText.getText().clear();
				}
				return false;
			}
		});
		//搜索按钮
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String word=et_searchText.getText().toString().trim();
				history_info.setVisibility(View.GONE);
				if (word.isEmpty()) {
					Toast.makeText(getActivity(), "搜索框为空", Toast.LENGTH_SHORT).show();
					// Unlike the keyboard path, an empty button search also drops the current
					// results.
					searchList = new JSONArray();
					return;
				}
				count++;
				if (count%1==0){
					searchList = new JSONArray();
				}
				SQLiteDatabase db=helper.getWritableDatabase();
				if(db.isOpen()){
					db.execSQL("insert into historywordssearch(historyname) values(?);", new String[]{word});
				}
				db.close();
				searchInfo(word);
			}
		});

		//item条目点击事件
		listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The position indexes searchList directly, and the toast shows the whole JSON
					// object for that row.
					Toast.makeText(getActivity(),"点击"+ searchList.getJSONObject(position).toString(),Toast.LENGTH_SHORT).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		//用flow显示历史
		SQLiteDatabase db=helper.getReadableDatabase();
		final List<String> list=new ArrayList<>();
		if (db.isOpen()) {
			// Newest entries come first by descending _id, capped at 30 rows.
			Cursor cursor = db.rawQuery("select * from historywordssearch order by _id desc limit 30;", null);
			if (cursor.getCount() == 0) {
				Toast.makeText(getActivity(), "没有搜索历史", Toast.LENGTH_SHORT).show();

			} else {
				cursor.moveToFirst();
				list.add(cursor.getString(cursor.getColumnIndex("historyname")));

			}
			// After moveToFirst this loop resumes at the second row; on an empty cursor moveToNext
			// returns false, so nothing is added.
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("historyname")));

			}
			cursor.close();
		}
		db.close();
		//删除记录
		tv_clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SQLiteDatabase db=helper.getWritableDatabase();
				if(db.isOpen()){
					// Removes every row but only hides the panel; the in-memory tag list built
					// above keeps its items.
					db.execSQL("delete  from historywordssearch;");
					Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
				}
				history_info.setVisibility(View.GONE);
			}
		});
		flow.setAdapter(new TagAdapter<String>(list) {

			@Override
			public View getView(FlowLayout parent, int position, String o) {
				TextView tv = (TextView) from.inflate(R.layout.item_history,
						flow, false);
				tv.setText(o);
				return tv;
			}
		});
		flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Searches the tag's text directly, without inserting a history row or touching
				// count.
				searchInfo(list.get(position));
				return false;
			}
		});

	}

	/**
	 * 搜索字的信息
	 *
	 * @param word
	 */
	public void searchInfo(String word) {
		history_info.setVisibility(View.GONE);
		HttpTask httpTask=new HttpTask(word);
		// A new task is created on every call, because an AsyncTask instance can execute only
		// once.
		httpTask.execute();
	}

	/**
	 * Fetches the terms matching a word. It returns the raw list text, or null when the service
	 * reports an error or parsing fails.
	 */
	class HttpTask extends AsyncTask<Void, Void, String> {
		public String word;

		public HttpTask(String word) {
			this.word = word;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Uri.encode percent-encodes the word as UTF-8, so Chinese characters and reserved
			// characters fit in the query.
			String string = HttpURLConnectionUtil.doGet("http://www.api-host.example:8080/wordsCon/getSameTerms?words=" + Uri.encode(word));
			String data = null;
			try {
				JSONObject jsonObject = new JSONObject(string);
				// doInBackground runs off the main thread, so the toast is posted to the UI thread
				// before null is returned.
				if (jsonObject.getInt("errorCode") != 0) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "请求参数错误", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				}
				// Expects a response shaped like {"errorCode":0,"data":{"list":[...]}}. getString
				// returns the array as JSON text, which onPostExecute parses again.
				data = jsonObject.getJSONObject("data").getString("list");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			//请求或解析失败时没有数据
			if (s == null) {
				return;
			}
			try {
				// Assigned before the length check, so an empty result still replaces searchList
				// while the previous adapter stays bound.
				searchList = new JSONArray(s);
				if (searchList.length() == 0) {
					return;
				}
				searchBaseAdapter = new SearchBaseAdapter();
				listViewForScrollView.setAdapter(searchBaseAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	//item点击事件
	class HttpTask1 extends AsyncTask<Void, Void, String> {
		public String word;

		public HttpTask1(String word) {
			this.word = word;
		}

		@Override
		protected String doInBackground(Void... params) {
			String string = HttpURLConnectionUtil.doGet("http://www.api-host.example:8080/wordsCon/getTermsDetail?href=" + Uri.encode(word));
			String data = null;
			try {
				JSONObject jsonObject = new JSONObject(string);
				if (jsonObject.getInt("errorCode") != 0) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "请求参数错误", Toast.LENGTH_SHORT).show();
						}
					});
					return null;
				}
				data = jsonObject.getString("data");
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			//请求或解析失败时没有数据
			if (s == null) {
				return;
			}
			// Wraps the HTML fragment in a minimal document inside a main_content div.
			String data = "<!DOCTYPE html><html><body><div id=\"main_content\">" + s + "</div></body></html>";
			// With a null base URL, relative links in the fragment resolve against about:blank.
			word_web_view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);//加载带文件页面
			// The list is emptied after the page loads, so the new adapter reports zero rows and
			// only the detail stays visible.
			searchList = new JSONArray();
			searchBaseAdapter = new SearchBaseAdapter();
			listViewForScrollView.setAdapter(searchBaseAdapter);

		}
	}
	//ListViewItem适配器
	class SearchBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchList.length();
		}

		@Override
		public Object getItem(int i) {
			try {
				// Returns the term's "word" value, or null when the row or the key is missing.
				return searchList.getJSONObject(i).getString("word");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Standard view recycling: the holder is created once per inflated row and found again
			// through the view's tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_search, null);
				holder = new ViewHolder();

				holder.tv_searchLisItem = convertView.findViewById(R.id.tv_searchlistitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final JSONObject jsonObject = searchList.getJSONObject(position);
				// Row text is the word, two spaces, then its reading; for example
				// {"word":"好","read":"hǎo"} shows "好  hǎo".
				holder.tv_searchLisItem.setText(jsonObject.getString("word") + "  " + jsonObject.getString("read"));//ListView显示的消息
				// The listener is set again on every bind, so a recycled row always opens the term
				// now at this position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							HttpTask1 httpTask1 = new HttpTask1(jsonObject.getString("url"));
							httpTask1.execute();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_searchLisItem;
	}
}
