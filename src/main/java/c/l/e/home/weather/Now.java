/*
 * Current-conditions section for Gson: the tmp key fills temperature and the nested cond object's
 * txt key fills info.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Now implements Serializable {

    @SerializedName(value = "tmp")
    public String temperature;

    @SerializedName(value = "cond")
    public More more;

    public class More implements Serializable {
        @SerializedName(value = "txt")
        public String info;
    }
}
