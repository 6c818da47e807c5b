/*
 * Holds the reply of the scratch-card page request: a code and a data block with the winning
 * element name, the reward type, a secondary prize amount and the cells of the scratch grid.
 * Nothing here sets a field; there are only getters, so the values come from whatever parses the
 * reply.
 */
package c.l.e.lottery.entry;

import java.util.List;

/**
 * Reply of /lottery/scratch_card_page.
 */
public class LotteryScatchEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Read-only from here; the fields below are only returned as they are, with no checks or
         * defaults beyond Java's own.
         */
        private String win_element_name;
        private String reward_type;
        private double slave_prize;
        private List<MasterElementBean> master_element;

        public String getWin_element_name() {
            return win_element_name;
        }

        public String getReward_type() {
            return reward_type;
        }

        public double getSlave_prize() {
            return slave_prize;
        }

        public List<MasterElementBean> getMaster_element() {
            return master_element;
        }

        /**
         * One cell of the scratch grid: the element shown and the prize text under it.
         */
        public static class MasterElementBean {
            private String element_name;
            private String prize;

            public String getElement_name() {
                return element_name;
            }

            public String getPrize() {
                return prize;
            }
        }
    }
}
