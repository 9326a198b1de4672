/*
 * Holds the display data for one settings row: an id, a left title, a subtitle, a right label, and
 * flags for showing an arrow, a switch and a delete button.
 */
package com.lorbenia.elink.items;

public class SettingItem {
	private int id;		//id
	private String title;		//左标题
	private String subTitle;	//副标题
	private String tailLabel;	//右标题
	private boolean arrow;		//显示箭头
	private boolean sw;			//显示开关
	/**
	 * Starts false, and the six-argument constructor leaves it false; only the seven-argument
	 * constructor or setDel turns it on.
	 */
	private boolean del = false;			//显示删除按钮

	/**
	 * Leaves every string null and every flag false.
	 */
	public SettingItem() {};
	
	public SettingItem(int id, String title, String subTitle, String tailLabel,
			boolean arrow, boolean sw) {
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		this.tailLabel = tailLabel;
		this.arrow = arrow;
		this.sw = sw;
	}

	public SettingItem(int id, String title, String subTitle, String tailLabel,
					   boolean arrow, boolean sw, boolean del) {
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		this.tailLabel = tailLabel;
		this.arrow = arrow;
		this.sw = sw;
		this.del = del;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTailLabel() {
		return tailLabel;
	}

	public void setTailLabel(String tailLabel) {
		this.tailLabel = tailLabel;
	}

	/**
	 * The boolean getters are hasArrow and hasSwitch rather than is or get names.
	 */
	public boolean hasArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

	public boolean hasSwitch() {
		return sw;
	}

	public void setSwitch(boolean sw) {
		this.sw = sw;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
