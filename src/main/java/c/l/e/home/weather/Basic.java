/*
 * Gson-mapped basic weather section: the city and id keys fill the name fields, and the nested
 * update object's loc key fills updateTime.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Basic implements Serializable {

    @SerializedName(value = "city")
    public String cityName;

    @SerializedName(value = "id")
    public String weatherId;

    public Update update;

    public class Update implements Serializable {
        @SerializedName(value = "loc")
        public String updateTime;
    }
}
