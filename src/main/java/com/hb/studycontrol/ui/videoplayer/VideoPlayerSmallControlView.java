/*
 * A playback control overlay that drives a StudyViewBaseFragment, which it casts to
 * VideoPlayerFragment, and reflects the player's state back on screen. Only the constructor that
 * takes a fragment inflates and wires the views. init binds the views, then setupListeners hides
 * the controls a handout-type player doesn't use and, for any other type, builds three drop-down
 * lists: courseware, quality level and handout directory. Player callbacks from
 * PlayerStateListener update the seek bar, the time labels and the play icon. The flags
 * seekTracking, playbackEnded and handOutExpanded are shared between the click handlers and those
 * callbacks.
 */
package com.hb.studycontrol.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.net.model.course.ResourceModel;
import com.hb.studycontrol.net.model.study.PlayModel;
import com.hb.studycontrol.ui.StudyViewBaseFragment;
import com.hb.studycontrol.ui.widget.BaseComboBox;
import com.hb.studycontrol.screen.TimeFormatter;
import com.hb.vplayer.PlayerControl;
import com.hb.vplayer.PlayerStates;

public class VideoPlayerSmallControlView extends RelativeLayout implements View.OnClickListener,VideoPlayerDefaultStatusView.PlayerStateListener{

    private ImageView backButton;

    private CheckedTextView courseWareText;

    private ImageView playButton;

    private ImageView preButton;

    private ImageView nextButton;

    private TextView timeText;

    private TextView durationText;

    private CheckedTextView videoLevelText;

    private ImageView lockButton;

    private SeekBar progressBar;

    /**
     * Receives each playhead update after this view has redrawn its own progress.
     */
    private VideoPlayerDefaultControlView.ProgressChangeListener progressListener;

    private ImageView zoomInButton;

    private CheckedTextView handOutDirText;

    private TextView handOutFileText;

    private BaseComboBox levelComboBox;

    private BaseComboBox courseWareComboBox;

    private BaseComboBox handOutDirComboBox;

    private ResourceComboAdapter levelAdapter;

    private StudyViewBaseFragment fragment;

    private Context context;

    private View controlLayout, topLayout, bottomLayout;

    private final int MODE_NORMAL = 0;

    private final int INDEX_NONE = -1;

    private final int MODE_FULL = 1;

    /**
     * Set on END when the seek bar is within 1 of its maximum. Cleared only when a courseware or
     * level item is picked.
     */
    private boolean playbackEnded = false;

    private int currentIndex = 0;

    /**
     * Tracks whether the handout panel is shown. It selects the label on the handout-file button
     * and the value passed to fragment.onHandOutViewShow.
     */
    private boolean handOutExpanded = false;

    /**
     * True while the user drags the seek bar, so playhead updates don't move the thumb under the
     * finger.
     */
    private boolean seekTracking = false;

    /**
     * Inflates no layout and binds no views; the controls exist only when the view is built with a
     * fragment.
     */
    public VideoPlayerSmallControlView(Context context) {
        super(context);
    }

    public VideoPlayerSmallControlView(Context context, StudyViewBaseFragment fragment) {
        super(context);
        init(context, fragment);
    }

    public VideoPlayerSmallControlView(Context context,AttributeSet set) {
        super(context,set);
    }

    public VideoPlayerSmallControlView(Context context,AttributeSet set,int def) {
        super(context,set,def);
    }

    /**
     * 课件播放序号等索引
     * */
    private int offsetCourseWareIndex(int offset){
        // Takes the fragment's current courseware position in the play list, adds offset, updates
        // the prev/next buttons and the list highlight, and returns the result, or -1 when there
        // is no fragment or the list is empty. Index 0 disables prev. An index strictly between 0
        // and the last entry enables both. Anything else, the last entry, past it or negative,
        // disables next. For example, with 5 items and the current one at 3, offset 1 gives 4,
        // which is not below 4, so next is disabled. This runs before callers check bounds, so the
        // buttons change even when no move follows.
        int index = -1;

        if (null != fragment) {
            GetCourseResourceInfoResultData mCourseWareList = fragment.getParamCoursewareListResultData();
            if (null != mCourseWareList && mCourseWareList.getCoursewarePlayList().size() != 0) {
                index = mCourseWareList.getCourseWareModelIndex(fragment.getParamCourseWareId()) + offset;
                if(index == 0) {
                    preButton.setEnabled(false);
                    nextButton.setEnabled(true);
                } else if(index > 0 && index < mCourseWareList.getCoursewarePlayList().size() - 1){
                    preButton.setEnabled(true);
                    nextButton.setEnabled(true);
                } else{
                    preButton.setEnabled(true);
                    nextButton.setEnabled(false);
                }

                ((CourseWareComboAdapter)courseWareComboBox.getAdapter()).setPlayIndex(index);
            }
        }

        return index;
    }

