/*
 * Wraps one private SharedPreferences file, "fh_preference_file", in a lazily created singleton.
 * The getters pass a key and default straight through. Each setPrefrence overload opens its own
 * editor, writes one key and commits it.
 */
package com.mirivan.gamesdk.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtils{

	public SharedPreferences mPrefefrence;

	private static PreferenceUtils instance = null;

	private static final String PREFRENCE_NAME = "fh_preference_file";

	/**
	 * Only the first call's context is used to open the file; contexts passed later are ignored.
	 */
	public static PreferenceUtils getInstance(Context context){

		if(instance == null)
			instance = new PreferenceUtils(context);

		return instance;
	}

	private PreferenceUtils(Context context){

		mPrefefrence = context.getSharedPreferences(PREFRENCE_NAME , Context.MODE_PRIVATE);
	}

	public int getInt( String name,int defalutValue){

		return mPrefefrence.getInt(name , defalutValue);
	}


	public float getFloat(String name, float defalutValue){

		return mPrefefrence.getFloat(name, defalutValue);
	}

	public boolean getBoolean(String name ,  boolean defalutValue){

		return mPrefefrence.getBoolean(name, defalutValue);
	}

	public String getString(String name , String defalutValue){

		return mPrefefrence.getString(name , defalutValue);
	}

	public long getLong( String name , long defalutValue){

		return mPrefefrence.getLong(name,defalutValue);
	}


	public Editor getEditor(){

		return mPrefefrence.edit();
	}

	/**
	 * commit writes to disk before returning, and its success flag is discarded here. Writing
	 * another type under an existing key replaces the value, after which the old-type getter
	 * throws ClassCastException.
	 */
	public void setPrefrence(String name , int value){

		Editor editor = getEditor();
		editor.putInt(name, value);
		editor.commit();
	}

	public void setPrefrence(String name , float value){

		Editor editor = getEditor();
		editor.putFloat(name, value);
		editor.commit();
	}

	public void setPrefrence(String name, boolean value){

		Editor editor = getEditor();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public void setPrefrence(String name , String value){

		Editor editor = getEditor();
		editor.putString(name, value);
		editor.commit();
	}

	public void setPrefrence(String name , long value){

		Editor editor = getEditor();
		editor.putLong(name, value);
		editor.commit();
	}

}
