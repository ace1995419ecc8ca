package com.list.baby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at an anchor view that lists ActionItems, each as its icon and title, in the order
 * they were added. A tap on an entry runs its listener and closes the popup.
 */
public class MyPopWindow {
	private final View anchor;
	private final PopupWindow window;
	private final ViewGroup tracks;

	public MyPopWindow(View anchor) {
		this.anchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup, null);
		tracks = root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		Context context = anchor.getContext();
		TextView entry = new TextView(context);
		entry.setText(action.getTitle());
		entry.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		entry.setCompoundDrawablePadding(8);
		entry.setPadding(8, 8, 8, 8);
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action.getOnClickListener().onClick(v);
				window.dismiss();
			}
		});
		tracks.addView(entry);
	}

	/**
	 * 0 shows the popup without an animation; any other style lets it open and close as a
	 * dialog does.
	 */
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}
}
