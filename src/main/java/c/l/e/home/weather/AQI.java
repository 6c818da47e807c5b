package c.l.e.home.weather;

import java.io.Serializable;

public class AQI implements Serializable {

    public AQICity city;

    public class AQICity {
        public String aqi;

        public String pm25;
    }
}
