/*
 * A singleton that stores item counts as strings in GameLocalInfor under each item id. getGoods
 * parses the stored value and returns 0 when the key is missing or the value does not parse.
 */
package game.good;

import main.box.data.DRemberValue;

public class Goods {
	public final String goodsKey = "flowers";
	public int flowers;
	public static Goods goods = null;

	public static Goods getInstance() {
		if (goods == null) {
			goods = new Goods();
		}
		return goods;
	}

	public Goods() {
	}

	public int getGoods(String goodsId) {
		int oGoods = 0;
		try {
			oGoods = Integer.valueOf(
					GameLocalInfor.getInstance().GetGameInfor(goodsId))
					.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oGoods;

	}

	/**
	 * Scans DRemberValue.goods_old and returns true at the first open item whose flowers equals
	 * the target, so a target of 6 matches an open 6-flower item. An empty list returns false.
	 */
	public boolean getMaxFlowers(int target_flower) {
		boolean tFlower = false;
		for (int i = 0; i < DRemberValue.goods_old.size(); i++) {
			if (DRemberValue.goods_old.get(i).isOpen) {
				if (DRemberValue.goods_old.get(i).flowers == target_flower) {
					tFlower = true;
					break;
				}

			}
		}
		return tFlower;
	}

	public void setGoods(String goodsId, int value) {
		GameLocalInfor.getInstance().SetGameInfor(goodsId, value + "");
	}

}
