/*
 * Shows a paged list of poems fetched from a remote service and opens a detail screen for a chosen
 * poem. onCreate starts a MyTask, whose background step RequestData posts the current pageSize and
 * pageNo as JSON and returns the text of the "data.list" array; onPostExecute parses it with
 * JSONAnalysis, appends the rows to total and binds that list to MyAdapter. The scroll listener
 * marks when the last row is visible and, once scrolling goes idle there, advances pageNo and
 * starts another MyTask, unless pageNo was set to -1 after a short page. Tapping a row sends that
 * row's full JSON to AncientPoetryDetailActivity under the "dataList" extra, while
 * openActityHandler fetches a detail by id and hands it to showDetail.
 */
package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AncientPoetryActivity extends Activity implements View.OnClickListener {
    /**
     * Rows requested per page; a response with fewer rows than this is taken as the last page.
     */
    private static final int pageSize = 18;
    /**
     * Page index sent as "currentPage", starting at 0; the value -1 means no more pages and stops
     * further loads from the scroll listener.
     */
    private int pageNo = 0;
    /**
     * True while the last list row is on screen, as computed in onScroll.
     */
    private boolean is_divPage;
    /**
     * Rows from every loaded page, in load order; both the adapter's count and getView read this
     * same list.
     */
    private List<Map<String, String>> total;
    private MyAdapter adapter;
    ListView listView;
    private String listForPageUrl;

    public AncientPoetryActivity() {
        this.total = new ArrayList<>();
        this.listForPageUrl = "http://api.poetry-service.example:8080/ancientPoetryCon/listForPageNew";
    }

    // Loads the detail of the poem whose id is the message's "what" and opens the detail screen
    private Handler openActityHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int id = message.what;
            // The call is made on a new thread because execute() blocks; every toast is posted
            // back with runOnUiThread.
            final OkHttpClient okClient = new OkHttpClient();
            final Request request = new Request.Builder().get().addHeader("Connection", "keep-alive").url("http://api.poetry-service.example:8080/ancientPoetryCon/listAncientPoetryDetail?id=" + id).build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = okClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String store = response.body().string();
                            // An empty body only shows the network-error toast and opens nothing.
                            if (store == null || store.length() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AncientPoetryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                            try {
                                JSONObject all = new JSONObject(store);
                                // Only the "data" object is passed on as JSON text; a missing key
                                // throws JSONException and shows the toast instead.
                                JSONObject dataStr = all.getJSONObject("data");
                                AncientPoetryActivity.this.showDetail(dataStr.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AncientPoetryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            // A failed HTTP status closes the response before the toast is posted.
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AncientPoetryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (IOException e2) {
                        // Connection failures here are only logged; no toast is shown for them.
                        e2.printStackTrace();
                    }
                }
            }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ancient_poetry);
        ((TitleBar) findViewById(R.id.head_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                AncientPoetryActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                AncientPoetryActivity.this.finish();
            }
        });
        // The adapter exists before the first task starts so onPostExecute can bind data to it.
        this.adapter = new MyAdapter(this);
        // The first page (pageNo 0) is requested here; onPostExecute runs on the main thread after
        // onCreate returns, so listView below is already assigned when the result arrives.
        new MyTask().execute(this.listForPageUrl);
        this.listView = findViewById(R.id.ancient_poetry_list);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load the next page once scrolling stops at the bottom of the list
                if (AncientPoetryActivity.this.is_divPage && scrollState == SCROLL_STATE_IDLE) {
                    // pageNo is -1 only after onPostExecute saw a short page, so reaching the
                    // bottom then just shows a toast.
                    if (AncientPoetryActivity.this.pageNo < 0) {
                        Toast.makeText(AncientPoetryActivity.this, "没有更多的数据了。。。", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // pageNo is raised before the task starts so RequestData sends the new
                        // page, e.g. after a full first page of 18 rows the next POST asks for
                        // currentPage 1.
                        AncientPoetryActivity.this.pageNo++;
                        new MyTask().execute(AncientPoetryActivity.this.listForPageUrl);
                        return;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when the visible range ends at the item count, e.g.
                // first 10 plus 8 visible equals a total of 18.
                AncientPoetryActivity.this.is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    /**
     * Starts the detail screen with the given JSON text under the "dataList" extra.
     */
    public void showDetail(String detail) {
        Intent intent = new Intent(this, AncientPoetryDetailActivity.class);
        intent.putExtra("dataList", detail);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs RequestData off the main thread and merges the returned page into the list on the main
     * thread.
     */
    class MyTask extends AsyncTask<String, Void, String> {
        MyTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            return AncientPoetryActivity.this.RequestData();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means RequestData already reported the failure by toast, so the list
            // is left unchanged.
            if (result != null) {
                List<Map<String, String>> alldata = null;
                try {
                    alldata = AncientPoetryActivity.this.JSONAnalysis(result);
                    // Fewer items than a full page means the last page was reached
                    if (alldata.size() < pageSize) {
                        AncientPoetryActivity.this.pageNo = -1;
                    }
                } catch (JSONException e) {
                    // On a parse failure nothing is appended and pageNo keeps its value.
                    e.printStackTrace();
                    return;
                }
                // New rows go after earlier pages; total is rebound each time, so the adapter
                // keeps reading the same list.
                AncientPoetryActivity.this.total.addAll(alldata);
                AncientPoetryActivity.this.adapter.bindData(AncientPoetryActivity.this.total);
                // The adapter is attached only on the first successful load; later loads just
                // notify it.
                if (AncientPoetryActivity.this.listView.getAdapter() == null) {
                    AncientPoetryActivity.this.listView.setAdapter(AncientPoetryActivity.this.adapter);
                }
                AncientPoetryActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Blocking request called from doInBackground; it returns the "data.list" array as text, or
     * null after an empty body, a failed status, or an IO or JSON error, each of which posts a
     * toast.
     */
    public String RequestData() {
        String result = null;
        OkHttpClient okClient = new OkHttpClient();
        try {
            JSONObject params = new JSONObject();
            params.put("pageSize", pageSize);
            params.put("currentPage", this.pageNo);
            // The body carries the page request, e.g. {"pageSize":18,"currentPage":0} for the
            // first page.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
            Request request = new Request.Builder().addHeader("content-type", "application/json").url(this.listForPageUrl).post(body).build();
            Response response = okClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String store = response.body().string();
                if (store == null || store.length() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AncientPoetryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    JSONObject all = new JSONObject(store);
                    // A missing "data" or "list" throws JSONException, handled by the catch below.
                    result = all.getJSONObject("data").getJSONArray("list").toString();
                }
            } else {
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AncientPoetryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (IOException | JSONException e) {
            // IO and JSON errors share the connectivity toast and leave result null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AncientPoetryActivity.this, "该功能需要联网才能使用", Toast.LENGTH_LONG).show();
                }
            });
        }
        return result;
    }

    /**
     * Turns each array element into a string map; getString throws if id, name, authorName or
     * mainText is absent, which fails the whole page. The shown name is prefixed with the id, e.g.
     * id "7" and name "X" give "7.X", and "all" keeps the element's JSON for the detail screen.
     */
    public List<Map<String, String>> JSONAnalysis(String result) throws JSONException {
        JSONArray list = new JSONArray(result);
        List<Map<String, String>> alldata = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            Map<String, String> map = new HashMap<>();
            JSONObject obj = list.getJSONObject(i);
            String id = obj.getString("id");
            map.put("name", id + "." + obj.getString("name"));
            map.put("authorName", obj.getString("authorName"));
            map.put("mainText", obj.getString("mainText"));
            map.put("id", id);
            map.put("all", obj.toString());
            alldata.add(map);
        }
        return alldata;
    }

    /**
     * List adapter over the activity's rows; each getView call inflates a new row view rather than
     * reusing convertView.
     */
    class MyAdapter extends BaseAdapter {
        List<Map<String, String>> list;
        private Context mContext;
        /**
         * Only the length of this array is used, to alternate row backgrounds.
         */
        private int[] colors = {0x30ff0000, 0x300000ff};

        public MyAdapter(AncientPoetryActivity activity) {
            this.mContext = activity;
        }

        public void bindData(List<Map<String, String>> list) {
            this.list = list;
        }

        public int getCount() {
            // bindData runs before setAdapter in onPostExecute, so list is set when the list view
            // first asks for the count.
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.ancient_poetry_item, parent, false);
            if (inflate != null) {
                TextView nameText = inflate.findViewById(R.id.gushi_name);
                TextView authorText = inflate.findViewById(R.id.author_name);
                // Rows are read from the activity's total, the same list passed to bindData.
                final Map<String, String> temp = AncientPoetryActivity.this.total.get(position);
                String author = temp.get("authorName");
                nameText.setText(temp.get("name"));
                authorText.setText(author);
                // Odd positions get near-opaque white and even positions light blue, e.g. position
                // 3 gives 3 % 2 = 1 and so white.
                if (position % this.colors.length == 1) {
                    inflate.setBackgroundColor(Color.argb(250, 255, 255, 255));
                } else {
                    inflate.setBackgroundColor(Color.argb(255, 224, 243, 250));
                }
                // The row already holds the full poem JSON, so tapping opens the detail screen
                // without another network call.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AncientPoetryActivity.this, AncientPoetryDetailActivity.class);
                        intent.putExtra("dataList", temp.get("all"));
                        AncientPoetryActivity.this.startActivity(intent);
                    }
                });
            }
            return inflate;
        }
    }
}
