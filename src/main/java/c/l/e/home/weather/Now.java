package c.l.e.home.weather;

import java.io.Serializable;

import reward.ApiField;

public class Now implements Serializable {

    @ApiField(value = "tmp")
    public String temperature;

    /**
     * Current condition text is read from "cond", then its "txt" key.
     */
    @ApiField(value = "cond")
    public More more;

    public class More {
        @ApiField(value = "txt")
        public String info;
    }
}
