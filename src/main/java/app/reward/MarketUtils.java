/*
 * Opens the app's store page, preferring one known store app. A fixed list of store package names
 * is checked against the installed packages. When exactly one is installed, the view intent is
 * pinned to it; otherwise the system resolves the market URI itself.
 */
package app.reward;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import c.l.e.GameApplication;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Eleven store package names, checked in list order by openAvailableStore.
     */
    private static List<String> appStores = new ArrayList<>();
    static {
        appStores.add("com.baidu.appsearch");//百度手机助手
        appStores.add("com.qihoo.appstore");//360手机助手
        appStores.add("com.tencent.android.qqdownloader");//应用宝
        appStores.add("com.xiaomi.market");//小米应用商店
        appStores.add("com.oppo.market");//OPPO应用市场
        appStores.add("com.bbk.appstore");//VIVO应用商店
        appStores.add("com.meizu.mstore");//魅族应用商店
        appStores.add("com.sec.android.app.samsungapps");//三星应用商店
        appStores.add("com.wandoujia.phoenix2");//豌豆荚
        appStores.add("com.yingyonghui.market");//应用汇
        appStores.add("com.lenovo.leos.appstore");//Lenovo
    }

    /**
     * 判断当前手机安装指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Lists every installed package on each call. openAvailableStore calls this once per
        // store, so the full list is fetched eleven times.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // A null package list leaves the name list empty, so the answer is then false.
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 打开有效应用商店的app详情
     */
    public static void openAvailableStore() {
        int availableStoreSize = 0;
        String availableStore = "";
        for (int i=0;i<appStores.size();i++) {
            boolean isInstall = isPackageInstalled(GameApplication.getContext(), appStores.get(i));
            if (isInstall) {
                availableStoreSize++;
                availableStore = appStores.get(i);
            }
        }

        // Pinning is skipped unless exactly one store is installed. With two installed the target
        // resets to empty, and with none it was never set, so both cases open an unpinned intent.
        if (availableStoreSize>1) {
            availableStore = "";
        }
        openMarketDetail(GameApplication.getContext(), availableStore);
    }

    public static void openMarketDetail(Context context,String marketPkg) {
        try {
            // The details URI is fixed; marketPkg only chooses which app handles it.
            Uri uri = Uri.parse("market://details?id=c.l.ds");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            /********* 查找跳转指定商店 ********/
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK is needed because callers pass the application context, which has no task
            // of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Start failures, such as no app handling market URIs, are printed and dropped.
            e.printStackTrace();
        }
    }
}
