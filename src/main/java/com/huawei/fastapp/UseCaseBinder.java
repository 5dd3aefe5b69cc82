package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 将用例绑定到相机的接口。
 */
@RequiresApi(21)
public interface UseCaseBinder extends CameraInfoProvider {

    /**
     * 将一组用例绑定到摄像机
     *
     * @param useCases - 要绑定的用例集。
     */
    void bindUseCases(@NonNull androidx.camera.core.UseCase... useCases);

    /**
     * 判断用例是否受支持。
     *
     * @param useCase - 要检查的用例。
     */
    boolean isSupported(@NonNull androidx.camera.core.UseCase useCase);

    /**
     * 解除所有用例与摄像机的绑定。
     */
    void unbindAll();

}
