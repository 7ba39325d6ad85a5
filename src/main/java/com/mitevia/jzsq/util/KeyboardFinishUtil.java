/*
 * Drives an on-screen licence-plate keyboard over a row of single-character boxes and, on the done
 * key, hands the finished plate to a VisitorPassActivity. Tapping a box makes it the selected one,
 * highlights it and swaps in the province, character or finish keyboard it needs. Key presses then
 * write into or clear the selected box and call performClick on the next or previous box, so
 * highlight and keyboard changes all run through the one click listener. Index 2 is never written,
 * and the view with id edittext3 gets no listener and is left out of the plate. mShowingKeyboard
 * remembers which layout is set, so a keyboard is only replaced when it changes.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.lanvezo.activity.R;

/**
 * 输入车牌号键盘
 *
 */
public class KeyboardFinishUtil {

    private static final String tag = KeyboardFinishUtil.class.getSimpleName();

    private Context mContext;

    private boolean isChange = true;

    private Keyboard province_keyboard;//省份简称键盘
    private Keyboard number_keyboard;//数字键盘
    private Keyboard finish_number_keyboard;//完成车牌号键盘
    private KeyboardView mKeyboardView;

    private String reg = "[\\u4e00-\\u9fa5]"; // 汉字正则表达式

    /**
     * Number of characters a complete plate must have; the done key compares the joined input
     * against it. The box array itself needs more entries, since index 2 is skipped and indices up
     * to 7 are addressed.
     */
    private static final int NUMBER_LENGTH = 7;

    /**
     * Replaced by the array passed to the constructor; the code expects edittext1 at index 0,
     * edittext2 at index 1 and edittext4 to edittext8 at indices 3 to 7.
     */
    private TextView[] mNumbersTextView = new TextView[NUMBER_LENGTH];

    /**
     * Starts as the first box and is never null after construction; its id decides where preNumber
     * and nextNumber write.
     */
    private TextView mSelectedTextView;// 当前被选中的输入框

    //当前显示的键盘的xml资源id，0为未设置
    private int mShowingKeyboard = 0;

