/*
 * The activity shows one course's detail page: a cover image and info block, a player fragment,
 * and a tabbed ViewPager whose tabs depend on the course's assessment mode. Startup reads the
 * intent extras, configures the shared StudyController, builds views and fragments, then requests
 * the course detail. Handler results are routed by message code to handlers that build the tabs
 * and load pop-question config, status and unanswered-question data. The chapter list arrives as
 * an EventBus event and triggers the resource-info request, whose result picks the courseware to
 * play. Fields such as coursewareId, resourceInfo, chapterList and courseDetail are shared state
 * written by these callbacks and read by playCourseware and the pop-question code, so playback
 * relies on those answers having arrived.
 */
package com.hb.weex.ui.course;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.studycontrol.screen.ScreenUtil;
import com.hb.weex.R;
import com.hb.weex.AppManager;
import com.hb.weex.config.ConfigManager;
import com.hb.weex.login.PopQuestionManager;
import com.hb.weex.net.interfaces.CourseInterfaces;
import com.hb.weex.login2.DialogUtil;
import com.hb.weex.login2.NetworkUtils;
import com.hb.weex.login2.ToastUtil;
import com.hb.weex.net.model.ResultObject;
import com.hb.weex.net.model.course.GetCourseChapterListResultData;
import com.hb.weex.net.model.course.GetPopQuestionConfigResultData;
import com.hb.weex.net.model.course.GetPopQuestionModelData;
import com.hb.weex.net.model.course.LeakPopQuestionData;
import com.hb.weex.net.model.course.SingleCourseDetailModel;
import com.hb.weex.net.model.event.RelearnNotify;
import com.hb.weex.ui.BaseFragment;
import com.hb.weex.ui.BaseFragmentActivity;
import com.hb.weex.ui.CustomTitleBar;
import com.hb.weex.ui.widget.PromptDialog;
import com.hb.weex.ui.widget.cornerprogressbar.RoundCornerProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * Acts as listener for pop-question results, clicks on the play and back buttons, the prompt
 * dialog's button, open and close callbacks, and the permission grant callback registered on
 * GrantPermissionActivity.
 */
