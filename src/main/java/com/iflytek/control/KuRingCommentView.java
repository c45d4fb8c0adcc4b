/*
 * Implements a comment composer panel where the user types length-limited text and can attach one
 * picture and one ring before posting. Picture and ring choices come from a grid of SelectItem
 * entries parsed from an XML resource. Each choice either opens a picture dialog or starts another
 * activity, and that activity's result returns through onActivityResult, which the hosting
 * activity must forward. A chosen picture is written as a JPEG to the image cache directory and
 * uploaded through MultiFileUploader under a WaitDialog, with upload callbacks moved back to the
 * UI thread. Ring preview playback goes through the shared PlayerService and is kept in step with
 * its local broadcasts while the view is attached.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.iflytek.cache.FileCache;
import com.iflytek.cache.ObjectCache;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querysoundcategory.SoundCategory;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.CommentAddRingActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.comment.AddChoiceListener;
import com.iflytek.ui.comment.SelectItem;
import com.iflytek.ui.comment.SelectItemAdapter;
import com.iflytek.ui.comment.SelectItemParser;
import com.iflytek.ui.create.LocalMusicActivity;
import com.iflytek.ui.create.RecordRingActivity;
import com.iflytek.ui.data.SoundCategoryData;
import com.iflytek.ui.data.TextCategoryData;
import com.iflytek.ui.helper.CacheDirHelper;
import com.iflytek.ui.helper.LengthInputFilter;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.UploadListener;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.SoftInputHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextLengthUtil;
import com.iflytek.xml.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, dialog-cancel, timeout, grid-choice and upload listener, so each callback
 * works out which view or dialog triggered it before acting.
 */
