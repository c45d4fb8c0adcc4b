/*
 * A layout that shows an error message above a retry button. Each constructor ends in the
 * three-argument one, which inflates the child layout. Attaching the retry listener hides the
 * view, and show makes it visible again with a given message.
 */
package com.iflytek.callshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

public class HintView extends RelativeLayout{
    private Button retryButton = null;
    private TextView errorText = null;
    private Context mContext;
    public HintView(Context context) {
        this(context,null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below find them.
        View view = inflate(mContext,R.layout.hint_view_layout,this);
        errorText=(TextView)view.findViewById(R.id.errorText);
        retryButton=(Button)view.findViewById(R.id.retryBtn);
    }

    public void setRetryButtonClickListener(View.OnClickListener l){
        retryButton.setOnClickListener(l);
        // Attaching the listener also hides the view until show is called.
        setVisibility(View.GONE);
    }

    public void show(String msg){
        errorText.setText(msg);
        setVisibility(View.VISIBLE);
    }
}