public class SingleCourseDetailActivity extends BaseFragmentActivity implements PopQuestionManager.PopQuestionListener, View.OnClickListener, PromptDialog.PromptDialogListener ,
		GrantPermissionActivity.GrantedListener {

 	/**
 	 * Sent with every CourseInterfaces request and compared with the course id of progress events,
 	 * so progress for other courses is ignored.
 	 */
 	private String lessonId;
	/**
	 * Selected courseware; playback, player callbacks, play events and the resource result all
	 * rewrite it. When it is null or empty, handleCourseResource falls back to the last played
	 * courseware and then to the first chapter's first courseware.
	 */
	private String coursewareId;
	private String schemeId;
	private String courseName = "";
	/**
	 * Defaults to 1 when the extra is missing; value 0 sets addReturnFlag during
	 * initTitleAndFragments.
	 */
	private int courseType = 1;
	/**
	 * Becomes "1" when missing or empty. "-1" blocks playback with a notice, "0" lets the player
	 * drag and suppresses pop questions, and "1" enables loading the pop-question config.
	 */
	private String playModel;

	private String packageId;
	private String noticeContent = "";
	private String fromFlag = "";

	private List<ChapterModel> chapterList;

	private CustomTitleBar titleBar;
	private RadioGroup tabGroup;
	private ImageView playButton;
	private RadioButton tabFirst;
	private RadioButton tabSecond;
	private RadioButton tabThree;
	private TextView courseNameText,coursePeriodText,courseTypeText;
	private RelativeLayout centerContent,courseInfoLayout;
	/**
	 * When true, the resource result starts playback right away instead of waiting for the play
	 * button.
	 */
	private boolean playDirect = false;
	
	
	/**
	 * Kept in a field so the choice dialog's callback can still reach the list when the user taps
	 * later.
	 */
	private LeakPopQuestionData leakPopQuestion = null;

 
	private ImageView coursePic;
	private ImageView backButton;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	
	private SingleCourseInfoCatalogFragment catalogFragment;
	private SingleCourseCheckFragment checkFragment;
	private SingleCourseTestFragment testFragment;
 
	private StudyViewFactoryFragment studyViewFragment;
	private GetCourseResourceInfoResultData resourceInfo;
	private String multimediaId;
	/**
	 * Courseware started by the play button; stays empty until a successful resource result fills
	 * it.
	 */
	private String firstCoursewareId = "";
	private TextView popExciseText;
	private boolean showPopScore = true;
	//课程练习分数文字当前是否显示
	private Boolean popScoreShown = false;
	private GetPopQuestionModelData popQuestionModelData;
 	/**
 	 * Set by the chapter-list event; only while it is non-null does handleCourseResource use the
 	 * first-chapter fallback and copy listen-test times.
 	 */
 	private GetCourseChapterListResultData chapterListResult;

	/**
	 * Checked in requestStoragePermission and handed to GrantPermissionActivity when any of them
	 * is still denied.
	 */
	private static final String[] storagePermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	
	/**
	 * Sends the play-model code from getPlayModelCode, so a playModel other than "0" or "1" goes
	 * out as -1.
	 */
	private void loadPopQuestionConfig(){
 		CourseInterfaces.getPopQuestionConfig(handler, lessonId,schemeId,getPlayModelCode());
	}
	
	/**
	 * Null until a 200 config result arrives; showPopQuestion does nothing while it is null.
	 */
	private GetPopQuestionConfigResultData popQuestionConfig;

	/**
	 * Created in initTitleAndFragments, used for the mobile-data prompt and closed in onDestroy.
	 */
	private PromptDialog promptDialog;
	//课程详细信息
	private SingleCourseDetailModel courseDetail;

	/**
	 * Copies the launch extras into fields. Missing playModel becomes "1", missing notice becomes
	 * "", missing course type gives 1 and missing play-direct keeps false; the other ids may stay
	 * null and are passed on as they are.
	 */
	private void readIntentParams(Intent intent) {
		lessonId = intent.getStringExtra(".mParamLessonId");
		packageId=intent.getStringExtra(".PARAM_PACKAGE_ID");
		coursewareId = intent.getStringExtra(".PARAM_COURSEWARE_ID");
		courseName = intent.getStringExtra(".mParamCourseName");
		playModel = intent.getStringExtra(".mParamPlayModel");
		if (playModel==null||"".equals(playModel)) {
			playModel="1";
		}
		courseType = intent.getIntExtra(".mParamCourseType",
				1);
		schemeId=intent.getStringExtra(".PARAM_SCHEME_ID");
		noticeContent=intent.getStringExtra(".PARAM_NOTICE_CONTENT");
		if(noticeContent==null){
			noticeContent="";
		}
		fromFlag=intent.getStringExtra(".FROM_FLAG");
		playDirect=intent.getBooleanExtra(".PARAM_PLAY_DIRECT", playDirect);
	}

 	/**
 	 * Maps the play model to the server code: "0" gives 1 and "1" gives 2. Empty text or any other
 	 * number gives -1, for example "-1" yields -1, so handleChapterList skips the resource
 	 * request. Non-numeric text throws NumberFormatException from Integer.valueOf.
 	 */
 	private int getPlayModelCode() {
		int playModelType= -1;
		if (playModel != null && !playModel.equals("")) {
			switch (Integer.valueOf(playModel)) {
			 case 0:
				playModelType = 1;
				break;
			case 1:
				playModelType = 2;
				break;
			default:
				break;
			}
 		}
		return playModelType;
	}

	/**
	 * Reuses the PopQuestionManager singleton and resets its params before every dialog, so the
	 * lesson, courseware and multimedia ids it uses are the latest set by playback.
	 */
	private void showPopQuestion(
			EventShowPopQuestion eventShowPopQuestion) {
		if (popQuestionConfig!=null) {
 			PopQuestionManager popManager = PopQuestionManager
					.getInstance(this);
			popManager.setParams(lessonId, coursewareId, multimediaId,
					popQuestionConfig,courseDetail.getMarker());
			popManager.setOnPopQuestionListener(this);
			popManager.showPopQuestionDialog(eventShowPopQuestion);
 		}
	}

 	/**
 	 * Null payloads are dropped before the switch, and each handler checks the head code for 200
 	 * itself. Codes not listed fall through to the empty default.
 	 */
 	@Override
	protected void dispatchMessage(int what, Object obj) {
		if(obj!=null) {
			switch (what) {
 		      case 521:
					handlePopQuestionConfig((ResultObject) obj);
					break;
				case 515:
					handleLeakPopQuestion((ResultObject) obj);
					break;
				case 520:
					handlePopQuestionModel((ResultObject) obj);
					break;
			case 778:
				handleCourseResource((ResultObject) obj);
					break;
			case 519:
					handleCourseDetail((ResultObject) obj);
					break;
			default:
					break;
			}
		}
	}
	
	/**
	 * A non-200 result is ignored and leaves any earlier score text on screen.
	 */
	private void handlePopQuestionModel(ResultObject resultObject){
		if (resultObject.getHead().getCode()==200) {
			 popQuestionModelData = ResultObject.getData(resultObject, GetPopQuestionModelData.class);
			showPopQuestionResult();
		}
	}
  	 
 	/**
 	 * Only a 200 result replaces the stored config; other codes keep whatever config was loaded
 	 * before.
 	 */
 	private void handlePopQuestionConfig(ResultObject resultObject) {
		if (resultObject.getHead().getCode() == 200) {
			popQuestionConfig = ResultObject.getData(resultObject,
					GetPopQuestionConfigResultData.class);
			if (popQuestionConfig==null) {
				return;
			}
 		}
	}

	/**
	 * 解析章节列表并请求课程资源信息
	 */
	private void handleChapterList(GetCourseChapterListResultData data) {
		// The JSON round trip converts the response chapters into the studycontrol ChapterModel
		// type that the player and getCurrentCourseWare use. If it fails the exception is printed
		// and chapterList keeps its previous value.
		try {
			chapterList = JSON.parseArray(JSON.toJSONString(data.getChapterList()), ChapterModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The resource request is sent only for play models "0" and "1". lockLoadData_Block is
		// called right before it, and the request goes through blockHandler instead of handler.
		if (getPlayModelCode() != -1) {
			lockLoadData_Block();
			CourseInterfaces.getCourseResourceInfo(blockHandler, lessonId, schemeId, courseType, getPlayModelCode());
		}
	}

 	/**
 	 * Besides binding views, this creates the player fragment and commits it into layout_player.
 	 * The commit is asynchronous, but the studyViewFragment reference exists at once, so
 	 * initTitleAndFragments can attach its listener right after.
 	 */
 	private void iniViews() {
		titleBar = (CustomTitleBar) this.findViewById(R.id.view_titleBar);
		tabGroup = (RadioGroup) this.findViewById(R.id.rdg_tab);
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		viewPager = (ViewPager) this.findViewById(R.id.vp_tabs_content);
		playButton = (ImageView) this.findViewById(R.id.btn_play);
		popExciseText = (TextView) findViewById(R.id.bottom_pop_excise);
		tabFirst = (RadioButton)this.findViewById(R.id.view_tab_first);
		tabSecond = (RadioButton)this.findViewById(R.id.view_tab_second);
		tabThree = (RadioButton)this.findViewById(R.id.view_tab_three);
		centerContent=(RelativeLayout)this.findViewById(R.id.layout_center_content);
		coursePic=(ImageView)findViewById(R.id.iv_course_pic);
		courseInfoLayout=(RelativeLayout)this.findViewById(R.id.layout_course_info);
		courseTypeText=(TextView)this.findViewById(R.id.tv_course_type);
		coursePeriodText=(TextView)this.findViewById(R.id.tv_course_period);
		courseNameText=(TextView)this.findViewById(R.id.tv_course_name);
		studyViewFragment = new StudyViewFactoryFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
 			transaction.replace(R.id.layout_player, studyViewFragment, "");
 			transaction.commit();
	}
	
	/**
	 * 请求课程详情
	 */
	private void loadSingleCourseDetail(){
		// Called at startup and again on relearn; each successful answer goes to
		// handleCourseDetail, which runs setupTabs and builds a new adapter.
		CourseInterfaces.getSingleCourseDetail(handler, lessonId, schemeId, packageId);
	}
	/**
	 * 处理课程详情返回的结果
	 */
	private void handleCourseDetail(ResultObject obj){
 		// On any other code courseDetail keeps its previous value and the tabs stay as they were.
 		if (obj.getHead().getCode()==200) {//请求课程详情成功
			courseDetail=ResultObject.getData(obj, SingleCourseDetailModel.class);
			//设置标签页
			setupTabs();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleAndFragments() {
		titleBar.setCenterText(courseName);
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view,
					CustomTitleBar.TITLE_CHILDVIEW_FLAG title_childview_flag) {
				// The left button closes through finish(), which also returns the add flag to the
				// caller.
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == title_childview_flag) {	
					finish();
				}else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == title_childview_flag) {
				}
			}
		});
		//向三个Fragment里传送参数
		Bundle bundle = new Bundle();
		// The fragment arguments reuse the same keys as the launch extras, so the tabs read the
		// same values the activity did.
		bundle.putString(".mParamLessonId", lessonId);
		bundle.putString(".PARAM_PACKAGE_ID", packageId);
		bundle.putInt(".mParamCourseType", courseType);
		bundle.putString(".PARAM_SCHEME_ID", schemeId);
		bundle.putString(".mParamCourseName", courseName);
		bundle.putString(".mParamPlayModel", playModel);
		//初始化Fragment对象
 		catalogFragment = new SingleCourseInfoCatalogFragment();
		testFragment = new SingleCourseTestFragment();
		checkFragment = new SingleCourseCheckFragment();
		//设置Fragment参数	
		catalogFragment.setArguments(bundle);
		testFragment.setArguments(bundle);
		checkFragment.setArguments(bundle);
		//初始化提示对话框
		promptDialog = PromptDialog.newInstance(this, this);
		promptDialog.setContentTextSize(16);
		// Only course type 0 sets the flag; finish() returns it and onButtonClick reads it to
		// decide what the player receives.
		if (courseType==0) {
			addReturnFlag=true;
		}
		// Two callbacks from the player: one that changes the playing courseware, and one that
		// only reports the courseware now selected.
		studyViewFragment.setOnStudyPlayerChangeListener(new StudyViewFactoryFragment.StudyPlayerListener() {
 			@Override
			public void onStudyPlayerChange(
					CourseWareModel courseWareModel,
					GetCourseResourceInfoResultData info) {
				// The player hands over a courseware of the other viewer; the page plays it as its catalog does.
				if (courseWareModel != null && !courseWareModel.getCoursewareId().equals(coursewareId)) {
					// 文档播放器没有横屏
					if (courseWareModel.getType() == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					// Playback runs first, then setCoursewareId keeps the catalog highlight in
					// step with the new courseware.
					playCourseware(courseWareModel.getCoursewareId());
					setCoursewareId(courseWareModel.getCoursewareId());
				}
			}
 			@Override
			public void onCourseWareChange(CourseWareModel courseWareModel) {
				// Only updates the id and catalog selection; playback is not started here.
				if (courseWareModel!=null&&catalogFragment!=null&&courseWareModel.getCoursewareId()!=coursewareId) {
					setCoursewareId(courseWareModel.getCoursewareId());
 				}
			}
		});
		backButton.setOnClickListener(this);	
		playButton.setOnClickListener(this);
		// Requested last, after all three tab fragments exist, because the answer builds the tabs
		// from them.
		loadSingleCourseDetail();
	}
	
	/**
	 * Reacts only to a 200 result with at least one unanswered question. Example: three questions
	 * produce a prompt counting 3. Button 1 cancels, and button 0 opens the question dialog
	 * through a new PopQuestionManager rather than the singleton.
	 */
	private void handleLeakPopQuestion(ResultObject resultObject) {
		if (resultObject.getHead().getCode() == 200) {
			leakPopQuestion = ResultObject.getData(resultObject, LeakPopQuestionData.class);
			if (leakPopQuestion!=null&&leakPopQuestion.getQuestionList().size()>0) {
			final 	PopQuestionManager popManager = new PopQuestionManager(this);
				popManager.setOnPopQuestionListener(this);
				DialogUtil.showChoosePrompt(this, "提示", "您尚有"+leakPopQuestion.getQuestionList().size()+"道课程练习未作答，请先作答。", true, new DialogUtil.ChoiceListener() {
					
					@Override
					public void onClick(Dialog dialog, int whichButton) {
						if (whichButton==1) {//取消 
 							return;
						}
						if (whichButton==0) {
							popManager.showLeakPopQuestionDialog(leakPopQuestion);
						}
					}
				});
 			}
			
		}
		
	}
	
	/**
	 * Becomes true only for course type 0; finish() returns it as ".RETURN_ISADD".
	 */
	private boolean addReturnFlag = false;
	/**
	 * Set in setupTabs to true for assessment modes 3 and 4, false otherwise;
	 * showPopQuestionResult shows the score text only while it is true.
	 */
	private boolean showCourseware=true;
	
	/**
	 * Nothing happens while the activity is finishing. A non-200 result shows the server message
	 * and closes the page, and a null resource payload leaves the page idle.
	 */
	private void handleCourseResource(ResultObject obj){
		if (isFinishing()) {
			return;
		}
			if (obj.getHead().getCode() == 200) {
				GetCourseResourceInfoResultData courseResourceInfo =ResultObject.getData(obj, GetCourseResourceInfoResultData.class);
				this.resourceInfo=courseResourceInfo;
				if (courseResourceInfo!=null) {// 课程资源信息获取成功
					// Courseware choice order: the intent's id, then the last played courseware,
					// then, once the chapter list is known, the first courseware of the first
					// chapter.
					String currentCoursewareId=coursewareId;
					if (currentCoursewareId==null||"".equals(currentCoursewareId)) {
						currentCoursewareId=courseResourceInfo.getLastPlayCoursewareId();

					}
					// The chapter-list fallback only runs once the chapter list event has come in.
					// On that same path, listen-test times are copied onto the resource models;
					// getCourseWareModelById returns null only for an empty play list, and the
					// copy is then skipped.
					if ((currentCoursewareId == null || "".equals(currentCoursewareId))
							&& chapterListResult != null) {
						if (chapterListResult.getChapterList().size() > 0) {
							com.hb.weex.net.model.course.ChapterModel parentChapter = chapterListResult
									.getChapterList().get(0);
							if (parentChapter.getCoursewareList().size() > 0) {
								currentCoursewareId = parentChapter
										.getCoursewareList().get(0)
										.getCoursewareId();
							}
						}
						for (ChapterModel chapterModel : chapterList) {
							List<CourseWareModel> coursewareList = chapterModel
									.getCoursewareList();
							for (CourseWareModel courseWareModel : coursewareList) {
								CourseWareModel coursewareResource = courseResourceInfo
										.getCourseWareModelById(courseWareModel
												.getCoursewareId());
								if (coursewareResource != null) {
									coursewareResource
											.setCanTestListenTime(courseWareModel
													.getCanTestListenTime());
								}
							};
						};
					}
						// If no model matches the chosen id the page cannot play anything, so it
						// shows a toast and closes.
						CourseWareModel currentCoursewareModel=courseResourceInfo.getCourseWareModelById(currentCoursewareId);
						if (currentCoursewareModel!=null) {
							if (currentCoursewareModel.getCoursewareId() != null) {
								firstCoursewareId = currentCoursewareModel.getCoursewareId();
							}
						//加载弹出练习配置
						if (playModel.equals("1")&&(currentCoursewareModel.getType()!=1||(currentCoursewareModel.getType()==1&&currentCoursewareModel.getCoursewareLength()>0))){
							 loadPopQuestionConfig(); 
						}
					    String userId = AppManager.getInstance().getCurrentUser().getUserId();
						try {
 							// The resolved id is written back so the play button, catalog and
 							// later lookups share it.
 							coursewareId=currentCoursewareModel.getCoursewareId();
							if (playDirect) {
 								playCourseware(coursewareId);
 							}
							setCoursewareId(coursewareId);
 							}catch(Exception e) {
								e.printStackTrace();
							}
						}else{
 							ToastUtil.showToast(this, "无法定位课程资源");
							finish();
						}
				}
			}else{
				ToastUtil.showToast(this, obj.getHead().getMessage());
				finish();
			}

	}
	
	//再次学习课程
	@Subcriber(tag = ".SINGLECOURSE_RELEARN")
	private void studyAgain(RelearnNotify notify){
		// A relearn event reloads the detail, which rebuilds the tabs, and returns the pager to
		// the catalog page.
		loadSingleCourseDetail();//重新加载数据
		viewPager.setCurrentItem(0);//切换到课程目录
		
	}
	
	/**
	 * Updates the field and the catalog highlight only; use playCourseware to start playback.
	 */
	private void setCoursewareId(String coursewareId) {
		this.coursewareId = coursewareId;
 		if (catalogFragment != null) {
			catalogFragment.setCourseWareId(coursewareId);
 		}
 	}

	@Subcriber(tag = ".Event_ChangedCourseWareProgress")
	private void onEventChangeCourseWareProgress(EventChangedCourseWareProgress progress) {
		// Events for other courses are dropped; the schedule is narrowed to float for the
		// catalog's progress display.
		if (progress != null && progress.getCourseId().equals(lessonId) && catalogFragment != null) {
			catalogFragment.setSelectedCourseWareProgress(progress.getCourseWareId(), (float) progress.getSchedule());
		}
	}

	@Subcriber(tag = ".GET_COURSE_RESOURCE_INFO")
	private void onGetCourseResourceInfo(GetCourseChapterListResultData data) {
		// Stored before handleChapterList so handleCourseResource can use it for its fallback and
		// listen-time copy.
		chapterListResult = data;
		handleChapterList(data);
	}

	@Subcriber(tag = ".Event_PdfReader_SizeChanged")
	private void onPdfReaderSizeChanged(
			EventPdfReaderSizeChanged sizeChanged) {
		// backButton and centerContent are bound in iniViews together with titleBar, so one null
		// check covers all three.
		if (sizeChanged!=null&&titleBar!=null) {
			 // Size flag 0 restores the chrome. Any other flag hides all three for a full-size
			 // reader.
			 if (sizeChanged.getSizeFlag()==0) {
				titleBar.setVisibility(View.VISIBLE);
 				backButton.setVisibility(View.VISIBLE);
 				centerContent.setVisibility(View.VISIBLE);
			}else{
				titleBar.setVisibility(View.GONE);
				centerContent.setVisibility(View.GONE);
 				backButton.setVisibility(View.GONE);
 			}
		}
	}

	@Subcriber(tag = ".PLAY_COURSEWARE")
	private void onPlayCourseWare(String courseWareId) {
		// The play event changes the courseware and plays it, but does not call setCoursewareId,
		// so the catalog highlight is not moved here.
		this.coursewareId = courseWareId;
  		playCourseware(courseWareId);
 	}
	
	/**
	 * Stops on a null id, on play model "-1" after a notice, without the player fragment, and
	 * without network. On mobile data without a stored confirmation it shows the prompt and waits;
	 * otherwise it hides the cover and info, passes data to the player and refreshes multimediaId.
	 */
	private void playCourseware(String courseWareId){
		if(courseWareId==null){
			return;
		}
		coursewareId=courseWareId;
 		if (playModel.equals("-1")) {// 未开放课程
			if(noticeContent!=""&&noticeContent!=null){
				ToastUtil.showToast(this, noticeContent);
			}else{ToastUtil.showToast(this, "暂时未开放！");}
 			return;
		}
		if (studyViewFragment == null) {
			return;
		}
		if(!NetworkUtils.isNetworkAvailable(this)){//无网络环境
			ToastUtil.showToast(this, getString(R.string.no_network));
			return ;
		}
		// Dragging is allowed only in play model "0"; the flag goes to the player as its seventh
		// argument.
		boolean allowDrag=false;
	 	if (playModel.equals("0")) {
			allowDrag=true;//允许拖动
			}
		// The stored confirmation from ConfigManager is what lets later plays on mobile data skip
		// the prompt.
		boolean buttonState= ConfigManager.getInstance().getSwitchButtonState();
		// Network state 2 is treated as mobile data. Until the user confirms once, the prompt is
		// shown and playback waits for onButtonClick; the confirmation is stored in
		// ConfigManager and skips this for later plays.
		if (NetworkUtils.getNetworkState(this) == 2&&!buttonState) {//网络环境为移动网络，并且尚未确认继续播放
			View view = LayoutInflater.from(this).inflate(
			R.layout.course_continueplay_dialog_content, null);
			RoundCornerProgressBar mRoundCornerProgressBar = (RoundCornerProgressBar) view
			.findViewById(R.id.prg_study);
			final TextView mTextPercent = (TextView) view
			.findViewById(R.id.tv_progress);
			if (!buttonState) {
			// Registers this activity so the chosen button reaches onButtonClick, which resumes or
			// cancels playback.
			promptDialog.SetOnPromptDialogClickListener(this);
				promptDialog.showDialog(getString(R.string.warn), "您当前正在使用移动网络，继续播放将消耗流量。"
						, getString(R.string.course_dialog_button1), getString(R.string.course_dialog_button4));
			}else{
				coursePic.setVisibility(View.GONE);
				courseInfoLayout.setVisibility(View.GONE);
				ConfigManager.getInstance().setSwitchButtonState(true);
				String userId = AppManager.getInstance()
						.getCurrentUser().getUserId();
 				try {
					String trainSourceId = ConfigManager
							.getInstance().getApplicationContext()
							.getTrainSourceId();
					if (resourceInfo!=null) {
						resourceInfo.setOriginalAbilityId(trainSourceId);
						studyViewFragment.setData(userId, schemeId,
								resourceInfo.getCourseId(), courseWareId, resourceInfo,chapterList,
								allowDrag,true,false,false,courseDetail.getMarker());
 					}
					refreshMultimediaId();
  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
				String userId = AppManager.getInstance()
						.getCurrentUser().getUserId();
			try {
				// The cover and info are hidden before the player gets its data, so the player
				// area takes their place.
				coursePic.setVisibility(View.GONE);
				courseInfoLayout.setVisibility(View.GONE);
				String trainSourceId = ConfigManager.getInstance()
						.getApplicationContext().getTrainSourceId();
 				if (resourceInfo!=null) {
					resourceInfo.setOriginalAbilityId(trainSourceId);
					// The player receives data only when resourceInfo has arrived, and it is given
					// the train source id first.
					studyViewFragment.setData(userId, schemeId,
							resourceInfo.getCourseId(), courseWareId, resourceInfo,chapterList,
							allowDrag,true,false,false,courseDetail.getMarker());
				}
 				// Runs after setData so later pop-question params use the multimedia id of the
 				// courseware just started.
 				refreshMultimediaId();} catch (Exception e) {
				e.printStackTrace();
			}
		}
 		}
		
	/**
	 * Button 0 continues on mobile data: stores the confirmation, hides the cover and info, and
	 * hands the current courseware to the player. Button 1 shows the cover and info again and
	 * tells the player it is selected.
	 */
	@Override
	public void onButtonClick(int which) {
		switch (which) {
 		case 0:
			coursePic.setVisibility(View.GONE);
 			courseInfoLayout.setVisibility(View.GONE);
			// Saving the confirmation means the next playCourseware call on mobile data goes
			// straight to playback.
			ConfigManager.getInstance().setSwitchButtonState(true);
			String userId = AppManager.getInstance()
					.getCurrentUser().getUserId();
 			try {
 				// The flag stays true only for course types 0 or 2 while addReturnFlag is not set; the
 				// missing break lets other cases fall into default and clear it. Example:
 				// courseType 0 sets addReturnFlag in initTitleAndFragments, so it passes false.
 				boolean isAddReturnFlage=true;
				// Here the seventh player argument comes from the course type and add flag, where
				// playCourseware passes its drag flag in that position.
				switch (courseType) {
				case 0:
				case 2:
					if (!addReturnFlag) {
						break;
					}
				default:
 					isAddReturnFlage=false;
					break;
				}
				String trainSourceId = ConfigManager
						.getInstance().getApplicationContext()
						.getTrainSourceId();
				resourceInfo.setOriginalAbilityId(trainSourceId);
				studyViewFragment.setData(userId, schemeId,
						resourceInfo.getCourseId(), coursewareId, resourceInfo,chapterList,
						isAddReturnFlage,true,false,false,courseDetail.getMarker());
	 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// Cancelling brings back the cover and course info that playback had hidden.
			coursePic.setVisibility(View.VISIBLE);
			courseInfoLayout.setVisibility(View.VISIBLE);
			if (studyViewFragment!=null) {
				studyViewFragment.onSelectedFragment(true);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 根据当前课件更新多媒体ID
	 */
	private void refreshMultimediaId() {
		// Leaves multimediaId unchanged when resource info is missing or no courseware matches the
		// current id.
		if (resourceInfo != null) {
			CourseWareModel courseWareModel = resourceInfo
					.getCourseWareModelById(coursewareId);
			if (courseWareModel != null) {
				multimediaId = courseWareModel.getMultimediaId();
			}
		}
	}
	
	@Subcriber(tag = ".Event_SHOW_POP_QUESTION")
	private void onEventShowPopQuestion(
			EventShowPopQuestion eventShowPopQuestion) {
		// Play model "0" never shows pop questions, and a type 1 courseware with length 0 or less
		// is skipped, the same rule used for loading the config.
		if (!playModel.equals("0")) {
			CourseWareModel currentCoursnewareModel = getCurrentCourseWare();
			if (currentCoursnewareModel.getType()==1&&currentCoursnewareModel.getCoursewareLength()<=0) {
				return;
			}
 			showPopQuestion(eventShowPopQuestion);
 		}
	}

	/**
	 * Assessment mode 2 shows only the catalog, mode 3 shows catalog and check with the second
	 * radio hidden, and every other mode shows all three tabs. The offscreen limit is the page
	 * count minus one. Modes 3 and 4 may then request pop-question status and unanswered
	 * questions.
	 */
	private void setupTabs(){
		if(courseDetail!=null){
			if(courseDetail.getAssessMode() == 2){
				pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
				pagerAdapter.addTab(catalogFragment);
 				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(0);
				viewPager.setCurrentItem(0);
				tabSecond.setVisibility(View.GONE);
				tabThree.setVisibility(View.GONE);
				// Captured right after the pager is set to page 0, so it is 0 for the life of
				// these listeners.
				final int initialItem = viewPager.getCurrentItem();
				tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
 						switch (arg1) {
						case R.id.view_tab_first:
 							viewPager.setCurrentItem(0);
							break;
						default:
							if (initialItem==0&&popScoreShown) {
								popExciseText.setVisibility(View.VISIBLE);
							}else
								popExciseText.setVisibility(View.GONE);
							break;
						}
 					}
				});
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
								// Checking the radio keeps the tab group in step with swipes; the
								// resulting checked callback moves the pager to the page it is
								// already on.
								tabGroup.check(R.id.view_tab_first);
 							break;
						default:
 							break;
						}
						updateTabState();
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}else if(courseDetail.getAssessMode() == 3){
				
				pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
				pagerAdapter.addTab(catalogFragment);
				pagerAdapter.addTab(checkFragment);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOffscreenPageLimit(1);
				viewPager.setCurrentItem(0);
				final int initialItem = viewPager.getCurrentItem();
				tabSecond.setVisibility(View.GONE);
				tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
 						switch (arg1) {
						case R.id.view_tab_first:
 							viewPager.setCurrentItem(0);
							break;
 						// The third radio maps to page 1 here because the second radio is hidden
 						// and the check fragment is the second page.
 						case R.id.view_tab_three:
 							viewPager.setCurrentItem(1);
 							break;
						default:
							if (initialItem==0&&popScoreShown) {
								popExciseText.setVisibility(View.VISIBLE);
							}else
								popExciseText.setVisibility(View.GONE);
							break;
						}
 					}
				});
				
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
								tabGroup.check(R.id.view_tab_first);
 							break;
						case 1:
 							tabGroup.check(R.id.view_tab_three);
 							break;
						default:
 							break;
						}
						updateTabState();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}else{
				
				pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
				pagerAdapter.addTab(catalogFragment);
				pagerAdapter.addTab(testFragment);
				pagerAdapter.addTab(checkFragment);
				// With three pages, a limit of 2 keeps every tab fragment alive while swiping.
				viewPager.setOffscreenPageLimit(2);
				viewPager.setAdapter(pagerAdapter);

				viewPager.setCurrentItem(0);
				final int initialItem = viewPager.getCurrentItem();
				tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
 						switch (arg1) {
						case R.id.view_tab_first:
 							viewPager.setCurrentItem(0);
							break;
						case R.id.view_tab_second:
 							viewPager.setCurrentItem(1);
							break;
						case R.id.view_tab_three:
 							viewPager.setCurrentItem(2);
 							break;
						default:
							if (initialItem==0&&popScoreShown) {
								popExciseText.setVisibility(View.VISIBLE);
							}else
								popExciseText.setVisibility(View.GONE);
							break;
						}
 					}
				});
				
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
								tabGroup.check(R.id.view_tab_first);
 							break;
						case 1:
 							tabGroup.check(R.id.view_tab_second);
 							break;
						case 2:
 							tabGroup.check(R.id.view_tab_three);

 							break;
						default:
 							break;
						}
						updateTabState();
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
 			}
			//根据屏幕计算封面图片尺寸
			int screenWidth=ScreenUtil.getScreenPixels(this)[0];
 			//获取布局
			ViewGroup.LayoutParams   para;
			// The cover takes the full screen width and a 16:9 height.
			para = coursePic.getLayoutParams();
			para.width=screenWidth;
			// Example: a width of 1080 gives 1080 × 9 / 16 = 607.5, truncated to 607.
			para.height=(int) (screenWidth*9.0f/16.0f);
			coursePic.setLayoutParams(para);
			//显示图片
			ImageUtils.displayImage(courseDetail.getCoursePicPath(), coursePic,
					R.drawable.course_list_default_pic);
			courseNameText.setText(courseDetail.getCourseName());	

			if(courseDetail.getAssessMode() == 3 || courseDetail.getAssessMode() == 4){
				showCourseware = true;
				if(!courseDetail.isAssessmentResult()){//如果评估未通过
					loadPopQuestionStatus();
				}
				// The unanswered-question check also needs a schedule of 100 or more. Example:
				// schedule 100 and not passed sends both requests, schedule 80 sends only the
				// status request.
				if(!courseDetail.isAssessmentResult() && courseDetail.getSchedule()>=100){
					loadLeakPopQuestionStatus();
				}
			}else{
				showCourseware = false;
			}
			// Registered after the tabs exist so the tab pages receive the pager size.
			setupPageMeasureEvent();
		}
	}
	
	private void loadLeakPopQuestionStatus(){
		// Its answer goes to handleLeakPopQuestion through dispatchMessage.
		CourseInterfaces.getLeakPopQuestionStatus(handler, lessonId, schemeId, courseType);
	}
	
	private void loadPopQuestionStatus(){
		// Also called from onClose, so the score text refreshes after the prompt dialog is closed.
		CourseInterfaces.getPopQuestionStatus(handler, lessonId, schemeId,packageId);
	}
	
	/**
	 * 显示课程练习分数
	 */
	private void showPopQuestionResult() {
		// Three texts: no questions with auto-pass, no questions without auto-pass, or the score
		// summary. A practice score of -1 is printed as a dash, for example "得分：-分". The text
		// shows only while showCourseware is true, and popScoreShown records the result.
		if (showCourseware) {
			String score="";
			if(!popQuestionModelData.isHasQuestions()&&popQuestionModelData.isAutoPass()) {//如果课程练习没有试题，且支持自动得分
				score="当前课程无课程练习试题，系统自动将课程练习题得分设置为合格！";
			}else if(!popQuestionModelData.isHasQuestions()&&!popQuestionModelData.isAutoPass()){//如果课程练习没有试题，且不支持自动得分
				score="当前课程无课程练习试题，请联系平台管理员或向客服反馈此问题！";
			}else {
				if (popQuestionModelData.getPopQuestionAnswerResult().getPracticScore() == -1) {
					score = "课程练习：" + "得分：" + "-分，合格分：" + popQuestionModelData.getPopQuestionAnswerResult().getPassScore() + "分\n" + "答题情况：" + "答对"
							+ popQuestionModelData.getPopQuestionAnswerResult().getCorrectNum() + "题，已答"
							+ popQuestionModelData.getPopQuestionAnswerResult().getAnsweredNum() + "题，未答"
							+ popQuestionModelData.getPopQuestionAnswerResult().getUnAnswerNum() + "题";
				} else {
					score = "课程练习：" + "得分：" + popQuestionModelData.getPopQuestionAnswerResult().getPracticScore() + "分，合格分："
							+ popQuestionModelData.getPopQuestionAnswerResult().getPassScore() + "分\n" + "答题情况：" + "答对"
							+ popQuestionModelData.getPopQuestionAnswerResult().getCorrectNum() + "题，已答"
							+ popQuestionModelData.getPopQuestionAnswerResult().getAnsweredNum() + "题，未答"
							+ popQuestionModelData.getPopQuestionAnswerResult().getUnAnswerNum() + "题";
				}
			}
			popExciseText.setText(score);
			popExciseText.setVisibility(View.VISIBLE);
		  popScoreShown = true;
		} else {
			popExciseText.setVisibility(View.GONE);
			popScoreShown = false;
		} 
	}
	
	private void setupPageMeasureEvent() {
		viewPager
				.getViewTreeObserver()
				.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// onPreDraw runs before each frame, so the measured size is posted
								// again on every pass, not only once.
								int height = viewPager.getMeasuredHeight();
								int width = viewPager.getMeasuredWidth();
								Map<String, Integer> measureParams = new HashMap<String, Integer>();
								measureParams.put("width", width);
								measureParams.put("height", height);
								EventBus.getDefault().post(measureParams,
										".GET_VIEW_PAGE_INFO");
								// Returning true lets the frame draw; false would cancel it.
								return true;
							}
						});
	}

	/**
	 * Shows the score text only on page 0 when a score was shown. Then every BaseFragment page is
	 * told whether it is selected, and the test page receives courseDetail whenever it becomes the
	 * current page.
	 */
	private void updateTabState() {
		 
		if(this.viewPager!=null){
			int currentItem = viewPager.getCurrentItem();
			if (currentItem==0&&popScoreShown) {
				popExciseText.setVisibility(View.VISIBLE);
			}else
				popExciseText.setVisibility(View.GONE);
 			for (int i = 0; i <pagerAdapter.getCount(); i++) {
 				Fragment fragment = pagerAdapter.getItem(i);
 				if (fragment instanceof BaseFragment) {
				if (i == currentItem) {
 					((BaseFragment) fragment).onSelectedFragment(true);
 					if(fragment instanceof SingleCourseTestFragment){
 						((SingleCourseTestFragment) fragment).setData(courseDetail);
 					}
 				}else{
 					((BaseFragment) fragment).onSelectedFragment(false);
 				}
				}
 			}
		}
	}
	
	
	//获取当前播放课件
		public CourseWareModel getCurrentCourseWare() {
			// Searches every chapter for the current id and returns a blank CourseWareModel, not
			// null, when nothing matches, so callers can read its type without a null check.
			CourseWareModel courseWareModel=new CourseWareModel();
			for (int j = 0,m=chapterList.size(); j < m; j++) {
 				List<CourseWareModel> coursewareList = chapterList.get(j).getCoursewareList();
 				for (CourseWareModel courseWare : coursewareList) {
					if (courseWare.getCoursewareId().equals(coursewareId)) {
 						courseWareModel=courseWare;
 						break;
					}
 				}
 			}
			return courseWareModel;
 		}
	
 	@Override
	protected void onResume() {
		super.onResume();
  	}
	
 	@Override
	public void finish() {
 		// The launch intent is returned as an OK result on every close path, such as the back
 		// button, the title button or a failed resource result.
 		final Intent intent = getIntent();
		// Carries the add flag back to the caller.
		intent.putExtra(".RETURN_ISADD", addReturnFlag);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
	
 	/**
	 * 申请写入系统Settings权限
	 * 安卓6.0申请写入系统权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestWriteSettingsPermission() {
		// On API 23 and above, opens the system write-settings screen with request code 10000 when
		// the app cannot write settings, then checks storage permissions whether or not that
		// screen was opened.
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.System.canWrite(this)) {
					Uri mSelfPackageUri = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, mSelfPackageUri);
					startActivityForResult(intent, 10000);
				}
				requestStoragePermission();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestStoragePermission() {
		// Only denied permissions count; with none denied nothing is launched.
		List<String> needPermissions = kr.co.namee.permissiongen.internal.Utils.findDeniedPermissions(this, storagePermissions);
		if (needPermissions.size() != 0) {
			Intent intent = new Intent(SingleCourseDetailActivity.this, GrantPermissionActivity.class);
			intent.putExtra("PARAM_PERMISSION_NAME_LIST", storagePermissions);
			// The grant callback is a static field on GrantPermissionActivity, so it is set before
			// the activity starts.
			GrantPermissionActivity.mGrantedListener = this;
			startActivity(intent);
		}
	}
	
	
	/**
	 * 处理请求系统设置权限后的返回值
	 */
	@Override
	@TargetApi(23)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After returning from the write-settings screen, a toast asks the user to allow the
		// permission if it is still missing.
		case 10000:
			if (Build.VERSION.SDK_INT >= 23) {
	            if (!Settings.System.canWrite(this)) {
	            	ToastUtil.showToast(this,getString(R.string.allow_write_settings));
	            } 
	        }
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first so no bus event reaches this activity while it is being torn down.
		EventBus.getDefault().unregister(this);
		if (playModel.equals("1")){
		}
		if (promptDialog != null) {
			promptDialog.close();
		}
 		// The singleton manager is cleaned so it does not keep params from this page.
 		PopQuestionManager.getInstance(this).clean();
		try {	
			// Exceptions from the superclass teardown are printed instead of thrown.
			super.onDestroy();
 		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
 	@Override
	public void onDismiss() {
 		
	}

	@Override
	public void onOpen() {
		// Playback pauses while the prompt dialog is open.
		if (studyViewFragment!=null&&studyViewFragment.isPlaying()) {
			studyViewFragment.pauseStudy();
		}
	}

	@Override
	public void onClose() {
		// Closing the dialog restarts the player and reloads the pop-question status.
		if (studyViewFragment!=null) {
			studyViewFragment.startStudy();
		}
		loadPopQuestionStatus();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent window format is set before any content view is added.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
  			try {
			// The shared StudyController is configured before the player fragment is created in
			// iniViews; failures are only printed.
			StudyController.getInstance().setVideoPlayerType(1);
			StudyController.getInstance().setIsForward(false);
			StudyController.getInstance().setStudyPlatform(
					6,
					ConfigManager.getInstance().getApplicationContext().getStudyServeDomain()
			);
			StudyController.getInstance().setBusinessPlatformModel(ConfigManager.getInstance().getPlatformModel());
		} catch (Exception e) {
			e.printStackTrace();
		}
			// The page starts in portrait; landscape is requested elsewhere and handled in
			// onConfigurationChanged.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.single_coursedetail);
		if (Build.VERSION.SDK_INT >= 23) {
			requestWriteSettingsPermission();
		}
		// Extras are read before the views and fragments, which pass these fields into their
		// arguments.
		readIntentParams(getIntent());
		iniViews();
		initTitleAndFragments();
		// Posting runs the orientation event after the current layout work, once the player
		// fragment has had a chance to attach.
		tabGroup.post(new Runnable() {
			@Override
			public void run() {
				EventOrientationChanged orientation = new EventOrientationChanged();
				orientation.setOrientation(-1);
				EventBus.getDefault().post(orientation, ".Event_OrientationChanged");
			}
		});
		// Registration comes last, so bus events posted before this point are not received.
		EventBus.getDefault().register(this);

	}
	
	@Override
	public void onGrantSuccess() {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player sees every key first.
		boolean handled = false;
		if (studyViewFragment!=null) {
			handled = studyViewFragment.onKeyDown(keyCode, event);
		}
		// 播放器已处理按键时不交给Activity处理
		if (handled) {
			// A key the player consumed returns false instead of going to the activity's default
			// handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		 switch (view.getId()) {
		case R.id.btn_play:
			// firstCoursewareId is empty until the resource result arrives; playCourseware rejects
			// only null.
			playCourseware(firstCoursewareId);
			setCoursewareId(firstCoursewareId);
 			break;
		case R.id.btn_back:
 			finish();
			break;
 		default:
			break;
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (titleBar!=null) {
			// Fullscreen follows the requested orientation, not newConfig; landscape hides the
			// chrome and leaving it brings the chrome back.
			int screenOrientation = getRequestedOrientation();
			// Only the two landscape values hide the title, back button and center content; any
			// other requested orientation restores them.
			if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
 				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					titleBar.setVisibility(View.GONE);
					centerContent.setVisibility(View.GONE);
									backButton.setVisibility(View.GONE);
			} else {
 
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				titleBar.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				centerContent.setVisibility(View.VISIBLE);
			}
			if (studyViewFragment!=null) {
				Log.d("onConfigurationChanged", "execute...");
				// The player is told it is selected again after each configuration change.
				studyViewFragment.onSelectedFragment(true);
			}
		}
	}

}