    private void bindViews(){
        controlLayout = findViewById(R.id.layout_player_control);

        topLayout = findViewById(R.id.layout_player_top);

        bottomLayout = findViewById(R.id.layout_player_bottom);

        backButton = (ImageView)findViewById(R.id.btn_player_back);

        courseWareText = (CheckedTextView)findViewById(R.id.tv_player_course_ware);

        playButton = (ImageView)findViewById(R.id.btn_player_play);

        preButton = (ImageView)findViewById(R.id.btn_player_pre);

        nextButton = (ImageView)findViewById(R.id.btn_player_next);

        timeText = (TextView)findViewById(R.id.tv_player_time);

        durationText = (TextView)findViewById(R.id.tv_player_duration);

        videoLevelText = (CheckedTextView)findViewById(R.id.tv_player_video_level);

        lockButton = (ImageView)findViewById(R.id.iv_player_lock);
        progressBar = (SeekBar)findViewById(R.id.skb_player_progress);

        zoomInButton = (ImageView) findViewById(R.id.btn_player_zoomin);

        handOutDirText = (CheckedTextView)findViewById(R.id.ctv_player_course_handout_dir);

        handOutFileText = (TextView)findViewById(R.id.ctv_player_course_handout_file);

    }

    /**
     * Views are bound before setupListeners, because setupListeners reads their visibility and
     * attaches listeners to them.
     */
    private void init(Context context, StudyViewBaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;

        if (null != this.fragment) {
            LayoutInflater.from(context).inflate(R.layout.videoplayer_small_control_view, this);
            bindViews();

            setupListeners();
        }
    }

    private void updateProgress(boolean playHead, int changePos){

        // Does nothing while the fragment's control view is hidden. The seek bar's maximum is
        // reset to the fragment's length on every call.
        if (fragment != null && fragment.getControlView().isShown()) {
            int len = fragment.getCurPosition();
            int total = fragment.getLength();
            // While the playhead is moving, the position passed in replaces the fragment's own
            // reading. The same value drives the time label, and the seek bar unless the user is
            // dragging it.
            len = playHead ? changePos : len;
            progressBar.setMax(total);
            if (!seekTracking) {
                progressBar.setProgress(len);
            }
            String val = TimeFormatter.formatSecond(len);
            timeText.setText(val);
            val = TimeFormatter.formatSecond(total);
            durationText.setText(val);
        }
    }

    private void setupListeners(){
        // A handout-type player hides the courseware, handout, prev/next and quality controls.
        // initControlUI also builds no lists for this type.
        if(((VideoPlayerFragment)fragment).isHandOutType()) {
            if(VISIBLE == courseWareText.getVisibility()) {
                courseWareText.setVisibility(GONE);
            }
            if(VISIBLE == handOutFileText.getVisibility()) {
                handOutFileText.setVisibility(GONE);
            }
            if(VISIBLE == handOutDirText.getVisibility()) {
                handOutDirText.setVisibility(GONE);
            }
            if(VISIBLE == preButton.getVisibility()) {
                preButton.setVisibility(GONE);
            }
            if(VISIBLE == nextButton.getVisibility()) {
                nextButton.setVisibility(GONE);
            }
            if(VISIBLE == videoLevelText.getVisibility()) {
                videoLevelText.setVisibility(GONE);
            }
        }
        if(!handOutExpanded) {
            handOutFileText.setText(getResources().getString(R.string.player_show_handout));
        }
        // For other types, the handout controls are shown only when the current courseware has
        // type 4. If the courseware id matches no model, their visibility is left as it is.
        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
            CourseWareModel cwm = fragment.getParamCoursewareListResultData().getCourseWareModelById(fragment.getParamCourseWareId());
            if(cwm != null) {
                if(cwm.getType() !=4) {
                    handOutDirText.setVisibility(GONE);
                    handOutFileText.setVisibility(GONE);
                }else {
                    handOutDirText.setVisibility(VISIBLE);
                    handOutFileText.setVisibility(VISIBLE);
                }
            }
        }

        backButton.setOnClickListener(this);
        courseWareText.setOnClickListener(this);
        handOutDirText.setOnClickListener(this);
        handOutFileText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        videoLevelText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before the seek, and only the final thumb position is sent
                // to the fragment; onProgressChanged deliberately does nothing, so dragging alone
                // never seeks.
                seekTracking = false;
                if(null != fragment){
                    int progress = seekBar.getProgress();
                    fragment.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        initControlUI();
    }

