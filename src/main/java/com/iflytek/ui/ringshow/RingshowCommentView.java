/*
 * Comment bar with an edit box and a post button; while the box holds text, the post button
 * replaces the send-flower and share buttons. Post, flower and share taps are reported to a
 * CommentListener set through setListener, and with no listener set they do nothing. Helper
 * listeners that receive this view handle text changes, editor actions and layout changes.
 * updatePostButton keeps the buttons in step with the text.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.helper.LengthInputFilter;
import com.iflytek.utility.SoftInputHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtil;

public class RingshowCommentView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	/**
	 * Optional, and every action checks it for null before using it.
	 */
	private CommentListener listener;
	EditText commentEdit;
	TextView postButton;
	private View commentTextLayout;

	private View sendFlowerView;
	private View shareView;
	private View sendShareView;

	public RingshowCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public RingshowCommentView(Context context) {
		super(context);
		initView(context);
	}

	public RingshowCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		
	}
	
	public void setListener(final CommentListener lsn) {
		this.listener = lsn;
	}

	/**
	 * Builds the child layout from every constructor. Any exception is swallowed, and in that case
	 * no child is added.
	 */
	private void initView(Context context){ 
		this.context = context;
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (inflater != null) {

				View root = LayoutInflater.from(this.context).inflate(R.layout.ringshow_comment_dialog_layout, null);
				commentTextLayout = root.findViewById(R.id.comment_text_layout);
				
				postButton = (TextView) root.findViewById(R.id.post_btn);
				commentEdit = (EditText)root.findViewById(R.id.edit_text);
				
				sendShareView = root.findViewById(R.id.send_share_view);
				sendFlowerView=root.findViewById(R.id.send_flower);
				shareView=root.findViewById(R.id.share);
				
				sendFlowerView.setOnClickListener(this);
				shareView.setOnClickListener(this);
				
				LengthInputFilter filter = new LengthInputFilter(
						commentEdit,
						this.context, 2);
				// Caps typed input at 200 through LengthInputFilter, the same limit that onClick
				// checks again when posting.
				filter.maxLength = 200;
				commentEdit.setFilters(new InputFilter[] { filter });
				commentEdit.setMaxLines(3);
				commentEdit.setOnEditorActionListener(new CommentEditorActionListener(this));
				commentEdit.addTextChangedListener(new CommentTextWatcher(this));
				// Runs once here so that the empty starting text hides the post button before any
				// typing.
				updatePostButton();
				commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new CommentLayoutListener(this));

				addView(root);
			}

		} catch (Exception e) {
		}
	}

	final void updatePostButton() {
		// Whitespace-only text counts as empty, so a comment made only of spaces cannot be posted.
		boolean empty = StringUtils.isEmpty((CharSequence) commentEdit.getText().toString().trim());
		if (empty) {
			// The listener is removed as well as the button being hidden, so a hidden post button
			// cannot fire.
			postButton.setOnClickListener(null);
			postButton.setBackgroundResource(R.drawable.comment_cannot_post_bg);
			postButton.setVisibility(View.GONE);
			sendShareView.setVisibility(View.VISIBLE);
			
			
		} else {
			postButton.setOnClickListener(this);
			postButton.setBackgroundResource(R.drawable.btn_comment_post_bg);
			postButton.setVisibility(View.VISIBLE);
			sendShareView.setVisibility(View.GONE);
		}
	}
	
	public int getEditTextHeight(){
		return commentTextLayout.getHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.post_btn:
			if(listener!=null)
			{
				CommentData commentData = new CommentData();
				commentData.content=commentEdit.getText().toString().trim();
				boolean textOutOfLimit = false;
				if (commentData.content != null)
				{
					// The length is counted by TextLengthUtil.getLength with a pattern that
					// matches characters outside 0x00–0xff. Over 200 shows a toast and drops the
					// post, and the text stays in the box.
					int num = TextLengthUtil.getLength(commentData.content, "[^\\x00-\\xff]");
					if (num > 200) {
						Toast.makeText(context,	context.getString(R.string.outof_comment_num), Toast.LENGTH_SHORT).show();
						textOutOfLimit = true;
					}
				}

				if (!textOutOfLimit) {
					listener.onPost(commentData);
				}
			}
            break;
		case R.id.send_flower:
			if(listener!=null)
			{
				listener.onSendFlower();
			}
			break;
		case R.id.share:
			if(listener!=null)
			{
				listener.onShare();
			}
			break;
		case R.id.edit_text:
			// A tap on the field focuses it and opens the keyboard, then clears its click listener
			// so later taps just edit.
			focusEditText();
			SoftInputHelper.show(commentEdit);
			commentEdit.setOnClickListener(null);
			commentEdit.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Focuses the field, opens the keyboard and shows the name as hint. A name longer than seven
	 * characters is cut to its first seven plus "...", so a ten-character name shows seven
	 * characters and "...".
	 */
	public final void setHintText(String name) {
		focusEditText();
		SoftInputHelper.show(commentEdit);
		if (name != null) {
			if (name.length() > 7) {
				name = name.substring(0, 7) + "...";
			}
		}
		commentEdit.setHint(name);
	}

	/**
	 * Applies the same truncation as setHintText without taking focus or opening the keyboard; a
	 * null name leaves no hint.
	 */
	public void setHint(String name){
		if (name != null) {
			if (name.length() > 7) {
				name = name.substring(0, 7) + "...";
			}
		}
		commentEdit.setHint(name);
	}
	
	/**
	 * Both focusable flags are set first, because requestFocus has no effect on a view that is not
	 * focusable.
	 */
	private void focusEditText() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();
	}


}
