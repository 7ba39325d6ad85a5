/*
 * Drives an on-screen licence-plate keyboard over a row of single-character boxes, with a province
 * keyboard for the first box and a character keyboard for the rest. Tapping a box makes it the
 * selected one and picks its keyboard. Each key then writes into or clears the selected box and
 * moves the selection by calling performClick on a neighbour, so highlight and keyboard changes
 * all run through the one click listener. Filling the last box hides the keyboard, and callers
 * read the plate through getInput, which leaves out the edittext3 box.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.activity.R;

/**
 * 输入车牌号键盘
 *
 */
public class KeyboardUtil {

    private Context mContext;

    private boolean isChange = true;

    private Keyboard province_keyboard;//省份简称键盘
    private Keyboard number_keyboard;//数字键盘
    private KeyboardView mKeyboardView;

    private String reg = "[\\u4e00-\\u9fa5]"; // 汉字正则表达式

    /**
     * Plate length constant; the box array is replaced in the constructor and must hold at least
     * eight views, since indices 0 to 7 are addressed.
     */
    private static final int NUMBER_LENGTH = 7;

    /**
     * Boxes are expected as edittext1 at index 0, edittext2 at index 1 and edittext4 to edittext8
     * at indices 3 to 7; index 2 is never written by key input.
     */
    private TextView[] mNumbersTextView = new TextView[NUMBER_LENGTH];

    private TextView mSelectedTextView;// 当前被选中的输入框

    //当前显示的键盘的xml资源id，0为未设置
    private int mShowingKeyboard = 0;

