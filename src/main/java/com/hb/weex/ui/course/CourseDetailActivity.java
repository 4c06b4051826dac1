/*
 * Shows one course's detail page: a header picture and name, a catalog and introduction pager, and
 * an embedded study player fragment. onCreate reads the intent extras, attaches the player and
 * builds the tabs, then requests the course detail. Server replies reach dispatchMessage by
 * message code, and the event bus delivers the chapter list, which leads to the resource-info
 * request. That reply picks the courseware to play and requests the pop-question and PreFakeStudy
 * configs. playCourseware checks the play model and network before handing data to the player, and
 * setCoursewareId keeps the shared coursewareId in step with the catalog.
 */
package com.hb.weex.ui.course;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.logging.ImageUtils;
import com.hb.common.android.view.TabPagerAdapter;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.Event.EventOrientationChanged;
import com.hb.studycontrol.net.model.Event.EventPdfReaderSizeChanged;
import com.hb.studycontrol.net.model.Event.EventShowPopQuestion;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.screen.ScreenUtil;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.weex.AppManager;
import com.hb.weex.R;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.PopQuestionManager;
import com.hb.weex.login.PreFakeStudyManager;
import com.hb.weex.login2.NetworkUtils;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.interfaces.CourseInterfaces;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.course.CourseCenterModel;
import com.hb.weex.net.model.course.GetCourseChapterListResultData;
import com.hb.weex.net.model.course.GetCourseDetailResultData;
import com.hb.weex.net.model.course.GetPopQuestionConfigResultData;
import com.hb.weex.net.model.preFakeStudy.PreFakeStudyResultData;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;
import com.hb.weex.ui.widget.PromptDialog;
import com.hb.weex.ui.widget.cornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * Acts as listener for the pop-question and PreFakeStudy dialogs, the prompt dialog and the
 * permission screen, so their open and close callbacks can pause or resume the player.
 */
