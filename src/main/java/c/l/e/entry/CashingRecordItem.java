/*
 * Holds one withdrawal record: its level text, amount, creation time and status as both display
 * text and an int code, each exposed through a getter with no setter.
 */
package c.l.e.entry;

/**
 * One withdrawal record; status 2 is shown in red.
 */
public class CashingRecordItem {
    private String dlevel_desc;
    private String money;
    private String create_time;
    private String status_desc;
    private int status;

    public String getDlevel_desc() {
        return dlevel_desc;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public int getStatus() {
        return status;
    }
}
