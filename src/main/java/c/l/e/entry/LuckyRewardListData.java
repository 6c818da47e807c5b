/*
 * Holds one reward entry, built either from an icon plus a title (or an upper and lower title) or
 * filled from a JSON object by fromJson. fromJson overwrites seven fields on the instance it is
 * called on and returns that same instance, so new LuckyRewardListData().fromJson(obj) builds one
 * in a single expression.
 */
package c.l.e.entry;

import android.util.Log;

import org.json.JSONObject;

public class LuckyRewardListData {

    private static final String TAG = "LuckyRewardListData";

    private int amount;
    private int id;
    private boolean is_extract;
    private String coin_type;
    private String icon;
    private String title;
    private String type;
    private String title_above;
    private String title_below;

    public String getTitle_above() {
        return title_above;
    }

    public void setTitle_above(String title_above) {
        this.title_above = title_above;
    }

    public String getTitle_below() {
        return title_below;
    }

    public void setTitle_below(String title_below) {
        this.title_below = title_below;
    }

    /**
     * Sets only icon and title; every other field keeps its default of 0, false or null.
     */
    public LuckyRewardListData(String icon, String title) {
        this.icon = icon;
        this.title = title;
    }
    public LuckyRewardListData(){}

    /**
     * Sets icon, title_above and title_below; title stays null.
     */
    public LuckyRewardListData(String icon, String above, String below) {
        this.icon = icon;
        this.title_above = above;
        this.title_below = below;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIs_extract() {
        return is_extract;
    }

    public void setIs_extract(boolean is_extract) {
        this.is_extract = is_extract;
    }

    public String getCoin_type() {
        return coin_type;
    }

    public void setCoin_type(String coin_type) {
        this.coin_type = coin_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out title_above and title_below, so two entries that differ only in those print the
     * same.
     */
    @Override
    public String toString() {
        return "LuckyRewardListData{" +
                "amount=" + amount +
                ", id=" + id +
                ", is_extract=" + is_extract +
                ", coin_type='" + coin_type + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Reads keys with opt calls, which return 0, false or an empty string for a missing key
     * instead of throwing; for example {"amount":5} gives amount 5, id 0, is_extract false and
     * empty strings. title_above and title_below are not read and keep their current values. A
     * null argument fails at the log call before any field changes, and the catch turns that into
     * a null return.
     */
    public LuckyRewardListData fromJson(JSONObject jsonObject) {
        try {
            Log.d(TAG, "fromJson: " + jsonObject.toString());
            this.amount = jsonObject.optInt("amount");
            this.id = jsonObject.optInt("id");
            this.is_extract = jsonObject.optBoolean("is_extract");
            this.coin_type = jsonObject.optString("coin_type");
            this.icon = jsonObject.optString("icon");
            this.title = jsonObject.optString("title");
            this.type = jsonObject.optString("type");
            return this;
        } catch (Exception ex) {
            return null;
        }
    }
}
