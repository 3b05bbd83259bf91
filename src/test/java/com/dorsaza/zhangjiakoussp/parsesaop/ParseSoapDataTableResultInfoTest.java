package com.dorsaza.zhangjiakoussp.parsesaop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.GetJuBaoPaiMing;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.GetLingJiangPaiMing;
import com.dorsaza.zhangjiakoussp.webservice.WebServiceConfig;
import com.dorsaza.zhangjiakoussp.webservice.WebService_Canshu;
import com.dorsaza.zhangjiakoussp.webservice.WebService_Conn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The parsers on replies of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParseSoapDataTableResultInfoTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static SoapObject call(String method, String... kv) throws Exception {
        List<WebService_Canshu> params = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new WebService_Canshu(kv[i], kv[i + 1]));
        }
        return (SoapObject) WebService_Conn.GetWebServiceData(WebServiceConfig.NAME_SPACE, method, WebServiceConfig.URL_SuiShouPai, params);
    }

    @Test
    public void dataTables() throws Exception {
        DataTableResultInfo<GetLingJiangPaiMing> may = ParseSoapDataTableResultInfo.parse(call("GetLingJiangPaiMing", "time", "2024-05"), GetLingJiangPaiMing.class);
        assertEquals("true 3", may.OkFlag + " " + may.Data.size());
        assertEquals("张三 大气污染 100 1", may.Data.get(0).Name + " " + may.Data.get(0).EventTag_Name + " " + may.Data.get(0).AuditState_Bonus + " " + may.Data.get(0).PaiMing);

        DataTableResultInfo<GetLingJiangPaiMing> empty = ParseSoapDataTableResultInfo.parse(call("GetLingJiangPaiMing", "time", "2030-01"), GetLingJiangPaiMing.class);
        assertEquals("true 0", empty.OkFlag + " " + empty.Data.size());

        // columns the reply lacks read ""
        GetLingJiangPaiMing other = ParseSoapDataTableResultInfo.parse(call("GetJuBaoPaiMing"), GetLingJiangPaiMing.class).Data.get(0);
        assertEquals("|大气污染|", other.Name + "|" + other.EventTag_Name + "|" + other.AuditState_Bonus);

        assertFalse(ParseSoapDataTableResultInfo.parse(null, GetJuBaoPaiMing.class).OkFlag);
    }

    @Test
    public void failedCalls() throws Exception {
        SoapObject failed = call("UserLogin", "Phone", "13800000001", "Password", "x");
        StringResultInfo login = ParseSoapStringResultInfo.parse(failed);
        assertEquals("false 手机号或密码错误 ", login.OkFlag + " " + login.ErrMsg + " " + login.Data);
        DataTableResultInfo<GetJuBaoPaiMing> table = ParseSoapDataTableResultInfo.parse(failed, GetJuBaoPaiMing.class);
        assertEquals("false 手机号或密码错误 0", table.OkFlag + " " + table.ErrMsg + " " + table.Data.size());
        assertEquals("手机号或密码错误", ParseResultInfo.parse(failed).ErrMsg);

        login = ParseSoapStringResultInfo.parse(call("UserLogin", "Phone", "13800000001", "Password", "123456"));
        assertEquals("true  张三;46020a1c840e4435a22d19a0f9f73112.png", login.OkFlag + " " + login.ErrMsg + " " + login.Data);
    }

    @Test
    public void intData() throws Exception {
        String[] review = {"ShareID", "2", "TopReviewID", "-1", "ParentReviewID", "-1", "ReviewContent", "好", "CreatePhone", "13800000001", "CreateTime", "2024-05-11 08:00:00"};
        IntResultInfo added = ParseSoapIntResultInfo.parse(call("AddShareReview", review));
        assertEquals("true 3", added.OkFlag + " " + added.Data);
        assertEquals(4, ParseSoapIntResultInfo_C.parse(call("AddShareReview", review), IntResultInfo.class).Data);
        review[1] = "99";
        try {
            ParseSoapIntResultInfo.parse(call("AddShareReview", review));
            throw new AssertionError("a failed call has no number");
        } catch (NumberFormatException expected) {
        }
    }
}
