/*
 * Builds a popup from the layout named "fh_popupwindow_dialog", with every id resolved by name
 * through MResource. Two buttons share the caller's click listener, which must tell them apart by
 * view id. The cancel button and taps above the inner panel dismiss the popup.
 */
package com.mirivan.gamesdk.api.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 选择图片的弹出窗口（拍照、相册、取消）
 */
public class SelectPicPopupWindow extends PopupWindow {

    private View mMenuView; //单层菜单
    private View mCancelView; //撤消
    private View mCacameView; //相册
    private View mPhotoView; //拍照

    public SelectPicPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        //根据布局文件 叫其选择对话框条目 变成 View对象
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's XML layout params are not applied; the width
        // and height set on the popup below decide its size.
        mMenuView = inflater.inflate(MResource.getIdByName(context,"layout","fh_popupwindow_dialog"), null);

        //获取 布局中的UI控件对象
        mPhotoView = (View) mMenuView.findViewById(MResource.getIdByName(context,"id","fh_camer_btn"));
        // Ids pair with fields as written: mCacameView holds the view with id fh_photo_btn, and
        // mPhotoView holds fh_camer_btn.
        mCacameView = (View) mMenuView.findViewById(MResource.getIdByName(context,"id", "fh_photo_btn"));
        mCancelView = (View) mMenuView.findViewById(MResource.getIdByName(context,"id","fh_cancel_btn"));
        //取消按钮
        mCancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        //拍照设置监听
        mPhotoView.setOnClickListener(itemsOnClick);
       //相册设置监听
        mCacameView.setOnClickListener(itemsOnClick);

        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
                // y is in mMenuView coordinates, so a value above the top of the inner
                // fh_popup_layout panel is a tap on the dimmed area. For example, with the panel
                // top at 900, a release at y 400 dismisses, while one at 950 does not.
                int height = mMenuView.findViewById(MResource.getIdByName(context,"id",
                        "fh_popup_layout")).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                
                // Returning true consumes every touch on the root view, so none falls through,
                // though only ACTION_UP is acted on.
                return true;
            }
        });

    }

}
