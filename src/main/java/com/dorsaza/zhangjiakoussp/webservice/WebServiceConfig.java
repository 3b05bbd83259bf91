/*
 * Holds the fixed settings for the SOAP service: namespace, endpoint and attachment URLs, timeout,
 * two failure codes, and the names of the operations the service exposes.
 */
package com.dorsaza.zhangjiakoussp.webservice;

public class WebServiceConfig {
    public static final String NAME_SPACE = "http://tempuri.org/";

    // 服务器地址
    public static final String URL_SuiShouPai = "http://203.0.113.10:28082/SuiShouPai/share.asmx";
    /**
     * Base path that attachment file names are joined to.
     */
    public static final String IMAGE_URL = "http://203.0.113.10:28082/SuiShouPai/Attachment/";
    /**
     * Separate handler used for file uploads, not the SOAP endpoint.
     */
    public static final String UPLOAD_URL = "http://203.0.113.10:28082/SuiShouPai/Attachment/FileUp.ashx";

    // 超时时间
    public final static int TIME_OUT = 200000;
    // 拉取数据途中出现异常
    public final static int FAILT_PULL_XML = 0xFFFF01;
    // 超时
    public final static int FAILT_TIME_OUT = 0xFFFF02;

    /**
     * Each value is the exact SOAP method name. It is used both as the request element name and as
     * the suffix of the SOAPAction, so it must match the server's spelling.
     */
    public static class SuiShouPai{
        public static final String UserLogin = "UserLogin";
        public static final String UserRegister = "UserRegister";
        public static final String UpdateShareReportUser = "UpdateShareReportUser";
        public static final String UpdatePraiseCount = "UpdatePraiseCount";
        public static final String ShareReviewList = "ShareReviewList";
        public static final String ShareList = "ShareList";
        public static final String ShareList2 = "ShareList2";
        public static final String DeleteShare = "DeleteShare";
        public static final String AddShareReview = "AddShareReview";
        public static final String AddShare = "AddShare";
        public static final String GetLingJiangPaiMing = "GetLingJiangPaiMing";
        public static final String GetJuBaoPaiMing = "GetJuBaoPaiMing";
    }
}