    /**
     * Requires an activity whose layout contains keyboard_view and an array of at least eight
     * boxes. No keyboard is set here; mShowingKeyboard stays 0, which matches no generated
     * resource id, so the first box tap always sets one.
     */
    public KeyboardFinishUtil(Activity context, TextView[] textViews) {
        this.mContext = context;
        this.mNumbersTextView = textViews;
        mSelectedTextView = mNumbersTextView[0];
        View.OnClickListener clicklistener = createNumberListener();
        for (TextView textView : mNumbersTextView) {
            // The edittext3 view is left without a click listener, so it can never become the
            // selected box through a tap.
            if(textView.getId() != R.id.edittext3){
                textView.setSoundEffectsEnabled(false);
                textView.setOnClickListener(clicklistener);
            }
        }
        province_keyboard = new Keyboard(mContext, R.xml.province_abbreviation);
        number_keyboard = new Keyboard(mContext, R.xml.number_or_letters);
        finish_number_keyboard = new Keyboard(mContext, R.xml.finish_number_or_letters);

        mKeyboardView = (KeyboardView) context.findViewById(R.id.keyboard_view);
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
            // Negative codes are control keys: -1 closes, -3 deletes and -4 finishes; any other
            // code is typed as a character.
            if (primaryCode == -1) {//关闭按钮被点击
                hideKeyboard();
            } else if (primaryCode == -3) {//删除键被点击
                preNumber();
            } else if(primaryCode == -4){//完成键点击
                // The done key only acts when the hosting activity is a VisitorPassActivity; in
                // any other activity it does nothing.
                if(mContext instanceof VisitorPassActivity){
                    String carNum = getInput(mNumbersTextView);
                    // The joined text skips empty boxes, so any blank box makes it shorter than
                    // seven; for example six filled boxes give length 6 and the warning toast.
                    if(carNum.length() != NUMBER_LENGTH){
                        ToastUtil.toastShort(mContext,"请输完整的车牌号或切换至特殊车牌输入方式");
                    }else{
                        ((VisitorPassActivity) mContext).addCarNum(carNum);
                        // After the plate is handed over, the boxes are emptied, and the click on
                        // the first box reselects it and brings back the province keyboard.
                        clearCarNumInputView();
                        mNumbersTextView[0].performClick();
                    }
                }
            } else {//其他
                // The key code is used directly as a character, so code 65 becomes "A".
                nextNumber(Character.toString(((char) primaryCode)));
            }
        }
    };

    /**
     * 清空车牌号输入框
     */
    private void clearCarNumInputView(){
        // Index 2 is left untouched, matching the box that nextNumber and preNumber step over.
        mNumbersTextView[0].setText("");
        mNumbersTextView[1].setText("");
        mNumbersTextView[3].setText("");
        mNumbersTextView[4].setText("");
        mNumbersTextView[5].setText("");
        mNumbersTextView[6].setText("");
        mNumbersTextView[7].setText("");
    }

    /**
     * One listener serves every box; it runs both for taps and for the performClick calls in
     * nextNumber, preNumber and the done key.
     */
    private View.OnClickListener createNumberListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束上一个点击的
                if(mSelectedTextView!=null){
                    // The previous box goes back to white before the new one turns blue, so the
                    // highlight moves with the selection.
                    mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                mSelectedTextView = (TextView) v;
                mSelectedTextView.setBackgroundColor(mContext.getResources().getColor(R.color.polyblue));
                int id = v.getId();
                // edittext1 takes the province keyboard, edittext8 the finish keyboard, and every
                // other box the character keyboard.
                if (id == R.id.edittext1) {
                    // setKeyboard is only called when the layout differs from the one recorded, so
                    // moving between boxes of the same kind does not set it again.
                    if (mShowingKeyboard != R.xml.province_abbreviation) {
                        mShowingKeyboard = R.xml.province_abbreviation;
                        mKeyboardView.setKeyboard(province_keyboard);
                    }
                }else if (id == R.id.edittext8) {
                    if (mShowingKeyboard != R.xml.finish_number_or_letters) {
                        mShowingKeyboard = R.xml.finish_number_or_letters;
                        mKeyboardView.setKeyboard(finish_number_keyboard);
                    }
                }else{
                    if (mShowingKeyboard != R.xml.number_or_letters) {
                        mShowingKeyboard = R.xml.number_or_letters;
                        mKeyboardView.setKeyboard(number_keyboard);
                    }
                }
                // Forces a redraw after the possible keyboard swap.
                mKeyboardView.invalidateAllKeys();
                mKeyboardView.invalidate();
            }
        };
    }

    /**
     * 输入到上个输入框
     */
    private void preNumber() {
        // Clears the selected box and then selects the one before it; from edittext4 the step goes
        // back to index 1, over index 2. In the first box it only clears.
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
        // 1 to 3. In edittext8 it writes and keeps the selection, so further keys overwrite that
        // last box.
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
        }
    }


    /**
     * 获取输入的车牌号
     */
    private String getInput(TextView[] textViews) {
        // Non-empty boxes are joined in array order, leaving out edittext3; boxes holding 京, A,
        // then 1 to 5 in indices 3 to 7 give 京A12345, length 7.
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
        // Sets the layout directly, without the click listener or a redraw, and updates
        // mShowingKeyboard so a later tap does not set the same layout again.
        if (isnumber) {
            mKeyboardView.setKeyboard(number_keyboard);
            mShowingKeyboard = R.xml.number_or_letters;
        } else {
            mKeyboardView.setKeyboard(province_keyboard);
            mShowingKeyboard = R.xml.province_abbreviation;
        }
    }


    /**
     * True only while the view is VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isShow() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        // Either hidden state is turned into VISIBLE; a view that is already visible is left
        // alone.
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
            // GONE rather than INVISIBLE, so the keyboard also gives up its layout space; the
            // close key -1 ends here.
            mKeyboardView.setVisibility(View.GONE);
        }
    }
}
