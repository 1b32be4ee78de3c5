package com.solvanex.duobao.component;

/**
 * Tap on a page or ad at a position.
 */
public interface PagerCallback {
	void onClick(int position);
}
