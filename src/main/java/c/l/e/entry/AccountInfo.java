/*
 * Holds an account response as a code, a message and a nested DataBean of account fields, each
 * read and written through plain getters and setters with no checks. Both classes implement
 * Serializable, which Java serialization needs on the outer object and on the DataBean it
 * references. Neither declares serialVersionUID, so the default is computed from the class's
 * members, and adding or renaming a field makes bytes written earlier fail to read back. Unset
 * fields keep Java defaults: null for strings and data, 0 for ints and 0.0 for cash.
 */
package c.l.e.entry;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    /**
     * Null until setData is called, so getData can return null and reading nested fields through
     * it would then throw NullPointerException.
     */
    private DataBean data;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so a DataBean holds no reference to an AccountInfo and can be created
     * and serialized on its own. Accessor names keep the underscores, so JavaBeans-style
     * introspection derives property names equal to the field names, for example getUser_name
     * gives user_name.
     */
    public static class DataBean implements Serializable {
        private String user_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        private String user_icon;

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }


        private String cm_message;

        public String getCm_message() {
            return cm_message;
        }

        public void setCm_message(String cm_message) {
            this.cm_message = cm_message;
        }

        private String bg_icon;

        public String getBg_icon() {
            return bg_icon;
        }

        public void setBg_icon(String bg_icon) {
            this.bg_icon = bg_icon;
        }


        /**
         * cash is a double and can hold fractions, while coin_balance is an int and cannot, so the
         * two are not interchangeable without rounding.
         */
        private double cash;
        private int coin_balance;

        public double getCash() {
            return cash;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public int getCoin_balance() {
            return coin_balance;
        }

        public void setCoin_balance(int coin_balance) {
            this.coin_balance = coin_balance;
        }

        /**
         * frist_login is spelled the same in the field and both accessors; renaming only one of
         * them breaks the get/set pairing that name-based introspection matches.
         */
        private int frist_login;

        public int getFrist_login() {
            return frist_login;
        }

        public void setFrist_login(int frist_login) {
            this.frist_login = frist_login;
        }

        /**
         * joy, me and task each have a hint string plus a new count and a new_threshold count;
         * red_packet and yaoyaole further down have only the two ints, with no hint.
         */
        private String joy_hint;
        private int joy_new;
        private int joy_new_threshold;

        public String getJoy_hint() {
            return joy_hint;
        }

        public void setJoy_hint(String joy_hint) {
            this.joy_hint = joy_hint;
        }

        public int getJoy_new() {
            return joy_new;
        }

        public void setJoy_new(int joy_new) {
            this.joy_new = joy_new;
        }

        public int getJoy_new_threshold() {
            return joy_new_threshold;
        }

        public void setJoy_new_threshold(int joy_new_threshold) {
            this.joy_new_threshold = joy_new_threshold;
        }

        private int max_coin;

        public int getMax_coin() {
            return max_coin;
        }

        public void setMax_coin(int max_coin) {
            this.max_coin = max_coin;
        }

        private String me_hint;
        private int me_new;
        private int me_new_threshold;

        public String getMe_hint() {
            return me_hint;
        }

        public void setMe_hint(String me_hint) {
            this.me_hint = me_hint;
        }

        public int getMe_new() {
            return me_new;
        }

        public void setMe_new(int me_new) {
            this.me_new = me_new;
        }

        public int getMe_new_threshold() {
            return me_new_threshold;
        }

        public void setMe_new_threshold(int me_new_threshold) {
            this.me_new_threshold = me_new_threshold;
        }

        /**
         * Plain ints with no unit or range enforced; the setters accept zero and negative values
         * as given.
         */
        private int new_space;
        private int new_toast_time;

        public int getNew_space() {
            return new_space;
        }

        public void setNew_space(int new_space) {
            this.new_space = new_space;
        }

        public int getNew_toast_time() {
            return new_toast_time;
        }

        public void setNew_toast_time(int new_toast_time) {
            this.new_toast_time = new_toast_time;
        }

        private int red_packet_new;
        private int red_packet_new_threshold;

        public int getRed_packet_new() {
            return red_packet_new;
        }

        public void setRed_packet_new(int red_packet_new) {
            this.red_packet_new = red_packet_new;
        }

        public int getRed_packet_new_threshold() {
            return red_packet_new_threshold;
        }

        public void setRed_packet_new_threshold(int red_packet_new_threshold) {
            this.red_packet_new_threshold = red_packet_new_threshold;
        }

        /**
         * Stored as any int; no status values are checked or named in this class.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private String task_hint;
        private int task_new;
        private int task_new_threshold;

        public String getTask_hint() {
            return task_hint;
        }

        public void setTask_hint(String task_hint) {
            this.task_hint = task_hint;
        }

        public int getTask_new() {
            return task_new;
        }

        public void setTask_new(int task_new) {
            this.task_new = task_new;
        }

        public int getTask_new_threshold() {
            return task_new_threshold;
        }

        public void setTask_new_threshold(int task_new_threshold) {
            this.task_new_threshold = task_new_threshold;
        }

        private String tixina_icon;

        public String getTixina_icon() {
            return tixina_icon;
        }

        public void setTixina_icon(String tixina_icon) {
            this.tixina_icon = tixina_icon;
        }

        private int yaoyaole_new;
        private int yaoyaole_new_threshold;

        public int getYaoyaole_new() {
            return yaoyaole_new;
        }

        public void setYaoyaole_new(int yaoyaole_new) {
            this.yaoyaole_new = yaoyaole_new;
        }

        public int getYaoyaole_new_threshold() {
            return yaoyaole_new_threshold;
        }

        public void setYaoyaole_new_threshold(int yaoyaole_new_threshold) {
            this.yaoyaole_new_threshold = yaoyaole_new_threshold;
        }

    }
}
