/*
 * Builds a six-column table of 30 stroke images; tapping an image shows that stroke's animation
 * above the table. Cell N (starting at 1) takes its still image from the drawable bh_png_N and its
 * GIF from bh_N, both looked up by name through reflection on R.drawable. Rows alternate between
 * two background colours.
 */
package com.pelvivex.xpinyin.fragement;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pelvivex.xpinyin.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 汉字笔画
 */
public class WriteHanziBihuaFragment extends Fragment{
	private final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Holds one inflated cell view per stroke, in stroke order.
	 */
	private List<View> jbList;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_write_hanzi_bihua,null);

		TableLayout tableLayout=view.findViewById(R.id.table_layout_hanzi);
		hanzi_gif=view.findViewById(R.id.pinyin_gif);
		int column = 6;
		setTableLayoutInfo(column,tableLayout);
		return view;
	}

	private void setTableLayoutInfo(int col,TableLayout tableLayout){
		jbList = new ArrayList<View>();
		// The table always has 30 cells, whatever drawables exist.
		for (int i = 0; i < 30; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.hanzi_bihua_image_view, null);
			jbList.add(view);
		}
		int index=0;
		// Ceiling division: (30 + 6 - 1) / 6 = 5 rows, so the last row is also full.
		for (int row = 0; row < (jbList.size()+col-1)/col; row++) {
			TableRow tableRow = new TableRow(getActivity());
			tableRow.setGravity(Gravity.CENTER);
			for (int column = 0; column< col; column++) {
				index = row * col + column;
				// Stops early in a partial last row; with 30 cells and 6 columns it never
				// triggers.
				if(index > jbList.size()-1){
					break;
				}
				View view = jbList.get(index);
				ImageView wenziView = view.findViewById(R.id.wenzi_image);//笔画的图片
				final int bihuaIndex=index+1;//笔画序号从1开始，与资源名bh_png_N、bh_N对应
				try {
					// Reads the static int field bh_png_N from the generated R.drawable class. If
					// no such drawable exists, the exception is caught and the cell stays without
					// a background.
					wenziView.setBackgroundResource(Integer.parseInt(R.drawable.class.getField("bh_png_"+bihuaIndex).get(null).toString()));
				} catch (NoSuchFieldException|IllegalAccessException e) {
					e.printStackTrace();
				}
				wenziView.setOnClickListener(new View.OnClickListener() {//给每个笔画一个点击事件,显示对应的动图
					@Override
					public void onClick(View view) {
						try {
							// The GIF is decoded again on every tap and replaces the previous one
							// as the background of hanzi_gif.
							int id = R.drawable.class.getField("bh_"+bihuaIndex).getInt(null);
							GifDrawable gifDrawable1 = new GifDrawable(getResources(),id);
							hanzi_gif.setBackground(gifDrawable1);
						}catch(Exception e){
							System.out.println(e.toString());
							e.printStackTrace();
						}
					}
				});
				tableRow.addView(view);
			}
			// Odd rows are near-opaque white and even rows are light blue, so rows 0, 2 and 4 are
			// blue.
			if(row % 2 ==1){
				tableRow.setBackgroundColor(Color.argb(250,255,255,255));//更改TableRow背景色
			}else {
				tableRow.setBackgroundColor(Color.argb(255,224,243,250));
			}
			tableLayout.addView(tableRow,new TableLayout.LayoutParams( WC, MP));
		}
	}
}
