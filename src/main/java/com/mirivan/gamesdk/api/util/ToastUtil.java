/*
 * Shows short toasts pinned to the top of the screen, from text or a string resource; a null
 * context shows nothing.
 */
package com.mirivan.gamesdk.api.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	
	public static void show(Context context, String toast){

		if(context != null){


            Toast toastView = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
            toastView.setGravity(Gravity.TOP,0,0);
            toastView.show();
        }
	}
	
	public static void show(Context context, int resId){
		
		if(context != null) {
            // getString throws Resources.NotFoundException if resId is not a string resource.
            Toast toastView = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
            toastView.setGravity(Gravity.TOP,0,0);
            toastView.show();
        }
	
	}
}
