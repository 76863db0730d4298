/*
 * Builds a six-column grid of pinyin cells from the writePinyin string array. Tapping a cell shows
 * its writing animation and plays its sound. Each raw entry is used as a resource name,
 * gif_<entry> in drawables and <entry> in raw, while the cell displays the text returned by
 * StringUtils.replaceVStr. One MediaPlayer field is shared by all cells: it is released before
 * each new sound and again when the fragment is destroyed.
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvivex.xpinyin.R;
import com.pelvivex.xpinyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 拼音书写
 */
public class WritePinyinFragment extends Fragment implements View.OnClickListener {
	private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private List<TextView> jbList;
	/**
	 * Only the player of the most recent tap is held; it stays null until the first tap.
	 */
	private MediaPlayer mediaPlayer=null;
	private ImageView hanzi_gif=null;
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
		// Releases the player of the last tap, if any.
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragement_write_pinyin,null);
		TableLayout tableLayout=view.findViewById(R.id.table_layout_pinyin);
		hanzi_gif=view.findViewById(R.id.pinyin_gif);
		int column = 6;
		Resources res=getResources();
		String[] pinyinArr = res.getStringArray(R.array.writePinyin);
		Drawable pinyinBtnBC=res.getDrawable(R.drawable.text_view_shape,null);//获取textview点击背景
		setTableLayoutInfo(column,tableLayout,pinyinArr,pinyinBtnBC );
		return view;
	}

	private void setTableLayoutInfo(int col,TableLayout tableLayout,String[] pinyinArr,Drawable pinyinBtnBC){
		jbList = new ArrayList<>();
		// One TextView is made per array entry, so the grid grows with the resource array.
		for (int i = 0; i < pinyinArr.length; i++) {
			TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.pinyin_bihua_text_view, null);
			jbList.add(view);
		}
		int index=0;
		// Ceiling division: for example, 23 entries give (23 + 5) / 6 = 4 rows, and the last row
		// has 5 cells.
		for (int row = 0; row < (jbList.size()+col-1)/col; row++) {
			TableRow tableRow = new TableRow(getActivity());
			tableRow.setGravity(Gravity.CENTER);
			for (int column = 0; column< col; column++) {
				index = row * col + column;
				if(index > jbList.size()-1){
					break;
				}
				TextView pinyinView = jbList.get(index);
				if(index>pinyinArr.length-1){
					break;
				}
				// The raw entry is kept for the resource lookups, because the displayed text may
				// differ after replaceVStr.
				final String str=pinyinArr[index];//得到拼音字母
				String pinyin=StringUtils.replaceVStr(str);
				pinyinView.setText(pinyin);//设置文本框显示的内容就是字母
				// Width 0 with weight 1 makes every cell in a row share the row width equally.
				pinyinView.setLayoutParams(new TableRow.LayoutParams(0,WC, 1));
				pinyinView.setOnClickListener(new View.OnClickListener() {//给每个拼音一个点击事件,播放对应的声音
					@Override
					public void onClick(View view) {
						try {
							// Fails with an exception, which is caught below, when there is no
							// drawable named gif_ plus the entry.
							int id = R.drawable.class.getField("gif_"+str).getInt(null);
							GifDrawable gifDrawable = new GifDrawable(getResources(),id);
							hanzi_gif.setBackground(gifDrawable);
							// The previous player is released before a new one is created, so
							// overlapping taps do not keep several players alive.
							if(mediaPlayer!=null){
								mediaPlayer.release();
							}
							int rawID = R.raw.class.getField(str).getInt(null);
							// MediaPlayer.create returns null when it cannot prepare the sound;
							// the following start then throws, and the catch below absorbs it.
							mediaPlayer = MediaPlayer.create(getActivity(), rawID);
							mediaPlayer.start();

						}catch(Exception e){
							System.out.println(e.toString());
							e.printStackTrace();
						}
					}
				});
				tableRow.addView(pinyinView);
			}
			// Odd rows are near-opaque white and even rows are light blue.
			if(row % 2 ==1){
				tableRow.setBackgroundColor(Color.argb(250,255,255,255));//更改TableRow背景色
			}else {
				tableRow.setBackgroundColor(Color.argb(255,224,243,250));
			}
			tableLayout.addView(tableRow,new TableLayout.LayoutParams( WC, MP));
		}
	}
	@Override
	public void onClick(View view) {

	}
}
