/*
 * Holds the content of a dialog: a type code, title and message strings, an extra strGameGetInfo
 * string and a list of per-button settings. Values pass through getters and setters unchanged, and
 * the list is stored by reference, so changes made to it after setPBtnsInfo show through
 * getPBtnsInfo.
 */
package c.l.e.entry;

import java.io.Serializable;
import java.util.List;

public class AdDialogData implements Serializable {

    private String strGameGetInfo;
    private int dialogType;
    private String strTitleInfo;
    private String strMessageInfo;
    private List<PBtnsInfoBean> pBtnsInfo;

    public String getStrGameGetInfo() {
        return strGameGetInfo;
    }

    public void setStrGameGetInfo(String strGameGetInfo) {
        this.strGameGetInfo = strGameGetInfo;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getStrTitleInfo() {
        return strTitleInfo;
    }

    public void setStrTitleInfo(String strTitleInfo) {
        this.strTitleInfo = strTitleInfo;
    }

    public String getStrMessageInfo() {
        return strMessageInfo;
    }

    public void setStrMessageInfo(String strMessageInfo) {
        this.strMessageInfo = strMessageInfo;
    }

    /**
     * The name after get starts with two capitals, so JavaBeans introspection keeps it as the
     * property name PBtnsInfo rather than pBtnsInfo.
     */
    public List<PBtnsInfoBean> getPBtnsInfo() {
        return pBtnsInfo;
    }

    public void setPBtnsInfo(List<PBtnsInfoBean> pBtnsInfo) {
        this.pBtnsInfo = pBtnsInfo;
    }

    /**
     * Each entry holds a button type string, a description and two int delays whose unit is not
     * fixed here. getNShowDelayTime and getNHideDelayTime likewise give the property names
     * NShowDelayTime and NHideDelayTime.
     */
    public static class PBtnsInfoBean {
        private String strBtnType;
        private String desc;
        private int nShowDelayTime;
        private int nHideDelayTime;

        public String getStrBtnType() {
            return strBtnType;
        }

        public void setStrBtnType(String strBtnType) {
            this.strBtnType = strBtnType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getNShowDelayTime() {
            return nShowDelayTime;
        }

        public void setNShowDelayTime(int nShowDelayTime) {
            this.nShowDelayTime = nShowDelayTime;
        }

        public int getNHideDelayTime() {
            return nHideDelayTime;
        }

        public void setNHideDelayTime(int nHideDelayTime) {
            this.nHideDelayTime = nHideDelayTime;
        }
    }
}
