/*
 * Screen that hosts PersonalFragment in personal_container. The fragment is added only on a fresh
 * start. Every creation, fresh or restored, sets the UserInfoManager flag loginNotified to true.
 */
package c.l.e;

import android.os.Bundle;
import android.view.View;

import c.l.e.base.AppBoxBaseActivity;
import c.l.e.fragment.PersonalFragment;

import java.util.HashMap;

import app.reward.UserInfoManager;

public final class PersonalInfoActivity extends AppBoxBaseActivity {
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
        return "p_person";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_info);
        // commit() is asynchronous, so the fragment attaches after onCreate returns. A recreated
        // activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.personal_container, new PersonalFragment()).commit();
        }
        // Set after the fragment transaction is queued but before it runs, so the flag is already
        // true when the fragment attaches, including after recreation.
        UserInfoManager.getInstance().loginNotified = true;
    }
}
