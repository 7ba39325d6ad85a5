/*
 * Replaces the spinner's own popup with a SelectDialog that lists the strings given by setList,
 * sized from the screen and the list length. Picking an item selects it, records its text and
 * closes the dialog; the cancel button only closes the dialog. The dialog and the last chosen text
 * are static, so every instance shares them.
 */
package com.lanvezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.ListviewAdapter;
import com.lanvezo.activity.R;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class CustomerSpinner extends Spinner implements AdapterView.OnItemClickListener {



    /**
     * Shared by every instance; set on each click and set to null when an item is picked or cancel
     * is tapped.
     */
    public static SelectDialog dialog = null;
    /**
     * Last text picked in any spinner; mText keeps this instance's own choice.
     */
    public static String text;
    private String mText;
    private static final String tag = CustomerSpinner.class.getSimpleName();
    private ArrayList<String> list;

    private Context mContext;

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean performClick() {
        // Super is not called, so the default spinner popup never opens. setList must have been
        // called and an item must be selected, because getList().size() and getSelectedItem() are
        // used below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.formcustomspinner, null);
        ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);
        TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
        tv_bind.setVisibility(View.GONE);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        TextView line = (TextView) view.findViewById(R.id.line);
        line.setVisibility(View.GONE);


        ListviewAdapter adapters = new ListviewAdapter(mContext, getList(), getSelectedItem().toString());
        listview.setAdapter(adapters);
        listview.setOnItemClickListener(this);

        // Wanted height is 50 dp per item plus 100 dp; for example, 5 items give 350 dp, which is
        // 700 px at density 2.
        int listheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (getList().size() * 50) + 100,
                mContext.getResources().getDisplayMetrics());

        dialog = new SelectDialog(mContext);

        int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                mContext.getResources().getDisplayMetrics());
        int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                mContext.getResources().getDisplayMetrics());


        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int fullwidth = dm.widthPixels;
        int fullheight = dm.heightPixels;

        int width = fullwidth - marginright;
        int height = fullheight;
        // heightPixels is compared in raw pixels. Under 450 px it loses a 100 dp top margin, over
        // 640 px it is cut to two thirds, and anything in between becomes 400 dp. For example,
        // 1920 px gives 1280 px, then a 700 px list height wins as the smaller value.
        if (height < 450) {
            height = height - margintop;
        } else if (height > 640) {
            height = (2 * height) / 3;
        } else {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400,
                    mContext.getResources().getDisplayMetrics());
        }

        if (listheight < height) {
            height = listheight;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);


        // The dialog is shown before its content and window size are set, and these are then
        // applied to the visible window.
        dialog.show();
        dialog.addContentView(view, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width;
        wl.height = height;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        // Returning true reports the click as handled.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The position indexes list, the same list the adapter was built from in performClick.
        setSelection(position);
        // Stores the item for this spinner and in the static text shared by all spinners.
        setText(list.get(position));
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
        CustomerSpinner.text = text;
    }

}
