package dorsaza.com.webview.library.js.entity;

/**
 * 位置数据
 */

public class LoctionEntity {
    public double latitude;//纬度
    public double longitude;//经度
    public String name;//名称
    public String nation;//国家
    public String province;//省份
    public String city;//城市
    public String district;//区县
}
