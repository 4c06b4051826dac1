/*
 * Shows a loading, error or empty placeholder inflated from R.layout.load, which holds a progress
 * bar, a GifImageView, a status image and a line of text. Every setEmptyState overload first
 * clears the text and hides the progress bar, the GIF and the image. It then shows the parts for a
 * state code: 0 loading, 1 no network, 2 server error, 3 no data. Any other code leaves everything
 * hidden. The overloads differ in what else they change: the image position, the picture and text
 * for state 3, the text for states 2 and 3, or whether the picture appears at all.
 */
package com.hb.weex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.weex.R;

/**
 * 加载提示空布局
 *
 */
public class LoadDataEmptyView extends LinearLayout {

	/**
	 * Kept so that setEmptyState(int, int) can read the display density.
	 */
	private Context	context;
	private ProgressBar progressBar;
	private ImageView failedImage;
	private GifImageView loadingGif;
	private TextView textView;
	private LinearLayout imageLayout;

	/**
	 * Unlike the attribute constructor, this one sets no initial state, so visibility is whatever
	 * the inflated layout defines.
	 */
	public LoadDataEmptyView(Context context) {
		super(context);
		initViews(context);
		this.setWillNotDraw(false);
	}

	public LoadDataEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		// Views built from XML start in the loading state.
		setEmptyState(0);
		this.setWillNotDraw(false);
	}

	private void initViews(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout's views as children, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.load, this);
		imageLayout = (LinearLayout) findViewById(R.id.layout_image);
		loadingGif = (GifImageView) findViewById(R.id.load_image);
		failedImage = (ImageView) findViewById(R.id.load_image_failed);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		textView = (TextView) findViewById(R.id.load_text);
	}

	public void setEmptyState( int resId ){
		setText( "" );
		loadingGif.setVisibility( View.GONE );
		failedImage.setVisibility( GONE );
		progressBar.setVisibility( GONE );
		// Code 0 uses the progress bar rather than the GIF, which every overload keeps hidden.
		switch( resId ){
			case 0://数据加载中
				progressBar.setVisibility( VISIBLE );
				setText( R.string.loading );
				break;
			case 1://连接不上网络
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.network_error );
				setText( R.string.loading_failed );
				break;
			case 2://数据加载失败
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.server_error );
				setText( R.string.load_data_failed );
				break;
			case 3://无数据
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.loading_failed );
				setText( R.string.load_data_empty );
				break;
		}
	}

	
	//显示空布局，图片距顶部top并居中
	public void setEmptyState(int resId, int top) {
		float density = context.getResources().getDisplayMetrics().density;
		// On screens of density 1.5 or lower the top margin is pulled up by 48/density px: a top
		// of 200 becomes 168 at density 1.5 and 152 at density 1.0.
		if (density <= 1.5) {
			top = (int) (top - 48 / density);
		}
		// The params are built fresh on each call, so earlier margins do not add up.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, top, 0, 0);
		imageLayout.setLayoutParams(lp);
		imageLayout.setGravity(Gravity.CENTER);

		setText("");
		loadingGif.setVisibility(View.GONE);
		failedImage.setVisibility( GONE );
		progressBar.setVisibility( GONE );
		switch( resId ){
			case 0:
				progressBar.setVisibility( VISIBLE );
				setText( R.string.loading );
				break;
			case 1:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.network_error );
				setText( R.string.loading_failed );
				break;
			case 2:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.server_error );
				setText( R.string.load_data_failed );
				break;
			case 3:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.loading_failed );
				setText( R.string.load_data_empty );
				break;
		}
	}

	public void setEmptyState( int resId,int rsDrawable,int resText){
		setText( "" );
		loadingGif.setVisibility( View.GONE );
		failedImage.setVisibility( GONE );
		progressBar.setVisibility( GONE );
		switch( resId ){
			case 0:
				progressBar.setVisibility( VISIBLE );
				setText( R.string.loading );
				break;
			case 1:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.network_error );
				setText( R.string.loading_failed );
				break;
			case 2:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( R.drawable.server_error );
				setText( R.string.load_data_failed );
				break;
			case 3:
				failedImage.setVisibility( VISIBLE );
				failedImage.setImageResource( rsDrawable );
				// This 23 px top padding stays on the text view for later calls, because no
				// overload resets it.
				textView.setPadding(0, 23, 0, 0);
				setText( resText );
				break;
		}
	}

	public void setEmptyState( int resId, String str ){
		setText( "" );
		loadingGif.setVisibility( View.GONE );
		failedImage.setVisibility( GONE );
		progressBar.setVisibility( GONE );
		// Calling the one-argument form resets the view again and sets the default text; the
		// switch below then overrides that text for states 2 and 3.
		setEmptyState( resId );
		switch( resId ){
			case 0:
			case 1:
				break;
			case 2:
			case 3:
				// An empty str hides the text line entirely, through setText.
				setText( str );
				break;
		}
	}
	
	public void setEmptyState( int resId, boolean bIvVisable ){
		setText( "" );
		loadingGif.setVisibility( View.GONE );
		failedImage.setVisibility( GONE );
		progressBar.setVisibility( GONE );
		// When bIvVisable is false only the text changes; the progress bar and the image stay
		// hidden.
		switch( resId ){
			case 0:
				if( bIvVisable )
					progressBar.setVisibility( VISIBLE );
				setText( R.string.loading );
				break;
			case 1:
				if( bIvVisable ){
					failedImage.setVisibility( VISIBLE );
					failedImage.setImageResource( R.drawable.network_error );
				}
				setText( R.string.loading_failed );
				break;
			case 2:
				if( bIvVisable ){
					failedImage.setVisibility( VISIBLE );
					failedImage.setImageResource( R.drawable.server_error );
				}
				setText( R.string.load_data_failed );
				break;
			case 3:
				if( bIvVisable ){
					failedImage.setVisibility( VISIBLE );
					failedImage.setImageResource( R.drawable.loading_failed );
				}
				setText( R.string.load_data_empty );
				break;
		}
	}

	/**
	 * This replaces the status picture without changing whether it is visible.
	 */
	public void setLogoBitmap(Bitmap bm) {
		failedImage.setImageBitmap(bm);
	}

	public void setLogoDrawable(Drawable drawable) {
		failedImage.setImageDrawable(drawable);
	}

	public void setLogoResource(int resId) {
		failedImage.setImageResource(resId);
	}

	/**
	 * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
	 */
	public void setProgressBarVisibility( int resId ){
		progressBar.setVisibility( resId );
	}
	
	public void setText(int resId) {
		// Resolves the string resource, then applies the same hide-when-empty rule as the method
		// below.
		setText(getResources().getString(resId));
	}

	public void setText(CharSequence text) {
		textView.setText(text);
		// Empty text hides the text view so it takes no space; any other text shows it.
		if (text.toString().equals("")) {
			textView.setVisibility(GONE);
		} else {
			textView.setVisibility(VISIBLE);
		}
	}

	public void setTextColor( int resId ){
		// The value is passed straight to TextView.setTextColor, which reads it as an ARGB colour,
		// not a resource id.
		textView.setTextColor( resId );
	}
	public void setTextSize(float size) {
		if (this.textView != null) {
			this.textView.setTextSize(size);
		}
	}
}
