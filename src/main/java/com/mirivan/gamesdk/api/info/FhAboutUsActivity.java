/*
 * Shows the About page: it loads its layout, then sizes and titles the window through the base
 * activity, and fills in a version line.
 */
package com.mirivan.gamesdk.api.info;

import android.os.Bundle;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;

public class FhAboutUsActivity extends FhBaseActivity {
    
    private TextView mTextView;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "fh_userinfo_aboutus_layout"));
        setWidth();
        initTopView();
        initView();
    }
    
    private void initView(){
        mTextView = (TextView)findViewById(MResource.getIdByName(this, "id", "fh_about_version_text"));
        
        // The version shown is the fixed text passed here as the format argument, not a value read
        // from the package.
        mTextView.setText(String.format(getString(MResource.getStringId(getApplicationContext(), "fh_userinfo_aboutus_version_app_str")), "1.6.5.4"));
        
        setTopTitle(getString(MResource.getStringId(getApplicationContext(), "fh_userinfo_setting_aboutus_str")));
    }
    
}
