/*
 * Picks the reward server host once, when the class is loaded, from the first of four isEqual
 * checks that returns true. It then derives the five endpoint URLs from that host. The URLs are
 * final and computed once after the static block, so later changes to baseUrl do not reach them.
 */
package app.reward;

public class ServerUrls {
    /**
     * Stays empty when no check matches; every endpoint is then just its path, such as
     * "/activity/game_activity_video".
     */
    public static String baseUrl = "";
    public static String testBaseUrl = "";

    static {
        // The checks run in order and the first match wins; later branches are not tested.
        if (AbTestUtil.isEqual("com.game.trmoney", "c.l.ds")) {
            baseUrl = "https://reward-one.example";
            testBaseUrl = "http://reward-one-test.example/";
        } else if (AbTestUtil.isEqual("com.game.qcmoney", "c.l.ds")) {
            baseUrl = "https://reward-two.example";
            testBaseUrl = "http://reward-two-test.example/";
        } else if (AbTestUtil.isEqual("com.game.virus", "c.l.ds")) {
            baseUrl = "https://reward-three.example";
            testBaseUrl = "http://reward-three-test.example/";
        } else if (AbTestUtil.isEqual("com.game.virusxxx", "c.l.ds")) {
            baseUrl = "https://reward-four.example";
            testBaseUrl = "http://reward-four-test.example/";
        }
    }

    /**
     * Static initializers run in textual order, so these finals see the baseUrl set above. Moved
     * above the static block, they would be built from the empty string.
     */
    public static final String saveRewardUrl = baseUrl + "/activity/game_activity_save_reward";
    public static final String userStatUrl = baseUrl + "/activity/game_activity_user_stat";
    public static final String videoUrl = baseUrl + "/activity/game_activity_video";
    public static final String userInfoUrl = baseUrl + "/activity/get_game_user_info";
    public static final String redMonsterRewardUrl = baseUrl + "/activity/get_red_monster_reward";
}
