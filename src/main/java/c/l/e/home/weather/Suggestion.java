package c.l.e.home.weather;

import java.io.Serializable;

import reward.ApiField;

public class Suggestion implements Serializable {

    @ApiField(value = "comf")
    public Comfort comfort;

    @ApiField(value = "cw")
    public CarWash carWash;

    public Sport sport;

    /**
     * Each nested class holds only the "txt" text of one suggestion.
     */
    public class Comfort {
        @ApiField(value = "txt")
        public String info;
    }

    public class CarWash {
        @ApiField(value = "txt")
        public String info;
    }

    public class Sport {
        @ApiField(value = "txt")
        public String info;
    }
}
