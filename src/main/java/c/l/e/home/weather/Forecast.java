/*
 * One daily forecast entry read by Gson: date maps directly, the tmp object supplies max and min
 * strings, and the cond object's txt_d key supplies info.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Forecast implements Serializable {

    public String date;

    @SerializedName(value = "tmp")
    public Temperature temperature;

    @SerializedName(value = "cond")
    public More more;

    public class Temperature implements Serializable {
        public String max;
        public String min;
    }

    public class More implements Serializable {

        @SerializedName(value = "txt_d")
        public String info;
    }
}
