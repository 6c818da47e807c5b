/*
 * Top-level weather object Gson builds from JSON: a status string, the basic, aqi, now and
 * suggestion sections, and the daily_forecast list.
 */
package c.l.e.home.weather;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Weather implements Serializable {

    public String status;

    public Basic basic;

    public AQI aqi;

    public Now now;

    public Suggestion suggestion;

    @SerializedName(value = "daily_forecast")
    public List<Forecast> forecastList;

}