public class KuRingCommentView extends RelativeLayout implements DialogInterface.OnCancelListener, View.OnClickListener,
        TimeoutListener, AddChoiceListener, UploadListener {

    /**
     * Request code for CommentAddRingActivity started with addRingItemType 1; onActivityResult
     * handles its result exactly like SELECT_ACTIVITY_CODE.
     */
    private final static int MY_COMMENT_CODE = 10010;

    /**
     * Request code shared by the local music, record and addRingItemType 0 activities;
     * onActivityResult reads the ring extras from these results.
     */
    private final static int SELECT_ACTIVITY_CODE = 10001;

    private View commentView;
    
    private View commentTextLayout;
    
    TextView postButton;
   
    public EditText commentEditText;

    public View redPointLayout;
    
    private View addPicRingButton;

    private TextView redPointText;

    public View addPicRingLayout;

    View picLayout;
    
    ImageView picImage;
    
    View deletePicButton;
    
    View thirdLayout;
    
    private View ringLayout;
    
    private PlayButton playButton;

    private AlwaysMarqueeTextView ringNameText;
    
    private View deleteRingButton;
    
    private GridView selectRingGrid;

    /**
     * Item this view last handed to the player. It is compared by reference with the service's
     * current item to decide whether a play tap toggles playback off, and checked for null to
     * decide whether broadcasts concern this view.
     */
    protected PlayableItem currentItem = null;  //当前正在播放的铃声播放项;

    Context context;
   
    String ringId;
    
    /**
     * Path of a ring file on the device returned by a selection activity; a play tap prefers it
     * over ringUrl while the file exists.
     */
    private String localRingPath; // 保存本地歌曲信息
    
    /**
     * Cache path for the ring streamed from ringUrl. It is set when play starts from ringUrl and
     * cleared once the streamdata_end broadcast has moved the temp file onto it.
     */
    private String ringFilePath;
    
    /**
     * ringFilePath plus ".tmp". The stream writes here, so an incomplete download never occupies
     * the cache path that a later play tap checks.
     */
    private String tempFilePath;
    
    private String type;

    private String resName;

    String ringName;

    String ringDesc;

    String ringUrl;

    String picId;

    String picUrl;

    Bitmap picBitmap;
    
    /**
     * Width and height passed to the picture selection dialog when it is first created.
     */
    private int picWidth = 500;
    
    private int picHeight = 500;
   
    CommentListener commentListener;
    
    private SelectCamaraOrPicBrowserDialog picDialog;

    /**
     * Uploader for the current picture; cancel and timeout of the upload dialog cancel it and null
     * it out.
     */
    MultiFileUploader uploader = null;

    QueryCallback queryCallback;

    QueryAnchorListResult anchorListResult;

    /**
     * Wait dialog shown during the picture upload; its requestId decides which branch onCancel and
     * onTimeout take.
     */
    WaitDialog progressDialog = null;
    
    /**
     * SelectItem entries read from R.xml.select_pic_ring_items. The entry with id "1" is the
     * picture choice and all others are ring choices; their enabled flags record which attachment
     * slots are still free.
     */
    public List categoryItems;
  
    public SelectItemAdapter selectAdapter;
    
    private PlayerBroadcastReceiver playerReceiver = null;

    /**
     * Protocol request in flight, kept so that cancelling or timing out a non-upload dialog can
     * abort it.
     */
    protected HttpRequestHandler pendingRequest;
    
    private String picSavePath;
    
    /**
     * Handles message 1, which both the post button and the editor action queue with a 400 ms
     * delay.
     */
    Handler handler = new CommentPostHandler(this);

    void showNetworkError() {
        showToastRes(R.string.network_exception_retry_later);
    }

    /**
     * Builds CommentPostData from the trimmed text and the current attachment fields and hands it
     * to the listener; without a listener nothing happens. Length is measured by TextLengthUtil
     * with a pattern matching characters outside 0x00-0xff. A result above 200 shows a toast and
     * skips posting, leaving text and attachments in place.
     */
    void postComment() {
        boolean tooLong = false;
        if (commentListener != null) {
            CommentPostData content = new CommentPostData();
            content.content = commentEditText.getText().toString().trim();
            String text = content.content;
            // 按双字节字符计算长度
            if (text != null && TextLengthUtil.getLength(text, "[^\\x00-\\xff]") > 200) {
                Toast.makeText(context, context.getString(R.string.outof_comment_num), Toast.LENGTH_SHORT).show();
                tooLong = true;
            }
            if (!tooLong) {
                content.audioUrl = ringUrl;
                content.fname = ringName;
                content.fdesc = ringDesc;
                content.picUrl = picUrl;
                content.picId = picId;
                content.ringWorkNo = ringId;
                commentListener.onClickPost(content);
            }
        }
    }
    
    /**
     * Reacts to player broadcasts only when both this view's currentItem and the service's item
     * are non-null; otherwise it resets the icon, so a stopped player or playback from another
     * screen leaves the start icon. State, prepare and error events act only when isSameItem
     * matches the two items.
     */
    protected final void handleBroadcast(Intent intent) {
        final String action = intent.getAction();
        final PlayerService player = getPlayer();
        if (player != null && action != null) {
        	PlayableItem item = player.currentItem;
        	if (currentItem != null && item != null) {
        		if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
        		} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
                    
                } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                	// A null state resets the icon; among non-null states only PLAYING updates the
                	// button.
                	PlayState state = player.player.getPlayState();
                	if (state == null) {
                		resetPlayIcon();
                	} else {
                		switch(state) {     
                		case PLAYING:
                			if (currentItem.isSameItem(item)) {
                                syncPlayState();
                            }
                			break;
                		default:
                			break;
                		}
                	}
                } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                	resetPlayIcon();
                } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
                    if (currentItem.isSameItem(item)) {
                        syncPlayState();
                    }
                } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                    LogUtil.log("jdoe", "\u64ad\u653e\u51fa\u9519");
                    if (currentItem.isSameItem(item)) {
                        intent.getStringExtra("playerrordesc");
                        playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
                        // Clearing currentItem sends later broadcasts to the reset branch until
                        // the user taps play again.
                        currentItem = null;
                    }
                } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
                	// When the stream finishes, any stale cache file is replaced by the completed
                	// temp file, which is then touched in FileCache. The next play tap then finds
                	// it on disk and plays the file instead of streaming.
                	if (ringFilePath != null && tempFilePath != null) {
                		File ringFile = new File(ringFilePath);
                		if (ringFile.exists()) {
                			ringFile.delete();
                		}
                		File tempFile = new File(tempFilePath);
                		if (tempFile.exists()) {
                			tempFile.renameTo(ringFile);
                			FileCache.touch(ringFilePath);
                		}
                		// Clearing both paths keeps a repeated end event from renaming again.
                		ringFilePath = null;
                		tempFilePath = null;
                	}
                }
        	} else {
        		resetPlayIcon();
        	}
        }
    }
    
    /**
     * While the service is not yet PLAYING, a non-file item shows the loading animation; a
     * FilePlayableItem gets none. Once PLAYING with an item, the button runs its progress display
     * over the duration reported by the application's player service.
     */
    private void syncPlayState() {
        PlayerService service = getPlayer();
        PlayState state = service.player.getPlayState();
        PlayableItem cur = service.currentItem;
        if (state != PlayState.PLAYING) {
            if (!(cur instanceof FilePlayableItem)) {
                playButton.startLoading();
            }
        } else if (cur != null) {
            MyApplication application = MyApplication.getInstance();
            PlayerService playerService = application.getPlayerService();
            int duration = playerService.getDuration();
            playButton.startProgress(duration);
        }
    }
    
    private void resetPlayIcon() {
        playButton.setPlayStatusIcon(R.drawable.btn_kuring_ring_play_start);
    }
    
    protected final PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }
    

	/**
	 * Every constructor funnels into initView, so inflation and listener wiring happen however the
	 * view is created.
	 */
	public KuRingCommentView(Context context) {
        super(context);
        initView(context);
    }
  
    public KuRingCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KuRingCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers the player receiver with LocalBroadcastManager when attached. The null check
        // prevents a second registration if attach runs again before detach.
        super.onAttachedToWindow();
        if (playerReceiver == null) {
            playerReceiver = new PlayerBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.ringdiy.requesturl.start");
            filter.addAction("com.iflytek.ringdiy.requesturl.end");
            filter.addAction("com.iflytek.ringdiy.playstatechanged");
            filter.addAction("com.iflytek.ringdiy.playbackcomplete");
            filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(context).registerReceiver(playerReceiver, filter);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering and nulling the receiver stops broadcasts from reaching a detached view
        // and lets the next attach register a fresh one.
        super.onDetachedFromWindow();
        if (playerReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
    } 
    
    public void setListener(CommentListener l) {
        commentListener = l;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResName(String name) {
        this.resName = name;
    }

    /**
     * Inflates the layout, wires listeners, applies text limits, parses the grid items from XML
     * and adds the inflated root to this layout. Any exception is printed and swallowed, which can
     * leave view fields null. queryCallback and picSavePath are set after the try either way.
     */
    private void initView(Context context) {
        SelectItem selectRingItem = null;
        this.context = context;

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                View rootView = LayoutInflater.from(this.context).inflate(R.layout.kuring_comment_dialog_layout, null);
                commentView = rootView.findViewById(R.id.comment_view);
                commentTextLayout = rootView.findViewById(R.id.comment_text_layout);
                postButton = (TextView)rootView.findViewById(R.id.post_btn);
                commentEditText = (EditText)rootView.findViewById(R.id.edit_text);
                redPointLayout = rootView.findViewById(R.id.add_red_point_layout);
                addPicRingButton = rootView.findViewById(R.id.add_pic_ring_btn);
                redPointText = (TextView)rootView.findViewById(R.id.red_point);
                addPicRingLayout = rootView.findViewById(R.id.add_pic_ring_layout);
                picLayout = rootView.findViewById(R.id.pic_layout);
                picImage = (ImageView)rootView.findViewById(R.id.pic);
                deletePicButton = rootView.findViewById(R.id.delete_pic);
                thirdLayout = rootView.findViewById(R.id.third_layout);
                ringLayout = rootView.findViewById(R.id.ring_layout);
                playButton = (PlayButton)rootView.findViewById(R.id.play_ring);
                ringNameText = (AlwaysMarqueeTextView)rootView.findViewById(R.id.ring_name);
                deleteRingButton = rootView.findViewById(R.id.delete_ring);
                selectRingGrid = (GridView)rootView.findViewById(R.id.select_ring_grid);
                addPicRingButton.setOnClickListener(this);
                deletePicButton.setOnClickListener(this);
                deleteRingButton.setOnClickListener(this);
                playButton.setOnClickListener(this);
                
                // The filter is given the edit text, context and 2, with maxLength 200, the same
                // limit postComment checks before posting.
                LengthInputFilter lengthFilter = new LengthInputFilter(commentEditText, this.context, 2);
                lengthFilter.maxLength = 200;
                commentEditText.setFilters(new InputFilter[] { lengthFilter });
                commentEditText.setMaxLines(3);
                commentEditText.setOnEditorActionListener(new OnEditorActionListener() {
                    
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search and unspecified editor actions queue the same delayed message 1
                        // as the post button. Returning true consumes every editor action,
                        // including those not handled.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 400);
                        }
                        return true;
                    }
                });
                
                commentEditText.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Recomputes the post button on every edit, so it turns on as soon as the
                        // text becomes non-blank.
                        updatePostButton();
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                       
                    }
                });
                
                // Resets picture and ring state before the grid items exist. categoryItems is
                // still null here, so only the views, red point and post button are updated.
                clearAppendix();
                clearRing();
                updatePostButton();
                addPicRingLayout.setOnClickListener(this);
                new SelectItemParser();
                XmlResourceParser xml = context.getResources().getXml(R.xml.select_pic_ring_items);
                List list = new ArrayList();
                int eventType = xml.getEventType();
                // Pull-parses the XML. An item start tag creates a SelectItem, the id, name,
                // selectedpic and unselectedpic tags fill it through XmlUtils.readText, and the
                // item end tag appends it. Events with no tag name, such as text, are skipped.
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    String tagName = xml.getName();
                    if (tagName == null) {
                        eventType = xml.next();
                        continue;
                    }
                    //开始
                    if (eventType == XmlResourceParser.START_TAG) {
                        if ("item".equals(tagName)) {
                        	selectRingItem = new SelectItem();
                        } else if ("id".equalsIgnoreCase(tagName)) {
                        	selectRingItem.id = XmlUtils.readText(xml, tagName);
                        } else if ("name".equalsIgnoreCase(tagName)) {
                        	selectRingItem.name = XmlUtils.readText(xml, tagName);
                        } else if ("selectedpic".equalsIgnoreCase(tagName)) {
                        	selectRingItem.selectedPic = XmlUtils.readText(xml, tagName);
                        } else if ("unselectedpic".equalsIgnoreCase(tagName)) {
                        	selectRingItem.unselectedPic = XmlUtils.readText(xml, tagName);
                        }
                        //结束
                    } else if (eventType == XmlResourceParser.END_TAG) {
                        if ("item".equalsIgnoreCase(tagName)) {
                            list.add(selectRingItem);
                        }
                    }
                    eventType = xml.next();
                }
                xml.close();
                
                categoryItems = list;
                // The adapter receives this view as its AddChoiceListener, so grid taps arrive at
                // onAddChoice.
                selectAdapter = new SelectItemAdapter(this.context, categoryItems, this);
                selectRingGrid.setAdapter(selectAdapter);
                
                //处理软键盘的显示与隐藏
                commentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                    
                    @Override
                    public void onGlobalLayout() {
                        // Treats the keyboard as shown when the visible window frame is more than
                        // a third shorter than the root view. For a 1920 px root with a 1200 px
                        // frame, 720 > 640 means shown. With the full 1920 visible, the difference
                        // is 0 and the edit text is refocused.
                        Rect r = new Rect();
                        getWindowVisibleDisplayFrame(r);
                        
                        int screenHeight = KuRingCommentView.this.getRootView()
                                .getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        
                        boolean visible = heightDifference > screenHeight / 3;
                        if (!visible) {
                            focusCommentEdit();
                        }
                    }
                });
                // The root is added at full width and wrapped height inside this RelativeLayout.
                addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Callback for the sound list query that onSoundCategoryResult sends.
        queryCallback = new QueryCallback(this);
        CacheDirHelper.getInstance();
        picSavePath = CacheDirHelper.getImageDir();
    }
    

    public int getEditTextHeight() {
        return commentTextLayout.getHeight();
    }
    
    @Override
    public void onClick(View view) {
        // Notifies the listener, slides the attachment panel in if it is not already visible, and
        // hides the keyboard if it is showing.
        if (view == addPicRingButton) {
            if (commentListener!= null) {
                commentListener.onClickCommentAdd();
            }
            if (addPicRingLayout.getVisibility() != View.VISIBLE) {
                addPicRingLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_commentview_down_in);
                commentView.startAnimation(anim);
            }
            //是否需要隐藏键盘，
            SoftInputHelper.hideIfShowing(commentEditText);
        } else if (view == postButton) {
            // Debounces posting. Removing any queued message 1 before queuing another means
            // repeated taps within 400 ms produce a single message.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 400);
        } else if (view == deletePicButton) {
            clearAppendix();
        } else if (view == deleteRingButton) {
            if (commentListener != null) {
                commentListener.onClickDeleteRing();
            }
            // The ring preview is stopped only when this view's item is the one the service is
            // playing.
            stopRingPlayback();
        } else if (view == playButton) {
            if (commentListener != null) {
                commentListener.onClickCommentPlayRing();
            }
            // The preview source is chosen in order: an existing local file, then the cached
            // download of ringUrl, then a stream of ringUrl's play URL that writes into
            // tempFilePath.
            PlayableItem item = null;
            if (StringUtils.isNotEmpty(localRingPath) && new File(localRingPath).exists()) {
                item = new FilePlayableItem(localRingPath);
            }
            if (item == null && StringUtils.isNotEmpty(ringUrl)) {
            	CacheDirHelper.getInstance();
            	String cachePath = CacheDirHelper.getCacheFilePath(ringUrl, "");
        		ringFilePath = cachePath;
        		boolean exist = false;
        		if (cachePath != null) {
        			exist = new File(cachePath).exists();
        		}
        		if (exist) {
        			item = new FilePlayableItem(cachePath);
        			FileCache.touch(cachePath);
        		} else {
        			// The stream writes to a .tmp path; the streamdata_end broadcast later renames
        			// it to ringFilePath.
        			tempFilePath = ringFilePath + ".tmp";
        			String url = UrlHelper.getPlayUrl(context, ringUrl);
        			UrlPlayableItem stream = new UrlPlayableItem(url);
        			stream.setTempPath(tempFilePath);
        			item = stream;
        		}
            } 
            if (item != null) {
                final PlayerService service = getPlayer();
                if (service != null) {
                    final PlayState state = service.player.getPlayState();
                    // Reference comparison. Tapping while the service holds this same item in
                    // PREPARE or PLAYING stops it. Any other state, or a different service item,
                    // makes the new item current, plays it and updates the button.
                    boolean resume = service.currentItem == currentItem;
                    if (resume && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
                    	service.stop();
                    	resetPlayIcon();
                    } else {
                    	currentItem = item;
                    	service.play(currentItem);
                        syncPlayState();
                    }
                }
            }
        } else if (view == commentEditText) {
            // A tap on a disabled edit text focuses it and shows the keyboard. The click listener
            // is then removed so later taps behave as normal editing.
            focusCommentEdit();
            showKeyboardDelayed(commentEditText);
            commentEditText.setOnClickListener(null);
            commentEditText.setClickable(false);
        }
    }
    
    /**
     * Restores the focusability that disableCommentEdit removes before requesting focus, since an
     * unfocusable view cannot take focus.
     */
    public final void focusCommentEdit() {
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        commentEditText.requestFocusFromTouch();
    }
    
    /**
     * The post button gets no click listener and the disabled background when text, picUrl, picId,
     * ringUrl and ringId are all empty. Any one non-empty value enables it.
     */
    final void updatePostButton() {
        String text = commentEditText.getText().toString().trim();
        if (StringUtils.isEmpty(text) && StringUtils.isEmpty(picUrl) && StringUtils.isEmpty(picId)
                && StringUtils.isEmpty(ringUrl) && StringUtils.isEmpty(ringId)) {
            postButton.setOnClickListener(null);
            postButton.setBackgroundResource(R.drawable.comment_cannot_post_bg);
        } else {
            postButton.setOnClickListener(this);
            postButton.setBackgroundResource(R.drawable.btn_comment_post_bg);
        }
    }
    
    /**
     * Showing reveals only the red-point entry. Hiding also removes the attachment panel so it
     * cannot stay open without its entry.
     */
    public final void setAddPicRingVisible(boolean visible) {
        if (visible) {
            redPointLayout.setVisibility(View.VISIBLE);
        } else {
            redPointLayout.setVisibility(View.GONE);
            addPicRingLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Focuses the editor, opens the keyboard and sets the hint cut to seven characters plus an
     * ellipsis. A ten-character hint becomes its first seven characters followed by "..."; seven
     * or fewer, or null, pass through unchanged.
     */
    public final void showCommentHint(String hint) {
        focusCommentEdit();
        showKeyboardDelayed(commentEditText);
        String max = null;
        if (hint != null && hint.length() > 7) {
            max = hint.substring(0, 7) + "...";
        } else {
            max = hint;
        }
        commentEditText.setHint(max);
    }

    /**
     * Makes the editor unfocusable and routes taps to onClick, whose edit-text branch restores
     * focus on the first tap.
     */
    public final void disableCommentEdit() {
        commentEditText.setFocusable(false);
        commentEditText.setOnClickListener(this);
    }
    
    /**
     * Runs ShowKeyboardTask on a new Timer thread with no delay. The timer is cancelled in finally
     * so its thread ends even if the task throws.
     */
    private void showKeyboardDelayed(final EditText view) {
        final Timer timer = new Timer();
        final TimerTask task = new ShowKeyboardTask(this, view);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 0);
    }
    
    /**
     * The ring and picture fields are nulled before clearAppendix runs, so it sees no ring and
     * picks the picture-visible layout with weight 1. clearRing then clears localRingPath and
     * re-enables the ring items.
     */
    public final void resetComment() {
        commentEditText.setText("");
        commentEditText.setHint("");
        ringUrl = null;
        ringName = null;
        ringDesc = null;
        ringId = null;
        picUrl = null;
        picId = null;
        clearAppendix();
        clearRing();
        SoftInputHelper.hideIfShowing(commentEditText);
    }
    
    /**
     * Same seven-character truncation as showCommentHint, without focusing or opening the
     * keyboard.
     */
    public void setHint(String hint) {
        String max = null;
        if (hint != null && hint.length() > 7) {
            max = hint.substring(0, 7) + "...";
        } else {
            max = hint;
        }
        commentEditText.setHint(max);
    }
    
    /**
     * Slides commentView down by the panel's current height over 300 ms and hides the panel only
     * when the animation ends. A panel that is already GONE is left alone.
     */
    public final void hideAddPicRingAnimated() {
        if (addPicRingLayout.getVisibility() != View.GONE) {
            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, addPicRingLayout.getHeight());
            anim.setDuration(300);
            anim.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    addPicRingLayout.setVisibility(View.GONE);
                }
            });
            commentView.startAnimation(anim);
        }
    }

    /**
     * Returns true when a visible panel was sent away, so a caller can treat the event as handled,
     * and false otherwise.
     */
    public final boolean dismissAddPicRing() {
        if (addPicRingLayout.getVisibility() == View.VISIBLE) {
            hideAddPicRingAnimated();
            return true;
        }
        return false;
    }
    
    /**
     * The hosting activity must pass its results here. Only resultCode -1 (Activity.RESULT_OK) is
     * handled. Both ring request codes read the same extras, and codes 501, 502 and 503 are
     * forwarded to the picture dialog.
     */
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == -1) {
            if (requestCode == SELECT_ACTIVITY_CODE) {
                if ( data != null) {
                    localRingPath = data.getStringExtra("ring_local_path");
                    ringId = data.getStringExtra("ring_id");
                    ringUrl = data.getStringExtra("ring_url");
                    ringName = data.getStringExtra("ring_name");
                    ringDesc = data.getStringExtra("ring_desc");
                    // A result carrying neither ringUrl nor ringId returns before the ring row is
                    // shown; the fields read above keep their new values.
                    if (StringUtils.isEmpty(ringUrl) && StringUtils.isEmpty(ringId)) {
                        return;
                    }
                    ringLayout.setVisibility(View.VISIBLE);
                    ringNameText.setText(ringName);
                    // With a ring and no picture, the picture cell hides and the third layout
                    // takes weight 2. With both, the picture cell shows and the weight is 1.
                    LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams)thirdLayout.getLayoutParams();
                    if (StringUtils.isEmpty(picUrl)) {
                        thirdLayoutParams.weight = 2;
                        picLayout.setVisibility(View.GONE);
                    } else {
                        thirdLayoutParams.weight = 1;
                        picLayout.setVisibility(View.VISIBLE);
                    }
                    thirdLayout.setLayoutParams(thirdLayoutParams);
                    updateRedPoint();
                    updatePostButton();
                    // Disables every ring item so that only one ring can be attached; the picture
                    // item keeps its state.
                    if (categoryItems != null) {
                        for (Object obj : categoryItems) {
                        	SelectItem item = (SelectItem) obj;
                            if (item != null) {
                                if (!"1".equals(item.id)) {
                                    item.enabled = false;
                                }
                            }
                        }
                        selectAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == MY_COMMENT_CODE) {
                // Handled exactly as the SELECT_ACTIVITY_CODE branch above.
                if ( data != null) {
                    localRingPath = data.getStringExtra("ring_local_path");
                    ringId = data.getStringExtra("ring_id");
                    ringUrl = data.getStringExtra("ring_url");
                    ringName = data.getStringExtra("ring_name");
                    ringDesc = data.getStringExtra("ring_desc");
                    if (StringUtils.isEmpty(ringUrl) && StringUtils.isEmpty(ringId)) {
                        return;
                    }
                    ringLayout.setVisibility(View.VISIBLE);
                    ringNameText.setText(ringName);
                    LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams)thirdLayout.getLayoutParams();
                    if (StringUtils.isEmpty(picUrl)) {
                        picLayout.setVisibility(View.GONE);
                        thirdLayoutParams.weight = 2;
                    } else {
                        picLayout.setVisibility(View.VISIBLE);
                        thirdLayoutParams.weight = 1;
                    }
                    thirdLayout.setLayoutParams(thirdLayoutParams);
                    updateRedPoint();
                    updatePostButton();
                    if (categoryItems != null) {
                        for (Object obj : categoryItems) {
                        	SelectItem item = (SelectItem) obj;
                            if (item != null) {
                                if (!"1".equals(item.id)) {
                                    item.enabled = false;
                                }
                            }
                        }
                        selectAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 501 || 
                    requestCode == 503 ||
                    requestCode == 502) {
                if (picDialog != null) {
                    picDialog.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    private void showToastRes(int id) {
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }
    
    final void showToastText(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Removes the picture. It resets the thumbnail, hides the delete button, clears picUrl and
     * picId, recycles any held bitmap and re-enables the picture item. The picture cell stays
     * visible at weight 1 only when no ring is set; with a ring it hides and the third layout
     * takes weight 2.
     */
    final void clearAppendix() {
        LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams)thirdLayout.getLayoutParams();
        if (StringUtils.isEmpty(ringUrl)
                && StringUtils.isEmpty(ringId)) {
            thirdLayoutParams.weight = 1;
            picLayout.setVisibility(View.VISIBLE);
        } else {
            picLayout.setVisibility(View.GONE);
            thirdLayoutParams.weight = 2;
        }
        thirdLayout.setLayoutParams(thirdLayoutParams);
        picImage.setImageResource(R.drawable.comment_no_appendix);
        deletePicButton.setVisibility(View.GONE);
        picUrl = null;
        picId = null;
        // The image view was already switched to a resource above, so recycling here does not
        // leave it drawing a recycled bitmap. Nulling the field prevents a second recycle.
        if (picBitmap != null) {
            picBitmap.recycle();
            picBitmap = null;
        }
        if (categoryItems != null) {
            for (Object obj : categoryItems) {
            	SelectItem item = (SelectItem) obj;
                if (item != null) {
                    if ("1".equals(item.id)) {
                        item.enabled = true;
                        break;
                    }
                }
            }
            selectAdapter.notifyDataSetChanged();
        }
        updateRedPoint();
        updatePostButton();
    }

    /**
     * Removes the ring. It hides the ring row, shows the picture cell at weight 1, clears every
     * ring field including localRingPath, and re-enables all ring items. The placeholder image is
     * set only when picUrl is empty, so an uploaded picture stays shown.
     */
    public final void clearRing() {

        picLayout.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(picUrl)) {
            picImage.setImageResource(R.drawable.comment_no_appendix);
        }
        LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams)thirdLayout.getLayoutParams();
        thirdLayoutParams.weight = 1;
        thirdLayout.setLayoutParams(thirdLayoutParams);
        ringLayout.setVisibility(View.GONE);
        ringUrl = null;
        localRingPath = null;
        ringName = null;
        ringDesc = null;
        ringId = null;
        if (categoryItems != null) {
            for (Object obj : categoryItems) {
            	SelectItem item = (SelectItem) obj;
                if (item != null) {
                    if (!"1".equals(item.id)) {
                        item.enabled = true;
                    }
                }
            }
            selectAdapter.notifyDataSetChanged();
        }
        updateRedPoint();
        updatePostButton();
    }

    /**
     * The badge counts attachments: hidden with none, "1" for a picture or a ring alone, and "2"
     * when picUrl and either ringUrl or ringId are set.
     */
    final void updateRedPoint() {
        if (StringUtils.isNotEmpty(picUrl)
                || StringUtils.isNotEmpty(ringUrl)
                || StringUtils.isNotEmpty(ringId)) {
            redPointText.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(picUrl) && (StringUtils.isNotEmpty(ringUrl) || StringUtils.isNotEmpty(ringId))) {
                redPointText.setText("2");
            } else {
                redPointText.setText("1");
            }
        } else {
            redPointText.setVisibility(View.GONE);
        }
    }
    
    /**
     * The tested value is a null literal, so the first branch runs and the path is always the
     * image cache directory plus comment_img.jpg. onPicSelected calls this twice and gets the same
     * path for writing and for uploading.
     */
    final String getPicPath() {
        String name;
        CacheDirHelper.getInstance();
        if(StringUtils.isEmpty((CharSequence) null)) {
            name = CacheDirHelper.getImageDir() + "comment_img.jpg";
        } else {
            name = CacheDirHelper.getImageDir() + (String) null + ".jpg";
        }
        LogUtil.log("jdoe", "\u56fe\u7247\u4fdd\u5b58\u5730\u5740\uff1a" + name);
        return name;
    }
    
    /**
     * Nulling after dismiss lets onPicSelected create a new dialog for the next upload.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The upload dialog carries requestId -1, the value of DialogInterface.BUTTON_POSITIVE.
        // Cancelling it stops the uploader and drops the picture; any other WaitDialog cancels
        // pendingRequest instead.
        WaitDialog waitDialog = (WaitDialog)dialog;
        if (waitDialog.requestId == DialogInterface.BUTTON_POSITIVE) {
            if (uploader != null) {
                uploader.cancel();
                uploader = null;
            }
            clearAppendix();
        } else {
            if (pendingRequest != null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int which) {
        // Same routing as onCancel. An upload timeout also shows a toast and clears the picture;
        // other timeouts abort the pending request and show the network timeout message.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (uploader != null) {
                uploader.cancel();
                uploader = null;
            }
            showToastText("\u4e0a\u4f20\u56fe\u7247\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            clearAppendix(); 
        } else {
            if (pendingRequest != null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }
            showToastRes(R.string.network_timeout);
        }
    }
    
    @Override
    public void onUploadProgress(final long uploaded, final long total) {
        
    }

    /**
     * runOnUiThread moves the result handling onto the UI thread. The cast requires the view's
     * context to be an Activity.
     */
    @Override
    public void onUploadError(final int error) {
        ((Activity)context).runOnUiThread(new UploadErrorRunnable(this, error));
    }

    @Override
    public void onUploadComplete(final UploadScriptResult result) {
        ((Activity)context).runOnUiThread(new UploadCompleteRunnable(this, result));
    }

    @Override
    public void onUploadV5Complete(
            final UploadScriptResultV5 resultV5) {
        
    }
    
    /**
     * Stops the player only when its current item is this view's item, so playback started
     * elsewhere keeps running.
     */
    public final void stopRingPlayback() {

        //取消正在播放的铃声
        PlayerService service = getPlayer();
        if (service != null) {
            if (currentItem == service.currentItem) {
            	getPlayer().stop();
            	resetPlayIcon();
            }
        }
    
    }

    @Override
    public final void onAddChoice(String itemId) {
        // Dispatches a grid choice by its numeric id; ids that resolve to other values reach the
        // default branch and do nothing. Every choice first stops the ring preview and notifies
        // the listener, so the preview never keeps playing behind another screen.
        switch (NumberUtils.parseInt(itemId, 0)) {
        case 1:
            stopRingPlayback();
            if (commentListener != null) {
                commentListener.onClickCommentGoSelectActivity();
            }
            // The picture dialog is created once with the configured size and reused. Its listener
            // is set again on each show so results reach this view.
            if (picDialog == null) {
                picDialog = new SelectCamaraOrPicBrowserDialog(context, "\u6dfb\u52a0\u56fe\u7247", picWidth, picHeight);
            }
            picDialog.setListener(new PicSelectListener(this));
            picDialog.show();
            break;
        case 2:
            stopRingPlayback();
            if (commentListener != null) {
                commentListener.onClickCommentGoSelectActivity();
            }
            Intent intent = new Intent(context, LocalMusicActivity.class);
            intent.putExtra("is_comment", true);
            // An AnimationActivity gets slide-in transitions. Any other context must be an
            // Activity for the cast to succeed.
            if (context instanceof AnimationActivity) {
                ((AnimationActivity)context).startActivityForResult(intent, SELECT_ACTIVITY_CODE,
                    R.anim.push_left_in, R.anim.push_right_out);
            } else {
                ((Activity) context).startActivityForResult(intent, SELECT_ACTIVITY_CODE);
            }
            break;
        case 3:
        	stopRingPlayback();
            if (commentListener != null) {
                commentListener.onClickCommentGoSelectActivity();
            }
            Intent recordIntent = new Intent(context, RecordRingActivity.class);
            recordIntent.putExtra("is_comment", true);
            if (context instanceof AnimationActivity) {
                ((AnimationActivity)context).startActivityForResult(recordIntent, SELECT_ACTIVITY_CODE,
                    R.anim.push_left_in, R.anim.push_right_out);
            } else {
                ((Activity) context).startActivityForResult(recordIntent, SELECT_ACTIVITY_CODE);
            }
            break;
        // Choice 4 uses MY_COMMENT_CODE, while choices 2, 3 and 5 use SELECT_ACTIVITY_CODE;
        // onActivityResult treats both codes the same way.
        case 4:
            stopRingPlayback();
            if (commentListener != null) {
                commentListener.onClickCommentGoSelectActivity();
            }
            Intent netIntent = new Intent(context, CommentAddRingActivity.class);
            netIntent.putExtra("addRingItemType", 1);
            if (context instanceof AnimationActivity) {
                ((AnimationActivity)context).startActivityForResult(netIntent, MY_COMMENT_CODE,
                    R.anim.push_left_in, R.anim.push_right_out);
            } else {
                ((Activity) context).startActivityForResult(netIntent, MY_COMMENT_CODE);
            }
            break;
        case 5:
        	stopRingPlayback();
        	if (commentListener != null) {
        		commentListener.onClickCommentGoSelectActivity();
        	}
        	Intent myIntent = new Intent(context, CommentAddRingActivity.class);
        	myIntent.putExtra("addRingItemType", 0);
        	if (context instanceof AnimationActivity) {
        		((AnimationActivity)context).startActivityForResult(myIntent, SELECT_ACTIVITY_CODE,
        				R.anim.push_left_in, R.anim.push_right_out);
        	 } else {
        		 ((Activity) context).startActivityForResult(myIntent, SELECT_ACTIVITY_CODE);
        	 }
        	break;
        default:
            break;
        }

    }

    /**
     * On success, stores the category result in SoundCategoryData and queries the sound list of
     * the first category, keeping the request in pendingRequest so a dialog cancel can abort it.
     * On failure, dismisses the progress dialog and shows the server's message.
     */
    void onSoundCategoryResult(QuerySoundCategoryResult result) {
        if (result.requestSuccess()) {
            SoundCategoryData.getInstance().result = result;
            List categoryList = result.getCategoryList();
            // An empty category list sends no follow-up request.
            if (categoryList.size() > 0) {
                String mId = ((SoundCategory) categoryList.get(0)).mId;
                QuerySoundListRequest request = new QuerySoundListRequest();
                request.categoryId = mId;
                pendingRequest = ProtocolSender.send(request, queryCallback, request.getRequestTag(), null);
            }
        } else {
            dismissProgress();
            showToastText(result.getReturnDesc());
        }
    }

    /**
     * Failed results and empty anchor lists only show a toast. A non-empty list is kept in the
     * field and stored in ObjectCache under "anchor" with -1 as its third argument.
     */
    void onAnchorListResult(QueryAnchorListResult result) {
        if (!result.requestSuccess()) {
            showToastText(result.getReturnDesc());
        } else if (result.getAnchorList().size() <= 0) {
            showToastText("\u8fd4\u56de\u7684\u4e3b\u64ad\u6570\u91cf\u4e3a0");
        } else {
            anchorListResult = result;
            if (result != null) {
                ObjectCache.put("anchor", result, -1);
            }
        }
    }

    void onTextCategoryResult(QueryTextCategoryListResult result) {
        // A result is stored only when it succeeded with a non-empty text list; otherwise the
        // returned description is shown as a toast.
        if (result.requestSuccess() && result.getTextList() != null && result.getTextList().size() > 0) {
            TextCategoryData.getInstance().result = result;
        } else {
            showToastText(result.getReturnDesc());
        }
    }

    /**
     * Shows the chosen bitmap, disables the picture item, saves the bitmap as a JPEG at quality 90
     * to getPicPath and uploads that file under a cancelable WaitDialog. A failure while writing
     * clears the picture and skips the upload. A null bitmap does nothing.
     */
    void onPicSelected(Bitmap bitmap) {
        if (bitmap != null) {
            picBitmap = bitmap;
            picLayout.setVisibility(View.VISIBLE);
            picImage.setImageBitmap(picBitmap);
            deletePicButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams)thirdLayout.getLayoutParams();
            thirdLayoutParams.weight = 1;
            thirdLayout.setLayoutParams(thirdLayoutParams);
            if (categoryItems != null) {
                for (Object obj : categoryItems) {
                    SelectItem item = (SelectItem) obj;
                    if (item != null && "1".equals(item.id)) {
                        item.enabled = false;
                        break;
                    }
                }
                selectAdapter.notifyDataSetChanged();
            }
            try {
                String picPath = getPicPath();
                File file = new File(picPath);
                // Deleting first makes the stream start on an empty file rather than over an
                // earlier picture.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                clearAppendix();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                clearAppendix();
                return;
            }
            uploader = new MultiFileUploader();
            uploader.addFile(getPicPath());
            uploader.listener = this;
            uploader.setRequest(new UploadScriptRequest());
            // A dialog that is already showing is reused. requestId -1 sends its cancel and
            // timeout to the upload branches of onCancel and onTimeout.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new WaitDialog(context, 0);
                progressDialog.setCancelable(true);
                progressDialog.requestId = -1;
                progressDialog.setOnCancelListener(this);
                progressDialog.timeoutListener = this;
                progressDialog.show();
            }
            // Results come back through onUploadError or onUploadComplete, since this view was set
            // as the uploader's listener above.
            uploader.upload(context);
        }
    }
}