    //课件列表
    private void initCourseWareList(){
        // Builds the courseware drop-down, anchored to courseWareText and filled from the
        // fragment's play list.
        if (null != fragment) {

            courseWareComboBox = new BaseComboBox(fragment.getActivity());
            courseWareComboBox.setBindView(courseWareText, Gravity.CENTER);

            CourseWareComboAdapter adapter = new CourseWareComboAdapter(fragment.getActivity());
            adapter.setData(fragment.getParamCoursewareListResultData().getCoursewarePlayList());
            adapter.setOnClickListener(new CourseWareComboAdapter.CourseWareItemListener() {

                @Override
                public void onListItemClick(View v, int position) {
                    // Picking an item clears playbackEnded, so a later END is judged afresh
                    // against the seek bar.
                    playbackEnded = false;

                    CourseWareModel temp = (CourseWareModel) courseWareComboBox.getAdapter().getData().get(position);
                    courseWareComboBox.closeDropDownView();
                    // An item with no resources only closes the list. Otherwise its first resource
                    // plays, and a null URL becomes an empty string. offsetCourseWareIndex(0) then
                    // recomputes the buttons and highlight from the fragment's current courseware
                    // id.
                    if (temp.getResList().size() != 0) {
                        String playUrl=((ResourceModel) temp.getResList().get(0)).getResUrl() == null?"":((ResourceModel) temp.getResList().get(0)).getResUrl();
                        fragment.initStudyPlay(temp.getCoursewareId(), fragment.getmPlatformCourseId(), temp.getType(),playUrl, fragment.getMarker());
                        offsetCourseWareIndex(0);
                    }
                }
            });

            courseWareComboBox.setAdapter(adapter);
            courseWareComboBox.setOnPopupWindowListener(new BaseComboBox.PopupStateListener() {

                @Override
                public void onOpen(BaseComboBox comboBox) {
                    // The anchor text shows as checked only while the pop-up is open.
                    courseWareText.setChecked(true);
                }

                @Override
                public void onClose(BaseComboBox comboBox) {
                    courseWareText.setChecked(false);
                }
            });
        }
    }

    //课件Handout列表
    private void initHandOutList() {
        // Builds the handout drop-down from the current courseware's sheet list. If that
        // courseware is not found, the combo box gets no adapter or listeners.
        if (null != fragment) {
            handOutDirComboBox = new BaseComboBox(fragment.getActivity());
            handOutDirComboBox.setBindView(handOutDirText, Gravity.CENTER);

            HandOutAdapter adapter = new HandOutAdapter(fragment.getActivity());
            adapter.setFragment(fragment);
            CourseWareModel cwm = fragment.getParamCoursewareListResultData().getCourseWareModelById(fragment.getParamCourseWareId());

            if (cwm != null) {
                adapter.setData(cwm.getSheetList());
                adapter.setOnClickListener(new HandOutAdapter.HandOutItemListener() {
                    @Override
                    public void onListItemClick(View v, int position) {

                        HandOutModel handOutModel = (HandOutModel) handOutDirComboBox.getAdapter().getData().get(position);
                        handOutDirComboBox.closeDropDownView();
                        if (handOutModel != null) {
                            // The player seeks to the handout's time point before the fragment is
                            // told which handout was chosen.
                            fragment.seek(handOutModel.getTimePoint());
                            fragment.onHandOutSelected(handOutModel);
                        }
                    }
                });

                handOutDirComboBox.setAdapter(adapter);
                handOutDirComboBox.setOnPopupWindowListener(new BaseComboBox.PopupStateListener() {

                    @Override
                    public void onOpen(BaseComboBox comboBox) {
                        handOutDirText.setChecked(true);
                    }

                    @Override
                    public void onClose(BaseComboBox comboBox) {
                        handOutDirText.setChecked(false);
                    }
                });
                // For type 4 the first handout is selected at once, when the sheet list has any
                // entries.
                if (cwm.getType() == 4 && handOutDirComboBox.getAdapter().getData().size() > 0) {
                    HandOutModel handOutModel = (HandOutModel) handOutDirComboBox.getAdapter().getData().get(0);
                    if (null != handOutModel) {
                        fragment.onHandOutSelected(handOutModel);
                    }
                }
            }
        }
    }