    /**
     * Needs an activity containing keyboard_view. The province keyboard is set and recorded here,
     * so the view shows it before any box is tapped and a first tap on edittext1 does not set it
     * again.
     */
    public KeyboardUtil(Activity context, TextView[] textViews) {
        this.mContext = context;
        this.mNumbersTextView = textViews;
        mSelectedTextView = mNumbersTextView[0];
        View.OnClickListener clicklistener = createNumberListener();
        for (TextView textView : mNumbersTextView) {
            // edittext3 gets no click listener, so taps on it never move the selection.
            if(textView.getId() != R.id.edittext3){
                textView.setSoundEffectsEnabled(false);
                textView.setOnClickListener(clicklistener);
            }
        }
        province_keyboard = new Keyboard(mContext, R.xml.province_abbreviation);
        number_keyboard = new Keyboard(mContext, R.xml.number_or_letters);
        mKeyboardView = (KeyboardView) context.findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(province_keyboard);
        mShowingKeyboard = R.xml.province_abbreviation;
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(listener);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Only -1 (close) and -3 (delete) are handled as control keys; every other code is
            // cast to a character and typed into the selected box.
            if (primaryCode == -1) {//关闭按钮被点击
                hideKeyboard();
            } else if (primaryCode == -3) {//删除键被点击
                preNumber();
            } else {//其他
                nextNumber(Character.toString(((char) primaryCode)));
            }
        }
    };

    /**
     * One listener is shared by all boxes and also runs for the performClick calls made by
     * preNumber and nextNumber.
     */
    private View.OnClickListener createNumberListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束上一个点击的
                if(mSelectedTextView!=null){
                    // The previous box is set back to white so the blue highlight moves with the
                    // selection.
                    mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                mSelectedTextView = (TextView) v;
                mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.polyblue));
                int id = v.getId();
                if (id == R.id.edittext1) {
                    // setKeyboard is only called when the layout changes; mShowingKeyboard records
                    // the last one set.
                    if (mShowingKeyboard != R.xml.province_abbreviation) {
                        mShowingKeyboard = R.xml.province_abbreviation;
                        mKeyboardView.setKeyboard(province_keyboard);
                    }
                }else if(id == R.id.edittext3){
                    // For edittext3 the box at index 2 is set back to white and the keyboard is
                    // left as it is.
                    mNumbersTextView[2].setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    if (mShowingKeyboard != R.xml.number_or_letters) {
                        mShowingKeyboard = R.xml.number_or_letters;
                        mKeyboardView.setKeyboard(number_keyboard);
                    }
                }
                mKeyboardView.invalidateAllKeys();
                mKeyboardView.invalidate();
            }
        };
    }

    /**
     * 输入到上个输入框
     */
    private void preNumber() {
        // Clears the selected box and selects the previous one, stepping from edittext4 back to
        // index 1 over index 2; in the first box it only clears.
        int id = mSelectedTextView.getId();
        if(id==R.id.edittext1) {
            mNumbersTextView[0].setText("");
        } else if(id==R.id.edittext2) {
            mNumbersTextView[1].setText("");
            mNumbersTextView[0].performClick();
        } else if(id==R.id.edittext4) {
            mNumbersTextView[3].setText("");
            mNumbersTextView[1].performClick();
        } else if(id==R.id.edittext5) {
            mNumbersTextView[4].setText("");
            mNumbersTextView[3].performClick();
        }else if(id==R.id.edittext6) {
            mNumbersTextView[5].setText("");
            mNumbersTextView[4].performClick();
        }else if(id==R.id.edittext7) {
            mNumbersTextView[6].setText("");
            mNumbersTextView[5].performClick();
        }else if(id==R.id.edittext8) {
            mNumbersTextView[7].setText("");
            mNumbersTextView[6].performClick();
        }
    }

    /**
     * 输入到下个下输入框
     */
    private void nextNumber(String name) {
        // Writes the character into the selected box and selects the next one, jumping from index
        // 1 to 3; typing A in edittext2 fills index 1 and selects index 3.
        int id = mSelectedTextView.getId();
        if(id==R.id.edittext1) {
            mNumbersTextView[0].setText(name);
            mNumbersTextView[1].performClick();
        } else if(id==R.id.edittext2) {
            mNumbersTextView[1].setText(name);
            mNumbersTextView[3].performClick();
        } else if(id==R.id.edittext4) {
            mNumbersTextView[3].setText(name);
            mNumbersTextView[4].performClick();
        } else if(id==R.id.edittext5) {
            mNumbersTextView[4].setText(name);
            mNumbersTextView[5].performClick();
        }else if(id==R.id.edittext6) {
            mNumbersTextView[5].setText(name);
            mNumbersTextView[6].performClick();
        }else if(id==R.id.edittext7) {
            mNumbersTextView[6].setText(name);
            mNumbersTextView[7].performClick();
        }else if(id==R.id.edittext8) {
            mNumbersTextView[7].setText(name);
            // Filling the last box closes the keyboard; the selection stays on edittext8, so a
            // later key, once the keyboard is shown again, overwrites that box.
            this.hideKeyboard();
        }
    }


    /**
     * 获取输入的车牌号
     */
    public String getInput(TextView[] textViews) {
        // Joins non-empty boxes in array order without edittext3; blanks just make the result
        // shorter, so six filled boxes give six characters, and no length check is made here.
        int length = textViews.length;
        StringBuilder buff = new StringBuilder(length);
        for(TextView textView : textViews){
            String text = String.valueOf(textView.getText());
            if(!TextUtils.isEmpty(text)){
                if(textView.getId() !=R.id.edittext3 ){//不取第三个输入框
                    buff.append(text);
                }
            }
        }
        return buff.toString();
    }

    /**
     * 切换键盘
     *
     * @param isnumber 是否切换到数字键盘
     */
    public void changeKeyboard(boolean isnumber) {
        // Sets the layout directly, without the click listener or a redraw, keeping
        // mShowingKeyboard in step so later taps compare against it.
        if (isnumber) {
            mKeyboardView.setKeyboard(number_keyboard);
            mShowingKeyboard = R.xml.number_or_letters;
        } else {
            mKeyboardView.setKeyboard(province_keyboard);
            mShowingKeyboard = R.xml.province_abbreviation;
        }
    }


    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        // Either hidden state is turned into VISIBLE; a visible view is left alone.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            // Hidden with GONE, so the view also releases its layout space; reached from the close
            // key and after the last box is filled.
            mKeyboardView.setVisibility(View.GONE);
        }
    }
}
