/*
 * Turns request objects into SOAP parameter lists and starts calls to the SuiShouPai service.
 * getCanshu reads the public fields of a BaseRequest subclass by reflection and turns each into a
 * name and string-value pair. Each method in the nested SuiShouPai class joins such a list with
 * the shared namespace, the endpoint URL and its own operation name. It hands these, with the
 * caller's Handler and what code, to a new WebService_Start. Two methods also pass along an int
 * and a fixed 0 through a longer addCallBack overload.
 */
package com.dorsaza.zhangjiakoussp.webservice;

import android.os.Handler;
import android.text.TextUtils;

import com.dorsaza.zhangjiakoussp.entity.request.BaseRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.AddShareRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.AddShareReviewRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.DeleteShareRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareList2Request;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareReviewListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UpdatePraiseCountRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UpdateShareReportUserRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserLoginRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserRegisterRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WebserviceMethod {

	/**
	 * Builds one parameter per public field, named after the field. getFields returns public
	 * fields only, including inherited ones, in no set order, so private or protected fields are
	 * never sent.
	 */
	private static <T extends BaseRequest> List<WebService_Canshu>
    getCanshu(T request){
        // A null request gives an empty, non-null list, which lets GetJuBaoPaiMing call with no
        // parameters.
        if(request == null){
            return new ArrayList<>();
        }
        List<WebService_Canshu> list = new ArrayList<>();
        Field[] fields = request.getClass().getFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                String name = field.getName();
                // Skips serialVersionUID and any name starting with $, so neither becomes a SOAP
                // parameter.
                if(TextUtils.equals(name, "serialVersionUID") || name.startsWith("$")){
                    continue;
                }
                Object value = field.get(request);
                // String.valueOf turns a number into its decimal text and a null field into the
                // text "null". For example, a public field pageIndex holding 2 becomes the pair
                // (pageIndex, "2").
                list.add(new WebService_Canshu(name, String.valueOf(value)));
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the remaining fields are
                // still added.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

	/**
	 * handler and what are passed through unchanged in every method, and the parameters come from
	 * the request's public fields unless built by hand.
	 */
	public static class SuiShouPai{

        /**
         * A null user sends the login with no parameters.
         */
        public static void UserLogin(Handler handler, int what, UserLoginRequest user){
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.UserLogin,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(user));
        }


        public static void UserRegister(Handler handler, int what, UserRegisterRequest user) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.UserRegister,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(user));
        }

        public static void UpdateShareReportUser(Handler handler, int what, UpdateShareReportUserRequest user) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.UpdateShareReportUser,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(user));
        }

        /**
         * Also hands on position, followed by a fixed 0, through the longer addCallBack overload.
         */
        public static void UpdatePraiseCount(Handler handler, int what, UpdatePraiseCountRequest req, int position) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.UpdatePraiseCount,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req),
                    position,0);
        }

        public static void ShareReviewList(Handler handler, int what, ShareReviewListRequest req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.ShareReviewList,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        public static void ShareList(Handler handler, int what, ShareListRequest req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.ShareList,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        /**
         * Same operation as the ShareList above, but it also hands on lastPosition and a 0, like
         * UpdatePraiseCount.
         */
        public static void ShareList(Handler handler, int what, ShareListRequest req, int lastPosition) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.ShareList,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req), lastPosition, 0);
        }


        /**
         * Uses the separate ShareList2 operation with its own request type.
         */
        public static void ShareList2(Handler handler, int what, ShareList2Request req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.ShareList2,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        public static void DeleteShare(Handler handler, int what, DeleteShareRequest req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.DeleteShare,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        public static void AddShareReview(Handler handler, int what, AddShareReviewRequest req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.AddShareReview,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        public static void AddShare(Handler handler, int what, AddShareRequest req) {
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.AddShare,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(req));
        }

        /**
         * There is no request object here, so the list is built by hand with a single parameter
         * named time. The time string is sent exactly as given.
         */
        public static void GetLingJiangPaiMing(Handler handler, int what, String time) {
            List<WebService_Canshu> list = new ArrayList<>();
            list.add(new WebService_Canshu("time", time));
            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.GetLingJiangPaiMing,
                    WebServiceConfig.URL_SuiShouPai,
                    list);
        }

        /**
         * getCanshu(null) returns a new empty list, so this operation is called with no
         * parameters.
         */
        public static void GetJuBaoPaiMing(Handler handler, int what) {

            new WebService_Start().addCallBack(handler,
                    what,
                    WebServiceConfig.NAME_SPACE,
                    WebServiceConfig.SuiShouPai.GetJuBaoPaiMing,
                    WebServiceConfig.URL_SuiShouPai,
                    getCanshu(null));
        }
    }
}
