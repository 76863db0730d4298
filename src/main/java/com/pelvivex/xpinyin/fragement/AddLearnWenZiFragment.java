/*
 * Lets the user build and study a personal grid of Chinese characters fetched from the server.
 * Text typed into a dialog goes through addWordsHandler to a worker thread. The returned entries
 * are appended to dataList, saved under USER_ADD_NEW_WORD with CacheUtils, and drawn by
 * setTableLayoutInfo as rows of maxCol cells. dataList, lastIndex and lastClickView are shared by
 * the cell click handlers and the delete button, so the grid is redrawn whenever dataList changes.
 * Tapping a cell loads its animation and plays its readings through playReads, and a long press
 * fetches HTML details in HttpTask; all image, gif and mp3 URLs go through the shared caching
 * proxy.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.content.CacheConfigKey;
import com.pelvivex.xpinyin.content.Common;
import com.pelvivex.xpinyin.utils.CacheUtils;
import com.pelvivex.xpinyin.utils.HttpURLConnectionUtil;
import com.pelvivex.xpinyin.utils.NetWorkUtils;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AddLearnWenZiFragment extends Fragment  implements View.OnClickListener {

    /**
     * Player for the reading currently playing; playReads replaces it on every call, and onDestroy
     * releases it.
     */
    public MediaPlayer mediaPlayer = null;
    TableLayout tableLayout = null;
    private GifImageView hanzi_gif = null;
    private HttpProxyCacheServer proxy;
    /**
     * Cells per table row; setTableLayoutInfo derives the row count from it by ceiling division.
     */
    int maxCol = 4;
    /**
     * Entries are JSONObjects that carry at least "word" and "read". List order is grid order, so
     * a cell's index is its position in this list.
     */
    List<JSONObject> dataList = new ArrayList<>();
    /**
     * One inflated cell view per dataList entry, rebuilt on each render.
     */
    private List<View> jbList;
    /**
     * Text view of the selected cell, or null when nothing is selected; the delete button checks
     * it before using lastIndex.
     */
    public TextView lastClickView = null;
    /**
     * dataList position of the selected cell, meaningful only while lastClickView is non-null.
     */
    public int lastIndex = 0;
    private TextView noWrodShow;
    /**
     * WebView of the most recently opened detail dialog, replaced each time HttpTask shows one.
     */
    WebView wv;

    /**
     * Creates the proxy on first use and reuses it afterwards.
     */
    public HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = newProxy();
        }
        return proxy;
    }

    /**
     * Cache folder for the proxy under the app's external cache directory; mkdir creates only this
     * last folder level.
     */
    public File getVedioFile() {
        final String cloudPath = getActivity().getExternalCacheDir() + "/cloudvideo";
        final File fCloudVideo = new File(cloudPath);
        if (!fCloudVideo.exists()) {
            fCloudVideo.mkdir();
        }
        return fCloudVideo;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(getActivity())
                .cacheDirectory(getVedioFile())
                .maxCacheSize(512 * 1024 * 1024)
                .build();
    }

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
        // No player exists until a cell has been tapped, hence the null check.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_learn_wenzi, null);
        // The proxy must be set before setTableLayoutInfo runs below, because every cell asks it
        // for URLs.
        proxy = getProxy();
        this.tableLayout = root.findViewById(R.id.table_layout_add_words);
        this.hanzi_gif = root.findViewById(R.id.add_hanzi_gif);
        this.noWrodShow = root.findViewById(R.id.no_word_show);
        Button addNewWords = root.findViewById(R.id.add_new_words);
        addNewWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is only offered when online, since adding a word needs a server
                // request.
                boolean networkConnected = NetWorkUtils.isNetworkConnected(getActivity());
                if (!networkConnected) {
                    Toast.makeText(getActivity(), "该功能需要联网才能使用", Toast.LENGTH_SHORT).show();
                }else {
                    final EditText inputServer = new EditText(getActivity());
                    // The filter caps typing at 50 characters, and the check below then rejects
                    // anything over 10. For example, 12 typed characters show a toast and nothing
                    // is sent; length() counts UTF-16 units.
                    inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("请输入新增汉字").setIcon(
                            R.drawable.down_hanzi_icon).setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String requstStr = inputServer.getText().toString();
                            if (requstStr != null && !requstStr.isEmpty()) {
                                System.out.println("--->" + requstStr.length());
                                if (requstStr.length()>10){
                                    Toast.makeText(getActivity(), "请不要超过十个汉字", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The text is handed to addWordsHandler in a Message bundle under
                                // the key held by the constant requstStr, which the handler reads
                                // back.
                                Message msg1 = new Message();
                                Bundle data = new Bundle();
                                data.putString("requstStr", requstStr);
                                msg1.setData(data);
                                addWordsHandler.sendMessage(msg1);
                            }
                        }
                    });
                    inputServer.setFocusable(true);
                    inputServer.setFocusableInTouchMode(true);
                    inputServer.requestFocus();
                    builder.show();

                }
            }
        });
        Button delWords = root.findViewById(R.id.delete_words);
        delWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection there is no valid lastIndex to remove.
                if (lastClickView == null){
                    Toast.makeText(getActivity(),"请选择要删除的数据",Toast.LENGTH_SHORT).show();
                    return;
                }
                dataList.remove(lastIndex);
                // Clearing the selection makes a second press ask for a new tap, instead of
                // removing whatever now sits at the same index.
                lastClickView = null;
                // setTableLayoutInfo only appends rows, so the old rows are removed first; the
                // shortened list is saved before the grid is redrawn.
                tableLayout.removeAllViews();
                Map<String,Object> cacheMap = new HashMap<>();
                cacheMap.put(CacheConfigKey.USER_ADD_NEW_WORD,dataList);
                CacheUtils.saveSettingNote(getActivity(),CacheConfigKey.USER_ADD_NEW_WORD,cacheMap);
                try {
                    setTableLayoutInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Restores the saved list: the entry is read back as a String and parsed as a JSON array
        // of word objects. If parsing throws, the objects added so far stay in dataList,
        // setTableLayoutInfo is skipped, and only the stack trace is printed.
        SharedPreferences user_add_new_word = CacheUtils.getSharedPreferences(getActivity(),CacheConfigKey.USER_ADD_NEW_WORD);
        if (user_add_new_word != null){
            Map<String, ?> all = user_add_new_word.getAll();
            if (all != null && all.size() !=0){
                try {
                    String cnt = (String)all.get(CacheConfigKey.USER_ADD_NEW_WORD);
                    JSONArray jsonArray = new JSONArray(cnt);
                    for (int i = 0;i<jsonArray.length();i++){
                        dataList.add(jsonArray.getJSONObject(i));
                    }
                    setTableLayoutInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Shows the empty hint when nothing was restored; setTableLayoutInfo does the same after
        // later changes.
        if (dataList.isEmpty()){
            this.noWrodShow.setVisibility(View.VISIBLE);
        }
        return root;
    }

    /**
     * Builds one row per maxCol entries and appends the rows to tableLayout without clearing it,
     * so callers remove old rows first. With 6 entries, (6 + 4 - 1) / 4 = 2 rows: row 0 holds
     * indices 0-3, and row 1 holds 4 and 5 and stops at 6. Each cell binds its click and
     * long-press listeners to its own index and word.
     */
    private void setTableLayoutInfo() throws JSONException {
        jbList = new ArrayList<>();
        if (dataList.isEmpty()){
            this.noWrodShow.setVisibility(View.VISIBLE);
            return;
        }else{
            // INVISIBLE hides the hint but keeps its space in the layout.
            this.noWrodShow.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < dataList.size(); i++) {
            View lvInfos = LayoutInflater.from(getActivity()).inflate(R.layout.learn_wenzi_table_item, null);
            jbList.add(lvInfos);
        }
        for (int row = 0; row < (jbList.size() + maxCol - 1) / maxCol; row++) {
            final TableRow tr = new TableRow(getActivity());
            tr.setGravity(Gravity.CENTER);
            for (int col = 0; col < maxCol; col++) {
                int index = row * maxCol + col;
                if (index > jbList.size() - 1) {
                    break;
                }
                View view = jbList.get(index);
                if (index > dataList.size() - 1) {
                    break;
                }
                JSONObject jsonObject = dataList.get(index);
                String str = jsonObject.getString("read");
                final TextView pinyin = view.findViewById(R.id.pinyin);
                ImageView iv = view.findViewById(R.id.wenzi_image);
                String ts = StringUtils.replaceVStr(str);
                pinyin.setText(ts);
                // Reading text longer than 10 characters after conversion gets a smaller size of
                // 13 so it fits the cell.
                if (ts.length()>10){
                    pinyin.setTextSize(13);
                }
                final String word = jsonObject.getString("word");
                // The cell image is WORD_RESOURCE_URL + word + ".jpg", loaded through the proxy
                // URL so it is cached on disk.
                final String imgUrl = Common.WORD_RESOURCE_URL + word + ".jpg";
                String newImageUrl = proxy.getProxyUrl(imgUrl);
                // Glide is given the application context, so the load is not tied to this
                // fragment's lifecycle.
                Glide.with(getActivity().getApplicationContext()).load(newImageUrl).into(iv);
                pinyin.setTextColor(Color.GREEN);
                pinyin.setTextAppearance(R.style.TableTextView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The animation follows the same naming as the image, with ".gif".
                        String gifurl = Common.WORD_RESOURCE_URL + word + ".gif";
                        String gifProxyUrl = proxy.getProxyUrl(gifurl);
                        Glide.with(getActivity().getApplicationContext()).load(gifProxyUrl).into(hanzi_gif);
                        // The raw "read" field, not the converted text, names the audio files:
                        // "a,b" becomes a.mp3 then b.mp3. A new list is made because playReads
                        // removes items from it.
                        String[] split = str.split(",");
                        List<String> reads = new ArrayList<>(Arrays.asList(split));
                        playReads(reads);
                        // Only one cell is red at a time: the previous one goes back to green
                        // before this one is marked.
                        if (lastClickView != null){
                            lastClickView.setTextColor(Color.GREEN);
                        }
                        pinyin.setTextColor(getResources().getColor(R.color.red1));
                        lastClickView = pinyin;
                        lastIndex = index;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press, so the normal click does not
                        // also run.
                        new HttpTask(word).execute();
                        return true;
                    }
                });
                tr.addView(view);
            }
            // Rows alternate between almost-opaque white for odd rows and light blue for even
            // rows.
            if (row % 2 == 1){
                tr.setBackgroundColor(Color.argb(250, 255, 255 ,255));
            }else{
                tr.setBackgroundColor(Color.argb(255, 224, 243, 250));
            }
            // This runs on the UI thread here, so runOnUiThread adds the row at once; rows get
            // wrap_content width and match_parent height.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tableLayout.addView(tr, new TableLayout.LayoutParams(Common.WC, Common.MP));
                }
            });
        }
    }
    /**
     * Plays the readings one at a time. It takes and removes the first name, prepares that file
     * asynchronously and starts it when ready. On completion it waits 500 ms and calls itself with
     * what is left of the same list. reads must be non-empty when called; split always gives at
     * least one element.
     */
    private void playReads(List<String> reads){
        try {
            // Releasing the previous player stops audio from an earlier tap before the new one
            // starts.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            String name = Common.WORD_RESOURCE_URL+reads.get(0)+".mp3";
            // Removing the head here is what advances the sequence for the completion callback.
            reads.remove(0);
            name = proxy.getProxyUrl(name);
            mediaPlayer.setDataSource(name);
            mediaPlayer.prepareAsync();//准备完成后在回调中开始播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null){
                        mediaPlayer.release();
                    }
                    if (reads.size() == 0){
                        mediaPlayer.release();
                        return;
                    }
                    try {
                        // Leaves a 500 ms gap between two consecutive readings.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    playReads(reads);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so a failing file moves on to the next reading.
                    return false;
                }
            });

        } catch(IOException ioex){
            ioex.printStackTrace();
            Log.e("error--->>",ioex.toString());
        }
    }

    @Override
    public void onClick(View view) {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tmpID = msg.what;
        }
    };
    //请求新增汉字的数据
    private Handler addWordsHandler = new Handler() {
        // Runs on the thread that created the handler and only builds the request there. The
        // blocking OkHttp call goes to a new thread because network calls are refused on the main
        // thread. The typed text is URL-encoded with Uri.encode before it goes into the query.
        @Override
        public void handleMessage(Message msg) {
            final OkHttpClient okClient = new OkHttpClient();
            Bundle data = msg.getData();
            final Request getRequest = new Request.Builder().get()
                    .addHeader("Connection", "keep-alive")
                    .url(Common.SERVER_INFO_HEAD + "wordsCon/getWordsInfo?words=" + Uri.encode(data.getString(requstStr)))
                    .build();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = okClient.newCall(getRequest).execute();
                        if (response.isSuccessful()) {
                            String resData = response.body().string();
                            // An empty body counts as a network error.
                            if (resData == null || resData.length() == 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(resData);
                                // errorCode 506 means there is no content for the input, and
                                // handling ends here; 507 shows a toast asking for Chinese
                                // characters only.
                                if (506 == jsonObject.getInt("errorCode")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "没有更多内容", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                } else if (507 == jsonObject.getInt("errorCode")) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "请不要输入非汉字内容", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Entries come from data.list. Appending, redrawing and saving
                                // happen on the UI thread because dataList and the table are also
                                // used by UI callbacks.
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("list");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The whole grid is redrawn with old and new entries
                                        // together, for example 3 saved plus 2 returned gives 5
                                        // entries in 2 rows. The list is saved after the redraw.
                                        tableLayout.removeAllViews();
                                        try {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                dataList.add(jsonArray.getJSONObject(i));
                                            }
                                            setTableLayoutInfo();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Map<String, Object> addWords = new HashMap<>();
                                        addWords.put(CacheConfigKey.USER_ADD_NEW_WORD, dataList);
                                        CacheUtils.saveSettingNote(getActivity(), CacheConfigKey.USER_ADD_NEW_WORD, addWords);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Unsuccessful responses are closed without reading the body.
                            response.close();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    };
    /**
     * Bundle key shared by the dialog that sends the typed text and by addWordsHandler, which
     * reads it.
     */
    private static final String requstStr = "requstStr";
    /**
     * Fetches a word's detail HTML off the main thread and shows it in a WebView dialog.
     * doInBackground returns the "data" string only when errorCode is 0. A nonzero code or any
     * exception shows a toast and yields null, which onPostExecute ignores.
     */
    class HttpTask extends AsyncTask<Void, Void, String> {
        public String word;
        public HttpTask(String word){
            this.word = word;
        }
        @Override
        protected String doInBackground(Void... arg0) {
            String quesData = HttpURLConnectionUtil.doGet(Common.SERVER_INFO_HEAD + "wordsCon/getWordsDetail" + "?words=" + word);
            String data = null;
            try {
                JSONObject jsonObject = new JSONObject(quesData);
                int code = jsonObject.getInt("errorCode");
                if (code != 0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "请求参数错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
                data = jsonObject.getString("data");
            }catch (Exception e){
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
        protected void onPostExecute(String resultData) {
            //请求或解析失败时没有数据
            if (resultData == null) {
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(word);
            wv = new WebView(getActivity());
            // The result is treated as an HTML fragment and wrapped in a page. With a null base
            // URL the WebView loads it as about:blank, and the utf-8 encoding keeps Chinese text
            // readable.
            String htmlStr = "<html><body><div id=\"main_content\">" + resultData + "</div></body></html>";
            wv.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
            dialog.setView(wv);
            dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
