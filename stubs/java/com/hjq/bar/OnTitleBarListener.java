/*
 * Stand-in for com.hjq.bar.OnTitleBarListener of the TitleBar library, which no reachable
 * registry serves: the three callbacks that the app's screens implement.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
