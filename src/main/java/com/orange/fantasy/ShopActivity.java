/*
 * Builds a vertical list of TextViews under a heading, one row per entry in DRemberValue.goods_old
 * showing its name and price. Tapping a row passes that goods object to ChongZhi.Buy, which takes
 * the payment and updates the object.
 */
package com.orange.fantasy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.good.DGoods;
import game.scene.newAlone.ChongZhi;

import main.box.data.DRemberValue;

/**
 * 商城：列出商品与价格，点一项就去付款；返回键回到游戏。
 */
public class ShopActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView head = new TextView(this);
		head.setText("商城");
		list.addView(head);
		for (final DGoods g : DRemberValue.goods_old) {
			TextView item = new TextView(this);
			// The label is built only here, so the bought mark on screen does not change after a
			// purchase while this activity stays open.
			item.setText(g.goodTps + "  " + g.payPrice + (g.isOpen ? "  已购买" : ""));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChongZhi.Buy(g);
				}
			});
			list.addView(item);
		}
		setContentView(list);
	}
}
