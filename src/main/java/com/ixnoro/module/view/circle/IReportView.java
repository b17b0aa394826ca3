package com.ixnoro.module.view.circle;

import com.ixnoro.api.model.my.MemberType;
import com.ixnoro.base.IBaseView;

import java.util.List;

/**
 * 举报回调
 * (Java twin of IReportView.kt, which stays on left-out.txt: its implementors take the lists as List
 * and as MutableList, which only a Java interface accepts.)
 */
public interface IReportView extends IBaseView {

    void selectCoterieReportSuc(List<MemberType> list);

    void selectCoterieReportFail(String msg);

    void uploadImagesSuc(List<String> list);

    void uploadImagesFail(String msg);

    void addCoterieReportSuc();

    void addCoterieReportFail(String msg);

    default void addCourseAndArticleReportSuccess() {
    }

    default void addCourseAndArticleReportFail(String msg) {
    }
}
