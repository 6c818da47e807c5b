/*
 * An empty serializable type with no fields or methods of its own.
 */
package c.l.e.home.weather;

import java.io.Serializable;

public class AQI implements Serializable {
}
