/*
 * A BaseAdapter whose count is always zero, so a list bound to it shows no rows and never asks it
 * for a row view.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The service-order lists. Nothing hands it any orders, so the lists stay empty.
 */
public class ServerOrderAdapter extends BaseAdapter {

	/**
	 * The context is accepted but not stored.
	 */
	public ServerOrderAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
