/*
 * Contract for one panel of the player menu: it holds its DataType, exposes its root and focusable
 * views and its height, and reports item events through IItemListener.
 */
package com.selrabex.video.player.menu;

import android.view.View;

public interface IOpMenuContent<DataType, ItemType> {
	interface IItemListener<ItemType> {
		/**
		 * The adapter position is passed alongside each item, and isCanceled flags a selection
		 * that was cancelled.
		 */
		void onItemSelected(ItemType item, int adapterPosition, boolean isCanceled);
		void onItemClicked(ItemType item, int adapterPosition);
		void onItemFilled();
	}

	void show(String videoType, String videoId);
	void hide(boolean animation);

	String getTitle();
	int getHeight();
	View getView();
	View getFocusableView();
	void setData(DataType data);
	DataType getContentData();
	void setItemListener(IItemListener<ItemType> listener);
	void setSelection(ItemType item);
}
