package c.l.e.home.weather;

import java.io.Serializable;

import reward.ApiField;

public class Forecast implements Serializable {

    public String date;

    @ApiField(value = "tmp")
    public Temperature temperature;

    /**
     * Daily condition text is read from "cond", then its "txt_d" key.
     */
    @ApiField(value = "cond")
    public More more;

    /**
     * Holds the day's high and low as strings.
     */
    public class Temperature {
        public String max;
        public String min;
    }

    public class More {

        @ApiField(value = "txt_d")
        public String info;
    }
}
