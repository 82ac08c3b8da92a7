/*
 * A serializable piece of news content holding text or a URL, with a flag set when the string
 * counts as an image.
 */
package com.melnevel.sunshine.utils;

import java.io.Serializable;

/**
 * 单个新闻内容类
 * 
 */
public class NewsItem implements Serializable{

	/**
	 * A fixed version id keeps serialized objects readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String text;
	private boolean image;

	public NewsItem(String text, boolean image) {
		this.text = text;
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

}
