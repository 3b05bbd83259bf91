/*
 * Gson target for the JSON passed to SSPJs.showNotification.
 */
package com.dorsaza.lygssp;

import java.util.List;

public class NotificationJson {
    public List<String> data;
    public double alpha;//0.0-1.0
    public double width;//0.0-100.0
    public int top;
    public double time;
}
