/*
 * Hosts one child study fragment at a time, choosing a PDF reader, error view, video player or
 * multi-view fragment from the courseware type, and forwards playback commands such as start,
 * pause, seek and key presses to it. setData and playSingleVideo build the child, wire its
 * callbacks, give it data and swap it into the content container. An anti-fake child is added once
 * into its own container and is kept in step with courseware changes and progress. Event bus
 * handlers and adjustPlayerHeight resize the root view between a height derived from the screen
 * width and full height. Both setData and playSingleVideo touch the logo image, so the view must
 * already be created.
 */
package com.hb.studycontrol.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.hb.common.android.logging.LogUtils;
import com.hb.studycontrol.R;
import com.hb.studycontrol.StudyController;
import com.hb.studycontrol.play.PlayManager;
import com.hb.studycontrol.screen.ScreenUtil;
import com.hb.studycontrol.net.model.Event.EventOrientationChanged;
import com.hb.studycontrol.net.model.Event.EventPdfReaderSizeChanged;
import com.hb.studycontrol.net.model.MarkerModel;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.net.model.course.MultimediaModel;
import com.hb.studycontrol.net.model.course.ResourceModel;
import com.hb.studycontrol.ui.ErrorView.ErrorViewFragment;
import com.hb.studycontrol.ui.antifakeview.AntiFakeFragment;
import com.hb.studycontrol.ui.multiview.MultiViewFragment;
import com.hb.studycontrol.ui.pdfreader.PdfViewerFragment;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * @description 播放视图工厂
 */
public class StudyViewFactoryFragment extends Fragment {

	/**
	 * Child fragment manager; assigned only on the first setData or playSingleVideo call, together
	 * with antiFakeFragment, and reused by later transactions.
	 */
	private FragmentManager fragmentManager;

	/**
	 * The child currently shown and receiving forwarded calls; null until the first setData or
	 * playSingleVideo picks a type.
	 */
	private StudyViewBaseFragment currentFragment;
	/**
	 * This field and the three below each hold the last instance built for their kind; every
	 * matching setData call creates a new one rather than reusing it.
	 */
	private StudyViewBaseFragment errorFragment;
	private PdfViewerFragment pdfFragment;
	private VideoPlayerFragment videoFragment;
	private MultiViewFragment multiViewFragment;
	/**
	 * Created once and placed in fl_antifake_content; it receives the ids of whichever child
	 * reports a courseware change.
	 */
	private AntiFakeFragment antiFakeFragment;
	/**
	 * Outer listener; it can only be replaced by a non-null value, see
	 * setOnStudyPlayerChangeListener.
	 */
	private StudyPlayerListener mListener;
	private ImageView imgLogo;
	/**
	 * Root view kept across onDestroyView so that onCreateView can return the same inflated layout
	 * again.
	 */
	private View view;
	/**
	 * Last isContinuous passed to setData; playSingleVideo forwards it unchanged, so it is false
	 * until setData has run.
	 */
	private boolean dataFlag = false;
	/**
	 * Logo visibility applied whenever a child is installed or the view is bound.
	 */
	private boolean displayPlayerBg = false;

	/**
	 * Test flag of the latest setData or playSingleVideo call; copied into PlayManager before the
	 * child receives its data.
	 */
	private boolean isTest;