    //清晰度列表
    private void initLevelList(){
        // Builds the quality-level drop-down from the current courseware's resource list. Each
        // entry is a resource whose URL is played.
        if (null != fragment) {
            levelComboBox = new BaseComboBox(fragment.getActivity());
            levelComboBox.setBindView(videoLevelText, Gravity.CENTER);

            levelAdapter = new ResourceComboAdapter(fragment.getActivity());
            final CourseWareModel courseWareModel = fragment.getParamCoursewareListResultData().getCourseWareModelById(fragment.getParamCourseWareId());
            if(null != courseWareModel){
                levelAdapter.setData(courseWareModel.getResList());
                levelAdapter.setOnClickListener(new ResourceComboAdapter.ResourceItemListener() {

                    @Override
                    public void onListItemClick(View v, int position) {
                        playbackEnded = false;

                        // The chosen position is highlighted, and the same courseware restarts
                        // with the selected resource's URL and the courseware's own type.
                        levelAdapter.setPlayIndex(position);
                        ResourceModel temp = (ResourceModel) levelComboBox.getAdapter()
                                .getData().get(position);
                        levelComboBox.closeDropDownView();
                        if (null != temp ) {
                            String url = temp.getResUrl();
                            int type = courseWareModel.getType();
                            fragment.initStudyPlay(fragment.getParamCourseWareId(), fragment.getmPlatformCourseId(), type,url, fragment.getMarker());
                            offsetCourseWareIndex(0);
                        }
                    }
                });

                levelComboBox.setAdapter(levelAdapter);

                levelComboBox.setOnPopupWindowListener(new BaseComboBox.PopupStateListener() {

                    @Override
                    public void onOpen(BaseComboBox comboBox) {
                        videoLevelText.setChecked(true);
                    }

                    @Override
                    public void onClose(BaseComboBox comboBox) {
                        videoLevelText.setChecked(false);
                    }
                });
            }
        }
    }

    //播放上一个
    private void playPrevious() {
        // Steps back one entry in the play list. The bounds check rejects -1, which
        // offsetCourseWareIndex returns on an empty list and also yields from the first entry. The
        // fragment's courseware id is updated before playback starts, so later index lookups find
        // the new entry.
        int index = offsetCourseWareIndex(-1);

        int max = fragment.getParamCoursewareListResultData().getCoursewarePlayList().size();
        if(index >= 0 && index < max) {
            CourseWareModel temp = (CourseWareModel) fragment.getParamCoursewareListResultData().getCoursewarePlayList().get(index);
            if (temp.getResList().size() != 0) {
                String playUrl = ((ResourceModel) temp.getResList().get(0)).getResUrl() == null ? "" : ((ResourceModel) temp.getResList().get(0)).getResUrl();
                fragment.setParamCourseWareId(temp.getCoursewareId());
                fragment.initStudyPlay(temp.getCoursewareId(), fragment.getmPlatformCourseId(), temp.getType(), playUrl, fragment.getMarker());
            }
        }
    }
    //播放下一个
    private void playNext() {
        // Steps forward one entry. It returns early when the list is empty (max is -1), when the
        // step would pass the last entry, or when the result is 0. For example, with 3 items and
        // the current one at 2, the index is 3 and max is 2, so nothing plays.
        int index = offsetCourseWareIndex(1);

        int max = fragment.getParamCoursewareListResultData().getCoursewarePlayList().size()-1;
        if(max == -1 || index > max || index == 0) {
            return;
        }

        CourseWareModel temp = (CourseWareModel) fragment.getParamCoursewareListResultData().getCoursewarePlayList().get(index);
        if (temp.getResList().size() != 0) {
            String playUrl=((ResourceModel) temp.getResList().get(0)).getResUrl() == null?"":((ResourceModel) temp.getResList().get(0)).getResUrl();
            fragment.setParamCourseWareId(temp.getCoursewareId());
            fragment.initStudyPlay(temp.getCoursewareId(), fragment.getmPlatformCourseId(), temp.getType(),playUrl, fragment.getMarker());
        }
    }

    public void initControlUI() {
        // The courseware list is built before offsetCourseWareIndex(0), because that method casts
        // the courseware combo box's adapter.
        if(!((VideoPlayerFragment)fragment).isHandOutType()) {
            initCourseWareList();
            offsetCourseWareIndex(0);
            initLevelList();
            initHandOutList();
        }
    }

