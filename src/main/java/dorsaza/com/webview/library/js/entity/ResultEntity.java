package dorsaza.com.webview.library.js.entity;

/**
 * 返回给 js 的结果
 */

public class ResultEntity {
    public boolean success;//是否成功
    public String errMessage;//错误信息
    public Object data;//数据
}
