package c.l.e.home.weather;

import java.io.Serializable;

import reward.ApiField;

public class Basic implements Serializable {

    @ApiField(value = "city")
    public String cityName;

    @ApiField(value = "id")
    public String weatherId;

    public Update update;

    public class Update {
        /**
         * Despite its name, updateTime is read from the "loc" key.
         */
        @ApiField(value = "loc")
        public String updateTime;
    }
}
