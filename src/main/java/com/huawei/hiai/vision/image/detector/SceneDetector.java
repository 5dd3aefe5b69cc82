/*
 * Scene detection that takes a bitmap, checks it, prepares the engine and reports the detected
 * scene type, either as a result code plus a filled Scene or as a legacy JSONObject. Two back ends
 * exist, chosen by sPluginServiceFlag. The plugin path builds a Bundle from the configuration and
 * hands it to getResult with a binder callback, while the non-plugin path calls
 * service.visionDetectImage. Each detect method passes the work to the other back end through
 * detectNew or detectOld when its own back end is unavailable. The synchronous plugin path shares
 * onErrorCode between the binder callback and the waiting caller.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.Scene;
import com.huawei.hiai.vision.visionkit.image.detector.SceneConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetector
  extends VisionBase
{
  private static final String TAG = "SceneDetector";
  /**
   * Serialized with Gson as the feature parameters of the non-plugin request.
   */
  private BasicConfiguration mConfiguration;
  /**
   * Error reported by the binder callback in synchronous mode; it is reset to 0 before each plugin
   * request and read after getResult returns.
   */
  private int onErrorCode;
  /**
   * Supplies the request Bundle and process mode for the plugin path, and is what getConfiguration
   * returns.
   */
  private SceneConfiguration mVisionConfiguration;
  
  /**
   * Uses a configuration built from the builder's default settings.
   */
  public SceneDetector(Context context)
  {
    super(context);
    this.mVisionConfiguration = new SceneConfiguration.Builder().build();
  }
  
  // Runs the plugin interface and wraps its result in the legacy JSON format.
  private JSONObject detectNew(Frame frame)
  {
    // Scene(0) is a placeholder that the plugin path overwrites through setType on success.
    Scene scene = new Scene(0);
    VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
    // Passing no callback makes detect run synchronously and fill scene in place.
    int resultCode = detect(image, scene, null);
    if (resultCode == 0)
    {
      JSONObject object = new JSONObject();
      Gson gson = getGson();
      try
      {
        object.put("resultCode", resultCode);
        // The scene is stored as a JSON string rather than a nested object, and convertResult
        // reads it back with getString.
        object.put("scene", gson.toJson(scene));
        return object;
      }
      catch (JSONException e)
      {
        HiAILog.e("SceneDetector", "convert json error");
        return assemblerResultCode(101);
      }
    }
    // Non-zero codes from detect become the legacy error object.
    return assemblerResultCode(resultCode);
  }
  
  // Runs the non-plugin interface and copies its JSON result into the scene.
  private int detectOld(VisionImage image, Scene scene, VisionCallback<Scene> callback)
  {
    // The legacy interface takes a Frame, so the image's bitmap is wrapped in one.
    Frame frame = new Frame();
    frame.setBitmap(image.getBitmap());
    JSONObject object = detect(frame, null);
    int resultCode = getResultCode(object);
    if (resultCode != 0)
    {
      HiAILog.e("SceneDetector", "detect from non-plugin interface failed. result: " + resultCode);
      if (callback == null) {
        return resultCode;
      }
      callback.onError(resultCode);
      return resultCode;
    }
    HiAILog.i("SceneDetector", "detect from non-plugin interface successfully");
    try
    {
      // object.get returns the stored scene value, and toString gives the JSON text that Gson
      // parses into a Scene.
      Scene detected = (Scene)getGson().fromJson(object.get("scene").toString(), Scene.class);
      // Only the type is copied into the caller's scene; when scene is null, the freshly parsed
      // Scene goes to the callback instead.
      if (scene != null) {
        scene.setType(detected.getType());
      }
      // Without a callback the result code is returned, and at this point it is 0.
      if (callback == null) {
        return resultCode;
      }
      callback.onResult(scene != null ? scene : detected);
      return 0;
    }
    catch (JSONException e)
    {
      HiAILog.e("SceneDetector", "json parse error");
      if (callback != null) {
        callback.onError(101);
      }
      return 101;
    }
  }
  
  @Deprecated
  private void runModeDetect(VisionImage image, IHiAIVisionCallback callback)
  {
    // The configuration's Bundle gets the bitmap under bitmap_input plus a process_mode. Process
    // mode 1 goes to the engine binder, and any other value goes to a reflective call of run on
    // mReflect.
    Bundle param = this.mVisionConfiguration.getParam();
    param.putParcelable("bitmap_input", getTargetBitmap(image));
    if (this.mVisionConfiguration.getProcessMode() == 1)
    {
      HiAILog.d("SceneDetector", "out mode detect");
      param.putInt("process_mode", 1);
      try
      {
        this.mEngine.run(param, callback);
      }
      catch (RemoteException e)
      {
        // Exceptions in either branch are only logged, and the callback is not invoked.
        HiAILog.e("SceneDetector", "out-built run error" + e.getMessage());
      }
    }
    else
    {
      HiAILog.d("SceneDetector", "in mode detect");
      param.putInt("process_mode", 0);
      try
      {
        this.mReflect.call("run", new Class[] { Bundle.class, Object.class }).invoke(param, callback);
      }
      catch (ReflectiveOperationException e)
      {
        HiAILog.e("SceneDetector", "mix-built run error" + e.getMessage());
      }
    }
  }
  
  /**
   * Returns null, after logging, for a null object, a missing scene key or a JSON read error, so
   * callers must check for null.
   */
  public Scene convertResult(JSONObject object)
  {
    if (object == null)
    {
      HiAILog.e("SceneDetector", "convertResult object is null ");
      return null;
    }
    if (!object.has("scene"))
    {
      HiAILog.e("SceneDetector", "convertResult no scene result ");
      return null;
    }
    Gson gson = getGson();
    try
    {
      String sceneJson = object.getString("scene");
      if (sceneJson == null)
      {
        HiAILog.e("SceneDetector", "get scene result null");
        return null;
      }
      return (Scene)gson.fromJson(sceneJson, Scene.class);
    }
    catch (JSONException e)
    {
      HiAILog.e("SceneDetector", "convertResult json error: " + e.getMessage());
    }
    return null;
  }
  
  @Deprecated
  public JSONObject detect(Frame frame, IVisionCallback callback)
  {
    HiAILog.d("SceneDetector", "detect");
    // checkFrame code 211 selects the frame's target bitmap and 210 its plain bitmap; any other
    // code is returned as the error object.
    int checkResult = checkFrame(frame);
    Bitmap targetBitmap;
    if (checkResult == 211)
    {
      targetBitmap = frame.getTargetBitmap();
    }
    else
    {
      if (checkResult != 210) {
        return assemblerResultCode(checkResult);
      }
      targetBitmap = frame.getBitmap();
    }
    // prepare must succeed before either back end is used; on failure the chosen bitmap is passed
    // to recyclerBitmap before returning.
    int prepareResult = prepare();
    if (prepareResult != 0)
    {
      HiAILog.e("SceneDetector", "Can't start engine, try restart app, status " + prepareResult);
      recyclerBitmap(frame, targetBitmap);
      return assemblerResultCode(prepareResult);
    }
    // With the plugin service available, the VisionImage path does the work and detectNew wraps
    // its result as JSON.
    if (sPluginServiceFlag) {
      return detectNew(frame);
    }
    Feature feature = new Feature();
    // The feature type is the same value getEngineType returns.
    feature.addDetectType(131081);
    feature.setParameters(getGson().toJson(this.mConfiguration));
    try
    {
      AnnotateResult result = this.service.visionDetectImage(targetBitmap, feature, callback);
      // A null AnnotateResult or a null result string is reported as 101, the same code used below
      // for RemoteException and JSON parse failures.
      if ((result != null) && (result.getResult() != null))
      {
        recyclerBitmap(frame, targetBitmap);
        return new JSONObject(result.getResult());
      }
      HiAILog.e("SceneDetector", "detect error: result is null");
      recyclerBitmap(frame, targetBitmap);
      return assemblerResultCode(101);
    }
    catch (RemoteException e)
    {
      HiAILog.e("SceneDetector", "detect error: " + e.getMessage());
    }
    catch (JSONException e)
    {
      HiAILog.e("SceneDetector", "convert json error: " + e.getMessage());
    }
    recyclerBitmap(frame, targetBitmap);
    return assemblerResultCode(101);
  }
  
  @Override
  public int getAPIID()
  {
    return 656405;
  }
  
  @Override
  public VisionConfiguration getConfiguration()
  {
    return this.mVisionConfiguration;
  }
  
  @Override
  public int getEngineType()
  {
    return 131081;
  }
  
  @Override
  public List<PluginRequest> getPluginRequest()
  {
    // A single request keyed by the API id from getAPIID.
    PluginRequest request = new PluginRequest(getAPIID());
    List<PluginRequest> list = new ArrayList<PluginRequest>(1);
    list.add(request);
    return list;
  }
  
  /**
   * Stores the given configuration as is; its Bundle and process mode drive the plugin path.
   */
  public SceneDetector(Context context, SceneConfiguration configuration)
  {
    super(context);
    this.mVisionConfiguration = configuration;
  }
  
  /**
   * Returns 0 on success, otherwise an error code that is also passed to callback.onError when a
   * callback is given. A non-null callback selects async mode, where the result arrives through
   * the callback; otherwise scene is filled in place. At least one of scene and callback must be
   * non-null.
   */
  public int detect(VisionImage image, Scene scene, VisionCallback<Scene> callback)
  {
    HiAILog.i("SceneDetector", "scene detector unsing plugin interface");
    if (image == null)
    {
      HiAILog.e("SceneDetector", "scene detector: image is null");
      if (callback != null) {
        callback.onError(200);
      }
      return 200;
    }
    if ((scene == null) && (callback == null))
    {
      HiAILog.e("SceneDetector", "sceneResult and visionCallBack is null");
      return 200;
    }
    // Only check code 210 lets detection continue.
    int resultCode = checkVisionImage(image, false);
    HiAILog.d("SceneDetector", "checkVisionImage code = " + resultCode);
    if (resultCode != 210)
    {
      if (callback != null) {
        callback.onError(resultCode);
      }
      return resultCode;
    }
    resultCode = prepare();
    HiAILog.d("SceneDetector", "prepare result code = " + resultCode);
    if (resultCode != 0)
    {
      if (callback != null) {
        callback.onError(resultCode);
      }
      return resultCode;
    }
    // Without the plugin service, detectOld does the work through the legacy JSON interface.
    if (!sPluginServiceFlag) {
      return detectOld(image, scene, callback);
    }
    boolean isAsync = callback != null;
    // A fresh lock and condition for each call pair the waiting caller with the binder callback,
    // which signals them. VisionParam carries both to getResult together with a 5000 ms limit.
    Lock lock = new ReentrantLock();
    Condition condition = lock.newCondition();
    // The callback writes into this internal Scene, not the caller's, so the caller's object is
    // touched only after a successful result.
    Scene sceneResult = new Scene(0);
    IHiAIVisionCallback visionCallback = getVisionCallback(isAsync, sceneResult, callback, lock, condition);
    Bundle param = this.mVisionConfiguration.getParam();
    param.putParcelable("bitmap_input", getTargetBitmap(image));
    VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
    // Cleared so that an error from an earlier call cannot be taken as this call's outcome.
    this.onErrorCode = 0;
    resultCode = getResult(isAsync, param, this.mVisionConfiguration.getProcessMode(), visionCallback, visionParam);
    // getResult can return 0 while the callback reported an error, and then the callback's code
    // wins; for example, onResult with an empty scene string yields 101.
    if ((resultCode == 0) && (this.onErrorCode != 0)) {
      resultCode = this.onErrorCode;
    }
    if ((resultCode == 0) && (scene != null)) {
      scene.setType(sceneResult.getType());
    }
    return resultCode;
  }
  
  /**
   * Builds the binder callback. In async mode it forwards errors and results to visionCallBack; in
   * sync mode it records onErrorCode and signals the condition so the waiting caller can continue.
   */
  private IHiAIVisionCallback getVisionCallback(final boolean isAsync, final Scene asyncResult, final VisionCallback<Scene> visionCallBack, final Lock callbackLock, final Condition condition)
  {
    return new IHiAIVisionCallback.Stub()
    {
      @Override
      public void onError(int errorCode)
        throws RemoteException
      {
        HiAILog.e("SceneDetector", "Scenedetector onError");
        if (isAsync)
        {
          visionCallBack.onError(errorCode);
          return;
        }
        // In synchronous mode, the error code is stored and the waiting thread is woken.
        SceneDetector.this.onErrorCode = errorCode;
        SceneDetector.this.signal(callbackLock, condition);
      }
      
      @Override
      public void onInfo(Bundle bundle)
        throws RemoteException
      {
        HiAILog.d("SceneDetector", "Scenedetector onInfo");
      }
      
      @Override
      public void onResult(Bundle bundle)
        throws RemoteException
      {
        HiAILog.d("SceneDetector", "Scenedetector onResult");
        Gson gson = SceneDetector.this.getGson();
        // A missing or empty "scene" string is reported as error 101.
        if ((bundle == null) || (bundle.getString("scene") == null) || (bundle.getString("scene").isEmpty()))
        {
          HiAILog.e("SceneDetector", "Scenedetector result is null !");
          if (isAsync)
          {
            visionCallBack.onError(101);
            return;
          }
          SceneDetector.this.onErrorCode = 101;
          SceneDetector.this.signal(callbackLock, condition);
          return;
        }
        // Only the type is taken from the parsed scene; asyncResult is the same object that detect
        // later copies from.
        Scene scene = (Scene)gson.fromJson(bundle.getString("scene"), Scene.class);
        asyncResult.setType(scene.getType());
        if (isAsync)
        {
          visionCallBack.onResult(asyncResult);
          return;
        }
        // Success in sync mode leaves onErrorCode at 0 and only wakes the caller.
        SceneDetector.this.signal(callbackLock, condition);
      }
    };
  }
}
