/*
 * Shows short messages through one shared static Toast, so a new message replaces the text of the
 * current one rather than adding another; blank text is ignored.
 */
package com.hb.paper.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast = null;

    public static void showToast(Context context,int resId) 
    {     
           // The string is looked up before any null check, so this overload needs a non-null
           // context.
           String text = context.getResources().getString(resId);
           
           if (text==null||text.trim().equals("")) return;
            if(toast == null)
        {
        	// The null and finishing-Activity check only guards creation; once built, the toast
        	// made from the first context is reused for every later call.
        	if(null==context || ((context instanceof Activity) && ((Activity)context).isFinishing()))
        		return;
        	
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);    
        }
        toast.show();
    } 
    
    public static void showToast(Context context, String text) 
    {        
        if (text==null||text.trim().equals("")) return;
        if(toast == null)
        {
        	if(null==context || ((context instanceof Activity) && ((Activity)context).isFinishing()))
        		return;
        	
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);    
        }
        toast.show();

    } 
    public static void showToast(Context context, String text,int duration) 
    {        
        if (text==null||text.trim().equals("")) return;
        if(toast == null)
        {
        	if(null==context || ((context instanceof Activity) && ((Activity)context).isFinishing()))
        		return;
        	
            // duration goes to makeText on the first call and to setDuration afterwards, for
            // example Toast.LENGTH_LONG.
            toast = Toast.makeText(context, text, duration);
        }
        else
        {
            toast.setText(text);
            toast.setDuration(duration);    
        }
        toast.show();

    } 
}
