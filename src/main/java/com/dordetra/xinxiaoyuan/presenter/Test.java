/*
 * Builds a request holding two identical entries, each with school id "9" and accept type "3", and
 * serializes it to JSON with Gson. The JSON string is then sent as the last argument of
 * sendNoticeByForm on the API service, with every other form field given as a fixed string. The
 * reply passes through TransformUtils.mainThread before it reaches the CallBack.
 */
package com.dordetra.xinxiaoyuan.presenter;

import com.google.gson.Gson;
import com.dordetra.xinxiaoyuan.jsondata.PostTest;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Test {

    public static void postdata() {

        PostTest postTest=new PostTest();
        List<PostTest.SchoolidAccepttypeBean> list = new ArrayList<>();
        // The loop runs twice and creates a new bean on each pass, so the list ends up with two
        // separate objects that hold equal values.
        for (int i = 0; i < 2; i++) {
            PostTest.SchoolidAccepttypeBean bean = new PostTest.SchoolidAccepttypeBean();
            bean.setSchoolid("9");
            bean.setAccepttype("3");
            list.add(bean);
        }
        postTest.setSchoolid_accepttype(list);

        String res=new Gson().toJson(postTest);
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), res);

        // This string is the one passed to the API call below.
        String postJson=new Gson().toJson(postTest);

        ApiFactory.createApiService().
                sendNoticeByForm("3","uid","uname","title","content","pic_str","sound",postJson)
                .compose(TransformUtils.<Sucess>mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