	/**
	 * @description 初始化view
	 */
	private void bindViews(View view) {
		imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		// Applying the stored flag right after inflation lets a value set through
		// setDisplayPlayerBg before the view existed take effect.
		setPlayerBgVisible(displayPlayerBg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logDebug("home", "StudyViewFactoryFragment");
		// A retained view is still attached to its previous container and must be detached before
		// it is returned again. bindViews is skipped because imgLogo is still bound.
		if (null != view) {
			ViewGroup p = (ViewGroup) view.getParent();
			if (null != p) {
				p.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.study_viewfactory_fg, null);
			bindViews(view);
		}
		// Registration happens on every onCreateView, and unregistration in onDestroyView.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	// 用来更新pdf的高度
	@Subcriber(tag = ".Event_PdfReader_SizeChanged")
	private void onPdfReaderSizeChanged(EventPdfReaderSizeChanged actionEvent) {
		if (actionEvent != null) {
			// 重置pdf高度
			int[] pixels = null;
			// Size flag 0 gives a height derived from the screen width: for example, a width of
			// 1080 px gives (int)(1080 / 1.7142857) = 630 px. Any other flag makes the view fill
			// its parent.
			if (actionEvent.getSizeFlag() == 0) {
				pixels = ScreenUtil.getScreenPixels(getActivity());
				int width = pixels[0];
				int height = (int) (pixels[0] / 1.7142857F);
				
				getView().getLayoutParams().height = height;
				getView().setLayoutParams(getView().getLayoutParams());
			} else {
				pixels = ScreenUtil.getScreenPixels(getActivity());
				int width = pixels[0];
				int height = pixels[1];
				
				getView().getLayoutParams().height = LayoutParams.MATCH_PARENT;
				getView().setLayoutParams(getView().getLayoutParams());
			}

			// After resizing, the current child receives onSelectedFragment(true), the same call
			// that onSelectedFragment passes down.
			if (currentFragment != null)
				currentFragment.onSelectedFragment(true);
		}
	}

	@Subcriber(tag = ".Event_OrientationChanged")
	private void onOrientationChanged(EventOrientationChanged actionEvent) {
		// Ignores the event's contents and recomputes from the activity's requested orientation.
		adjustPlayerHeight();
	}

	/**
	 * @description 通过当前屏幕方向确定窗口高度
	 */
	protected void adjustPlayerHeight() {
		// Only portrait and sensor portrait requests get the width-derived height, using the same
		// divisor as the PDF handler. Every other value, including unspecified, fills the parent.
		// The requested orientation is read, not the physical one.
		int orientation = getActivity().getRequestedOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
			int[] pixels = ScreenUtil.getScreenPixels(getActivity());
			int width = pixels[0];
			int height = (int) (pixels[0] / 1.7142857F);
			
			getView().getLayoutParams().height = height;
			getView().setLayoutParams(getView().getLayoutParams());
		} else {
			int[] pixels = ScreenUtil.getScreenPixels(getActivity());
			int width = pixels[0];
			int height = pixels[1];
			
			getView().getLayoutParams().height = LayoutParams.MATCH_PARENT;
			getView().setLayoutParams(getView().getLayoutParams());
		}
	}

	/**
	 * @description 获取当前播放位置
	 */
	public int getCurPosition() {
		// Returns 0 when no child exists; getLength and isPlaying fall back the same way, to 0 and
		// false.
		if (currentFragment != null) {
			return currentFragment.getCurPosition();
		} else {
			return 0;
		}
	}

	/**
	 * @description 获取当前播放长度
	 */
	public int getLength() {
		if (currentFragment != null) {
			return currentFragment.getLength();
		} else {
			return 0;
		}
	}

	/**
	 * @description 获取当前播放状态
	 */
	public boolean isPlaying() {

		if (currentFragment != null) {
			return currentFragment.isPlaying();
		} else {
			return false;
		}
	}
	
	public boolean isTest(){
		return isTest;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a child the key is reported as not handled.
		if (currentFragment == null) {
			return false;
		}
		return currentFragment.onKeyDown(keyCode, event);
	}

	/**
	 * @description 当前fragment被选中时重置高度并通知子fragment
	 */
	public void onSelectedFragment(boolean isSelect) {
		// Does nothing on deselection or before the view is created, since adjustPlayerHeight
		// reads getView().
		if (isSelect && getView() != null) {
			// 重置高度
			adjustPlayerHeight();

			if (currentFragment != null)
				currentFragment.onSelectedFragment(isSelect);
		}
	}

	/**
	 * @description 暂停视频播放
	 */
	public void pauseStudy() {
		if (currentFragment != null) {
			currentFragment.pauseStudy();
		}
	}

	/**
	 * @description 播放普通视频
	 * @param videoUrl
	 *            视频地址
	 * @param videoName
	 *            视频名称
	 */
	public void playSingleVideo(String videoUrl, String videoName)
			throws Exception {
		// Both checks run before any state changes, so a rejected call leaves the current child in
		// place.
		if (videoUrl == null || "".equals(videoUrl)) {
			throw new Exception("videoUrl 不能为空");
		}

		if (getActivity() == null || getView() == null) {
			throw new Exception("页面加载完成后，再调用");
		}
		// Single-video playback always runs as a test session, whatever flag was set before.
		setIsTest(true);

		videoFragment = new VideoPlayerFragment();
		currentFragment = videoFragment;

		if (currentFragment != null) {

			setPlayerBgVisible(displayPlayerBg);

			// antiFakeFragment and fragmentManager are initialised together on the first call
			// only. The anti-fake transaction uses an asynchronous commit, while the content swap
			// below uses commitNow.
			if (antiFakeFragment == null) {
				antiFakeFragment = new AntiFakeFragment();
				fragmentManager = getChildFragmentManager();

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.fl_antifake_content, antiFakeFragment);
				transaction.commit();
			}

			// Unlike setData, no progress or handout listener is attached here, so the anti-fake
			// child only learns ids from courseware changes.
			currentFragment.setOnCourseWareChangeListener(new StudyViewBaseFragment.CourseWareChangeListener() {

				@Override
				public void onCourseWareChange(CourseWareModel cwmodel,
						StudyViewBaseFragment fragment) {

					if (fragment != null) {
						LogUtils.logDebug("mCourseWareChangeListener",
								" onCourseWareChange(CourseWareModel model, StudyViewBaseFragment fragment) ");

						// Copies the reporting child's user, class, course and courseware ids into
						// the anti-fake child and points it at that child.
						antiFakeFragment.setData(fragment.getParamUserId(),
								fragment.getParamClassId(),
								fragment.getParamCourseId(),
								fragment.getParamCourseWareId());
						antiFakeFragment.setFragment(fragment);
					}

					if (mListener != null) {
						mListener.onCourseWareChange(cwmodel);
					}

				}

				@Override
				public void onStudyPlayerChange(CourseWareModel cwmodel,
						StudyViewBaseFragment fragment) {

					if (mListener != null) {
						mListener.onStudyPlayerChange(cwmodel,
								fragment.getParamCoursewareListResultData());
					}

				}

			});

			// 创建假数据
			GetCourseResourceInfoResultData cources = new GetCourseResourceInfoResultData();
			// Builds a one-item course: a type 2 courseware, the type that setData maps to the
			// video player, named videoName, whose single multimedia entry holds one resource
			// carrying videoUrl.
			cources.setCourseId("");
			cources.setTest(true);

			List<CourseWareModel> list = new ArrayList<>();
			CourseWareModel cwModel = new CourseWareModel();
			cwModel.setType(2);
			cwModel.setCoursewareId("");
			cwModel.setCoursewareName(videoName);
			ResourceModel rModel = new ResourceModel();
			rModel.setResUrl(videoUrl);
			List<MultimediaModel> mmList = new ArrayList<MultimediaModel>();
			MultimediaModel mmModel = new MultimediaModel();
			mmModel.getResList().add(rModel);
			mmList.add(mmModel);
			cwModel.setMultimediaList(mmList);

			list.add(cwModel);
			cources.setCoursewarePlayList(list);

			// 交互view切换
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.layout_fgcontent, currentFragment);
			ft.commitNow();

			PlayManager.getInstance().setIsTest(isTest());

			// 是否支持分享
			currentFragment.setParamShareable(false);

			// No real ids are supplied. The true and false arguments sit in the isTest and notify
			// positions used by setData, and dataFlag carries the last continuous setting.
			currentFragment.setData("", "", "", "", cources, true, false,
					dataFlag);

		}

	}

	/**
	 * @description 拖动播放位置
	 * @param adv
	 *            播放位置
	 */
	public void seek(int adv) {
		// Ignored when no child exists.
		if (currentFragment != null) {
			currentFragment.seek(adv);
		}
	}

	public void setData(String useId, String classId, String courseId,
			String coursewareId,
			final GetCourseResourceInfoResultData cources,
			final List<ChapterModel> chapterList, boolean isTest, boolean notify,
			boolean isContinuous, boolean isShareable)
			throws Exception {
		// Delegates with a null markerList.
		setData(useId, classId, courseId, coursewareId, cources, chapterList,
				isTest, notify, isContinuous, isShareable, null);
	}

	/**
	 * @description 播放课件
	 * @param useId
	 *            当前登陆用户编号
	 * @param classId
	 *            班级编号
	 * @param courseId
	 *            课程编号
	 * @param coursewareId
	 *            课件编号
	 * @param cources
	 *            课程模型
	 * @param chapterList
	 *            章节列表
	 * @param isTest
	 *            是否测试方式
	 * @param notify
	 *            是否重置高度
	 * @param isContinuous
	 *            是否连续播放
	 * @param isShareable
	 *            是否支持分享
	 * @param markerList
	 *            初始化数据有书签等使用
	 */
	public void setData(String useId, String classId, String courseId,
			String coursewareId,
			final GetCourseResourceInfoResultData cources,
			final List<ChapterModel> chapterList, boolean isTest, boolean notify,
			boolean isContinuous, boolean isShareable, List<MarkerModel> markerList) throws Exception {
		// Only cources is checked; coursewareId must match an entry in it, because the type switch
		// reads cwModel directly.
		if (cources == null) {
			throw new Exception("data 不能为空");
		}

		// Remembered so that the content transaction is committed only if a different child was
		// chosen.
		StudyViewBaseFragment oldFragment = currentFragment;
		// Marks StudyController as logged in on every call, before the courseware is examined.
		StudyController.getInstance().setLogined(true);

		// A null classId is normalised before it reaches the child; the other ids are passed as
		// given.
		if (classId == null) {
			classId = "";
		}
		
		dataFlag = isContinuous;
		
		setIsTest(isTest);

		// The courseware type selects the child: type 1 inspects the first resource URL, type 2
		// uses the video player and type 3 uses the multi-view fragment.
		CourseWareModel cwModel = cources.getCourseWareModelById(coursewareId);
		switch (cwModel.getType()) {
		case 1:
			String url = cwModel.getResList().get(0).getResUrl();
			if (url != null && !url.equals("")) {
				// The extension is the text after the last dot, compared case-sensitively.
				// "a/b.pdf" gives "pdf" and the PDF reader, while "a/b.PDF" gives "PDF" and the
				// error view. A URL with no dot yields the whole URL.
				String urlType = url.substring(url.lastIndexOf(".") + 1);
				if (urlType.equals("pdf")) {
					pdfFragment = new PdfViewerFragment();
					currentFragment = pdfFragment;
				} else {
					errorFragment = new ErrorViewFragment();
					currentFragment = errorFragment;
				}
			} else {
				errorFragment = new ErrorViewFragment();
				currentFragment = errorFragment;
			}

			break;
		case 2:
			videoFragment = new VideoPlayerFragment();
			currentFragment = videoFragment;
			break;

		case 3:
			multiViewFragment = new MultiViewFragment();
			currentFragment = multiViewFragment;
			break;
		// Any other type leaves currentFragment unchanged, so the steps below re-wire and re-feed
		// the child already shown, if there is one, and the replace is skipped.
		default:
			break;
		}
		if (currentFragment != null) {

			// Re-applies the logo visibility; when the logo is shown, its view is handed to the
			// new child.
			setPlayerBgVisible(displayPlayerBg);

			if (antiFakeFragment == null) {
				antiFakeFragment = new AntiFakeFragment();
				fragmentManager = getChildFragmentManager();

				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.fl_antifake_content, antiFakeFragment);
				transaction.commit();
			}

			currentFragment.setOnCourseWareChangeListener(new StudyViewBaseFragment.CourseWareChangeListener() {

				@Override
				public void onCourseWareChange(CourseWareModel cwmodel,
						StudyViewBaseFragment fragment) {

					if (fragment != null) {
						LogUtils.logDebug("mCourseWareChangeListener",
								" onCourseWareChange(CourseWareModel model, StudyViewBaseFragment fragment) ");

						antiFakeFragment.setData(fragment.getParamUserId(),
								fragment.getParamClassId(),
								fragment.getParamCourseId(),
								fragment.getParamCourseWareId());
						antiFakeFragment.setFragment(fragment);
					}

					if (mListener != null)
						mListener.onCourseWareChange(cwmodel);

				}

				@Override
				public void onStudyPlayerChange(CourseWareModel cwmodel,
						StudyViewBaseFragment fragment) {

					if (mListener != null) {
						mListener.onStudyPlayerChange(cwmodel,
								fragment.getParamCoursewareListResultData());
					}

				}

			});

			// Progress updates from the child are forwarded to the anti-fake child.
			currentFragment
					.setOnCourseWareProgressUpdateListener(new StudyViewBaseFragment.CourseWareProgressUpdateListener() {

						@Override
						public void onCourseWareProgressUpdate(
								StudyViewBaseFragment fragment) {

							if (antiFakeFragment != null) {
								antiFakeFragment
										.onCourseWareProgressUpdate(fragment);
							}

						}
					});

			// Handout events are acted on only when the child current at event time is a
			// MultiViewFragment; for any other child they are dropped.
			currentFragment
					.setOnHandOutSelectedListener(new StudyViewBaseFragment.HandOutListener() {

						@Override
						public void onHandOutShow(boolean isShow) {
							if (currentFragment instanceof MultiViewFragment) {
								((MultiViewFragment) currentFragment)
										.onHandOutShow(isShow);
							}
						}

						@Override
						public void onHandOutSelected(HandOutModel hoModel) {

							if (currentFragment instanceof MultiViewFragment) {
								// A failure in setHandOutData is printed and swallowed, so the
								// callback does not throw back into the child.
								try {
									((MultiViewFragment) currentFragment)
											.setHandOutData(hoModel);
									LogUtils.logDebug("onHandOutSelected",
											"onHandOutSelected:"
													+ hoModel.getPlayUrl());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});

			// PlayManager receives the flag before the child's setData runs.
			PlayManager.getInstance().setIsTest(isTest());

			// 是否支持分享
			currentFragment.setParamShareable(isShareable);

			// Data goes to the child before the chapter list and the back-reference to this
			// factory are set, and before the child is attached.
			currentFragment.setData(useId, classId, courseId, coursewareId,
					cources, isTest, notify, dataFlag,
					markerList);

			currentFragment.setParamChapterList(chapterList);
			currentFragment.setStudyViewFactoryFragment(this);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Skipped when the switch kept the same child.
			if (oldFragment != currentFragment) {
				ft.replace(R.id.layout_fgcontent, currentFragment);
				// At once: the new child listens before the init reply that its setData asked for comes back,
				// and the replaced one no longer does.
				ft.commitNow();
			}
		}

		// When notify is true, the view is resized immediately through adjustPlayerHeight.
		if (notify) {
			// 重置高度
			adjustPlayerHeight();
		}

	}

	/**
	 * @description 是否显示播放器背景
	 * @param isShow
	 *            是否显示
	 */
	public void setDisplayPlayerBg(boolean isShow) {
		// Only stores the flag; it takes effect the next time a child is installed.
		displayPlayerBg = isShow;
	}
	
	public void setIsTest(boolean isTest){
		this.isTest = isTest;
	}
	/**
	 * @description 设置播放器logo
	 */
	public void setLogo(int logoId, String logoUrl) {
		// Ignored when no child exists, and a child created later does not receive this logo.
		if (currentFragment != null) {
			currentFragment.setLogo(logoId, logoUrl);
		}
	}

	/**
	 * @description 设置阶段组件变化时监听
	 */
	public void setOnStudyPlayerChangeListener(StudyPlayerListener listener) {

		// A null listener is ignored, so an existing listener cannot be cleared this way.
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * @description 设置播放器背景图片可见性
	 * @param isVisible
	 *            是否显示
	 */
	public void setPlayerBgVisible(boolean isVisible) {
		// Only switches between VISIBLE and INVISIBLE, so a GONE logo stays GONE in both
		// directions.
		if (!isVisible) {
			if (imgLogo.getVisibility() == View.VISIBLE) {
				imgLogo.setVisibility(View.INVISIBLE);
			}
		} else {
			if (imgLogo.getVisibility() == View.INVISIBLE) {
				imgLogo.setVisibility(View.VISIBLE);
			}
			// The logo view is passed to the child only when the logo is shown.
			if (currentFragment != null) {
				currentFragment.setImgLogo(imgLogo);
			}
		}
	}

	/**
	 * @description 开始播放视频
	 */
	public void startStudy() {
		// This method and stopStudy below do nothing when no child exists.
		if (currentFragment != null) {
			currentFragment.startStudy();
		}
	}

	/**
	 * @description 停止视频播放
	 */
	public void stopStudy() {
		if (currentFragment != null) {
			currentFragment.stopStudy();
		}
	}

	/**
	 * @description 课件/阶段组件 变化时监听接口
	 */
	public interface StudyPlayerListener {
		/**
		 * @description 课件变化时监听
		 * @param courseware
		 *            当前课件
		 */
		public void onCourseWareChange(CourseWareModel courseware);

		/**
		 * @description 阶段组件变化时监听
		 * @param courseware
		 *            课件
		 * @param cources
		 *            当前课件模块
		 */
		public void onStudyPlayerChange(CourseWareModel courseware,
				GetCourseResourceInfoResultData cources);
	}
}