public class CourseDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PopQuestionManager.PopQuestionListener, PreFakeStudyManager.PreFakeStudyListener,
		PromptDialog.PromptDialogListener, GrantPermissionActivity.GrantedListener {
	
	/**
	 * Set only by handleCourseDetail on a 200 reply. Its markers are read in showPopQuestion,
	 * buildMarkers, playCourseware and onButtonClick, so the detail must have arrived before those
	 * run.
	 */
	private GetCourseDetailResultData courseDetail; //课程详情信息
	private GetPopQuestionConfigResultData popQuestionConfig; //弹题配置信息
	private PreFakeStudyResultData preFakeStudyResult; //假学习配置信息
	/**
	 * Holds the same object as courseDetail. It is handed to the introduction tab and returned to
	 * the caller from finish.
	 */
	private CourseCenterModel courseCenter;

	/*课程参数*/
	
	private String lessonId;
	private String packageId;
	/**
	 * Stays "" unless the intent carries a train id, so requests never receive null from it.
	 */
	private String trainId = "";
	
	/**
	 * Currently selected courseware. It is written from the intent, the resource reply, the player
	 * listener and the play event, and setCoursewareId also passes it to the catalog.
	 */
	private String coursewareId;  
	/**
	 * Refreshed by updateMultimediaId after each hand-off to the player, and passed to the
	 * pop-question and PreFakeStudy managers.
	 */
	private String multimediaId;  
	private String courseTitle = "";
	/**
	 * Defaults to 1. Type 0 sets addedFlag, type 3 skips the pop-question config, and types 0 and
	 * 2 feed the free-flow choice in onButtonClick.
	 */
	private int courseType = 1; 

	/**
	 * "1" when the intent gives none or an empty string. "0" plays as free flow, "-1" blocks
	 * playback with a notice, and getStudyType maps the value for requests.
	 */
	private String playModel;
	private String noticeContent = "";
	private String fromFlag = "";

	/** 课程介绍信息**/
	private ImageView coursePicView;
	private RelativeLayout courseInfoLayout;
	private TextView courseTypeView;
	private TextView coursePeriodView;
	private TextView courseNameView;
	private RelativeLayout centerContent;	
	private ImageView playButton;

	/**
	 * When true, handleResourceInfo starts playback as soon as the courseware is chosen. Otherwise
	 * playback waits for the play button.
	 */
	private boolean playDirect = false; 
	/**
	 * Returned to the caller as ".RETURN_ISADD". It is only ever set true, for course type 0.
	 */
	private boolean addedFlag = false;	 
	
	/*视频播放器*/
	private StudyViewFactoryFragment studyFragment;  
	
	/*资源对象*/
	private GetCourseResourceInfoResultData resourceInfo;  // 课程资源对象
	/**
	 * Raw chapter reply from the event bus. handleResourceInfo reads its first chapter to pick a
	 * default courseware.
	 */
	private GetCourseChapterListResultData chapterListResult ; // 章节信息
	/**
	 * Null until handleChapterList parses it. getCurrentCourseWare and the player read it.
	 */
	private List<ChapterModel> chapterList; // 目录列表
	
	/*弹题配置相关*/
	//记录当前课件Id
	private String currentCoursewareId = ""; 
	/**
	 * Defaults to -1. A value of 1 stops the pop-question config from being requested.
	 */
	private int accessmentResult = -1; 

	private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	//头
	private CustomTitleBar titleBar;
	private ImageView backButton;
	private RadioGroup tabGroup;
	private ViewPager viewPager;

	private PromptDialog promptDialog;

	/**
	 * Rebuilt by buildMarkers before each PreFakeStudy dialog.
	 */
	private List<MarkerModel> markers = new ArrayList<MarkerModel>();  // 标记集合
	
	//假学习
	private PreFakeStudyManager preFakeStudyManager;

	private CourseInfoCatalogFragment catalogFragment;
	private CourseInfoIntroduceFragment introduceFragment;
	private TabPagerAdapter pagerAdapter;	
	
	private boolean loadOnStart = true;
	/**
	 * dispatchMessage routes this reply, under code 521, to handlePopQuestionConfig.
	 */
	private void requestPopQuestionConfig(){
		CourseInterfaces.getPopQuestionConfig(handler, lessonId, trainId, getStudyType());
	}

	/**
	 * Must run before bindViews and initTabsAndListeners, because the tab arguments and every
	 * request use these values.
	 */
	private void readIntentParams(Intent intent){
		lessonId = intent.getStringExtra(".mParamLessonId");
		packageId = intent.getStringExtra(".PARAM_PACKAGE_ID");
		accessmentResult = intent.getIntExtra(".PARAM_ACCESSMENT_RESULT", -1);
		coursewareId = intent.getStringExtra(".PARAM_COURSEWARE_ID");
		courseTitle = intent.getStringExtra(".mParamCourseName");
		playModel =  intent.getStringExtra(".mParamPlayModel");
		if(playModel == null || "".equals(playModel)){
			playModel = "1";
		}
		courseType = intent.getIntExtra(".mParamCourseType", 1);
		// A train id is read whenever the page was given one; without it "" goes in the requests.
		if(intent.hasExtra(".PARAM_TRAIN_ID")){
			trainId = intent.getStringExtra(".PARAM_TRAIN_ID");
			if(trainId == null)
				trainId = "";
		}
		
		noticeContent = intent.getStringExtra(".PARAM_NOTICE_CONTENT");
		if(noticeContent == null)
			noticeContent = "";
		
		fromFlag = intent.getStringExtra(".FROM_FLAG");
		// The field's current value (false) is the default when the extra is absent.
		playDirect = intent.getBooleanExtra(".PARAM_PLAY_DIRECT", playDirect);
	}
	
	/**
	 * Does nothing until a config has been stored. The shared manager receives the current ids and
	 * the detail markers and reports back through onOpen and onClose.
	 */
	private void showPopQuestion(EventShowPopQuestion event){
		if(popQuestionConfig != null){
			PopQuestionManager popQuestionManager = PopQuestionManager.getInstance(this);
			popQuestionManager.setParams(lessonId, coursewareId, multimediaId, popQuestionConfig, courseDetail.getMarker());
			popQuestionManager.setOnPopQuestionListener(this);
			popQuestionManager.showPopQuestionDialog(event);						
		}
	}
	/**
	 * Any other code keeps the previously stored config, and a null payload leaves it null, so
	 * showPopQuestion then stays silent.
	 */
	private void handlePopQuestionConfig(ResultObject result){		
		if (result.getHead().getCode() == 200) {						
			popQuestionConfig = ResultObject.getData(result,GetPopQuestionConfigResultData.class);
			if(popQuestionConfig == null){
				return;
			}
		}
	}
	/**
	 * Serialising and reparsing through fastjson converts the reply's chapters into the player
	 * library's ChapterModel. If that fails, chapterList keeps its old value. Resource info is
	 * requested only when getStudyType is not -1, i.e. when playModel is "0" or "1".
	 * dispatchMessage hands code 778 to handleResourceInfo.
	 */
	private void handleChapterList(GetCourseChapterListResultData chapterListResult) {
		try{				
			chapterList = 
					JSON.parseArray(JSON.toJSONString(chapterListResult.getChapterList()), ChapterModel.class);			
		} catch (Exception e) {		
			e.printStackTrace();
		}	
			
		if (getStudyType() != -1) {
			lockLoadData_Block();
			CourseInterfaces.getCourseResourceInfo(blockHandler, lessonId, trainId, courseType, getStudyType());						
		}
	}
	
	/**
	 * 假学习请求
	 */
	private void requestPreFakeStudyConfig(String coursewareId) {
		// dispatchMessage routes this reply, under code 528, to handlePreFakeStudyResult.
		CourseInterfaces.getPreFakeStudyConfig(handler, coursewareId, lessonId, trainId, getStudyType(),AppManager.getInstance().getCurrentUser().getUserId());
	}
	
	/**
	 * Must run before initTabsAndListeners, which registers the player listener on the
	 * studyFragment created here.
	 */
	private void bindViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		tabGroup = (RadioGroup) findViewById(R.id.rdg_tab);
		
		backButton = (ImageView) findViewById(R.id.btn_back);
		viewPager = (ViewPager) findViewById(R.id.vp_tabs_content);

		playButton = (ImageView) findViewById(R.id.btn_play);
		centerContent = (RelativeLayout) findViewById(R.id.layout_center_content);


		/*课程详情对象*/
		this.coursePicView = (ImageView)findViewById(R.id.iv_course_pic);
		this.courseInfoLayout =  (RelativeLayout)findViewById(R.id.layout_course_info);
		this.courseTypeView = (TextView)findViewById(R.id.tv_course_type);
		this.coursePeriodView = (TextView)findViewById(R.id.tv_course_period);
		this.courseNameView = (TextView)findViewById(R.id.tv_course_name);
		
		
		studyFragment = new StudyViewFactoryFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();   
		transaction.replace(R.id.layout_player, studyFragment, "");
		transaction.commit();
		
	}
	
	/**
	 * If the activity is finishing, the manager obtained in initTabsAndListeners is reused.
	 * buildMarkers needs both courseDetail and resourceInfo to be loaded.
	 */
	private void showPreFakeStudy(EventShowPopQuestion event){
		if(!isFinishing()){
			preFakeStudyManager = PreFakeStudyManager.getInstance(this);
		}
		buildMarkers();
		preFakeStudyManager.setParams(lessonId, coursewareId, multimediaId, preFakeStudyResult, markers);
		preFakeStudyManager.setOnPreFakeStudyListener(this);
		preFakeStudyManager.showPreFakeStudyDialogEvent(event);
	}

	/**
	 * Other codes are ignored, which leaves the header at its defaults.
	 */
	private void handleCourseDetail(ResultObject result) {
		if (result.getHead().getCode() == 200) {
			courseDetail = ResultObject
					.getData(result, GetCourseDetailResultData.class);
			courseCenter = courseDetail;
			refreshCourseInfo();
		}
	}
	
	/**
	 * Keeps the catalog's selected row matching the courseware the page treats as current.
	 */
	private void setCoursewareId(String coursewareId){
		this.coursewareId = coursewareId;
		if(catalogFragment != null){
			catalogFragment.setCourseWareId(coursewareId);
		}		
	}
	
	/**
	 * Builds the title bar, the two tabs and the player and pager listeners, then starts the
	 * detail request.
	 */
	private void initTabsAndListeners() {
		titleBar.setCenterText(courseTitle);		
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);	
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {			
			@Override
			public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {				
				if(CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag){					
					finish();
				}else if(CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag){

				}
			}
		});
		
		// Both tabs get the same arguments. The train id goes under ".mTrainingClassId", not the
		// key it was read from.
		Bundle data = new Bundle();
		data.putString(".mParamLessonId", lessonId);
		data.putString(".PARAM_PACKAGE_ID", packageId);
		data.putInt(".mParamCourseType", courseType);
		data.putString(".mTrainingClassId", trainId);
		data.putString(".mParamCourseName", courseTitle);
		data.putString(".mParamPlayModel", playModel);
		catalogFragment = new CourseInfoCatalogFragment();
		introduceFragment = new CourseInfoIntroduceFragment();
		catalogFragment.setArguments(data);
		introduceFragment.setArguments(data);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.addTab(catalogFragment);
		pagerAdapter.addTab(introduceFragment);
		
		// A limit of 2 keeps both pages alive, so catalogFragment can receive selection and
		// progress updates while the other tab is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		
		promptDialog = PromptDialog.newInstance(this, this);
		promptDialog.setContentTextSize(16);		
		
		if(courseType == 0){
			addedFlag = true;
		}
		// The player reports switches that it makes itself; this listener mirrors them into the
		// page.
		studyFragment.setOnStudyPlayerChangeListener(new StudyViewFactoryFragment.StudyPlayerListener() {			
			@Override
			public void onStudyPlayerChange(CourseWareModel courseWare, GetCourseResourceInfoResultData courseDetail) {	
				// The player hands over a courseware of the other viewer; the page plays it as its catalog does.
				if(courseWare != null && !courseWare.getCoursewareId().equals(coursewareId)){
					// 文档播放器没有横屏
					if(courseWare.getType() == 1){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					playCourseware(courseWare.getCoursewareId());
					setCoursewareId(courseWare.getCoursewareId());
				}
			}
			@Override
			public void onCourseWareChange(CourseWareModel courseWare) {
				if(courseWare != null && catalogFragment != null){
					if(courseWare.getCoursewareId() != coursewareId){						
						setCoursewareId(courseWare.getCoursewareId());	
					}				
				}
			}
		});

		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.view_tab_first:
						viewPager.setCurrentItem(0);
						break;
					case R.id.view_tab_second:
						viewPager.setCurrentItem(1);
						break;

					default:
						break;
				}
			}
		});
		// Keeps the radio tabs and the pager in step both ways, and tells each tab whether it is
		// now visible.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int page, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int page) {
				switch (page) {
					case 0:
						tabGroup.check(R.id.view_tab_first);
						break;
					case 1:
						tabGroup.check(R.id.view_tab_second);
						break;
					default:
						break;
				}
				notifyFragmentsSelected();
				
			}
		});
		// dispatchMessage routes the reply, code 513, to handleCourseDetail.
		requestCourseDetail();
		if(!isFinishing()){
			preFakeStudyManager = PreFakeStudyManager.getInstance(this);
			preFakeStudyManager.requestDatumPhoto();
		}
	}
	
	/**
	 * Picks the courseware in this order: the intent id, then the last played id, then the first
	 * courseware of the first chapter. For example, with no intent id and no last-played record,
	 * the first chapter's first courseware is chosen. If the pick is not in the resource list, the
	 * page shows a toast and closes, and a non-200 reply closes it with the server message.
	 */
	private void handleResourceInfo(ResultObject result){		
		// Stops a late reply from acting on, or finishing again, a page that is already closing.
		if(isFinishing()){
			return;
		}
		if (result.getHead().getCode() == 200) {			
			resourceInfo = ResultObject.getData(result,GetCourseResourceInfoResultData.class);
				
			// 播放课程
			if (resourceInfo != null) {
				String courseWareId = coursewareId;

				if (courseWareId == null || "".equals(courseWareId)) {
					courseWareId = resourceInfo.getLastPlayCoursewareId();
				}
				if ((courseWareId == null || "".equals(courseWareId)) && chapterListResult != null) {
					if (chapterListResult.getChapterList().size()>0) {
						com.hb.weex.net.model.course.ChapterModel chapterModel = (com.hb.weex.net.model.course.ChapterModel) chapterListResult.getChapterList().get(0);
						if (chapterModel.getCoursewareList().size()>0) {
							com.hb.weex.net.model.course.CourseWareModel courseWareModel = (com.hb.weex.net.model.course.CourseWareModel) chapterModel.getCoursewareList().get(0);
							courseWareId = courseWareModel.getCoursewareId();
						}
					}						
					// Runs only when no courseware id came from the intent or from the last played
					// record. It copies each chapter courseware's test-listen time onto the
					// matching resource entry; getCourseWareModelById returns null only for an
					// empty play list, and the copy is then skipped.
					for (ChapterModel chapter : chapterList) {
						for (CourseWareModel courseWare : chapter.getCoursewareList()) {
							CourseWareModel cw = resourceInfo.getCourseWareModelById(courseWare.getCoursewareId());
							if (cw != null) {
								cw.setCanTestListenTime(courseWare.getCanTestListenTime());
							}
						}
					}
				}
				
				CourseWareModel courseWareModel = resourceInfo.getCourseWareModelById(courseWareId);
				if(courseWareModel != null){					
					if(courseWareModel.getCoursewareId() != null)
						currentCoursewareId = courseWareModel.getCoursewareId(); 
				
					// The configs are requested only in play model "1", and never for a type-1
					// courseware whose length is 0 or less. For example, type 1 with length 0 gets
					// neither; type 2 with length 0 gets both.
					if(playModel.equals("1") && (courseWareModel.getType() != 1 || (courseWareModel.getType() == 1 && courseWareModel.getCoursewareLength()>0))){
						// The PreFakeStudy config is still requested when the pop-question config
						// is skipped.
						if(accessmentResult != 1 && courseType != 3){
							requestPopQuestionConfig();
						}
						requestPreFakeStudyConfig(courseWareId);
					}
					AppManager.getInstance().getCurrentUser().getUserId();

					try {										
						coursewareId = courseWareModel.getCoursewareId();
						// Without playDirect, only the selection is updated and the header stays
						// visible until the play button is pressed.
						if(playDirect){
							playCourseware(coursewareId);
						}
						setCoursewareId(coursewareId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.showToast(this, "无法定位课程资源");
					finish();
				}
			}
		}else{
			ToastUtil.showToast(this, result.getHead().getMessage());
			finish();	
		}
	}
	/**
	 * 播放课件
	 * @param courseWareId
	 */
	private void playCourseware(String courseWareId)
	{
		if (courseWareId != null) {							
			coursewareId = courseWareId;
			PreFakeStudyManager.getInstance(this).cleanPointMap();
			if (playModel.equals("-1")) {					
				if (noticeContent != null && !"".equals(noticeContent)) {
					ToastUtil.showToast(this,noticeContent);	
				} else {
					ToastUtil.showToast(this,"暂时未开放！");	
				}
			} else {
				if (studyFragment != null) {									
					if (!NetworkUtils.isNetworkAvailable(this)) {						
						ToastUtil.showToast(this,getString(R.string.no_network));	
					} else {
						// Free flow is true only for play model "0".
						boolean isFreeFlow = playModel.equals("0");	
						boolean switchState = ConfigManager.getInstance().getSwitchButtonState();
						if (NetworkUtils.getNetworkState(this) == 2 && switchState == false) {				
							View contentView = LayoutInflater.from(this).inflate(R.layout.course_continueplay_dialog_content, null);
							RoundCornerProgressBar progressBar = (RoundCornerProgressBar)contentView.findViewById(R.id.prg_study);
							TextView progressText = (TextView)contentView.findViewById(R.id.tv_progress);							
							
							if(switchState == false){
								promptDialog.SetOnPromptDialogClickListener(this);
								promptDialog.showDialog(getString(R.string.warn), "您当前正在使用移动网络，继续播放将消耗流量。", getString(R.string.course_dialog_button1), getString(R.string.course_dialog_button4));
							}else{
								coursePicView.setVisibility(View.GONE);
								courseInfoLayout.setVisibility(View.GONE);
								ConfigManager.getInstance().setSwitchButtonState(true);
								String updateValue = AppManager.getInstance().getCurrentUser().getUserId();
								try {	
									String abilityId = ConfigManager.getInstance().getApplicationContext().getTrainSourceId();
									if (this.resourceInfo != null) {										
										
										this.resourceInfo.setOriginalAbilityId(abilityId);										
										this.studyFragment.setData(updateValue, trainId ,this.resourceInfo.getCourseId() , courseWareId, this.resourceInfo, chapterList, isFreeFlow, true, false, false ,courseDetail.getMarker());
									}
									updateMultimediaId();
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
							
						} else {							
							// Hides the header, stamps the ability id on the resource info and
							// hands everything to the player. multimediaId is then refreshed for
							// the dialogs.
							String updateValue = AppManager.getInstance().getCurrentUser().getUserId();
							try {																
								coursePicView.setVisibility(View.GONE);
								courseInfoLayout.setVisibility(View.GONE);
								String abilityId = ConfigManager.getInstance().getApplicationContext().getTrainSourceId();
								if (this.resourceInfo != null) {									
									
									this.resourceInfo.setOriginalAbilityId(abilityId);									
									this.studyFragment.setData(updateValue, trainId ,this.resourceInfo.getCourseId() , courseWareId, this.resourceInfo, chapterList, isFreeFlow, true, false, false ,courseDetail.getMarker());
								}
								updateMultimediaId();
								
							} catch (Exception e) {
								e.printStackTrace();
							}								
						}
					}
					
				}
			}
		}
	}
	private void requestCourseDetail() {
		
		CourseInterfaces.getCourseDetail(handler, lessonId, trainId, packageId, courseType, playModel);		
		
	}
	
	
	private void handlePreFakeStudyResult(ResultObject result){
		if (result.getHead().getCode() == 200) {			
			preFakeStudyResult = ResultObject.getData(result,PreFakeStudyResultData.class);
		}
	}
	
	/**
	 * Clears the list and refills it with the detail markers plus CourseId and CourseWareId
	 * entries. For example, a detail with 2 markers yields 4.
	 */
	private void buildMarkers(){
		if(markers != null)
			markers.clear();
		
		List<MarkerModel> markersOld = courseDetail.getMarker();
		markers.addAll(markersOld);
		
		MarkerModel mm = new MarkerModel();
		mm.setKey("CourseId");
		mm.setValue(resourceInfo.getCourseId());
		
		MarkerModel mm2 = new MarkerModel();
		mm2.setKey("CourseWareId");
		mm2.setValue(coursewareId);
		
		markers.add(mm);
		markers.add(mm2);
	}
	/**
	 * 刷新课程详情
	 */
	private void refreshCourseInfo(){	
		if(courseDetail != null){
			int [] screenPixels = ScreenUtil.getScreenPixels(this);
			int screenWidth = screenPixels[0];
			
			ViewGroup.LayoutParams para = coursePicView.getLayoutParams();
			para.width = screenWidth;
			para.height = (int)(screenWidth * 9f / 16f);
			coursePicView.setLayoutParams(para);
			
			ImageUtils.displayImage(courseDetail.getCoursePicPath() ,coursePicView,R.drawable.course_list_default_pic); //显示图片
			this.courseNameView.setText(courseDetail.getCourseName());//显示标题			
		}
	}
	
	/**
	 * 计算课程学习类型
	 * @return
	 */
	private int getStudyType(){
		int result = -1;
		if(playModel != null && !playModel.equals("")){
			switch (Integer.valueOf(playModel)) {
			case 0:
				result = 1;
				break;
			case 1:
				result =2;
				break;
				
			default:
				break;
			}
		}
		return result;
	}	
	
	@TargetApi(23)
	private void requestWriteSettingsPermission(){
		try{
			if (android.os.Build.VERSION.SDK_INT >= 23) {
		        if (!Settings.System.canWrite(this)) {
		            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
		            startActivityForResult(intent, 10000);
		        }
		        
		        requestStoragePermissions();
			}
		}catch(Exception e){			
			e.printStackTrace();
		}
	}
	/**
	 * Returns at once when nothing is denied. Otherwise the listener is set in a static field of
	 * the permission screen before that screen starts.
	 */
	private void requestStoragePermissions(){
		List<String> denied = kr.co.namee.permissiongen.internal.Utils.findDeniedPermissions(this, storagePermissions);
		if(denied.size() == 0){
			return;
        }
        Intent intent = new Intent(this, GrantPermissionActivity.class);
        intent.putExtra("PARAM_PERMISSION_NAME_LIST", storagePermissions);
        GrantPermissionActivity.mGrantedListener = this;
		startActivity(intent);
	}
	/**
	 * Every BaseFragment page learns whether it is shown. The introduction tab receives
	 * courseCenter each time it is selected, so it can show a detail that arrived after it was
	 * created.
	 */
	private void notifyFragmentsSelected() {
		if (viewPager != null) {
			int currentFragIndex = viewPager.getCurrentItem();
			for(int i = 0; i < pagerAdapter.getCount(); i++){
				Fragment frag = pagerAdapter.getItem(i);
				if(frag instanceof BaseFragment){
					if(i == currentFragIndex){
						((BaseFragment) frag).onSelectedFragment(true);
						if (currentFragIndex == 1 && frag instanceof CourseInfoIntroduceFragment) {
							((CourseInfoIntroduceFragment) frag).setData(courseCenter);
						}
					}else{
						((BaseFragment) frag).onSelectedFragment(false);
					}
				}					
			}
		}
	}
	
	/**
	 * 更新上次播放课件的multimediaId
	 */
	private void updateMultimediaId(){
		if (resourceInfo != null) {
			CourseWareModel courseWare = resourceInfo.getCourseWareModelById(coursewareId);
			if(courseWare != null){
				multimediaId = courseWare.getMultimediaId();
			}
		}
	}
	
	@Subcriber(tag = ".NOT_HAVE_DATUM_PHOTO")
	private void notHaveDatumPhoto(Boolean notHave){
	}

	@Subcriber(tag = ".Event_ChangedCourseWareProgress")
	private void onEventChangeCourseWareProgress(EventChangedCourseWareProgress event){
		if(event != null && event.getCourseId().equals(lessonId)){
			if(catalogFragment != null){
				catalogFragment.setSelectedCourseWareProgress(event.getCourseWareId(), (float) event.getSchedule());
			}
		}
	}
	
	@Subcriber(tag = ".Event_SHOW_POP_QUESTION")
	private void onEventShowPopQuestion(EventShowPopQuestion event){
		boolean isFreeFlow = playModel.equals("0");	
		if(!isFreeFlow){	    					
			CourseWareModel courseWareModel = getCurrentCourseWare();
			if(courseWareModel.getType() == 1 && courseWareModel.getCoursewareLength()<=0){
				return;
			}
			showPreFakeStudy(event);
			showPopQuestion(event);
		}		
	}

	@Subcriber(tag = ".GET_COURSE_RESOURCE_INFO")
	private  void onGetCourseResourceInfo(GetCourseChapterListResultData chapterListResult){
		this.chapterListResult = chapterListResult;
		handleChapterList(chapterListResult);
	}
	
	@Subcriber(tag = ".Event_PdfReader_SizeChanged")
	private void onPdfReaderSizeChanged(EventPdfReaderSizeChanged event){
		if(event != null){	
			if(this.titleBar == null){
				return;
			}
			// Size flag 0 restores the title bar, back button and centre content; any other value
			// hides all three.
			if(event.getSizeFlag() == 0){
				this.titleBar.setVisibility(View.VISIBLE);
				this.backButton.setVisibility(View.VISIBLE);
				this.centerContent.setVisibility(View.VISIBLE);
			}else{
				this.titleBar.setVisibility(View.GONE);
				this.centerContent.setVisibility(View.GONE);
				this.backButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Subcriber(tag = ".PLAY_COURSEWARE")
	private void onPlayCourseWare(String courseWareId){
		this.coursewareId = courseWareId;
		playCourseware(coursewareId);
	}
	
	@Subcriber(tag = ".ON_CHANGE_SCREEN_ORIENTION")
	private void verticalScreen(String verticalScreen){
		//设置成竖屏
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void dispatchMessage(int what, Object msg) {
		if(msg == null){
			return;
		}
		switch (what) {			
			case 513:
				handleCourseDetail((ResultObject) msg);
				break;
			case 521:
				handlePopQuestionConfig((ResultObject) msg);		
				break;				
			case 528://假学习			
				handlePreFakeStudyResult((ResultObject)msg);
				break;	
			case 778:
				handleResourceInfo((ResultObject) msg);
				break;							
			default:				
				break;
		}
	}
	
	@Override
	public void finish() {
		Intent data = getIntent();
		try{
			data.putExtra("return.data", this.courseCenter);
		}catch(Exception e){
			e.printStackTrace();
		}	
		data.putExtra(".RETURN_ISADD", addedFlag);
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	/**
	 * Scans every chapter for coursewareId. The break leaves only the inner loop, so a later
	 * chapter with the same id would replace the match. With no match it returns a new, empty
	 * model, and it requires chapterList to be parsed.
	 */
	public CourseWareModel getCurrentCourseWare(){
		CourseWareModel courseWareModel = new CourseWareModel();  			
		//查询出对应课件信息
		int chapterSize = chapterList.size();  
		for(int i=0;i<chapterSize;i++){
			final List<CourseWareModel> curCoursewares = chapterList.get(i).getCoursewareList(); 
			for (CourseWareModel casewareItem : curCoursewares) {			
				if(casewareItem.getCoursewareId().equals(coursewareId)){
					courseWareModel = casewareItem;
					break;
				}
			}
		}		
		return courseWareModel;
	}
	
	@Override
	@TargetApi(23)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 501){
			return;
		}else if(requestCode == 10000){
			if (android.os.Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) { 
				ToastUtil.showToast(this, getString(R.string.allow_write_settings));
			} 			
		}else if(requestCode == 400 || requestCode == 3){
			if(preFakeStudyManager != null){
				preFakeStudyManager.comparePhoto(requestCode, resultCode);
			}
		}
	}

	@Override
	public void onButtonClick(int type) {
		switch (type) {
			case 0:{				
				coursePicView.setVisibility(View.GONE);
				courseInfoLayout.setVisibility(View.GONE);
				ConfigManager.getInstance().setSwitchButtonState(true);
				String updateValue = AppManager.getInstance().getCurrentUser().getUserId();
				try {									
					boolean isFreeFlow = true;
					// Free flow stays true only when the course is type 0 or 2 and addedFlag is
					// false. For example, type 2 with addedFlag false breaks out with true, while
					// type 0, where addedFlag is true, falls through to false.
					switch (courseType) {
						case 0:
						case 2:
							if(!addedFlag){
								break;
							}
						default:
							isFreeFlow = false;
							break;
					}
					String abilityId = ConfigManager.getInstance().getApplicationContext().getTrainSourceId();
					resourceInfo.setOriginalAbilityId(abilityId);		
					studyFragment.setData(updateValue, trainId,resourceInfo.getCourseId(), coursewareId, resourceInfo, chapterList, isFreeFlow, true, false, false ,courseDetail.getMarker());						
					updateMultimediaId();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			}break;
			case 1:{
				coursePicView.setVisibility(View.VISIBLE);
				courseInfoLayout.setVisibility(View.VISIBLE);
				if(studyFragment != null){
					studyFragment.onSelectedFragment(true);
				}				
			}break;
		default:break;
	}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_play:
				playCourseware(currentCoursewareId);
				setCoursewareId(currentCoursewareId);
				break;
			default:break;
		}		
	}

	@Override
	public void onClose() {
		if(studyFragment != null){
			studyFragment.startStudy();
		}
	}

	@Override
	public void onClosePreFakeStudy() {
		if(studyFragment != null){
			studyFragment.startStudy();
			Log.e("startStudy","1");
		}			
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(titleBar != null){
			int orientation = getRequestedOrientation();
			if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| 6==orientation){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.titleBar.setVisibility(View.GONE);
				this.centerContent.setVisibility(View.GONE);
				this.backButton.setVisibility(View.GONE);
			} else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.titleBar.setVisibility(View.VISIBLE);
				this.backButton.setVisibility(View.VISIBLE);
				this.centerContent.setVisibility(View.VISIBLE);	
			}		
			if(this.studyFragment != null){
				Log.d("onConfigurationChanged", "execute...");
				this.studyFragment.onSelectedFragment(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			StudyController.getInstance().setVideoPlayerType(1);
			StudyController.getInstance().setIsForward(false);

			StudyController.getInstance().setStudyPlatform(6, ConfigManager.getInstance().getApplicationContext().getStudyServeDomain());
			StudyController.getInstance().setBusinessPlatformModel(ConfigManager.getInstance().getPlatformModel());

		} catch (Exception e) {
			e.printStackTrace();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.coursedetail);	
		
		if(Build.VERSION.SDK_INT >= 23){
			requestWriteSettingsPermission();
		}
		this.readIntentParams(getIntent());
		bindViews();
		initTabsAndListeners();
		
		// The post runs after onCreate returns, so the bus registration at the end has already
		// happened when the orientation event is sent.
		tabGroup.post(new Runnable() {
			@Override
			public void run() {
				EventOrientationChanged event = new EventOrientationChanged();
				event.setOrientation(-1);
				EventBus.getDefault().post(event, ".Event_OrientationChanged");
			}
		});

		
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
        EventBus.getDefault().unregister(this);


		if(courseCenter!=null && playModel.equals("1")){    
        }  
		if(promptDialog != null){
			promptDialog.close();
		}
		PopQuestionManager.getInstance(this).clean();

		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss() {
		
	}

	@Override
	public void onGrantSuccess() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(this.studyFragment != null){			
			if(studyFragment.onKeyDown(keyCode, event)){
				return false;
			} 
		}	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOpen() {
		if(this.studyFragment != null && this.studyFragment.isPlaying()){
			this.studyFragment.pauseStudy();
		}		
	}

	@Override
	public void onOpenPreFakeStudy() {
		if(this.studyFragment != null && this.studyFragment.isPlaying()){
			this.studyFragment.pauseStudy();
			Log.e("pauseStudy","1");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
