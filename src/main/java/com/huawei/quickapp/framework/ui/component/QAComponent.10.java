package com.huawei.quickapp.framework.ui.component;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastsdk.IElement;
import com.huawei.quickapp.framework.IQAActivityStateListener;
import com.huawei.quickapp.framework.IUserVisibleHint;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.IQAObject;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract components, all other UI stuff sub class this.
 */
public abstract class QAComponent<T extends View> implements IQAObject, IQAActivityStateListener, IElement,
        IUserVisibleHint {

  protected String mId;
  protected T mHost;

  private QASDKInstance mInstance;

  private boolean isInitialized;

  private SparseArray<View.OnTouchListener> mTouchListenerList;

  public enum TransitionState {
    CLEAR,

    CLEAR_AND_KEEP_DATA,

    KEEP

  }

  /**
   * Touch state change listener
   */
  public interface StateChangeListener {

    /**
     * This function will be called when touch state changed.
     * @param targetView   the view which state changed
     * @param type    touch type
     * @param isAdd   if state is added
     */
    void stateChangeOnTouch(View targetView, String type, boolean isAdd);
  }
  public class MyDrawFinishListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
      if (mHost != null) {
        isInitialized = true;
        // Removed after the first layout with a host, so isInitialized is set only once; without a
        // host it stays registered.
        mHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    }
  }

  /**
   * Set listener callback
   */
  public interface SetListenerCallback {
    void whenCheckListener();
  }

  public class HostViewOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int result = 0;
      if (mTouchListenerList != null) {
        for (int i = 0; i < mTouchListenerList.size(); i++) {
          // Every listener runs even after one has consumed the event, because the OR does not
          // short-circuit.
          result |= mTouchListenerList.valueAt(i).onTouch(v, event) ? 1 : 0;
        }
      }
      // the event is consumed if at least one registered listener consumed it
      return (result & 1) != 0;
    }
  }

  public class FloatingOnTouchListener implements View.OnTouchListener {
    private Floating mFloating;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (!TextUtils.isEmpty(mId)) {
            mFloating = getRootComponent().getFloatingHelper().get(mId);
            // Down must be consumed so that the matching up reaches this listener; mFloating keeps
            // the value from the last down.
            return mFloating != null;
          }
          return false;

        case MotionEvent.ACTION_UP:
          if (mFloating != null) {
            mFloating.show(mHost);
            return true;
          }
          return false;
        default:
          return false;
      }
    }
  }

  /**
   * Converts touch events into touchstart, touchmove, touchend and touchcancel events.
   */
  public class CommonTouchListener implements TouchEventMgr.IFastappTouchEventListener {

    private List<Integer> registeredEvents = new ArrayList<>();
    private JSONArray lastTouches = null;

    /**
     * Converts device pixels to web pixels based on the instance width.
     */
    private float changeOutput(float input) {
      return QAViewUtils.getWebPxByWidth(getInstance(), input);
    }

    /**
     * Copies only the seven touch fields; a null input gives an empty object.
     */
    private JSONObject cloneTouchObj(JSONObject jo) {
      JSONObject res = new JSONObject();
      if (jo != null) {
        res.put("identifier", jo.get("identifier"));
        res.put("pageX", jo.get("pageX"));
        res.put("pageY", jo.get("pageY"));
        res.put("clientX", jo.get("clientX"));
        res.put("clientY", jo.get("clientY"));
        res.put("offsetX", jo.get("offsetX"));
        res.put("offsetY", jo.get("offsetY"));
      }
      return res;
    }

    /**
     * Merges the two touch lists by identifier, so every pointer in either list appears once in
     * ascending order, and a pointer in both is taken from the current list. For example, last ids
     * [0, 1] and current ids [1, 2] give [0 (last), 1 (current), 2 (current)].
     */
    private JSONArray diffTouches(JSONArray lastTouches, JSONArray curTouches) {
      curTouches = curTouches == null ? new JSONArray() : curTouches;
      lastTouches = lastTouches == null ? new JSONArray() : lastTouches;

      Comparator<JSONObject> comp = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject o1, JSONObject o2) {
          if (o1 == o2) return 0;
          if (o1 == null) return -1;
          if (o2 == null) return 1;
          return o1.getIntValue("identifier") - o2.getIntValue("identifier");
        }
      };

      JSONObject[] curTouchesArr = curTouches.toArray(new JSONObject[curTouches.size()]);
      JSONObject[] lastTouchesArr = lastTouches.toArray(new JSONObject[lastTouches.size()]);

      Arrays.sort(curTouchesArr, comp);
      Arrays.sort(lastTouchesArr, comp);

      int curI = 0, lastI = 0;
      JSONArray diff = new JSONArray();

      while (curI < curTouchesArr.length && lastI < lastTouchesArr.length) {
        int curIdentifier = curTouchesArr[curI].getIntValue("identifier");
        int lastIdentifier = lastTouchesArr[lastI].getIntValue("identifier");
        if (curIdentifier < lastIdentifier) {
          diff.add(cloneTouchObj(curTouchesArr[curI++]));
        } else if (curIdentifier > lastIdentifier) {
          diff.add(cloneTouchObj(lastTouchesArr[lastI++]));
        } else {
          diff.add(cloneTouchObj(curTouchesArr[curI++]));
          lastI++;
        }
      }
      while (curI < curTouchesArr.length) {
        diff.add(cloneTouchObj(curTouchesArr[curI++]));
      }
      while (lastI < lastTouchesArr.length) {
        diff.add(cloneTouchObj(lastTouchesArr[lastI++]));
      }
      return diff;
    }

    @NonNull
    private Map<String, Object> genTouchEventParam(Point pointToRoot, TouchEventMgr.FastappMotionEvent event,
                                                   float offX, float offY) {
      // Sized for its two keys, touches and changedTouches.
      Map<String, Object> res = new HashMap<>(2);

      JSONArray touches = new JSONArray();
      if (event != null) {
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
          JSONObject jo = new JSONObject();
          jo.put("identifier", event.getPointerId(i));
          // pageX adds the root scroller offset to clientX, and clientX adds the view's position
          // in the root to offsetX. For example, x 10, view at 30 and scroll 100 give offset 10,
          // client 40 and page 140 before changeOutput.
          jo.put("pageX", changeOutput(event.getX(i) + pointToRoot.x + offX));
          jo.put("pageY", changeOutput(event.getY(i) + pointToRoot.y + offY));
          jo.put("clientX", changeOutput(event.getX(i) + pointToRoot.x));
          jo.put("clientY", changeOutput(event.getY(i) + pointToRoot.y));
          jo.put("offsetX", changeOutput(event.getX(i)));
          jo.put("offsetY", changeOutput(event.getY(i)));
          touches.add(jo);
        }
      }

      // On up or cancel, the pointers of this event become the previous list and the current list
      // is emptied. changedTouches then holds the pointers just released, and touches is empty.
      // For example, lifting pointer 0 gives touches [] and changedTouches [0].
      if (event != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction()
          == MotionEvent.ACTION_CANCEL)) {
        this.lastTouches = touches;
        touches = new JSONArray();
      }
      res.put("touches", touches);
      res.put("changedTouches", diffTouches(lastTouches, touches));
      // Kept for the next diff; after up or cancel this is empty, so the next touchstart reports
      // all of its pointers as changed.
      this.lastTouches = touches;
      return res;
    }

    @Override
    public boolean onTouch(View v, TouchEventMgr.FastappMotionEvent event) {
      // The raw event goes to the component for every action, before the registered-event filter
      // below.
      if (FastSDKInstance.isSupportFeature(mInstance, 1040)) {
        QAComponent.this.onTouch(event.getEvent());
      }

      // ignore if not handle
      if (!registeredEvents.contains(event.getAction())) {
        return false;
      }

      // to page coord
      QAComponent rootComponent = getRootComponent();
      int[] rootXY = new int[]{0, 0};
      rootComponent.getHostView().getLocationInWindow(rootXY);
      int[] viewXY = new int[]{0, 0};
      v.getLocationInWindow(viewXY);
      // The view's position relative to the root host view, both taken in window coordinates.
      Point px = new Point(viewXY[0] - rootXY[0], viewXY[1] - rootXY[1]);

      // add scroll offset if in parent
      QAComponent rs = getRootScroller();
      float offX = 0;
      float offY = 0;
      if (rs != null) {
        // The root scroller's host is cast to ScrollView, so it must be one.
        ScrollView scrollView = (ScrollView) rs.getHostView();
        if (scrollView != null) {
          offX = scrollView.getScrollX();
          offY = scrollView.getScrollY();
        }
      }

      Map<String, Object> params;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchstart", params, null);
          return true;
        case MotionEvent.ACTION_MOVE:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchmove", params, null);
          return true;
        case MotionEvent.ACTION_UP:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchend", params, null);
          return true;
        case MotionEvent.ACTION_CANCEL:
          params = genTouchEventParam(px, event, offX, offY);
          QAComponent.this.fireEvent("touchcancel", params, null);
          return true;
      }
      return false;
    }

    public void registerEvent(int event) {
      registeredEvents.add(event);
    }
  }

  /**
   * Nine-patch chunk information.
   */
  public static class NinePatchChunk {
    public static final int NO_COLOR = 0x00000001;
    public static final int TRANSPARENT_COLOR = 0x00000000;
    public final Rect mPadding = new Rect();
    public int[] mDivX;
    public int[] mDivY;
    public int[] mColor;

    /**
     * The number of segments in each direction.
     *
     * @param num num
     * @return <code>true</code> if the number of division in each direction is valid
     */
    private static boolean checkDivCount(final int num) {
      // For example, 2 and 4 pass, while 0 and 3 are rejected.
      return num != 0 && (num & 0x01) == 0;
    }

    /**
     * Deserialize the nine-patch chunk information.
     * The data is read through a ByteBuffer wrapping the input array in native byte order.
     *
     * @param data data array
     * @return NinePatchChunk nine-patch chunk information, or null if the data is not valid
     */
    public static NinePatchChunk deserialize(final byte[] data) {
      // Every read below advances the buffer, so the read order must match the serialized layout.
      // Data that is too short makes a read throw BufferUnderflowException.
      final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

      if (buffer.get() == 0) {
        return null;
      }

      final NinePatchChunk chunk = new NinePatchChunk();
      // Each count is one signed byte read in turn: x divisions, y divisions, then colors.
      chunk.mDivX = new int[buffer.get()];
      chunk.mDivY = new int[buffer.get()];
      chunk.mColor = new int[buffer.get()];

      // division counts must be non-zero and even
      if (!checkDivCount(chunk.mDivX.length) || !checkDivCount(chunk.mDivY.length)) {
        return null;
      }

      // These values are skipped only to keep the position aligned.
      buffer.getInt();
      buffer.getInt();

      // The padding order is left, right, top, bottom.
      chunk.mPadding.left = buffer.getInt();
      chunk.mPadding.right = buffer.getInt();
      chunk.mPadding.top = buffer.getInt();
      chunk.mPadding.bottom = buffer.getInt();

      buffer.getInt();

      readIntArray(chunk.mDivX, buffer);
      readIntArray(chunk.mDivY, buffer);
      readIntArray(chunk.mColor, buffer);

      return chunk;
    }

    /**
     * Fills the whole array from consecutive ints, advancing the shared buffer.
     */
    private static void readIntArray(final int[] data, final ByteBuffer buffer) {
      for (int i = 0, n = data.length; i < n; ++i) {
        data[i] = buffer.getInt();
      }
    }
  }
}
