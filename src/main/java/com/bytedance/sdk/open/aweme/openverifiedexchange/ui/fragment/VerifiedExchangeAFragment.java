/*
 * Builds the first page of the verified-exchange content: the host and source app icons, the host
 * name as a title, the source name inside a formatted subtitle, and one row per description string
 * from the model. One shared instance comes from inst(), which overwrites its model and listener
 * on every call. onViewCreated reads dataModel directly, so a model must be set through inst() or
 * setDataModel() before the view is built. A one-shot global layout listener caps the title's
 * width once the subtitle has its measured size.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeBottomSheetDialogFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeScopeDesItem;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VerifiedExchangeAFragment extends Fragment {
    /**
     * Created lazily with double-checked locking; volatile makes the constructed object visible to
     * other threads. Every caller of inst() gets this same object.
     */
    private static volatile VerifiedExchangeAFragment INSTANCE = null;
    VerifiedExchangeAFragmentListener listener;
    VerifiedExchangeModel dataModel;

    /**
     * Creates the instance only on the first call, under the class lock. Each call then replaces
     * dataModel and listener, so the last caller's model is the one shown.
     */
    public static VerifiedExchangeAFragment inst(VerifiedExchangeModel dataModel,VerifiedExchangeAFragmentListener listener){
        if (INSTANCE == null){
            synchronized (VerifiedExchangeAFragment.class){
                if (INSTANCE == null){
                    INSTANCE = new VerifiedExchangeAFragment();
                }
            }
        }
        // Assigned outside the lock on every call, including the first.
        INSTANCE.dataModel = dataModel;
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    /**
     * Only stores the model. Views that are already built keep their text and icons until
     * onViewCreated runs again.
     */
    public void setDataModel(VerifiedExchangeModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept with the dialog through a configuration change, as dataModel comes only from inst().
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout ID is looked up by name at run time through DynamicR. attachToRoot is false
        // because the fragment machinery adds the returned view to the container.
        View panel =  inflater.inflate(DynamicR.getResId("openplatform_verified_exchange_content_page_a","layout"),container,false);
        return panel;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //源应用图标
        final ImageView sourceIcon = (ImageView) view.findViewById(DynamicR.getResId("verified_exchange_source_icon","id"));
        //对方应用
        final ImageView hostIcon = (ImageView) view.findViewById(DynamicR.getResId("verified_exchange_host_icon","id"));
        //标题
        final TextView title = (TextView) view.findViewById(DynamicR.getResId("verified_exchange_page_a_title","id"));
        //副标题
        final TextView titleB = (TextView)view.findViewById(DynamicR.getResId("verified_exchange_page_a_title_b","id"));
        //可能使用的个人信息
        LinearLayout scopeDesLL = (LinearLayout) view.findViewById(DynamicR.getResId("verified_exchange_scope_des","id"));
        //动态设置 title 的宽度,获取当前 Fragment 的宽度
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the width is computed once. API 16 renamed the
                // removal method, so older devices use the old name.
                if (Build.VERSION.SDK_INT >= 16){
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                //获取副标题的宽度
                int titleBWidth = titleB.getWidth();
                //计算标题need宽度，并刷新
                int calculateTitleNeedWidth = view.getWidth() - titleBWidth - VerifiedExchangeBottomSheetDialogFragment.dp2px(32);
                // When the subtitle leaves no room, the title's maximum width is pinned to 0
                // instead of a negative value.
                if (calculateTitleNeedWidth < 0){
                    calculateTitleNeedWidth = 0;
                }
                title.setMaxWidth(calculateTitleNeedWidth);
            }
        });
        //显示宿主App和源App的icon
        LoadImageOptions loadImageOptions = new LoadImageOptions(dataModel.getHostIconURL(),hostIcon);
        ImageUtils.loadImage(getActivity(),loadImageOptions);
        loadImageOptions = new LoadImageOptions(dataModel.getSourceIconURL(),sourceIcon);
        ImageUtils.loadImage(getActivity(),loadImageOptions);
        //显示宿主App的名字
        title.setText(dataModel.getHostName());
        //显示源App的名字
        titleB.setText(getContext().getString(DynamicR.getResId("openplatform_verified_exchange_page_a_title_b","string"),dataModel.getSourceName()));

        //初始化使用的基本信息展示
        String[] scopeDes = dataModel.getDesc();
        // getDesc() must not be null. An empty array leaves the list without rows. Rows are
        // appended in array order to the freshly inflated layout.
        for (String item : scopeDes) {
            VerifiedExchangeScopeDesItem tv = new VerifiedExchangeScopeDesItem(getContext());
            tv.setText(item);
            scopeDesLL.addView(tv);
        }
    }

    /**
     * Carries no methods. inst() stores it, but this class never calls it.
     */
    public interface VerifiedExchangeAFragmentListener{

    }
}
