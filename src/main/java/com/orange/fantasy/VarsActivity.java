/*
 * Scans variable numbers 0 to 9998 through XGameValue.system.vars.GetVar and writes each non-zero
 * value as "number = value" on its own line in one TextView. The TextView sits inside a ScrollView
 * so a long list can be scrolled.
 */
package com.orange.fantasy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import main.rbrs.XGameValue;

/**
 * 变量：游戏中不为 0 的变量，一行一个；返回键回到游戏。
 */
public class VarsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder("变量\n");
		for (int i = 0; i < 9999; i++) {
			int v = XGameValue.system.vars.GetVar(i);
			if (v != 0) {
				text.append(i).append(" = ").append(v).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(view);
		setContentView(scroll);
	}
}
