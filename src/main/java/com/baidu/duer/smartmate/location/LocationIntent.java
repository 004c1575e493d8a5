/*
 * Static helpers that open location screens as fragments through BaseIntent's showFragmentAct,
 * each titled with a string resource.
 */
package com.baidu.duer.smartmate.location;

import android.content.Context;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.location.ui.BaiduMapLocationFragment;
import com.baidu.duer.smartmate.location.ui.LocSettingFragment;
import com.baidu.duer.smartmate.location.ui.SearchLocFragment;

public class LocationIntent extends BaseIntent{

    //位置设置
    public static void showLocSettingFragment(Context context, Bundle bd){
        String title = context.getResources().getString(R.string.loc_set_frag_title);
        // Uses the longer overload, passing 10000, -1 and true along with the bundle.
        showFragmentAct(context,title,LocSettingFragment.class,bd,10000,-1,true);
    }

    //家庭住址
    public static void showFamilyLocation(Context context, Bundle bd){
        String title = context.getResources().getString(R.string.family_loc_set_frag_title);
        // Family and company addresses share BaiduMapLocationFragment; only the title and the
        // caller's bundle tell them apart.
        showFragmentAct(context,title,BaiduMapLocationFragment.class,bd);
    }

    //公司地址
    public static void showCompanyLocation(Context context,Bundle bd){
        String title = context.getResources().getString(R.string.company_loc_set_frag_title);
        showFragmentAct(context,title,BaiduMapLocationFragment.class,bd);
    }

    //搜索位置列表界面
    public static void showPoisList(Context context,Bundle bd){
        String title = context.getResources().getString(R.string.pois_list_frag_title);
        // Passes 1 as an extra argument to the overload.
        showFragmentAct(context,title,SearchLocFragment.class,bd,1);
    }
}
