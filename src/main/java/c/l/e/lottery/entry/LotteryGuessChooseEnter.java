package c.l.e.lottery.entry;

import java.io.Serializable;

/**
 * One ball of the number guess: its number and whether it is picked.
 */
public class LotteryGuessChooseEnter implements Serializable {
    private int number;
    private boolean picked;

    public LotteryGuessChooseEnter(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public boolean isPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
