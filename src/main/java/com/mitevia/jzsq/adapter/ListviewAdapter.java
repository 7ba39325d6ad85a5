/*
 * Adapts a list of strings to rows that hold a main text, an optional name line, a divider and a
 * check box. Three constructors choose the extra data: none, a selected name that marks the
 * matching row's check box, or a parallel name list read by position. getView builds a new row on
 * every call and sets it from these fields.
 */
package com.mitevia.jzsq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvezo.activity.R;

import java.util.ArrayList;

/**
 * listview一般适配器
 *
 */
public class ListviewAdapter extends BaseAdapter {
    
    private ArrayList<String> list;
    private ArrayList<String> Namelist;
    private Context context;
    /**
     * Holder for the row being built; it is replaced on each getView call.
     */
    private ViewHolder viewHolder = null;
    private String selectedName;
    
    public ListviewAdapter(Context c, ArrayList<String> list) {
        context = c;
        this.list = list;
    }
    
    public ListviewAdapter(Context c, ArrayList<String> list,String selectedhouseName) {
        context = c;
        this.list = list;
        this.selectedName = selectedhouseName;
    }
    
    public ListviewAdapter(Context c, ArrayList<String> list,ArrayList<String> Namelist) {
        context = c;
        this.list = list;
        this.Namelist = Namelist;
    }
 
    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.item, null);
        viewHolder.textView = (TextView) convertView.findViewById(R.id.itemText);
        viewHolder.NameText = (TextView) convertView.findViewById(R.id.NameText);
        viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
        viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        convertView.setTag(viewHolder);
    	try {
            // The name line is shown only when a name list exists and its entry at this position
            // is non-empty. If the name list is shorter, get throws, the exception is caught and
            // printed, and the line stays as the layout defines it.
            if(Namelist !=null && !TextUtils.isEmpty(Namelist.get(position))){
            	viewHolder.NameText.setText(Namelist.get(position));
            	viewHolder.NameText.setVisibility(View.VISIBLE);
            }
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
        viewHolder.textView.setText(list.get(position));
        
		// The divider is hidden only on the last row. With five items, that is position 4.
		if (position == list.size() - 1) {
			viewHolder.tv_line.setVisibility(View.GONE);
		}

		// The check box uses its selected state, not its checked state. It is on only when the row
		// text equals the selected name, so with no selected name every box is off.
		if (!TextUtils.isEmpty(selectedName) && selectedName.equals(list.get(position))) {
			viewHolder.mCheckBox.setSelected(true);
		} else {
			viewHolder.mCheckBox.setSelected(false);
		}
        return convertView;
    }
    static class ViewHolder{
        private TextView textView;
        private TextView NameText;
        private CheckBox mCheckBox;
        private TextView tv_line;
    }
}
