/*
 * Builds the control overlay for a video study player and keeps it in step with a
 * StudyViewBaseFragment. Only the constructor that takes a fragment inflates the layout, and only
 * when that fragment is non-null. It then looks up the views, binds their events and creates the
 * catalog, resolution, handout and settings combos, in that order. Player callbacks
 * (onPlayheadUpdated, onStateChanged) flow in and update the seek bar, time text, play icon and
 * the selected handout. User actions flow out to the fragment as seek, initStudyPlay, startStudy
 * or pauseStudy calls. The autoChange flag is cleared whenever the user picks a courseware,
 * resolution or previous/next item, and currentProgress suppresses repeated updates for the same
 * position.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.Event.EventPlayerShare;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.net.model.course.ResourceModel;
import com.hb.studycontrol.net.model.study.PlayModel;
import com.hb.studycontrol.screen.TimeFormatter;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.studycontrol.ui.widget.BaseComboBox;
import com.hb.vplayer.PlayerControl;
import com.hb.vplayer.PlayerStates;

import java.util.ArrayList;

import org.android.eventbus.eventbus.EventBus;

public class VideoPlayerDefaultControlView extends RelativeLayout implements
		View.OnClickListener, VideoPlayerDefaultStatusView.PlayerStateListener {
	/**
	 * Relative offsets in the form selectCourseWareByOffset takes: 0 keeps the current courseware,
	 * -1 steps back and 1 steps forward.
	 */
	private final int offsetCurrent = 0;
	private final int offsetPrevious = -1;
	private final int offsetNext = 1;
	/**
	 * Receives every playhead position that onPlayheadUpdated gets, after this view has refreshed
	 * its own progress display.
	 */
	public interface ProgressChangeListener {
		public void onProgressChange(PlayerControl playerControl, int progress);
	}
	
	/**
	 * View fields are filled by findViews after inflation and stay null when the view was built
	 * without a fragment, which is why several public methods check them for null.
	 */
	private View controlLayout;
	private View topLayout;
	private View bottomLayout;
	private TextView nameText;
	private ImageView backButton;
	private CheckedTextView courseWareView;
	private ImageView playButton;
	private ImageView previousButton;
	private ImageView nextButton;
	private TextView timeText;
	private ImageView lockButton;
	private CheckedTextView videoLevelView;
	private SeekBar progressBar;
	private ImageView zoomOutButton;
	private CheckedTextView handOutDirView;
	private TextView handOutFileView;
	private View shareButton;
	private View settingButton;
	
	private Context context;
	
	/**
	 * Drop-up listing chapters and their coursewares; its adapter is a CourseCatalogAdapter, which
	 * selectCourseWareByOffset and onClick use to mark the playing courseware.
	 */
	private VideoPlayerCourseCatalogComboBox courseCatalogCombo;
	/** 播放资源列表的ComboBox */
	private BaseComboBox videoLevelCombo;
	/** 实时讲解ComboBox */
	private BaseComboBox handOutDirCombo;
	/** 设置ComboBox */
	private BaseComboBox settingCombo;

	/**
	 * Cleared by any user choice of courseware, resolution or previous/next. onStateChanged only
	 * closes the catalog and resets the play icon at END while it is still true. Other code reads
	 * or restores it through isAutoChange and setAutoChange.
	 */
	private boolean autoChange = true;// 按钮控制他自动播放，多个循环播放。
	private StudyViewBaseFragment fragment;
	private int lastPlayIndex = 0;// ////播发位置索引
	private ProgressChangeListener progressListener;
	private boolean seekEnabled = true;// //是否可以快进
	private boolean stopped = false;// 是否停止 //是否可以操作播放器
	private ResourceComboAdapter videoLevelAdapter;

	private int savedIndex = 0;
	/**
	 * Last position shown; -1 means nothing has been drawn yet, so the next update is applied.
	 * initControlUI resets it to -1 for each newly loaded courseware.
	 */
	private int currentProgress = -1;
	/**
	 * Whether the handout file is shown; it decides the show/hide label and is passed to
	 * fragment.onHandOutViewShow.
	 */
	private boolean handOutShown = false;
	private boolean pageChange = false;
	/**
	 * True while the user drags the seek bar, so updateProgress leaves the thumb where the finger
	 * put it instead of snapping back to the playhead.
	 */
	private boolean seekTracking = false;
	private int pendingCount = 0;

	/**
	 * Constructors without a fragment inflate nothing, leaving an empty layout whose view fields
	 * are all null.
	 */
	public VideoPlayerDefaultControlView(Context context) {
		super(context);
	}

	public VideoPlayerDefaultControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoPlayerDefaultControlView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The only constructor that builds the controls, by handing the fragment to initWithFragment.
	 */
	public VideoPlayerDefaultControlView(Context context,
			StudyViewBaseFragment fragment) {
		super(context);
		initWithFragment(context, fragment);
	}
	
	/**
	 * 获取ComboBox的前一个或后一个资源
	 * 
	 * @param offset 相对当前课件的偏移
	 * @return 选中课件在播放列表中的索引
	 */
	private int selectCourseWareByOffset(int offset) {
		// The result is the position of the fragment's current courseware id in the play list plus
		// offset. For example, with 3 items and the current one at index 1, offset 1 gives 2.
		// Index 0 disables previous, an inner index enables both buttons, and any other index (the
		// last, past the end or negative) enables previous and disables next. A single-item list
		// disables both. It stays -1 without a fragment or a play list.
		int coursewareBeanIndex = -1;

		if (fragment != null) {
			GetCourseResourceInfoResultData courseWareInfo = fragment
					.getParamCoursewareListResultData();

			if (courseWareInfo != null
					&& courseWareInfo.getCoursewarePlayList().size() != 0) {

				coursewareBeanIndex = courseWareInfo
						.getCourseWareModelIndex(fragment.getParamCourseWareId()) + offset;

				if (courseWareInfo.getCoursewarePlayList().size() > 1) {
					if (coursewareBeanIndex == 0) {
						previousButton.setEnabled(false);
						nextButton.setEnabled(true);
					} else if (coursewareBeanIndex > 0
							&& coursewareBeanIndex < courseWareInfo
									.getCoursewarePlayList().size() - 1) {
						previousButton.setEnabled(true);
						nextButton.setEnabled(true);
					} else {
						previousButton.setEnabled(true);
						nextButton.setEnabled(false);
					}
				} else if (courseWareInfo.getCoursewarePlayList().size() == 1) {
					previousButton.setEnabled(false);
					nextButton.setEnabled(false);
				}

				// Moving past the end wraps to the first courseware. For example, 3 items with the
				// current one at 2 and offset 1 give 3, which becomes 0; playNextCourseWare treats
				// 0 as "don't start".
				int size = fragment
						.getParamCoursewareListResultData()
						.getCoursewarePlayList().size();
				if (size != 0) {
					if (coursewareBeanIndex > size - 1) {
						coursewareBeanIndex = 0;
					}

					CourseWareModel courseWareBean = (CourseWareModel) fragment
							.getParamCoursewareListResultData()
							.getCoursewarePlayList().get(coursewareBeanIndex);

					((CourseCatalogAdapter) courseCatalogCombo.getAdapter())
							.setPlayCourseWareId(courseWareBean.getCoursewareId());
					// The title prefers the name held by the matching entry in the chapter list
					// (found with indexOf, so by equals). It falls back to the play-list model's
					// own name when no chapter contains it.
					String coursewareName = null;
					for (ChapterModel c: fragment.getParamChapterList()){
						int pos = c.getCoursewareList().indexOf(courseWareBean);
						if (pos >= 0){
							coursewareName = ((CourseWareModel) c.getCoursewareList().get(pos)).getCoursewareName();
							break;
						}
					}					
					if(coursewareName ==null){
						coursewareName = courseWareBean.getCoursewareName();
					}
					nameText.setText(coursewareName);
				}


			}else{// 没有课件播放列表时，直接标记当前课件
				((CourseCatalogAdapter) courseCatalogCombo.getAdapter())
						.setPlayCourseWareId(fragment.getParamCourseWareId());
			}
		}

		return coursewareBeanIndex;
	}
	/**
	 * Must run after inflating videoplayer_control_view, since every lookup searches this view's
	 * children.
	 */
	private void findViews(){
		controlLayout = findViewById(R.id.layout_player_control);
		topLayout = findViewById(R.id.layout_player_top);
		bottomLayout = findViewById(R.id.layout_player_bottom);
		nameText = (TextView) findViewById(R.id.tv_player_name);
		backButton = (ImageView) findViewById(R.id.btn_player_back);
		courseWareView = (CheckedTextView) findViewById(R.id.tv_player_course_ware);
		playButton = (ImageView) findViewById(R.id.btn_player_play);
		previousButton = (ImageView) findViewById(R.id.btn_player_pre);
		nextButton = (ImageView) findViewById(R.id.btn_player_next);
		timeText = (TextView) findViewById(R.id.tv_player_time);
		videoLevelView = (CheckedTextView) findViewById(R.id.tv_player_video_level);
		lockButton = (ImageView) findViewById(R.id.iv_player_lock);
		progressBar = (SeekBar) findViewById(R.id.skb_player_progress);
		zoomOutButton = (ImageView) findViewById(R.id.btn_player_zoomout);
		handOutDirView = (CheckedTextView) findViewById(R.id.ctv_player_course_handout_dir);
		handOutFileView = (TextView) findViewById(R.id.ctv_player_course_handout_file);		
		shareButton = findViewById(R.id.btn_player_share);
		settingButton = findViewById(R.id.btn_player_setting);
	}
	
	/**
	 * Inflation must come before findViews, and findViews before bindViewEvents, which
	 * dereferences the views; with a null fragment none of these run.
	 */
	private void initWithFragment(Context context, StudyViewBaseFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		if (fragment != null) {
			LayoutInflater.from(context).inflate(
					R.layout.videoplayer_control_view, this);
			findViews();
			bindViewEvents();
		}
	}

	
	/**
	 * The same position twice in a row returns at once, so repeated ticks cost nothing.
	 * currentProgress is stored before the fragment check, so a later call for the same position
	 * is skipped even if this one drew nothing. The delay argument is not read.
	 */
	private void updateProgress(boolean delay, int position){
		if (this.currentProgress == position) {
			return;
		}
		this.currentProgress = position;
		if(fragment==null){
			return;
		}
		// The bar and time text are refreshed only while the fragment's control view is on screen;
		// handout tracking below runs either way.
		if (fragment.getControlView().isShown()) {
			final int max = fragment.getLength();

			progressBar.setMax(max);
			if (!seekTracking) {
				progressBar.setProgress(currentProgress);
			}
			// Shows elapsed and total time as current/total, both formatted by
			// TimeFormatter.formatSecond from the same values the bar uses.
			String str = String.format("%s/%s", TimeFormatter
					.formatSecond(currentProgress),
					TimeFormatter.formatSecond(max));
			timeText.setText(str);
		}
		// Picks the handout whose time window contains the position. For example, with time points
		// 0, 60 and 120, position 90 matches i=1 inside the loop because 60≤90<120. Position 150
		// matches nothing in the loop but satisfies the check after it for the last sheet. The
		// adapter and fragment are only touched when the index changes, so steady playback does
		// not re-notify every tick.
		CourseWareModel courseWareModel = fragment
				.getParamCoursewareListResultData().getCourseWareModelById(
						fragment.getParamCourseWareId());
		if (null != courseWareModel && handOutDirCombo != null
				&& courseWareModel.getSheetList().size() > 0) {
			// i is declared outside the loop so that afterwards it equals size-1, the last sheet,
			// which has no upper time bound.
			int i = 0;
			for (; i < courseWareModel.getSheetList().size() - 1; i++) {
				if (currentProgress >= ((HandOutModel) courseWareModel.getSheetList().get(i))
						.getTimePoint()
						&& currentProgress < ((HandOutModel) courseWareModel.getSheetList()
								.get(i + 1)).getTimePoint()) {
					int index = ((HandOutAdapter) handOutDirCombo.getAdapter())
							.getPlayIndex();
					if (index != i) {
						((HandOutAdapter) handOutDirCombo.getAdapter())
								.setPlayIndex(i);
						fragment.onHandOutSelected((HandOutModel) courseWareModel
								.getSheetList().get(i));
					}
				}
			}
			// Handles the last sheet: any position at or after its time point selects it.
			if (i < courseWareModel.getSheetList().size()
					&& currentProgress >= ((HandOutModel) courseWareModel.getSheetList()
							.get(i)).getTimePoint()) {
				LogUtils.logDebug("position_i:", "i:" + i);
				int index = ((HandOutAdapter) handOutDirCombo.getAdapter())
						.getPlayIndex();
				if (index != i) {
					((HandOutAdapter) handOutDirCombo.getAdapter())
							.setPlayIndex(i);
					fragment.onHandOutSelected((HandOutModel) courseWareModel.getSheetList()
							.get(i));
				}
			}
		}
	}
	
	/**
	 * Applies visibility rules from the fragment's flags, registers every listener, and then
	 * builds the combos through initControlUI. The casts assume the fragment is a
	 * VideoPlayerFragment.
	 */
	private void bindViewEvents(){
		if (!fragment.isScreenChangeEnable()){
			if (zoomOutButton != null){
				zoomOutButton.setVisibility(View.GONE);
			}
			if (lockButton != null){
				lockButton.setVisibility(View.GONE);
			}
		}
		
		// A handout-type player hides catalog, handout, previous/next and resolution controls;
		// initControlUI also skips creating their combos for this type.
		if (((VideoPlayerFragment)fragment).isHandOutType()){
			if (courseWareView.getVisibility() == View.VISIBLE){
				courseWareView.setVisibility(View.GONE);
			}
			if (handOutFileView.getVisibility() == View.VISIBLE){
				handOutFileView.setVisibility(View.GONE);
			}
			if (handOutDirView.getVisibility() == View.VISIBLE){
				handOutDirView.setVisibility(View.GONE);
			}
			if (previousButton.getVisibility() == View.VISIBLE){
				previousButton.setVisibility(View.GONE);
			}
			if (nextButton.getVisibility() == View.VISIBLE){
				nextButton.setVisibility(View.GONE);
			}
			if (videoLevelView.getVisibility() == View.VISIBLE){
				videoLevelView.setVisibility(View.GONE);
			}
		}
		
		// handOutShown is false on first bind, so the label starts as the "show handout" text.
		if (!handOutShown){
			handOutFileView.setText(getResources().getString(R.string.player_show_handout));
		}
    	
    	if (fragment.isParamShareable()){
    		shareButton.setVisibility(View.VISIBLE);
    	}else{
    		shareButton.setVisibility(View.GONE);
    	}
    	
		// 没有课程时隐藏课件目录按钮
		if(fragment.getParamCourseId()==null||"".equals(fragment.getmPlatformCourseId())){
			// INVISIBLE rather than GONE keeps the button's space, so neighbouring controls do not
			// shift.
			courseWareView.setVisibility(View.INVISIBLE);
		}
    	// Handout controls appear only for courseware type 3; other types hide them, and a missing
    	// model leaves the layout's own visibility.
    	if (!((VideoPlayerFragment)fragment).isHandOutType()){
    		CourseWareModel model = fragment
					.getParamCoursewareListResultData()
					.getCourseWareModelById(fragment.getParamCourseWareId());
    		if (null != model) {
    			if (model.getType() != 3){
        			handOutDirView.setVisibility(View.GONE);
        			handOutFileView.setVisibility(View.GONE);
    			}else{
        			handOutDirView.setVisibility(View.VISIBLE);
        			handOutFileView.setVisibility(View.VISIBLE);    				
    			}

    		}
		}
		
		// All clicks go to onClick, which dispatches on view id. The top and bottom bar ids match
		// no branch there, so tapping the bar background does nothing here.
		backButton.setOnClickListener(this);
		courseWareView.setOnClickListener(this);
		handOutDirView.setOnClickListener(this);
		handOutFileView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		videoLevelView.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			// Marks the drag so updateProgress stops moving the thumb.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动进度条
				seekTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 结束滑动进度条
				// Seeking happens only when the finger lifts, using the thumb's final value;
				// intermediate drag values are ignored.
				seekTracking = false;
				if (fragment != null) {
					int progress = seekBar.getProgress();
					fragment.seek(progress);
				}
			}
		});
		// Runs last, after the views exist and listeners are set, because the combos bind to these
		// views.
		initControlUI();

	}
	
	
	/**
	 * Creates the course catalog drop-up anchored right on courseWareView and fills it with the
	 * fragment's chapter list. Picking a child clears autoChange and closes the popup. It then
	 * either restarts study with an empty URL when the courseware has no resources, or hands the
	 * new courseware to the factory fragment. In both cases it refreshes the highlight and title.
	 */
	private void initCourseCatalog() {
		if (fragment != null) {
			courseCatalogCombo = new VideoPlayerCourseCatalogComboBox(
					fragment.getActivity());
			courseCatalogCombo.setBindView(courseWareView,
					Gravity.RIGHT);

			CourseCatalogAdapter adapter = new CourseCatalogAdapter(
					fragment.getActivity());
			adapter.setData(fragment.getParamChapterList());
			adapter.setOnItemClickListener(new CourseCatalogAdapter.ChildClickListener() {
				@Override
				public void onChildClick(View parentView, int groupPosition,
						int childPosition) {
					autoChange = false;

					CourseCatalogAdapter adaper = (CourseCatalogAdapter) courseCatalogCombo
							.getAdapter();
					ChapterModel model = (ChapterModel) adaper.getData().get(groupPosition);
					CourseWareModel ware = (CourseWareModel) model.getCoursewareList().get(
							childPosition);
					
					// Resources and type are read from the play-list result data entry found by
					// the catalog item's courseware id, not from the catalog item itself.
					CourseWareModel cm = 
							fragment.getParamCoursewareListResultData()
							.getCourseWareModelById(ware.getCoursewareId());
					courseCatalogCombo.closeDropDownView();
					if (cm.getResList().size() == 0) {
						fragment.initStudyPlay(cm.getCoursewareId(),
								fragment.getmPlatformCourseId(),
								cm.getType(), "", fragment.getMarker());
						selectCourseWareByOffset(0);
					} else {
						String url = null;
						if (((ResourceModel) cm.getResList().get(0)).getResUrl() != null) {
							url = ((ResourceModel) cm.getResList().get(0)).getResUrl();
						}
						
						
						
						// 文档播放器没有横屏
						if (cm.getType() == 1 && fragment.getActivity() != null) {
							fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						// setData rebuilds the study view for the chosen courseware; any exception
						// is printed and swallowed so the handler still reaches the highlight
						// refresh below.
						if (fragment.getStudyViewFactoryFragment() != null){
							StudyViewFactoryFragment factorFragment = fragment.getStudyViewFactoryFragment(); 
							try {
								factorFragment.setData(fragment.getParamUserId(), fragment.getParamClassId(),
										fragment.getParamCourseId(), cm.getCoursewareId(), 
																	fragment.getParamCoursewareListResultData(), 
																	fragment.getParamChapterList(), 
										fragment.isTest(), fragment.isScreenChangeEnable(),false,fragment.isParamShareable(),fragment.getMarker());							
							} catch (Exception e) {
								e.printStackTrace();
							}						
						}
						
						
						selectCourseWareByOffset(0);
					}

				}
			});
			courseCatalogCombo.setAdapter(adapter);
			// Keeps the bound view's checked state matching whether the popup is open; the handout
			// and resolution combos use the same pattern.
			courseCatalogCombo
					.setOnPopupWindowListener(new VideoPlayerCourseCatalogComboBox.PopupStateListener() {
						@Override
						public void onOpen(VideoPlayerCourseCatalogComboBox comboBox) {
							courseWareView.setChecked(true);
						}

						@Override
						public void onClose(VideoPlayerCourseCatalogComboBox comboBox) {
							courseWareView.setChecked(false);
						}
					});
		}
	}
	
	/**
	 * Creates the handout directory drop-down, centred on handOutDirView, listing the current
	 * courseware's sheets. Choosing an item seeks to that sheet's time point. With no courseware
	 * model the combo is left without an adapter.
	 */
	private void initHandOutCombo(){
		if (fragment != null) {
			handOutDirCombo = new BaseComboBox(fragment.getActivity());
			handOutDirCombo.setBindView(handOutDirView,
					Gravity.CENTER);
			
			HandOutAdapter adapter = new HandOutAdapter(
					fragment.getActivity());
			adapter.setFragment(fragment);
			
			CourseWareModel model = 
					fragment.getParamCoursewareListResultData()
							.getCourseWareModelById(fragment.getParamCourseWareId());
			if (model != null){
				adapter.setData(model.getSheetList());
				LogUtils.logDebug("model.getLectureList().size():",
						"model.getLectureList().size1111111:"+model.getSheetList().size());
				adapter.setOnClickListener(new HandOutAdapter.HandOutItemListener() {					
					@Override
					public void onListItemClick(View parentView, int position) {

					    HandOutModel handOutModel = (HandOutModel) handOutDirCombo.getAdapter().getData()
					    									.get(position); 
						handOutDirCombo.closeDropDownView();
						if (handOutModel != null){
							// The fragment is told about the new handout only when the seek
							// succeeded, so the displayed sheet never moves without the playhead.
							boolean seeked = fragment.seek(handOutModel.getTimePoint());
							if (seeked){
								fragment.onHandOutSelected(handOutModel);
							}
						}
					}

				});
				

				handOutDirCombo.setAdapter(adapter);
				// The first sheet is selected right away, so a handout is shown before any
				// playhead update arrives.
				if (adapter.getData().size() > 0){
					HandOutModel handOutModel = (HandOutModel) handOutDirCombo.getAdapter().getData().get(0); 
					if (handOutModel != null){
						fragment.onHandOutSelected(handOutModel);
					}
				}
				handOutDirCombo
				.setOnPopupWindowListener(new BaseComboBox.PopupStateListener() {
					@Override
					public void onOpen(BaseComboBox comboBox) {
						handOutDirView.setChecked(true);
					}

					@Override
					public void onClose(BaseComboBox comboBox) {
						handOutDirView.setChecked(false);
					}
				});
				
				//实时讲解片头显示第一个ppt
				int courseType = model.getType();
				// Type 4 selects the first sheet a second time, after the popup listener is set.
				// The early return only skips this step when the list is null or empty.
				if(courseType==4){
					ArrayList<HandOutModel> list = handOutDirCombo.getAdapter().getData();
					if (list == null || list.size() == 0){
						return ;
					}
					HandOutModel handOutModel = (HandOutModel) list.get(0); 
					if (handOutModel != null){
						fragment.onHandOutSelected(handOutModel);
					}
				}
				
			}

		}
	}

	/**
	 * 初始化清晰度列表
	 */
	private void initVideoLevelCombo() {
		// Fills the resolution drop-up with the current courseware's resources. Choosing one
		// clears autoChange, marks it as playing and restarts study for the same courseware id
		// with that resource URL. model is final so the click listener can read its type.
		if (fragment != null) {
			videoLevelCombo = new BaseComboBox(fragment.getActivity());
			videoLevelCombo.setBindView(videoLevelView, Gravity.CENTER);

			videoLevelAdapter = new ResourceComboAdapter(fragment
					.getActivity());
			final CourseWareModel model = fragment
					.getParamCoursewareListResultData()
					.getCourseWareModelById(fragment.getParamCourseWareId());
			if (model != null) {
				videoLevelAdapter.setData(model.getResList());
				videoLevelAdapter.setOnClickListener(new ResourceComboAdapter.ResourceItemListener() {
					@Override
					public void onListItemClick(View parentView, int position) {
						autoChange = false;
						videoLevelAdapter.setPlayIndex(position);
						ResourceModel resource = (ResourceModel)videoLevelCombo
							    .getAdapter()
							    .getData().get(position);
						videoLevelCombo.closeDropDownView();

						if (resource != null) {
							String url = resource.getResUrl();
							int type = model.getType();
							fragment.initStudyPlay(fragment.getParamCourseWareId(),fragment.getmPlatformCourseId(),
									type, url,fragment
									.getMarker());
							selectCourseWareByOffset(0);
						}
					}
				});
				videoLevelCombo.setAdapter(videoLevelAdapter);
				videoLevelCombo
						.setOnPopupWindowListener(new BaseComboBox.PopupStateListener() {
							@Override
							public void onOpen(BaseComboBox comboBox) {
								videoLevelView.setChecked(true);
							}

							@Override
							public void onClose(BaseComboBox comboBox) {
								videoLevelView.setChecked(false);
							}
						});
			}


		}
	}

	/**
	 * selectCourseWareByOffset(-1) also updates the buttons, highlight and title. Playback starts
	 * only for a non-negative index whose courseware has resources, using the first resource's URL
	 * or "" when that is null.
	 */
	private void playPreviousCourseWare() {
		autoChange = false;
		int index = selectCourseWareByOffset(-1);
		if (index >= 0){
			CourseWareModel model = (CourseWareModel) fragment.getParamCoursewareListResultData()
					.getCoursewarePlayList().get(index);
			if (model.getResList().size() != 0) {
				String url = "";
				if (((ResourceModel) model.getResList().get(0)).getResUrl() != null) {
					url = ((ResourceModel) model.getResList().get(0)).getResUrl();
				}
				// The fragment's courseware id is set before initStudyPlay, so later calls to
				// selectCourseWareByOffset measure from the new courseware.
				fragment.setParamCourseWareId(model.getCoursewareId());
				fragment.initStudyPlay(model.getCoursewareId(),fragment.getmPlatformCourseId(),
						model.getType(), url,
						fragment
						.getMarker());
			}
		}
		

	}
	
	/**
	 * Mirrors playPreviousCourseWare with offset 1, using the same first-resource URL rule and
	 * setting the courseware id before initStudyPlay.
	 */
	private void playNextCourseWare() {
		autoChange = false;
		int index = selectCourseWareByOffset(1);
		int size = fragment
				.getParamCoursewareListResultData()
				.getCoursewarePlayList().size();
		if (size == 0 || index > size - 1){
			return;
		}
		// After a +1 offset, 0 comes from wrapping. For example, 3 items with the current one at
		// index 2 give 3, which wraps to 0, so nothing is started.
		if (index == 0){
			return;
		}
		CourseWareModel model = (CourseWareModel) fragment.getParamCoursewareListResultData()
				.getCoursewarePlayList().get(index);
		if (model.getResList().size() != 0) {
			String url = "";
			if (((ResourceModel) model.getResList().get(0)).getResUrl() != null) {
				url = ((ResourceModel) model.getResList().get(0)).getResUrl();
			}
			fragment.setParamCourseWareId(model.getCoursewareId());
			fragment.initStudyPlay(model.getCoursewareId(),
					fragment.getmPlatformCourseId(),
					model.getType(), url,
					fragment
					.getMarker());
		}

	}

	
	/**
	 * Closes the catalog, settings and handout popups, then resets the handout file to hidden and
	 * tells the fragment. It also runs when the combos were never created, because each is
	 * null-checked.
	 */
	public void closeDialog() {
		if (courseCatalogCombo != null) {
			courseCatalogCombo.closeDropDownView();
		}
		if (settingCombo != null){
			settingCombo.closeDropDownView();
		}
		if (handOutDirCombo != null){
			handOutDirCombo.closeDropDownView();
		}
		if (handOutFileView != null){
			handOutShown = false;
			handOutFileView.setText(getResources().getString(R.string.player_show_handout));
			fragment.onHandOutViewShow(handOutShown);
		}
	}
	
	/**
	 * For non-handout players the catalog combo must exist before selectCourseWareByOffset(0),
	 * which reads its adapter. currentProgress is reset so the next playhead update redraws. The
	 * settings combo is created only when its button is visible and an activity is attached.
	 */
	public void initControlUI(){
			if (!((VideoPlayerFragment)fragment).isHandOutType()){
				initCourseCatalog();
				selectCourseWareByOffset(0);
				initVideoLevelCombo();
				initHandOutCombo();
				currentProgress = -1;
			}



			FragmentActivity activity = fragment.getActivity();
			
			if (settingButton.getVisibility() == View.VISIBLE){
				if (activity != null){
					settingCombo = new BaseComboBox(activity);
				}
			}
	
	}
	
	
	
	public boolean isAutoChange() {
		return autoChange;
	}

	public boolean isSeek() {
		return seekEnabled;
	}

	public boolean isStop() {
		return stopped;
	}

	/**
	 * Delegates to the fragment's touch view and reports false when there is none.
	 */
	public boolean isTouchDowning() {
		if (fragment.getTouchView() != null) {
			return ((VideoPlayerDefaultTouchView) fragment.getTouchView())
					.isDowning();
		} else {
			return false;
		}
	}
	
	/**
	 * Dispatches on the clicked view's id. Back, lock and zoom-out are forwarded to
	 * VideoPlayerFragment.onClick with 1 as the second argument.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_player_back) {
			if (fragment != null && fragment instanceof VideoPlayerFragment) {
				((VideoPlayerFragment)fragment).onClick(v,1);
			}
		} else if (v.getId() == R.id.tv_player_course_ware) {// 显示课件目录，标记当前播放课件
			if (fragment != null && courseCatalogCombo != null
					&& courseCatalogCombo.getAdapter() != null) {
				((CourseCatalogAdapter) courseCatalogCombo.getAdapter())
						.setPlayCourseWareId(fragment.getParamCourseWareId());

				// The catalog takes two fifths of this view's width, for example 400 px of 1000,
				// and opens upward from the measured height.
				int width = (int) (getWidth() * 2.0f / 5.f);
				int height = getMeasuredHeight();
				courseCatalogCombo.setDropDownViewWidth(width);
				courseCatalogCombo.showDropUpView(height);
			}
		} else if (v.getId() == R.id.ctv_player_course_handout_dir){
			// The handout drop-down width comes from its adapter's item width.
			int width = ((HandOutAdapter)handOutDirCombo.getAdapter()).getItemViewWidth();
			handOutDirCombo.setDropDownViewWidth(width);
			handOutDirCombo.showDropDownView();			
		}else if (v.getId() == R.id.btn_player_play) {
			// Toggles on the fragment's current state; the icon itself changes later in
			// onStateChanged or onPlayheadUpdated.
			if (fragment != null) {
				if (fragment.isPlaying()) {
					fragment.pauseStudy();
				} else {
					fragment.startStudy();
				}
			}
		} else if (v.getId() == R.id.btn_player_pre) {
			playPreviousCourseWare();		
		} else if (v.getId() == R.id.btn_player_next) {
			playNextCourseWare();
		} else if (v.getId() == R.id.tv_player_video_level) {
			if (fragment != null) {

				int width = ((ResourceComboAdapter)videoLevelCombo.getAdapter()).getItemViewWidth();
				int height = ((ResourceComboAdapter)videoLevelCombo.getAdapter()).getListViewHeight();
				videoLevelCombo.setDropDownViewWidth(width);
				videoLevelCombo.showDropUpView(height);
			}
		} else if (v.getId() == R.id.ctv_player_course_handout_file){
			// Flips the handout file between shown and hidden, swapping the label to the opposite
			// action before notifying the fragment.
			if (!handOutShown){
				handOutShown = true;
				handOutFileView.setText(getResources().getString(R.string.player_hide_handout));
			}else{
				handOutShown = false;
				handOutFileView.setText(getResources().getString(R.string.player_show_handout));
			}
			fragment.onHandOutViewShow(handOutShown);
		} else if (v.getId() == R.id.iv_player_lock) {
			if (fragment != null && fragment instanceof VideoPlayerFragment) {
				((VideoPlayerFragment)fragment).onClick(v,1);
			}
        } else if (v.getId() == R.id.btn_player_zoomout) {  						//全屏按钮
			if (fragment != null && fragment instanceof VideoPlayerFragment) {
				((VideoPlayerFragment)fragment).onClick(v,1);
			}
		}else if(v.getId()==R.id.btn_player_share){
			// Sharing is not handled here: an event is posted on the default EventBus with the
			// ".Event_Share" tag.
			EventPlayerShare shareAction = new EventPlayerShare();
			EventBus.getDefault().post(shareAction, ".Event_Share");
		}else if (v.getId() == R.id.btn_player_setting) {
			if (fragment != null){
				settingCombo.setBindView(settingButton, Gravity.RIGHT);
				VideoPlayerSettingView view = 
						new VideoPlayerSettingView(getContext());
				// A new settings panel is built on each click. It fills the space between the
				// bars, for example 720-80-100=540 px high, and takes half the measured width.
				int height = getHeight() - topLayout.getHeight() - 
						bottomLayout.getHeight();
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						height));
				settingCombo.setContentView(view);
				int width  = (int) (getMeasuredWidth()*1.0f/2);
				settingCombo.setDropDownViewWidth(width);
				settingCombo.showDropDownView();
			}
		}
	}
	
	@Override
	public void onGetPlayInfoSuccess() {
		
	}

	/**
	 * Updates the bar and handout, forwards the position, and switches the icon to pause while
	 * playing. The switch back to play is left to onStateChanged.
	 */
	@Override
	public void onPlayheadUpdated(PlayerControl playerControl, int total, final int position) {
		
		updateProgress(true, position);
		if(progressListener!=null){
			progressListener.onProgressChange(playerControl, position);
		}
		if(playButton!=null){
			if(fragment.isPlaying()){
				playButton.setImageResource(R.drawable.player_btn_pause);
			}
		}
	}

	@Override
	public void onProgressChanging(PlayerControl playerControl, int progress) {

	}

	/**
	 * At END the play icon is reset and the catalog closed only for non-handout players, with
	 * autoChange still set and the fragment not paused. PLAY and PAUSE switch the icon directly.
	 */
	@Override
	public void onStateChanged(PlayerControl playerControl, PlayerStates state) {
		if(state==PlayerStates.END){
			//播放结束
			if (!((VideoPlayerFragment)fragment).isHandOutType()){
				if (fragment != null && autoChange && !((VideoPlayerFragment)fragment).isPause()){
					courseCatalogCombo.closeDropDownView();
					playButton.setImageResource(R.drawable.player_btn_play);
				}
			}
		}else if(state==PlayerStates.PLAY){
			playButton.setImageResource(R.drawable.player_btn_pause);
		}else if(state==PlayerStates.PAUSE){
			playButton.setImageResource(R.drawable.player_btn_play);
		}
	}

	@Override
	public void onTouchClick() {
		
	}
	
	public void setAutoChange(boolean autoChange) {
		this.autoChange = autoChange;
	}

	/**
	 * A null listener is ignored, so this method cannot clear an existing listener.
	 */
	public void setOnPlayerProgressChangeListener(ProgressChangeListener listener){
		if(listener!=null){
			progressListener = listener;
		}
	}
	
	/**
	 * Re-enables the play button that setPlayWhenErrorEnable disables; both do nothing before the
	 * views exist.
	 */
	public void setPlayEnable(){
		if(playButton!=null){
			playButton.setEnabled(true);
		}
	}
	
	public void setPlayWhenErrorEnable(){
		if(playButton!=null){
			playButton.setEnabled(false);
		}
	}
	
	public void setSeek(boolean flag) {
		seekEnabled = flag;
	}

	public void setStop(boolean flag) {
		stopped = flag;
	}

	/**
	 * Shows the pressed or normal lock icon according to the fragment's lock state;
	 * non-VideoPlayerFragment hosts leave the icon unchanged.
	 */
	public void updateLockButton() {
		if (fragment != null) {
			if(fragment instanceof VideoPlayerFragment){
	        	if(((VideoPlayerFragment)fragment).isLock()){
	        		lockButton.setImageResource(R.drawable.player_btn_lock_pressed);
	        	}else{
	        		lockButton.setImageResource(R.drawable.player_btn_lock_normal);
	        	}
	        }
		}
	}
}
