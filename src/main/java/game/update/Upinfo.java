/*
 * Holds one pack's display data as filled in by the update fetcher: tag names the entry, time and
 * textnum hold the formatted date and word-count text, and msg holds the title or introduction. A
 * size of -1 with null texts marks a failed lookup, and pack_type 4 marks a preview.
 */
package game.update;

public class Upinfo {
	private String tag;
	private String time;
	private String textnum;
	private String msg;
	private int pack_type;//中包还是大包
	private byte[] advert;//广告图片压缩流
	private int size; //包大小
	
	/**
	 * Leaves every field null or zero, to be filled through the setters.
	 */
	public Upinfo(){
		
	};
	public Upinfo(String tag, String time, String textnum, String msg, int pack_type, int size,
			byte[] advert) {
			this.tag = tag;
			this.time = time;
			this.textnum = textnum;
			this.msg = msg;
			this.pack_type = pack_type;
			this.size = size;
			this.advert = advert;
	}
	public byte[] getAdvert() {
		return advert;
	}
	public String getMsg() {
		return msg;
	}
	public int getPack_type() {
		return pack_type;
	}
	public int getSize() {
		return size;
	}
	public String getTag() {
		return tag;
	}
	public String getTextnum() {
		return textnum;
	}
	public String getTime() {
		return time;
	}
	public void setAdvert(byte[] advert) {
		this.advert = advert;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setPack_type(int pack_type) {
		this.pack_type = pack_type;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTextnum(String textnum) {
		this.textnum = textnum;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
