/*
 * A top toolbar view that inflates its layout into itself and reads the page number typed into its
 * page field. A blank field shows a short toast and gives back 0.
 */
package com.hb.pdfsdk.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hb.pdfsdk.R;

public class DocumentToolView extends LinearLayout {
	private Context hostContext;

	public DocumentToolView(Context context) {
		super(context);
		init(context);
	}

	public DocumentToolView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	private int parsePageNumber() {
		EditText pageView = (EditText) findViewById(R.id.pageno);
		String pageStr=pageView.getText().toString().trim();
		int pageNo=0;
		// Whitespace-only input such as "  " trims to an empty string, so it also returns 0, which
		// callers cannot tell apart from an entered page 0.
		if(pageStr.equals("")){
			Toast.makeText(hostContext, "请输入页号", Toast.LENGTH_SHORT).show();
		}else{
			pageNo=Integer.valueOf(pageStr);
		}
		return pageNo;
	}

	public int getPageNo() {
		return parsePageNumber();
	}

	public void init(Context context) {
		// Kept so parsePageNumber can show its toast with the context given at construction.
		hostContext = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		// Passing this as the root makes the inflated views, including the pageno field, children
		// of this layout.
		inflate.inflate(R.layout.pdfsdk_topview, this);
	}
}
