/*
 * Loads a student's weekly timetable and hands it to the view as one flat list of cells.
 * getTimeTable first checks connectivity and its inputs, then requests the table. On success it
 * rebuilds the shared list: eight header cells first, then the server's cells.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.TimeTable;
import com.dordetra.xinxiaoyuan.jsondata.TimeTableBase;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.TimeTableContract;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class TimetablePresenter extends BasePresneter<TimeTableContract.View> implements TimeTableContract {

    /**
     * Reused across calls and passed to the view by reference. It is cleared before each refill,
     * so any reference the view kept earlier now sees the new content.
     */
    private List<TimeTable> list = new ArrayList<>();

    public TimetablePresenter(TimeTableContract.View view) {
        attachView(view);
    }

    @Override
    public void getTimeTable(Context context, String studentId) {

        // Connectivity is checked before anything else, even before studentId, so a missing
        // network always gives this message.
        if(!NetUtils.isInternetConnection(context))
        {
            getView().showErrorMessage("没有网络");
            return ;
        }

        // An empty studentId or an unbound view ends the call silently, with no request and no
        // message.
        if (!TextUtils.isEmpty(studentId) && isViewBind()) {
            ApiFactory.createApiService()
                    .getTimeTableByStudentid(studentId)
                    .compose(TransformUtils.<TimeTableBase>mainThread())
                    .subscribe(new CallBack<TimeTableBase>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(TimeTableBase body) {

                            String success = body.getSuccess();

                            String erro = body.getErrormsg();


                            // Success is judged by the success field equal to "1", not by
                            // errormsg. On failure, errormsg is shown as the message text.
                            if (TextUtils.isEmpty(success)||(!TextUtils.equals(success,"1"))) {

                                getView().showErrorMessage(erro);

                                return;
                            }

                            // Builds a header of one corner cell plus seven weekday cells, eight
                            // in all, followed by the server's cells. So index 8 is the first data
                            // cell.
                            list.clear();
                            list.add(new TimeTable("时间\n日期"));
                            list.add(new TimeTable("周一"));
                            list.add(new TimeTable("周二"));
                            list.add(new TimeTable("周三"));
                            list.add(new TimeTable("周四"));
                            list.add(new TimeTable("周五"));
                            list.add(new TimeTable("周六"));
                            list.add(new TimeTable("周日"));
                            list.addAll(body.getData());
                            getView().getTimeTableSuccess(list);
                        }

                        @Override
                        public void onError(Throwable e) {

                            // An empty message, or one equal to the HTTP404 resource, becomes
                            // ServiceException, and one equal to the netexception resource becomes
                            // NetException. Otherwise the raw message is shown.
                            String erro = e.getMessage();
                            if(TextUtils.isEmpty(erro))
                                erro = ResUtils.getString(R.string.ServiceException);
                            else if(TextUtils.equals(erro,ResUtils.getString(R.string.netexception)))
                                erro = ResUtils.getString(R.string.NetException);
                            else if(TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404)))
                                erro = ResUtils.getString(R.string.ServiceException);

                            getView().showErrorMessage(erro);
                        }
                    });
        }

    }
}
