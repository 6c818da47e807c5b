/*
 * Checks that Gson maps the weather service's JSON keys onto Weather fields with different names,
 * such as city to cityName, tmp to temperature, cw to carWash, cond to more and daily_forecast to
 * forecastList. It also checks that a parsed Weather survives a Bundle written to a Parcel and
 * read back. Both tests use one sample JSON.
 */
package c.l.e.home.weather;

import com.google.gson.Gson;

import org.junit.Test;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;

public class WeatherTest extends AppTestBase {

    private static final String JSON = "{\"status\":\"ok\",\"basic\":{\"city\":\"深圳\",\"id\":\"CN101280601\","
                + "\"update\":{\"loc\":\"2024-05-01 08:00\"}},"
                + "\"now\":{\"tmp\":\"26\",\"cond\":{\"txt\":\"多云\"}},\"suggestion\":{\"comf\":{\"txt\":\"舒适\"},"
                + "\"cw\":{\"txt\":\"适宜\"},\"sport\":{\"txt\":\"较适宜\"}},\"daily_forecast\":[{\"date\":\"2024-05-02\","
                + "\"tmp\":{\"max\":\"30\",\"min\":\"22\"},\"cond\":{\"txt_d\":\"小雨\"}}]}";

    @Test
    public void gsonReadsTheServiceKeys() {
        Weather w = new Gson().fromJson(JSON, Weather.class);
        Forecast day = w.forecastList.get(0);
        // Joining every field with "|" checks all mappings in one assertion; an unmapped key shows
        // up as "null" in its slot.
        assertEquals("ok|深圳|CN101280601|2024-05-01 08:00|26|多云|舒适|适宜|较适宜|2024-05-02|30|22|小雨",
                String.join("|", w.status, w.basic.cityName, w.basic.weatherId, w.basic.update.updateTime,
                        w.now.temperature, w.now.more.info,
                        w.suggestion.comfort.info, w.suggestion.carWash.info, w.suggestion.sport.info,
                        day.date, day.temperature.max, day.temperature.min, day.more.info));
    }

    @Test
    public void parsedWeatherPassesThroughABundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        // putSerializable needs Weather and every nested type it holds to be Serializable once the
        // bundle is parcelled.
        bundle.putSerializable("weather", new Gson().fromJson(JSON, Weather.class));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewind to the start, otherwise reading begins after the data just written.
        parcel.setDataPosition(0);
        // The app's class loader is passed so that unparcelling can resolve the Weather class.
        Weather w = (Weather) parcel.readBundle(Weather.class.getClassLoader()).getSerializable("weather");
        assertEquals("2024-05-01 08:00|多云|舒适|适宜|较适宜|22|小雨", String.join("|", w.basic.update.updateTime,
                w.now.more.info, w.suggestion.comfort.info, w.suggestion.carWash.info, w.suggestion.sport.info,
                w.forecastList.get(0).temperature.min, w.forecastList.get(0).more.info));
    }
}
