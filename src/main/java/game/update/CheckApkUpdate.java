/*
 * Holds the fields of an update notice (title, content, tips, download URL, force switch, time)
 * plus a Handler, with plain getters and setters and no logic of its own.
 */
package game.update;

import android.os.Handler;

public class CheckApkUpdate {
	private String add_time;
	private String content;
	private String down_url;
	/**
	 * Kept as a String; nothing here parses or checks it.
	 */
	private String force_switch;
	private Handler handler;
	private String tip;
	private String title;
	private String[] update_tips;

	/**
	 * Leaves every field null, to be filled in through the setters.
	 */
	public CheckApkUpdate() {
	}

	/**
	 * Arguments come in a different order from the field declarations, force_switch first and the
	 * Handler last. Since all but the Handler are Strings, the compiler will not catch a swap.
	 */
	public CheckApkUpdate(String force_switch, String tip,
			String[] update_tips, String down_url, String add_time,
			String content, String title, Handler handler) {
		this.force_switch = force_switch;
		this.tip = tip;
		this.update_tips = update_tips;
		this.down_url = down_url;
		this.add_time = add_time;
		this.content = content;
		this.title = title;
		this.handler = handler;
	}

	public String getAdd_time() {
		return this.add_time;
	}

	public String getContent() {
		return this.content;
	}

	public String getDown_url() {
		return this.down_url;
	}

	public String getForce_switch() {
		return this.force_switch;
	}

	public Handler getHandler() {
		return this.handler;
	}

	public String getTip() {
		return this.tip;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes show up in this object.
	 */
	public String[] getUpdate_tips() {
		return this.update_tips;
	}

	public void setAdd_time(String addtime) {
		this.add_time = addtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDown_url(String downurl) {
		this.down_url = downurl;
	}

	public void setForce_switch(String forceswitch) {
		this.force_switch = forceswitch;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void setUpdate_tips(String[] updatetips) {
		this.update_tips = updatetips;
	}
}
