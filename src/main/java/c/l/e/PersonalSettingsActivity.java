/*
 * Settings screen that shows the current user's nickname, user id and avatar, read once from the
 * UserInfoManager singleton in onCreate. The back button finishes the screen. The customer service
 * row uses the shared CustomerServiceClickListener. Values are not read again later, so changes
 * made while the screen is open show only after it is recreated.
 */
package c.l.e;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.base.AppBoxBaseActivity;

import java.util.HashMap;

import app.reward.UserInfoManager;
import app.reward.ImageLoader;

public final class PersonalSettingsActivity extends AppBoxBaseActivity {
    private HashMap cachedViews;

    public void clearFindViewByIdCache() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    public View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }

        View cached = (View) cachedViews.get(id);
        if (cached == null) {
            cached = this.findViewById(id);
            cachedViews.put(id, cached);
        }

        return cached;
    }

    @Override
    public String getPageId() {
        return "p_game_personal_settings";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_settings);
        this.findCachedViewById(R.id.btn_personal_settings_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PersonalSettingsActivity.this.finish();
                    }
                });
        TextView textView = (TextView) this.findCachedViewById(R.id.txt_user_nick_name);
        textView.setText(UserInfoManager.getInstance().getNickname());
        textView = (TextView) this.findCachedViewById(R.id.txt_user_id);
        // uid is read as a public field and passed straight to setText.
        textView.setText(UserInfoManager.getInstance().uid);
        ImageView avatarView = (ImageView) this.findCachedViewById(R.id.img_user_avatar);
        // The avatar loads from the stored head image value, with avatar_default as the
        // placeholder.
        ImageLoader.loadWithPlaceholder(avatarView, UserInfoManager.getInstance().getHeadImage(), R.drawable.avatar_default);
        this.findCachedViewById(R.id.item_customer_service)
                .setOnClickListener(CustomerServiceClickListener.INSTANCE);
    }
}
