package com.lorsalia.sdk.net;

import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.jaltenia.network.body.FileProgressRequestBody;

import io.reactivex.Observable;

import java.io.File;

/**
 * Server calls for the seal flow. sendSealPhotoBack takes either a file path or a File together
 * with a caller-built body that carries the upload.
 */
public interface QYSIRouter {

    /**
     * 获取印章使用权限
     * @param sealId
     * @param userId
     * @return
     */
    Observable<Body<SealAuthResponse>> getSealUseAuth(String sealId,
                                             String userId,
                                             String applyId,
                                             String serialNumber);


    /**
     * 发送印章使用完成信息
     * @param sealAuthId
     * @param remark
     * @return
     */
    Observable<Body> sendSealComplete(String sealAuthId, String remark);


    /**
     * 返回按压印章的动作
     * @param sealAuthId
     * @return
     */
    Observable<Body> sendSealLongPress(String sealAuthId);

    /**
     * 上传用印照片
     * @param sealAuthId
     * @return
     */
    Observable<Body> sendSealPhotoBack(String sealAuthId, String image);


    /**
     * 上传用印照片
     * @param sealAuthId
     * @return
     */
    Observable<Body> sendSealPhotoBack(String sealAuthId, File image, FileProgressRequestBody requestBody);


    /**
     * 返回按压印章的操作记录
     * @param sealAuthId
     * @return
     */
    Observable<Body> sendSealUseLog(String sealAuthId, int operationType);
}
