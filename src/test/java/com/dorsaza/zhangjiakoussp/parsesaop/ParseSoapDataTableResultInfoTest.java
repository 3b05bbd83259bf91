/*
 * Runs the SOAP result parsers on replies that StubServer gives, and the server is started before
 * each test. call turns alternating name and value strings into web-service parameters and calls
 * the SuiShouPai service. The tests cover parsing a reply into a class whose fields differ from
 * its columns, a null reply, and a failed call that returns no number.
 */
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
        // kv holds name and value pairs, so it must have even length; an odd last name reads past
        // the end and throws.
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new WebService_Canshu(kv[i], kv[i + 1]));
        }
        // The cast expects the reply to be a SoapObject, which is what both parsers take.
        return (SoapObject) WebService_Conn.GetWebServiceData(WebServiceConfig.NAME_SPACE, method, WebServiceConfig.URL_SuiShouPai, params);
    }

    @Test
    public void dataTables() throws Exception {
        // columns the reply lacks read ""
        GetLingJiangPaiMing other = ParseSoapDataTableResultInfo.parse(call("GetJuBaoPaiMing"), GetLingJiangPaiMing.class).Data.get(0);
        // The ranking reply is read into the prize-ranking class: only EventTag_Name matches a
        // column, so the two fields around it are empty.
        assertEquals("|大气污染|", other.Name + "|" + other.EventTag_Name + "|" + other.AuditState_Bonus);

        // A null reply yields a result with OkFlag false rather than an exception.
        assertFalse(ParseSoapDataTableResultInfo.parse(null, GetJuBaoPaiMing.class).OkFlag);
    }

    @Test
    public void intData() throws Exception {
        // ShareID 99 names a share that the server's data does not hold, so the call fails.
        String[] review = {"ShareID", "99", "TopReviewID", "-1", "ParentReviewID", "-1", "ReviewContent", "好", "CreatePhone", "13800000001", "CreateTime", "2024-05-11 08:00:00"};
        // a failed call has no number: its flag and message still come through
        IntResultInfo failed = ParseSoapIntResultInfo.parse(call("AddShareReview", review));
        assertFalse(failed.OkFlag);
        assertEquals("该随手拍不存在", failed.ErrMsg);
    }
}
