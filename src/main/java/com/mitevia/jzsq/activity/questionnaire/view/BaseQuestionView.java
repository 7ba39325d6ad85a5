/*
 * Base for one question widget. The constructor inflates a subclass layout into this LinearLayout,
 * then has the subclass find its children and hook events. Callers then use setData to render and
 * getData to read the answer.
 */
package com.mitevia.jzsq.activity.questionnaire.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mitevia.jzsq.activity.questionnaire.bean.QuestionAnswerBean;
import com.mitevia.jzsq.activity.questionnaire.bean.QuestionBean;

public abstract class BaseQuestionView extends LinearLayout {
    protected Context context;
    protected QuestionBean questionBean;
    /**
     * Subclasses read this only inside setData, so setEnable must be called first to disable the
     * inputs.
     */
    private boolean isEnable=true;

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public BaseQuestionView(Context context) {
        this(context, null);
    }

    public BaseQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView runs during the super constructor, before subclass field initializers, so a
        // subclass field assigned there must have no initializer or it would be reset.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEvent();

    public abstract void setData(QuestionBean questionBean);

    public abstract QuestionAnswerBean getData();
}
