package com.ixnoro.module.view.circle;

import com.ixnoro.base.IBaseView;

import java.util.List;

/**
 * @Description 描述:发布回调
 * (Java twin of IForenView.kt, which stays on left-out.txt: ForenPresenter hands over List and
 * nullable messages, which only a Java interface accepts.)
 */
public interface IForenView extends IBaseView {

    /** 上传图片成功回调 */
    void uploadImagesSuc(List<String> list);

    /** 上传图片失败回调 */
    void uploadImagesFail(String msg);

    /** 上传视频封面成功回调 */
    void uploadVideoCoverSuccess(String msg);

    /** 上传视频封面失败回调 */
    void uploadVideoCoverFail(String msg);

    /** 上传视频成功回调 */
    void uploadVideoSuc(String url);

    /** 上传视频失败回调 */
    void uploadVideoFail(String msg);

    /** 发布回调 */
    void forenSuc(String msgId);

    /** Failure counterpart of forenSuc; only the success carries the new post id. */
    void forenFail(String msg);
}
