package c.l.e.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.entry.NavigationConfig;
import c.l.e.fragment.GameFragmentNative;
import c.l.e.x5Webview.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.reward.DialogFactory;
import app.reward.UserInfoManager;

/**
 * The home screen: one page per tab of the navigation config that has a fragment here (the game tab).
 * Extras: "navigationConfig" (else GameApplication.navigation), "from" (a go-page route), "local_click_from".
 */
public class HomeActivity extends AppBoxBaseActivity {

    public ViewPager viewPager;
    public HomeTabBar bottomNavigationView;
    private final List<Fragment> fragments = new ArrayList<>();
    private BroadcastReceiver updateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = findViewById(R.id.home_view_pager);
        bottomNavigationView = findViewById(R.id.home_tab_bar);

        NavigationConfig config = (NavigationConfig) getIntent().getSerializableExtra("navigationConfig");
        if (config == null) {
            config = GameApplication.navigation;
        }
        if (config != null && config.getData() != null && config.getData().getData() != null) {
            for (NavigationConfig.DataBeanX.DataBean tab : config.getData().getData()) {
                String key = tab.getTabKey();
                // Only the game tab has a fragment; it is added once even when both game keys are listed.
                if (HomeTabBar.isGameKey(key) && bottomNavigationView.getIndexByKey(key) == -1) {
                    fragments.add(new GameFragmentNative());
                    bottomNavigationView.addTab(key);
                }
            }
        }

        // A FragmentPagerAdapter gives the pages setUserVisibleHint as they are shown and hidden.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        setGoPage(getIntent().getStringExtra("from"));

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserInfoManager.getInstance().refreshAccountInfo();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_home"));
    }

    /**
     * Shows the page a route names: the game tab, or the personal page for the "my" route; other
     * routes are ignored.
     */
    public void setGoPage(String route) {
        if ("jump_home_game_from_x5".equals(route)) {
            int index = bottomNavigationView.getIndexByKey(HomeTabBar.KEY_GAME_PAGE);
            if (index >= 0) {
                viewPager.setCurrentItem(index);
            }
        } else if ("jump_home_my_from_x5".equals(route)) {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        }
    }

    /**
     * The network-error dialog, shown on the UI thread (the page's bridge calls this from its own
     * thread); its retry button requests the account info again.
     */
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFactory.showDataErrorDialog(HomeActivity.this, getString(R.string.net_error), new DialogFactory.LoadAgainListener() {
                    @Override
                    public void loadAgain() {
                        UserInfoManager.getInstance().refreshAccountInfo();
                    }
                }).show();
            }
        });
    }

    /**
     * Back follows the game tab's bridge the way X5WebViewActivity does, else closes home.
     */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GameFragmentNative
                    && X5WebViewActivity.backByBridge(this, ((GameFragmentNative) fragment).getGameBridge())) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
