/*
 * Carries the whole navigation reply as nested serializable beans: the top level holds code and
 * data, and DataBeanX holds the tabs, level thresholds, group labels, notices and wheel cells.
 * Other code reads it through getters; for example GameApplication.isCashLevel compares a level
 * with game_data.new_user_level.
 */
package c.l.e.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The navigation config (tabs, level thresholds, A/B groups, notices, lucky-draw wheel); Gson model whose JSON
 * keys are the field names.
 */
public class NavigationConfig implements Serializable {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Serializable is needed on each nested class too: serializing the config, for example into an
     * Intent extra, walks every field, and a non-serializable bean would throw
     * NotSerializableException.
     */
    public static class DataBeanX implements Serializable {
        /**
         * Same key name data as the outer field, one level down; it holds the home tabs.
         */
        private List<DataBean> data;
        /**
         * current_level is the only DataBeanX field with a setter, so code can update the level
         * after loading.
         */
        private int current_level;
        /**
         * Null when the reply lacks game_data, which is why isCashLevel checks each step before
         * reading it.
         */
        private GameDataBean game_data;
        private List<Integer> large_tx;
        private String af_group;
        private String ag_group;
        private String ad_group;
        /**
         * The mixed-case name must match the JSON key exactly, since the field name is the key.
         */
        private List<String> evaluation_Channel;
        private List<NoticeBean> notice;
        private List<LuckConf> lucky_draw_conf;
        private String user_id;
        private String create_time;
        private int gender;

        public List<DataBean> getData() {
            return data;
        }

        public int getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(int current_level) {
            this.current_level = current_level;
        }

        public GameDataBean getGame_data() {
            return game_data;
        }

        public List<Integer> getLarge_tx() {
            return large_tx;
        }

        public String getAf_group() {
            return af_group;
        }

        public String getAg_group() {
            return ag_group;
        }

        public String getAd_group() {
            return ad_group;
        }

        public List<String> getEvaluation_Channel() {
            return evaluation_Channel;
        }

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public List<LuckConf> getLucky_draw_conf() {
            return lucky_draw_conf;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getGender() {
            return gender;
        }

        /**
         * One home tab.
         */
        public static class DataBean implements Serializable {
            private String tabKey;

            public String getTabKey() {
                return tabKey;
            }
        }

        public static class GameDataBean implements Serializable {
            /**
             * Gson leaves an absent int at 0, so a reply whose game_data lacks this key makes
             * level 0 the cash level.
             */
            private int new_user_level;
            private int task_level;
            private int yaoyaole_level;
            private int guaguaka_level;
            private int balance_level;
            private String balance_level_msg;

            public int getNew_user_level() {
                return new_user_level;
            }

            public int getTask_level() {
                return task_level;
            }

            public int getYaoyaole_level() {
                return yaoyaole_level;
            }

            public int getGuaguaka_level() {
                return guaguaka_level;
            }

            public int getBalance_level() {
                return balance_level;
            }

            public String getBalance_level_msg() {
                return balance_level_msg;
            }
        }

        public static class NoticeBean implements Serializable {
            private String name;
            private String tips;
            /**
             * The money is kept as text, as in CashingRecordItem, not as a number.
             */
            private String money;

            public String getName() {
                return name;
            }

            public String getTips() {
                return tips;
            }

            public String getMoney() {
                return money;
            }
        }

        /**
         * One cell of the lucky-draw wheel.
         */
        public static class LuckConf implements Serializable {
            private int position;
            private String type;
            private String msg1;
            private String msg2;

            /**
             * The public no-argument constructor and setters let code build wheel cells by hand as
             * well as through Gson.
             */
            public LuckConf() {
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getMsg1() {
                return msg1;
            }

            public void setMsg1(String msg1) {
                this.msg1 = msg1;
            }

            public String getMsg2() {
                return msg2;
            }

            public void setMsg2(String msg2) {
                this.msg2 = msg2;
            }
        }
    }
}
