/*
 * Backs the "scroll-view" component with a ScrollLayout host. createViewImpl builds the layout and
 * links it back to this component, and setAttribute passes flex layout and scrollbar settings on
 * to it. addEvent installs listeners on the host that turn its scroll and drag callbacks into
 * fireEvent calls with JSON coordinates. scrollTo and scrollIntoView are script-callable: each
 * parses a JSON options string and asks the host to move. addEvent, setAttribute and scrollTo
 * check mHost first, so calls made before the view exists are dropped or answered through the
 * return value.
 */
package com.huawei.fastapp.api.component.scrollview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.scrollview.ScrollLayout;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

@Component(name = "scroll-view", registerType = BatchMode.BATCH)
public class ScrollView extends QAVContainer<ScrollLayout> {
	
    private static final String TAG = "ScrollView";
	
    public ScrollView(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Adding events
     * @param type event type
     * @return true if the event is handled here or the type is empty or there is no host view,
     *         otherwise the result of the superclass
     */
    @Override
    public boolean addEvent(String type) {
        // An empty type or a missing host still returns true, so no listener is installed and the
        // superclass never sees the event.
        if(TextUtils.isEmpty(type) || mHost == null){
            return true;
        }
        switch (type) {
            case "scroll":
                mHost.setScrollEvent(new ScrollLayout.ScrollListener() {

                    @Override
                    public void onScroll(int x, int y, int oldx, int oldy) {
                        // Sends the new and the previous offsets, so a move from (0,40) to (0,120)
                        // fires scrollY 120 with oldScrollY 40.
                        JSONObject param = new JSONObject();
                        param.put("scrollX", x);
                        param.put("scrollY", y);
                        param.put("oldScrollX", oldx);
                        param.put("oldScrollY", oldy);
                        fireEvent("scroll", param);
                    }
                });
                return true;
            case "scrollstart":
                mHost.setScrollStartEvent(new ScrollLayout.ScrollStartListener() {
                    @Override
                    public void onScrollStart(int x, int y) {
                        JSONObject param = new JSONObject();
                        param.put("scrollX", x);
                        param.put("scrollY", y);
                        fireEvent("scrollstart", param);
                    }
                });
                return true;
            case "scrollstop":
                mHost.setScrollStopEvent(new ScrollLayout.ScrollStopListener() {
                    @Override
                    public void onScrollStop(int x, int y) {
                        JSONObject param = new JSONObject();
                        param.put("scrollX", x);
                        param.put("scrollY", y);
                        fireEvent("scrollstop", param);
                    }
                });
                return true;
            case "scrollbegindrag":
                mHost.setScrollBeginDragEvent(new ScrollLayout.ScrollBeginDragListener() {
                    @Override
                    public void onScrollBeginDrag() {
                        // The drag events fire with no payload, unlike the scroll events above,
                        // which carry coordinates.
                        fireEvent("scrollbegindrag");
                    }
                });
                return true;

            case "scrollenddrag":
                mHost.setScrollEndDragEvent(new ScrollLayout.ScrollEndDragListener() {
                    @Override
                    public void onScrollEndDrag() {
                        fireEvent("scrollenddrag");
                    }
                });
                return true;
        }
        // Any other type goes to the container's default handling.
        return super.addEvent(type);
    }

    @JSMethod(target = "scroll-view", targetType = TargetType.COMPONENT)
    public void scrollIntoView(String options) {
        //Get the id
        String id = null;
        // Malformed JSON is swallowed and leaves id null, so the call ends at the empty-id check
        // below.
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject params = JSON.parseObject(options);
                if (params.containsKey("id")) {
                    id = params.getString("id");
                }
            } catch (JSONException e) {
                // invalid options: nothing to scroll to
            }
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // View itself
        if (id.equals(mId)) {
            // An id that names this scroll-view itself gives no child target, so nothing moves.
            return;
        }
        // Every child subtree is searched and every hit calls scrollToView, so if more than one
        // child holds a match, the host gets one scroll request per match, in child order.
        for (QAComponent component : mChildren) {
            QAComponent target = component.findComponentById(id);
            if (target != null) {
                mHost.scrollToView(target.getHostView());
            }
        }
    }