    public boolean isTouchDowning() {
        // Reports whether the fragment's touch view has a press in progress, or false when the
        // fragment has no touch view.
        if(fragment.getTouchView() != null) {
            return ((VideoPlayerDefaultTouchView) fragment.getTouchView()).isDowning();
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_player_back) {
            if(null != fragment){
                fragment.getActivity().finish();
            }
        }else if(v.getId() == R.id.tv_player_course_ware) {
            if(null != fragment){

                // Before it opens, the drop-down highlights the courseware the fragment is on now
                // and takes the width of its items.
                int mIndex = fragment.getParamCoursewareListResultData().getCourseWareModelIndex(fragment.getParamCourseWareId());
                ((CourseWareComboAdapter)courseWareComboBox.getAdapter()).setPlayIndex(mIndex);
                int width = ((CourseWareComboAdapter)courseWareComboBox.getAdapter()).getItemViewWidth();
                courseWareComboBox.setDropDownViewWidth(width);
                courseWareComboBox.showDropDownView();

            }
        }else if(v.getId() == R.id.ctv_player_course_handout_dir) {
            int width = ((HandOutAdapter)handOutDirComboBox.getAdapter()).getItemViewWidth();
            handOutDirComboBox.setDropDownViewWidth(width);
            handOutDirComboBox.showDropDownView();
        }else if(v.getId() == R.id.btn_player_play) {
            if (null != fragment) {
                if(fragment.isPlaying() ){
                    fragment.pauseStudy();
                }else{
                    fragment.startStudy();
                }
            }
        }else if(v.getId() == R.id.btn_player_pre) {
            playPrevious();
        }else if(v.getId() == R.id.btn_player_next) {
            playNext();
        }else if(v.getId() == R.id.tv_player_video_level) {
            if (null != fragment) {
                int width = ((ResourceComboAdapter)levelComboBox.getAdapter()).getItemViewWidth();
                int height = ((ResourceComboAdapter)levelComboBox.getAdapter()).getListViewHeight();
                levelComboBox.setDropDownViewWidth(width);
                // The quality list opens upward, sized by the adapter's list height.
                levelComboBox.showDropUpView(height);
            }
        }else if(v.getId() == R.id.ctv_player_course_handout_file) {
            // Each tap flips handOutExpanded, swaps the label between show and hide, and passes
            // the new state to the fragment.
            if(!handOutExpanded) {
                handOutExpanded = true;
                handOutFileText.setText(getResources().getString(R.string.player_hide_handout));
            }else {
                handOutExpanded = false;
                handOutFileText.setText(getResources().getString(R.string.player_show_handout));
            }
            fragment.onHandOutViewShow(handOutExpanded);
        }else if(v.getId() == R.id.iv_player_lock) {

        }else if(v.getId() == R.id.btn_player_zoomin) {
            // Zoom is passed to the fragment as onClick(v, 2).
            if(null != fragment) {
                if (fragment instanceof VideoPlayerFragment) {
                    ((VideoPlayerFragment)fragment).onClick(v,2);
                }
            }
        }
    }

    @Override
    public void onGetPlayInfoSuccess() {

    }

    @Override
    public void onPlayheadUpdated(PlayerControl player, int configLen,
                                  int changePos) {
        // changePos replaces the fragment's own position reading for this update. The play button
        // shows pause here only while the fragment reports playing; the pause icon is turned back
        // to play by the PAUSE state.
        updateProgress(true, changePos);
        if (null != progressListener) {
            progressListener.onProgressChange(player, changePos);
        }
        if(null != playButton) {
            if(fragment.isPlaying() ){
                playButton.setImageResource(R.drawable.player_btn_pause);
            }
        }
    }

    @Override
    public void onStateChanged(PlayerControl player, PlayerStates playerState) {
        // On END, a non-handout player counts as finished only when progress is within 1 of the
        // maximum. For example, max 300 and progress 299 set playbackEnded. Once set, the
        // courseware list is closed and the play icon restored.
        if(playerState == PlayerStates.END) {
            if( !((VideoPlayerFragment)fragment).isHandOutType()) {
                if(null != fragment) {
                    if(progressBar.getMax() - progressBar.getProgress() <= 1) {
                        playbackEnded = true;
                    }
                    if(playbackEnded) {
                        courseWareComboBox.closeDropDownView();
                        playButton.setImageResource(R.drawable.player_btn_play);
                    }
                }
            }
        }else if(playerState == PlayerStates.PLAY) {
            playButton.setImageResource(R.drawable.player_btn_pause);
        }else if(playerState == PlayerStates.PAUSE) {
            playButton.setImageResource(R.drawable.player_btn_play);
        }
    }

    public void setOnPlayerProgressChangeListener(VideoPlayerDefaultControlView.ProgressChangeListener l) {
        // Null is ignored, so the listener can be replaced but not removed.
        if (null !=l ) {
            progressListener = l;
        }
    }

    @Override
    public void onProgressChanging(PlayerControl player, int changePos) {
    }

    @Override
    public void onTouchClick() {

    }
}
