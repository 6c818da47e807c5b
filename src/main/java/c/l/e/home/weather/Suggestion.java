/*
 * Advice section for Gson, built from three nested objects under the comf, cw and sport keys,
 * where sport needs no annotation because the key matches the field; each object keeps only its
 * txt key, as info.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Suggestion implements Serializable {

    @SerializedName(value = "comf")
    public Comfort comfort;

    @SerializedName(value = "cw")
    public CarWash carWash;

    public Sport sport;

    public class Comfort implements Serializable {
        @SerializedName(value = "txt")
        public String info;
    }

    public class CarWash implements Serializable {
        @SerializedName(value = "txt")
        public String info;
    }

    public class Sport implements Serializable {
        @SerializedName(value = "txt")
        public String info;
    }
}