    @JSMethod(target = "scroll-view", targetType = TargetType.COMPONENT)
    public void scrollTo(String args) {

        // x and y default to 0 and jump defaults to true; has_x and has_y stay true only while the
        // matching key is absent from args.
        int x = 0;
        int y = 0;
        boolean jump = true;
        boolean has_x = true;
        boolean has_y = true;
        if (!TextUtils.isEmpty(args)) {
            try {
                JSONObject params = JSON.parseObject(args);
                if (params.containsKey("x")) {
                    try {
                        Integer i = params.getInteger("x");
                        if (i != null) {
                            x = i;
                        }
                    } catch (NumberFormatException e) {
                        FastLogUtils.eF(TAG, "x is NumberFormatException");
                    }
                    // The flag clears even when parsing threw, so a bad x still counts as given
                    // and scrolls to 0 on that axis.
                    has_x = false;
                }
                if (params.containsKey("y")) {
                    try {
                        Integer i = params.getInteger("y");
                        if (i != null) {
                            y = i;
                        }
                    } catch (NumberFormatException e) {
                        FastLogUtils.eF(TAG, "y is NumberFormatException");
                    }
                    has_y = false;
                }

                // jump takes "smooth" only when it is a real Boolean, so the string "false" keeps
                // the default true.
                if (params.containsKey("smooth") && params.get("smooth") instanceof Boolean) {
                    jump = params.getBoolean("smooth");
                }

            } catch (JSONException e) {
                // keep the values parsed so far
            }
        }

        if (mHost != null) {
            // Both keys missing, empty args or unparseable JSON means no scroll. One key is
            // enough: {"y":300} calls scrollToXY(0, 300, true).
            if(has_x && has_y) {
                return;
            }
            mHost.scrollToXY(x, y, jump);
        }
    }
	
	@Override
	public boolean setAttribute(String key, Object value) {
		// An empty key counts as handled; with no host the method returns false and the value is
		// not applied.
		if(TextUtils.isEmpty(key)){
            return true;
        }
        if (mHost == null) {
            return false;
        }

        switch (key) {
            case "alignItems": {
                // Each layout attribute uses the given default when the value can't be read, here
                // "stretch".
                String align = Attributes.getString(value, "stretch");
                mHost.setAlignItems(align);
                return true;
            }
            case "justifyContent": {
                String justify = Attributes.getString(value, "flex-start");
                mHost.setJustifyContent(justify);
                return true;
            }
            case "alignContent": {
                String align = Attributes.getString(value, "stretch");
                mHost.setAlignContent(align);
                return true;
            }
            case "flexWrap": {
                String justify = Attributes.getString(value, "nowrap");
                mHost.setFlexWrap(justify);
                return true;
            }
            case "flexDirection": {
                String justify = Attributes.getString(value, "row");
                mHost.setFlexDirection(justify);
                return true;
            }
            case "showScrollbar": {
                // The scrollbar is shown unless the value says otherwise.
                boolean showbar = Attributes.getBoolean(value, Boolean.TRUE);
                mHost.setScrollBarShow(showbar);
                return true;
            }
            case "scrollDirection": {
                String scroll_dir = Attributes.getString(value, "vertical");
                mHost.setScrollDirection(scroll_dir);
                return true;
            }
            default:
                return super.setAttribute(key, value);
        }
	}
	
	/**
     * 创建view
     */
    @Override
    public ScrollLayout createViewImpl() {
        ScrollLayout scrollLayout = new ScrollLayout(mContext);
        // Links the layout back to this component before the framework starts using it.
        scrollLayout.setComponent(this);
        return scrollLayout;
    }
}
