/*
 * Holds one purchasable item. The item is marked open when the count stored under its id equals
 * its flowers value, and setGoods stores that count so that later instances with the same id and
 * count start open.
 */
package game.good;

public class DGoods {
	public String goodsId;
	public int flowers;
	public String goodTps;
	public String paycode;
	public String payPrice;

	public boolean isOpen = false;

	public DGoods(String id, int flowers, String tps, String paycode) {
		this.goodsId = id;
		this.flowers = flowers;
		this.goodTps = tps;
		this.paycode = paycode;
		// The price text is built from flowers, so 6 gives "商品售价6.00元".
		this.payPrice = "商品售价" + flowers + ".00元";

		if (Goods.getInstance().getGoods(this.goodsId) == this.flowers) {
			isOpen = true;
		} else {
			isOpen = false;
		}
	}

	public void setGoods() {
		try {
			Goods.getInstance().setGoods(goodsId, flowers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
